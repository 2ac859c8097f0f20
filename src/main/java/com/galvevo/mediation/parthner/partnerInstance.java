/*
 * Holds one AdManager in a static field: getInstance builds it on the first call and returns it
 * afterwards, and close releases it so the next call builds another.
 */
package com.galvevo.mediation.parthner;

import android.app.Activity;

import com.adsdk.sdk.AdManager;

public class partnerInstance {

	private static AdManager mManager=null;
	
    public static AdManager getInstance(Activity activity, String url, String placementId, boolean closeOnClick){
        if(mManager == null) mManager = new AdManager(activity, url, placementId, true);
        return mManager;
    }
    
    public static void close(){
    	mManager.release();
    	mManager=null;
    }
}
