/* Stand-in for the partner ad SDK's interstitial manager: requestAd answers on the main thread,
 * an ad for an http(s) url and a placement, no ad otherwise; showAd of a loaded ad reports it
 * shown, then closed. */
package com.adsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdManager {
    private final String url, placementId;
    private AdListener listener;
    private Ad ad;
    public String gender;

    public AdManager(Activity activity, String url, String placementId, boolean includeLocation) {
        this.url = url;
        this.placementId = placementId;
    }

    public void setGender(String g) {
        gender = g;
    }

    public void setListener(AdListener l) {
        listener = l;
    }

    public void requestAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ad = url.matches("https?://.+") && !placementId.isEmpty() ? new Ad(url, placementId) : null;
                if (ad != null) listener.adLoadSucceeded(ad); else listener.noAdFound();
            }
        });
    }

    public void showAd() {
        if (ad == null) return;
        Ad shown = ad;
        ad = null;
        listener.adShown(shown, true);
        listener.adClosed(shown, true);
    }

    public void release() {
        ad = null;
        listener = null;
    }
}
