/* Stand-in for the Chartboost SDK: cacheInterstitial caches an ad for the location on the main
 * thread (fails without an app id and signature); showInterstitial of a cached location reports it
 * displayed, then closed, and of any other location reports NO_AD_FOUND. */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static final Set<String> cached = new HashSet<String>();
    private static boolean started;
    static CBLogging.Level loggingLevel = CBLogging.Level.NONE;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void clearCache() {
        cached.clear();
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (started) {
                    cached.add(location);
                    delegate.didCacheInterstitial(location);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNAL);
                }
            }
        });
    }

    public static void showInterstitial(String location) {
        if (!cached.remove(location)) {
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
            return;
        }
        delegate.didDisplayInterstitial(location);
        delegate.didCloseInterstitial(location);
    }
}
