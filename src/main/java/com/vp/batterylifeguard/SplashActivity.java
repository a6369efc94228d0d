/*
 * Launch screen that waits splashDelayMillis (4000 ms), then opens DashBoardScreen in a cleared
 * task and finishes itself. With Singleton.adsEnabled it also loads a banner, shown only once
 * loaded, and an interstitial that a back press shows when ready. Dismissing that ad finishes the
 * splash. The delayed launch is posted on a Handler in onCreate, so it lives only as long as the
 * activity. The toolbar is installed as the action bar but kept hidden.
 */
package com.vp.batterylifeguard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static and non-final, so all instances share one value.
     */
    private static int splashDelayMillis = 4000;
    private AdView adView;
    private InterstitialAd interstitialAd = null;
    private Handler handler;

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // Uses the splash ad unit string rather than the dashboard unit used by the settings and
        // tips screens.
        interstitialAd.setAdUnitId(getString(com.vp.batterysafeguard.R.string.interstitial_full_screen_splash));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Finishing here does not open the dashboard; only the delayed task does that.
                finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    private void setupAds() {
        MobileAds.initialize(this);
        loadInterstitialAd();
        adView = findViewById(com.vp.batterysafeguard.R.id.ad_view_splash);
        adView.setVisibility(View.GONE);
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.isLoaded() is true, back calls show() instead of leaving. The
        // listener's onAdClosed() override then calls finish().
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Without a ready ad, default back handling finishes the splash before the dashboard
            // has opened.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vp.batterysafeguard.R.layout.activity_splash);
        if (Singleton.adsEnabled) {
            setupAds();
        } else {
            adView = findViewById(com.vp.batterysafeguard.R.id.ad_view_splash);
            adView.setVisibility(View.GONE);
        }
        Toolbar toolbar = findViewById(com.vp.batterysafeguard.R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so this order
        // is required.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setVisibility(View.GONE);
        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the launch runs on the UI thread.
        handler = new Handler();
        // Showing the interstitial does not cancel this task, so the dashboard still opens once
        // 4000 ms have passed.
        handler.postDelayed(() -> {
            Intent loadMainActivity = new Intent(SplashActivity.this, DashBoardScreen.class);
            // CLEAR_TOP brings up an existing dashboard instead of stacking another, and finish()
            // keeps the splash out of the back stack.
            loadMainActivity.addFlags(Singleton.getClearTopFlags());
            startActivity(loadMainActivity);
            finish();
        }, splashDelayMillis);
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens no dashboard.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

}
