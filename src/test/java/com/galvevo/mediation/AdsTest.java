/*
 * Robolectric tests of the ad mediation adapters. Each interstitial adapter goes through the same
 * cycle: request, idle the looper, show if received, and idle again. A listener records the
 * callbacks in order, and the analytics tracker's event list records what the adapters report.
 * Further tests cover the partner banner, the mediator's loaded flag across load, show, close and
 * reload, and gender prediction from installed packages.
 */
package com.galvevo.mediation;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.sdk.AdManager;
import com.appodeal.ads.Appodeal;
import com.galvevo.mediation.appodeal.appodealCustomEventInterstitial;
import com.galvevo.mediation.chartboost.ChartBoostNewCustomEventInterstitial;
import com.galvevo.mediation.parthner.parthnerBanner;
import com.galvevo.mediation.parthner.parthnerCustomEventInterstitial;
import com.galvevo.mediation.parthner.partnerInstance;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Activity act;
    /**
     * Callback names in arrival order, kept across runs until a test clears them.
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * The tracker's own list, read as the record of reported events; setUp empties it for each
     * test.
     */
    final List<String> events = EasyTracker.getTracker().events;

    /**
     * Each callback appends its short name, so a whole exchange compares as a single list.
     */
    final CustomEventInterstitialListener listener = new CustomEventInterstitialListener() {
        public void onReceivedAd() { calls.add("received"); }
        public void onFailedToReceiveAd() { calls.add("failed"); }
        public void onPresentScreen() { calls.add("present"); }
        public void onDismissScreen() { calls.add("dismiss"); }
        public void onLeaveApplication() { calls.add("leave"); }
    };

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();
    }

    /** Request, then show once received; the callbacks in order. */
    private List<String> run(CustomEventInterstitial event, String parameter, Gender gender) {
        // The parameter holds the adapter's comma-separated settings; the gender is passed as
        // given, including null.
        event.requestInterstitialAd(listener, act, "label", parameter, new MediationAdRequest(gender), null);
        // Runs the posted callbacks, so a load result arrives before the show decision.
        ShadowLooper.idleMainLooper();
        // Shows only after a received callback; a failed request ends with just "failed".
        if (calls.contains("received")) event.showInterstitial();
        ShadowLooper.idleMainLooper();
        return calls;
    }

    @Test
    public void appodealShowsTheLoadedInterstitial() {
        // Appodeal reports two received callbacks before present and dismiss.
        assertEquals(Arrays.asList("received", "received", "present", "dismiss"), run(new appodealCustomEventInterstitial(), "key,extra", null));
        // The shown interstitial is gone afterwards, while the other loaded type remains.
        assertFalse("the interstitial was shown", Appodeal.isLoaded(1));
        assertTrue("the video is still there", Appodeal.isLoaded(2));
        // The third tracked event is the present, tagged APPODEAL with a null last part.
        assertEquals("ADS-INT/onPresentScreen/APPODEAL/null", events.get(2));
    }

    @Test
    public void chartboostNeedsIdAndSignature() {
        // Two comma-separated parts let the cycle complete, and each step is tracked under CHBT.
        assertEquals(Arrays.asList("received", "present", "dismiss"), run(new ChartBoostNewCustomEventInterstitial(), "id,signature", null));
        assertEquals(Arrays.asList("ADS-INT/onReceivedAd/CHBT/null", "ADS-INT/onPresentScreen/CHBT/null", "ADS-INT/onDismissScreen/CHBT/null"), events);
        calls.clear();
        // A single part fails the request.
        assertEquals(Arrays.asList("failed"), run(new ChartBoostNewCustomEventInterstitial(), "id-only", null));
    }

    @Test
    public void partnerInterstitialNeedsUrlAndPlacementAndForwardsTheGender() {
        // A URL alone, with no placement after a comma, fails.
        assertEquals(Arrays.asList("failed"), run(new parthnerCustomEventInterstitial(), "http://localhost/ads", Gender.FEMALE));
        calls.clear();
        assertEquals(Arrays.asList("received", "present", "dismiss"), run(new parthnerCustomEventInterstitial(), "http://localhost/ads,p1", Gender.FEMALE));
        // Reading the shared partner instance back shows the gender forwarded from the request,
        // FEMALE as "f".
        AdManager manager = partnerInstance.getInstance(act, "", "", true);
        assertEquals("f", manager.gender);
        assertEquals("ADS-INT/onDismissScreen/PAT/null", events.get(2));
        // Closed before the next request, whose instance is checked separately.
        partnerInstance.close();
        calls.clear();
        // An invalid URL fails the request, yet MALE is still forwarded as "m".
        assertEquals(Arrays.asList("failed"), run(new parthnerCustomEventInterstitial(), "not-a-url,p1", Gender.MALE));
        assertEquals("m", partnerInstance.getInstance(act, "", "", true).gender);
        partnerInstance.close();
    }

    @Test
    public void partnerBannerHandsOnItsWrappedViewOrFailsForASmallSpace() {
        final List<View> views = new ArrayList<View>();
        CustomEventBannerListener bannerListener = new CustomEventBannerListener() {
            public void onReceivedAd(View view) { views.add(view); }
            public void onFailedToReceiveAd() { calls.add("failed"); }
            public void onPresentScreen() {}
            public void onDismissScreen() {}
            public void onClick() {}
        };
        parthnerBanner banner = new parthnerBanner();
        // At the standard banner size, one view arrives after the looper runs.
        banner.requestBannerAd(bannerListener, act, "label", "http://localhost/banner", AdSize.BANNER, new MediationAdRequest(null), null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, views.size());
        // The view handed on is a FrameLayout wrapping the SDK's own banner view.
        assertTrue(((FrameLayout) views.get(0)).getChildAt(0) instanceof com.adsdk.sdk.banner.AdView);
        banner.destroy();
        parthnerBanner small = new parthnerBanner();
        // A 100 by 20 space fails at once, before any looper run.
        small.requestBannerAd(bannerListener, act, "label", "http://localhost/banner", new AdSize(100, 20), new MediationAdRequest(null), null);
        assertEquals(Arrays.asList("failed"), calls);
        small.destroy();
    }

    @Test
    public void mediatorFlagFollowsLoadShowCloseAndReload() {
        AdView banner = new AdView(act);
        banner.setAdUnitId("banner");
        mediatorController mediator = new mediatorController(act);
        mediator.initInterstitial("interstitial", banner);
        // Nothing counts as loaded until the looper runs.
        assertFalse(mediator.interstitialLoaded);
        ShadowLooper.idleMainLooper();
        assertTrue(mediator.interstitialLoaded);
        // Loading records one tracked event for the mediator.
        assertEquals(Arrays.asList("MediatorBanner/onReceivedAd/GADM/null"), events);
        // Showing clears the flag at once; closing it on the next idle starts a new load that sets
        // the flag again.
        mediator.interstitial.show();
        assertFalse(mediator.interstitialLoaded);
        ShadowLooper.idleMainLooper();
        assertTrue("reloaded after close", mediator.interstitialLoaded);
    }

    /**
     * Registers each package name with Robolectric's package manager, so the gender checks can
     * find it.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(act.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void genderIsGuessedFromInstalledApps() {
        mediatorController mediator = new mediatorController(act);
        parthnerBanner banner = new parthnerBanner();
        // With none of the checked packages installed, the mediator returns 2 and the banner
        // UNKNOWN.
        assertEquals(2, mediator.predictGender());
        assertEquals(Gender.UNKNOWN, banner.predictGender(act));
        install("com.madfingergames.deadtrigger");
        // The first package moves both to the male result, 0 and MALE.
        assertEquals(0, mediator.predictGender());
        assertEquals(Gender.MALE, banner.predictGender(act));
        install("com.womanlog");
        // The second package moves both to the female result, 1 and FEMALE, even with the first
        // still installed.
        assertEquals(1, mediator.predictGender());
        assertEquals(Gender.FEMALE, banner.predictGender(act));
    }
}
