/*
 * Adapts the Appodeal SDK to the Google mediation custom-event interstitial contract.
 * requestInterstitialAd takes the app key from the first comma-separated server parameter,
 * initializes Appodeal for interstitial and video, and registers listeners that turn Appodeal
 * callbacks into mediation listener calls. The activity from the latest request is kept in a
 * static field that showInterstitial uses, so a request must come before a show.
 */
package com.galvevo.mediation.appodeal;

import android.app.Activity;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.VideoCallbacks;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.analytics.tracking.android.EasyTracker;

public class appodealCustomEventInterstitial implements CustomEventInterstitial {
    private static final String Tag = "AppodealInterstitialAdapterNonorig";
    /**
     * Static, so it is shared by every adapter instance and holds whichever activity made the most
     * recent request; showInterstitial reads it.
     */
    private static Activity act;
    private static boolean isNeedToInit = true;
    private String appKey;

    @Override
    public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity,
                                      String label, String serverParameter, MediationAdRequest mediationAdRequest,
                                      Object customEventExtra) {
        Log.d(Tag, "Ad request received with parameters " + serverParameter);
        act = activity;

        // split drops trailing empty strings, so the array is empty only when the parameter is
        // made of commas alone, as with ",,"; an empty parameter yields one empty element and
        // reaches the else branch with an empty key.
        String[] parameters = serverParameter.split(",");
        if (parameters.length == 0) {
            Log.d(Tag, "Wrong parameters received ");
            listener.onFailedToReceiveAd();
        } else {
            appKey = parameters[0];
            // The two ad types are ORed into one mask so a single initialize covers both; each
            // type then gets its own listener object wrapping the same mediation listener.
            Appodeal.initialize(activity, appKey, Appodeal.INTERSTITIAL | Appodeal.VIDEO);
            Appodeal.setInterstitialCallbacks(new appodealAdListener(listener));
            Appodeal.setVideoCallbacks(new appodealAdListener(listener));
            isNeedToInit = false;
            // Reports success at once when an ad of either type is already loaded; otherwise
            // success arrives later through onInterstitialLoaded or onVideoLoaded.
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL) || Appodeal.isLoaded(Appodeal.VIDEO)) {
                listener.onReceivedAd();
            }
        }
    }

    @Override
    public void showInterstitial() {
        // Video is shown whenever the interstitial is not loaded, without checking that a video is
        // loaded.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(act, Appodeal.INTERSTITIAL);
        } else {
            Appodeal.show(act, Appodeal.VIDEO);
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Each callback logs, forwards to the wrapped mediation listener and sends an analytics event
     * in category ADS-INT labelled APPODEAL, with the listener method name as action; closes of
     * either type map to onDismissScreen and clicks to onLeaveApplication.
     */
    private class appodealAdListener implements InterstitialCallbacks, VideoCallbacks {
        private final CustomEventInterstitialListener listener;
        private boolean receivedInterstitial = false;

        public appodealAdListener(CustomEventInterstitialListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInterstitialLoaded(boolean isPrecache) {
            // Precache loads are ignored, so only a full interstitial load signals onReceivedAd.
            if (!isPrecache) {
                Log.d(Tag, "Ad received");
                receivedInterstitial = true;
                listener.onReceivedAd();
                EasyTracker.getTracker().sendEvent("ADS-INT", "onReceivedAd", "APPODEAL", null);
            }
        }

        @Override
        public void onInterstitialFailedToLoad() {
            Log.d(Tag, "Ad failed: ");
            receivedInterstitial = false;
            listener.onFailedToReceiveAd();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onFailedToReceiveAd", "APPODEAL", null);
        }

        @Override
        public void onInterstitialShown() {
            Log.d(Tag, "On ad Shown");
            listener.onPresentScreen();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onPresentScreen", "APPODEAL", null);
        }

        @Override
        public void onInterstitialClicked() {
            Log.d(Tag, "On ad clicked");
            listener.onLeaveApplication();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onLeaveApplication", "APPODEAL", null);
        }

        @Override
        public void onInterstitialClosed() {
            Log.d(Tag, "On ad dismiss");
            listener.onDismissScreen();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onDismissScreen", "APPODEAL", null);
        }

        @Override
        public void onVideoClosed() {
            Log.d(Tag, "On ad dismiss");
            listener.onDismissScreen();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onDismissScreen", "APPODEAL", null);
        }

        @Override
        public void onVideoFailedToLoad() {
            Log.d(Tag, "Ad failed: ");
            receivedInterstitial = false;
            listener.onFailedToReceiveAd();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onFailedToReceiveAd", "APPODEAL", null);
        }

        /**
         * Only logged; the dismiss for a video is reported by onVideoClosed.
         */
        @Override
        public void onVideoFinished() {
            Log.d(Tag, "On video finished");
        }

        @Override
        public void onVideoLoaded() {
            Log.d(Tag, "Ad received");
            receivedInterstitial = true;
            listener.onReceivedAd();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onReceivedAd", "APPODEAL", null);
        }

        @Override
        public void onVideoShown() {
            Log.d(Tag, "On ad Shown");
            listener.onPresentScreen();
            EasyTracker.getTracker().sendEvent("ADS-INT", "onPresentScreen", "APPODEAL", null);
        }
    }
}
