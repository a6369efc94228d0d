/*
 * Stand-in for the ads SDK, which no registry serves: an ad service is not rebuilt here and no ad
 * is ever served, so every banner load fails and the screens keep their banners hidden.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Banner view. A load reports failure to the listener from the main looper, as the real service
 * answers later, so a listener set just after loadAd hears it.
 */
public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always reports a failure and never fetches an ad, as the SDK's loadAd does.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError("No ad served"));
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
