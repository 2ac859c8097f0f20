/*
 * Runs an interstitial from an ad SDK through the mediation custom-event interface.
 * requestInterstitialAd reads "url,placementId" and takes the AdManager shared through
 * partnerInstance. It copies the request's gender, attaches a listener and starts the request. The
 * listener records whether an ad loaded, and showInterstitial shows the ad only when that flag is
 * set.
 */
package com.galvevo.mediation.parthner;

import android.app.Activity;
import android.util.Log;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.analytics.tracking.android.EasyTracker;

public class parthnerCustomEventInterstitial implements CustomEventInterstitial {
	
	private static final String Tag = "ParthnerInterstitialAdapter";
	
	private String placementId;
	private String url;
	  
	private partnerAdListener partnerListener;
	private AdManager adManager;

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener,
			Activity activity, String label, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) {

        Log.d(Tag, "Ad request received with parameters " + serverParameter); 
        
        String[] parameters = serverParameter.split(",");
        // Fields past the second are ignored, so "u,p,x" gives url "u" and placementId "p".
        if (parameters.length < 2) {
        	Log.d(Tag, "Wrong parameters received ");
        	listener.onFailedToReceiveAd();
        }
        else{
        	
        	url = parameters[0];
        	placementId = parameters[1];
	        
			// The manager is shared, so url and placementId only take effect when it is first
			// created. Later requests reuse the manager with its original values.
			adManager = partnerInstance.getInstance(activity, url, placementId, true);
			
			// With no gender in the request, no gender is sent to the manager.
			if(mediationAdRequest.getGender()!=null){
				 switch(mediationAdRequest.getGender()){
				 	case FEMALE: adManager.setGender("f");break;
				 	case MALE: adManager.setGender("m");break;
				 	case UNKNOWN:adManager.setGender("u");break;
				 }
			}
			
			partnerListener = new partnerAdListener(listener);
			adManager.setListener(partnerListener);
			
			//Start the ad
			adManager.requestAd();
        }
        
	}

	@Override
	public void showInterstitial() {
		
	    // partnerListener is only set after a request with at least two fields. The flag stays
	    // true after a show until a later noAdFound clears it.
	    if(partnerListener.receivedInterstitial)
	    	adManager.showAd();
		
	}

	@Override
	public void destroy() {
	}

	private class partnerAdListener implements AdListener {
		
		private final CustomEventInterstitialListener listener;
		/**
		 * Set by adLoadSucceeded and cleared by noAdFound, and read by the outer showInterstitial.
		 */
		private boolean receivedInterstitial=false;
		
	    public partnerAdListener(CustomEventInterstitialListener listener) {
	        this.listener = listener;
	    }
	    
	    @Override
	    public void adLoadSucceeded(Ad ad) {
	        Log.d(Tag, "Ad received");
	        receivedInterstitial=true;
	        listener.onReceivedAd();
	        EasyTracker.getTracker().sendEvent("ADS-INT", "onReceivedAd", "PAT", null);
	    }
	    @Override
	    public void noAdFound() {
	        Log.d(Tag, "Ad failed: ");
	        receivedInterstitial=false;
	        listener.onFailedToReceiveAd();
	        EasyTracker.getTracker().sendEvent("ADS-INT", "onFailedToReceiveAd", "PAT", null);
	    }
	    @Override
	    public void adShown(Ad ad, boolean fullUI) {
	        Log.d(Tag, "On ad Shown");
	        listener.onPresentScreen();
	        EasyTracker.getTracker().sendEvent("ADS-INT", "onPresentScreen", "PAT", null);
	    }
	    @Override
	    public void adClosed(Ad ad, boolean completed) {
	        Log.d(Tag, "On ad dismiss");
	        listener.onDismissScreen();
	        EasyTracker.getTracker().sendEvent("ADS-INT", "onDismissScreen", "PAT", null);
	    }
	    @Override
	    public void adClicked() {
	        Log.d(Tag, "On ad clicked");
	        // A click is reported as leaving the application and is tracked with label "PAT".
	        listener.onLeaveApplication();
	        EasyTracker.getTracker().sendEvent("ADS-INT", "onLeaveApplication", "PAT", null);
	    }
	}

}
