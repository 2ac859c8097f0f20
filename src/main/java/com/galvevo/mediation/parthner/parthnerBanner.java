/*
 * Serves a banner from an ad SDK through the mediation custom-event interface. requestBannerAd
 * reads a URL and an optional integration id from the server parameter and rejects sizes that
 * match none of the supported banner formats. It builds an AdView whose gender hint is guessed
 * from which packages are installed, wraps it in a centered FrameLayout, and starts loading. The
 * inner listener reads the outer wrappedAdView field when a load succeeds and passes that wrapper
 * to the mediation listener. destroy releases the AdView if one was made.
 */
package com.galvevo.mediation.parthner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.adsdk.sdk.banner.AdView;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.galvevo.adscross.CrossPromoterActivity;

public class parthnerBanner implements CustomEventBanner {
	
	private final String Tag = "pathner";
    private AdView mAdView;
    private AdManager mManager;
    
    private FrameLayout wrappedAdView;
    
    private String IntegrationID;
    private String url;
    
    /**
     * Converts a value in density independent pixels to pixels, so it reaches the same size on all 
     * screens.
     * @param pixel The dip value to convert
     * @param context The apps context
     * @return The converted value
     */
    private static int dip(final int pixel, final Context context) {
        // The result is truncated to an int, for example 320 dip at density 1.5 gives 480 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel,
                context.getResources().getDisplayMetrics());
    }
    
    /**
     * Returns MALE if any package in the first list is installed, FEMALE if any in the second list
     * is installed, and UNKNOWN if none is.
     */
    public Gender predictGender(Activity activity){
    	Gender gender=Gender.UNKNOWN;
    	
    	if(CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.glu.android.ck") ||
    			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.glu.android.zombsniper") ||
    			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.glu.contractkiller2") ||
    			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"jackpal.androidterm") ||
    			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.scee.psxandroid") ||
    			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.madfingergames.deadzone") ||
    			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.madfingergames.deadtrigger"))
    		gender=Gender.MALE;
    	
    	// This check runs after the first one and overwrites its result, so a device with packages
    	// from both lists gets FEMALE.
    	if(CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.popularapp.periodcalendar") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.sleekbit.ovuview") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.period.tracker.lite") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.babycenter.pregnancytracker") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.chris.mydays") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"org.medhelp.mc") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.chris.android.mydaysfree") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.teamlava.fashionstory") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.teamlava.fashionstory7") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.android.demo.notepad2") ||
			CrossPromoterActivity.hasPackageInstalled(activity.getApplicationContext(),"com.womanlog"))
    		gender=Gender.FEMALE;
    	
    	return gender;
    }

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, 
        String label, String serverParameter, AdSize adSize, 
        MediationAdRequest mediationAdRequest, Object customEventExtra) {
    	

        // "".split(",") yields one empty element, so length 0 only happens when the parameter
        // holds nothing but commas, such as ",,". In that case the request fails at once.
        String[] parameters = serverParameter.split(",");
        if (parameters.length == 0) {
        	Log.d(Tag, "Wrong parameters received ");
        	listener.onFailedToReceiveAd();
        }
        else{
        	
        	url = parameters[0];
        	
            // With only one field the integration id keeps whatever this instance held from an
            // earlier request, which is null on the first request.
            if(parameters.length >= 2)
            	IntegrationID = parameters[1];

		    // A null result means the requested size matches none of the listed formats, so the
		    // request fails before any view is built.
		    AdSize mediatedSize = adSize.findBestSize(
		    		AdSize.BANNER, AdSize.IAB_BANNER, AdSize.IAB_LEADERBOARD, AdSize.IAB_MRECT, AdSize.IAB_WIDE_SKYSCRAPER);
		    if (mediatedSize == null) {
		      listener.onFailedToReceiveAd();
		      return;
		    }
		    
		    // The wrapper takes the requested adSize converted to pixels, not mediatedSize. For
		    // example, 320x50 at density 2.0 gives 640x100 pixels.
		    FrameLayout.LayoutParams wrappedLayoutParams=new FrameLayout.LayoutParams(dip(adSize.getWidth(),activity),dip(adSize.getHeight(), activity));
		    wrappedLayoutParams.gravity = Gravity.CENTER;
		
		    // The listener must exist before the AdView, because it is passed to the AdView
		    // constructor.
		    parthnerBannerListener parthnerListener=new parthnerBannerListener(listener);
		    mAdView = new AdView(activity, url, IntegrationID, true, true, parthnerListener);  
		    
		    //Update gender before request an ad
		    switch(predictGender(activity)){
		    	// Sends the predicted gender as a one-letter code: "m", "f" or "u".
		    	case MALE: mAdView.setGender("m");break;
		    	case FEMALE:mAdView.setGender("f");break;
		    	case UNKNOWN:mAdView.setGender("u");break;
		    }
		  
		    //Create and add the view
		    mAdView.setLayoutParams(new FrameLayout.LayoutParams(dip(320, activity), FrameLayout.LayoutParams.MATCH_PARENT,
		            Gravity.CENTER));
		    // Inside the wrapper the AdView is 320 dip wide, fills the height and is centered.
		    wrappedAdView = new FrameLayout(activity);
		    wrappedAdView.setLayoutParams(wrappedLayoutParams);
		    // The view is put in the wrapper before loading starts, so the wrapper is complete
		    // when adLoadSucceeded hands it to the mediation listener.
		    wrappedAdView.addView(mAdView);
		    
		    //Start the ad
		    mAdView.loadNextAd();
        }

	}

	@Override
	public void destroy() {
		// mAdView stays null if the request failed before the view was built.
		if(mAdView != null)
			  mAdView.release();
	}   
	
    /**
     * This is an inner, non-static class, so it can reach the outer wrappedAdView and Tag.
     */
    private class parthnerBannerListener implements AdListener {
        private final CustomEventBannerListener listener;

        parthnerBannerListener(CustomEventBannerListener listener) {
          this.listener = listener;
        }
        
	    @Override
	    public void adLoadSucceeded(Ad ad) {
	        Log.d(Tag, "onReceivedAd");
	        // The wrapper, not mAdView, is delivered, so the layout size set on the wrapper is
	        // what the mediation layer shows.
	        listener.onReceivedAd(wrappedAdView);
	    }
	    @Override
	    public void noAdFound() {
	        Log.d(Tag, "onFailedToReceiveAd");
	        listener.onFailedToReceiveAd();
	    }
	    @Override
	    public void adShown(Ad ad, boolean fullUI) {
	        Log.d(Tag, "onPresentScreen");
	        listener.onPresentScreen();
	    }
	    @Override
	    public void adClosed(Ad ad, boolean completed) {
	        Log.d(Tag, "onDismissScreen");
	        listener.onDismissScreen();
	    }
	    @Override
	    public void adClicked() {
	        Log.d(Tag, "onClick");
	        listener.onClick();
	}
   }

}
