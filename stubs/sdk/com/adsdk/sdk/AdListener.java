/* Stand-in for the partner ad SDK's listener. */
package com.adsdk.sdk;

public interface AdListener {
    void adLoadSucceeded(Ad ad);
    void noAdFound();
    void adShown(Ad ad, boolean fullUI);
    void adClosed(Ad ad, boolean completed);
    void adClicked();
}
