/*
 * Sets up Google Mobile Ads for one activity. It loads an interstitial whose loaded state is
 * tracked in a public flag and which requests a new ad after each close. It also loads a banner
 * whose events are sent to analytics. initInterstitial stores a gender guess made from installed
 * packages, and both ad requests name the emulator as a test device.
 */
package com.galvevo.mediation;

import android.app.Activity;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMAdViewSDK;
import com.galvevo.adscross.CrossPromoterActivity;

public class mediatorController{
    final String Tag = "Mediator";
    private Activity activity;
    public boolean interstitialLoaded;
    public InterstitialAd interstitial;

    /**
     * Set by initInterstitial from predictGender; holds 0, 1 or 2.
     */
    int gender;

    public mediatorController(Activity act) {
        this.activity = act;
        interstitialLoaded = false;
    }



    // Guesses a gender value from installed apps: 0 or 1, and 2 when none of the listed apps is found
    public int predictGender(){
        // Each check is an installed-package lookup, and the || chains short-circuit, so one call
        // makes up to eighteen lookups.
        int result=2;
        if (CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.glu.android.ck")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.glu.android.zombsniper")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.glu.contractkiller2")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"jackpal.androidterm")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.scee.psxandroid")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.madfingergames.deadzone")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.madfingergames.deadtrigger"))
        {
            result=0;
        }

        // This check runs after the first and overwrites its result, so a device with packages
        // from both lists gives 1.
        if (CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.popularapp.periodcalendar")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.sleekbit.ovuview")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.period.tracker.lite")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.babycenter.pregnancytracker")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.chris.mydays")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"org.medhelp.mc")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.chris.android.mydaysfree")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.teamlava.fashionstory")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.teamlava.fashionstory7")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.android.demo.notepad2")||
         CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.womanlog"))
        {
            result=1;
        }
        return result;
    }


    public void initInterstitial(String interstitialID, AdView adt){
        // Cleared first so a flag from an earlier interstitial does not survive a
        // re-initialization.
        interstitialLoaded = false;


        gender =this.predictGender();

        // With a null ID no interstitial is created, the interstitial field keeps its previous
        // value (null on the first call) and the flag stays false; the banner is still set up
        // below.
        if (interstitialID!=null)
        {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(interstitialID);

            AdListener admobInterstitialListener=new AdListener()
            {
                @Override
                public void onAdClosed() {
                    // A closed ad cannot be shown again, so a new one is requested right away, and
                    // onAdLoaded sets the flag again when it arrives.
                    interstitialLoaded=false;
                    interstitial.loadAd(new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    interstitialLoaded=false;
                    Log.v("MediatorInterstitial","failed to get Interstitial ads: "+i);
                }

                @Override
                public void onAdLeftApplication() {
                    interstitialLoaded=false;
                    Log.v("MediatorInterstitial","onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    // The flag drops as soon as the ad opens, so code checking it will not try to
                    // show the same ad while it is on screen.
                    interstitialLoaded=false;
                    Log.v("MediatorInterstitial","onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    // The only place the flag becomes true; every other callback clears it.
                    interstitialLoaded=true;
                    Log.v("MediatorInterstitial","onAdLoaded");
                }
            };
            interstitial.setAdListener(admobInterstitialListener);
        }

        if (interstitialID!=null)
        {
            // Create an ad request. Check logcat output for the hashed device ID to
            // get test ads on a physical device.
            interstitial.loadAd(new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build());
        }

        // A static field, so this log level applies process-wide and not only to this banner.
        MMAdViewSDK.logLevel = 3;

        // Each event is sent in category MediatorBanner labelled GADM; onAdLoaded is recorded
        // under the action onReceivedAd, and a load failure passes its int error code, widened to
        // long, as the event value.
        AdListener admobBannerListener=new AdListener() {
            @Override
            public void onAdClosed() {
                EasyTracker.getTracker().sendEvent("MediatorBanner", "onAdClosed", "GADM", null);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                EasyTracker.getTracker().sendEvent("MediatorBanner", "onAdFailedToLoad", "GADM", (long) i);
            }

            @Override
            public void onAdLeftApplication() {
                EasyTracker.getTracker().sendEvent("MediatorBanner", "onAdLeftApplication", "GADM", null);
            }

            @Override
            public void onAdOpened() {
                EasyTracker.getTracker().sendEvent("MediatorBanner", "onAdOpened", "GADM", null);
            }

            @Override
            public void onAdLoaded() {
                EasyTracker.getTracker().sendEvent("MediatorBanner", "onReceivedAd", "GADM", null);
            }
        };

        // adt must be non-null even when interstitialID is null; the listener is attached before
        // loadAd so events from this load reach it.
        adt.setAdListener(admobBannerListener);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adt.loadAd(adRequest);


    }

}
