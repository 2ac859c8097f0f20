/*
 * Keeps one AdManager in a static field. getInstance builds it on the first call and then returns
 * the same object, ignoring later arguments. close releases it and clears the field, and it needs
 * a prior getInstance.
 */
package com.galvevo.mediation.appodeal;

import android.app.Activity;

import com.adsdk.sdk.AdManager;

public class appodealInstance {
    private static AdManager mManager;
    public static AdManager getInstance(Activity activity, String url,String placementId, boolean location) {
        if (mManager==null)
        {
            mManager = new AdManager(activity, url, placementId, location);
        }
        return mManager;
    }
    public static void close()
    {
        mManager.release();
        mManager=null;
    }
}
