/* The mediation example: does the ad network mediation SDK's part for the four custom events.
 * Each one is created and asked for an ad with an Activity, the server parameter given by
 * -Dappodeal, -Dchartboost, -Dpartner or -Dbanner, and a listener that prints each callback; a
 * received interstitial is then shown, and each event destroyed. The adapters' own log lines and
 * the analytics events sent are printed too. */
package host;

import android.app.Activity;
import android.view.View;

import com.galvevo.mediation.appodeal.appodealCustomEventInterstitial;
import com.galvevo.mediation.chartboost.ChartBoostNewCustomEventInterstitial;
import com.galvevo.mediation.parthner.parthnerBanner;
import com.galvevo.mediation.parthner.parthnerCustomEventInterstitial;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Mediation {
    private final MediationAdRequest request = new MediationAdRequest(AdRequest.Gender.MALE);
    private Activity activity;

    @Test
    public void mediate() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.stream = System.out;
        interstitial("appodeal", new appodealCustomEventInterstitial(), System.getProperty("appodeal", "app-key"));
        interstitial("chartboost", new ChartBoostNewCustomEventInterstitial(), System.getProperty("chartboost", "app-id,app-signature"));
        interstitial("partner", new parthnerCustomEventInterstitial(), System.getProperty("partner", "http://localhost/ads,placement-1"));
        banner(System.getProperty("banner", "http://localhost/banner,integration-1"));
        System.out.println("analytics events:");
        for (String e : EasyTracker.getTracker().events) System.out.println("  " + e);
        ShadowLog.stream = null;
    }

    private void interstitial(final String name, CustomEventInterstitial event, String parameter) {
        System.out.println("== " + name + " interstitial, server parameter '" + parameter + "'");
        final boolean[] received = new boolean[1];
        event.requestInterstitialAd(new CustomEventInterstitialListener() {
            public void onReceivedAd() { received[0] = true; say(name, "onReceivedAd"); }
            public void onFailedToReceiveAd() { say(name, "onFailedToReceiveAd"); }
            public void onPresentScreen() { say(name, "onPresentScreen"); }
            public void onDismissScreen() { say(name, "onDismissScreen"); }
            public void onLeaveApplication() { say(name, "onLeaveApplication"); }
        }, activity, name, parameter, request, null);
        // Unlike the mediation SDK, whose callbacks come later on the main thread, this runs every
        // callback the adapter has queued before going on, so received is already settled here.
        ShadowLooper.idleMainLooper();
        if (received[0]) {
            event.showInterstitial();
            ShadowLooper.idleMainLooper();
        }
        event.destroy();
    }

    private void banner(String parameter) {
        System.out.println("== partner banner, server parameter '" + parameter + "'");
        parthnerBanner event = new parthnerBanner();
        event.requestBannerAd(new CustomEventBannerListener() {
            public void onReceivedAd(View view) { say("banner", "onReceivedAd " + view.getClass().getSimpleName() + " holding " + ((android.view.ViewGroup) view).getChildAt(0).getClass().getName()); }
            public void onFailedToReceiveAd() { say("banner", "onFailedToReceiveAd"); }
            public void onPresentScreen() { say("banner", "onPresentScreen"); }
            public void onDismissScreen() { say("banner", "onDismissScreen"); }
            public void onClick() { say("banner", "onClick"); }
        }, activity, "banner", parameter, AdSize.BANNER, request, null);
        ShadowLooper.idleMainLooper();
        event.destroy();
    }

    private static void say(String name, String callback) {
        System.out.println("  " + name + " listener: " + callback);
    }
}
