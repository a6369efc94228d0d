/*
 * Stand-in for the ads SDK, which no registry serves: an ad service is not rebuilt here and no ad
 * is ever served.
 */
package com.google.android.gms.ads;

/**
 * Hears what happens to an ad. Every callback does nothing unless a screen overrides it; the
 * stand-in only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The ad was opened. */
    public void onAdOpened() {
    }

    /** The ad was clicked. */
    public void onAdClicked() {
    }

    /** The ad was loaded. */
    public void onAdLoaded() {
    }

    /** The ad recorded an impression. */
    public void onAdImpression() {
    }

    /** The ad left the application. */
    public void onAdLeftApplication() {
    }
}
