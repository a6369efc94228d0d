/*
 * Tips screen with the home options menu and the same ad handling as the other screens. onCreate
 * installs the toolbar. When Singleton.adsEnabled is set, it loads a banner that appears only once
 * loaded, plus an interstitial that is shown on back press when ready. Menu selections are
 * forwarded to the matching AppActions method, and unhandled items fall back to the superclass.
 * The banner's pause, resume and destroy follow the activity lifecycle.
 */
package com.vp.batterylifeguard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.vp.batterylifeguard.MenuActions.AppActions;

public class TipsActivity extends AppCompatActivity {

    private AdView adView;
    /**
     * Null when ads are disabled, so onBackPressed then always takes the default path.
     */
    private InterstitialAd interstitialAd = null;

    /**
     * Runs after setupAds has bound and hidden adView; onAdFailedToLoad hides it again, so a
     * failed request takes no space.
     */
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

    /**
     * Loaded at startup so isLoaded() can be true by the time back is pressed. onAdLoaded is empty
     * because readiness is checked there.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(com.vp.batterysafeguard.R.string.interstitial_full_screen_dashboard));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The onAdClosed() override calls finish(), so after the back-press ad that callback closes
        // the screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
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
        // The banner is hidden before loading. The listener shows it only through its onAdLoaded()
        // override.
        adView = findViewById(com.vp.batterysafeguard.R.id.adMob_banner);
        adView.setVisibility(View.GONE);
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.isLoaded() is true, back calls show() instead of leaving. Unlike the settings
        // screens, no result is set.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // Default back handling finishes the activity and leaves the caller the default
            // result.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vp.batterysafeguard.R.layout.activity_tips);
        Toolbar toolbar = findViewById(com.vp.batterysafeguard.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Singleton.adsEnabled) {
            setupAds();
        } else {
            // Binding adView with ads off hides the layout's banner slot and gives the lifecycle
            // methods a view to call.
            adView = findViewById(com.vp.batterysafeguard.R.id.adMob_banner);
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu_home items visible.
        getMenuInflater().inflate(com.vp.batterysafeguard.R.menu.menu_home, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources with the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Case labels require the R.id values to be compile-time constants. Each handled id
        // returns true to consume the selection.
        switch (id) {
            case com.vp.batterysafeguard.R.id.action_share:
                AppActions.shareApp(TipsActivity.this);
                return true;
            case com.vp.batterysafeguard.R.id.action_rate_us:
                AppActions.rateApp(TipsActivity.this);
                return true;
            case com.vp.batterysafeguard.R.id.action_play_store:
                AppActions.openPlayStore(TipsActivity.this);
                return true;
            case com.vp.batterysafeguard.R.id.action_info:
                AppActions.showAppInfo(TipsActivity.this);
                return true;
        }

        // Any id not matched above goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it is
        // only active while the screen is in the foreground.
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
