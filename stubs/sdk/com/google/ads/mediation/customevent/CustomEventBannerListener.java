/* Stand-in for the legacy AdMob SDK's custom event banner listener. */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onReceivedAd(View view);
    void onFailedToReceiveAd();
    void onPresentScreen();
    void onDismissScreen();
    void onClick();
}
