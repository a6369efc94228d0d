/*
 * Stand-in for the ads SDK, which no registry serves: an ad service is not rebuilt here and no ad
 * is ever served. The one-letter callbacks are the names the app's screens override.
 */
package com.google.android.gms.ads;

/**
 * Hears what happens to an ad. Every callback does nothing unless a screen overrides it; the
 * stand-in only ever calls onAdFailedToLoad.
 */
public abstract class AdListener {
    /** The ad was closed. */
    public void f() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The ad was opened. */
    public void i() {
    }

    /** The ad was clicked. */
    public void j() {
    }

    /** The ad was loaded. */
    public void k() {
    }

    /** The ad recorded an impression. */
    public void l() {
    }

    /** The ad left the application. */
    public void o() {
    }
}
