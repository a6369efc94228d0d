/*
 * Stand-in for the ads SDK, which no registry serves: an ad service is not rebuilt here and no ad
 * is ever served.
 */
package com.google.android.gms.ads;

/**
 * Why an ad did not load.
 */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
