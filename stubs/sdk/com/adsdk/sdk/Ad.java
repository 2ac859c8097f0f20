/* Stand-in for the partner ad SDK's Ad: what a request loaded. */
package com.adsdk.sdk;

public class Ad {
    final String url, placementId;

    public Ad(String url, String placementId) {
        this.url = url;
        this.placementId = placementId;
    }
}
