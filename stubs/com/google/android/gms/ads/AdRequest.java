/*
 * Stand-in for the ads SDK, which no registry serves: an ad service is not rebuilt here and no ad
 * is ever served.
 */
package com.google.android.gms.ads;

/**
 * A request for one ad; it carries nothing, as no ad is served.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
