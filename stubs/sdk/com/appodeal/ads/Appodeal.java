/* Stand-in for the Appodeal SDK: initialize loads each ad type asked for (1 interstitial, 2 video)
 * on the main thread, failed with an empty app key; show of a loaded type reports it shown (a
 * video also finished), then closed. */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int INTERSTITIAL = 1, VIDEO = 2;
    private static InterstitialCallbacks interstitialCallbacks;
    private static VideoCallbacks videoCallbacks;
    private static final boolean[] loaded = new boolean[3];

    public static void initialize(Activity activity, final String appKey, final int adTypes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                boolean ok = appKey != null && !appKey.isEmpty();
                if ((adTypes & INTERSTITIAL) != 0) {
                    loaded[INTERSTITIAL] = ok;
                    if (ok) interstitialCallbacks.onInterstitialLoaded(false); else interstitialCallbacks.onInterstitialFailedToLoad();
                }
                if ((adTypes & VIDEO) != 0) {
                    loaded[VIDEO] = ok;
                    if (ok) videoCallbacks.onVideoLoaded(); else videoCallbacks.onVideoFailedToLoad();
                }
            }
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setVideoCallbacks(VideoCallbacks callbacks) {
        videoCallbacks = callbacks;
    }

    public static boolean isLoaded(int adType) {
        return loaded[adType];
    }

    /**
     * Shown and closed are reported at once, before show returns, where the real SDK reports the
     * close only when the user dismisses the ad.
     */
    public static boolean show(Activity activity, int adType) {
        if (!loaded[adType]) return false;
        loaded[adType] = false;
        if (adType == INTERSTITIAL) {
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        } else {
            videoCallbacks.onVideoShown();
            videoCallbacks.onVideoFinished();
            videoCallbacks.onVideoClosed();
        }
        return true;
    }
}
