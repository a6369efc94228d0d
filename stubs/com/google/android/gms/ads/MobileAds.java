/*
 * Stand-in for the ads SDK, which no registry serves: an ad service is not rebuilt here and no ad
 * is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Starts the ads service; with no service there is nothing to start.
 */
public class MobileAds {
    /**
     * Empty here; the SDK's initialize starts the ads service.
     */
    public static void initialize(Context context) {
    }
}
