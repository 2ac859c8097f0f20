/* Stand-in for the partner ad SDK's banner view: loadNextAd answers on the main thread, an ad for
 * an http(s) url, no ad otherwise. */
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {
    private final String url;
    private AdListener listener;
    String gender;

    public AdView(Context context, String url, String integrationId, boolean includeLocation, boolean animation, AdListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
    }

    public void setGender(String g) {
        gender = g;
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (url.matches("https?://.+")) listener.adLoadSucceeded(new com.adsdk.sdk.Ad(url, null)); else listener.noAdFound();
            }
        });
    }

    public void release() {
        listener = null;
    }
}
