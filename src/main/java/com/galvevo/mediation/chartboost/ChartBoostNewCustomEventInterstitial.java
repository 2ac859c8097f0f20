/*
 * Adapts a Chartboost interstitial to the mediation custom-event interface. requestInterstitialAd
 * parses the server parameter, starts and configures Chartboost through static calls, installs a
 * delegate bound to the mediation listener, and caches an interstitial at the location "Default".
 * showInterstitial later shows that same location, so a request must come before a show. The
 * delegate turns each Chartboost callback into the matching listener call plus an analytics event.
 */
package com.galvevo.mediation.chartboost;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.analytics.tracking.android.EasyTracker;

public class ChartBoostNewCustomEventInterstitial implements CustomEventInterstitial {

	private static final String Tag = "ChartBoostNewCustomEventInterstitial";
	private Activity activity;
	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String adType, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
        
        this.activity = activity;
              
        Log.d(Tag, "Received an interstitial ad request for " + adType); 
        
        // Exactly two comma-separated fields are required, for example "abc,def" gives appId "abc"
        // and appSignature "def". "abc" or "a,b,c" fails, and so does "abc,", because split drops
        // trailing empty strings and leaves one element.
        String[] parameters = serverParameter.split(",");
        if (parameters.length != 2) {
        	Log.d(Tag, "Invalid parameter count, needed \"appId,appSignature\"");
        	listener.onFailedToReceiveAd();
            return;
        }
        
        String appId = parameters[0];
        String appSignature = parameters[1];
        
        Log.d(Tag, "Received custom event with appId:" + appId);
        
        // The delegate is installed before onCreate, onStart and the cache request, so the cache
        // result callbacks reach this request's listener.
        Chartboost.startWithAppId(activity, appId, appSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.setDelegate(new InternalChartBoostDelegate(listener));
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        
        Chartboost.clearCache();
        // The location name must match the one in showInterstitial, or the cached ad is not the
        // one shown.
        Chartboost.cacheInterstitial("Default");
    }

	@Override
	public void showInterstitial() {
		Log.d(Tag, "Showing previously loaded interstitial ad");
		Chartboost.showInterstitial("Default");  
	}

	@Override
	public void destroy() {
	}
	
	/**
	 * Each override first calls the superclass method, then logs, then forwards to the mediation
	 * listener. It then sends an analytics event with category "ADS-INT", the listener method's
	 * name as action and label "CHBT".
	 */
	public static class InternalChartBoostDelegate extends ChartboostDelegate {

		private CustomEventInterstitialListener listener;

        /**
         * Constructor.
         *
         * @param listener Listener to be notified of results.
         */
        public InternalChartBoostDelegate( CustomEventInterstitialListener listener )
        {
            this.listener = listener;
        }
        
        @Override
        public void didCacheInterstitial(String paramString) {
        	super.didCacheInterstitial(paramString);
    		Log.d(Tag, "interstitial cached " + paramString );
    		// A successful cache counts as a received ad, so the mediation layer may call
    		// showInterstitial from here on.
    		listener.onReceivedAd();
    		EasyTracker.getTracker().sendEvent("ADS-INT", "onReceivedAd", "CHBT", null);
        }
        
        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError paramString) {
        	super.didFailToLoadInterstitial(location,paramString);
    		Log.d(Tag, "interstitial failed to load " + paramString);
    		listener.onFailedToReceiveAd();
    		EasyTracker.getTracker().sendEvent("ADS-INT", "onFailedToReceiveAd", "CHBT", null);
        }
    	
        @Override
        public void didClickInterstitial(String paramString) {
        	super.didClickInterstitial(paramString);
    		Log.d(Tag, "interstitial clicked" + paramString);
    		// A click is reported as leaving the application, not as a plain click.
    		listener.onLeaveApplication();
    		EasyTracker.getTracker().sendEvent("ADS-INT", "onLeaveApplication", "CHBT", null);
        }
        
        @Override
        public void didDisplayInterstitial(String paramString) 
    	{
    		super.didDisplayInterstitial(paramString);
    		Log.d(Tag, "interstitial shown " + paramString);
    		listener.onPresentScreen();
    		EasyTracker.getTracker().sendEvent("ADS-INT", "onPresentScreen", "CHBT", null);
    	}
        
        @Override
        public void didCloseInterstitial(String paramString) {
        	super.didCloseInterstitial(paramString);
    		Log.d(Tag, "interstitial closed " + paramString);
    		listener.onDismissScreen();
    		EasyTracker.getTracker().sendEvent("ADS-INT", "onDismissScreen", "CHBT", null);
    	}

	}

}
