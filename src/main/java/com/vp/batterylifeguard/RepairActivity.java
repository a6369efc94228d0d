/*
 * Screen with one switch and one button. The switch saves a boolean under "fix_oreo_BSG" in
 * default SharedPreferences each time it is toggled. The button opens a store listing, trying the
 * market: scheme first and the https address if that launch throws. With Singleton.adsEnabled, a
 * hidden banner appears only after it loads, and a loaded interstitial is shown on back and closes
 * the screen when dismissed. Without a ready interstitial, back returns RESULT_OK.
 */
package com.vp.batterylifeguard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.vp.batterysafeguard.R;

public class RepairActivity extends AppCompatActivity {

    private AdView adView;
    private Button installButton;
    private InterstitialAd interstitialAd = null;
    private SharedPreferences preferences;
    private Switch fixSwitch;

    /**
     * onAdLoaded shows the banner and onAdFailedToLoad hides it, so a failed request leaves no
     * empty slot.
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
     * because readiness is checked on demand.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(com.vp.batterysafeguard.R.string.interstitial_full_screen_dashboard));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad ends the screen without setResult, so the caller gets the default
                // RESULT_CANCELED rather than the RESULT_OK from the plain back path.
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
        adView = findViewById(com.vp.batterysafeguard.R.id.adMob_banner);
        adView.setVisibility(View.GONE);
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.isLoaded() is true, back calls show(). The listener's onAdClosed()
        // override later calls finish().
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vp.batterysafeguard.R.layout.activity_repair);
        Toolbar toolbar = findViewById(com.vp.batterysafeguard.R.id.toolbar);
        setSupportActionBar(toolbar);
        // adView is bound in both branches; with ads off, interstitialAd stays null and back
        // always takes the RESULT_OK branch.
        if (Singleton.adsEnabled) {
            setupAds();
        } else {
            adView = findViewById(com.vp.batterysafeguard.R.id.adMob_banner);
            adView.setVisibility(View.GONE);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        fixSwitch = findViewById(R.id.fix);
        installButton = findViewById(R.id.install);
        // Defaults to false, so the switch starts unchecked until the user has toggled it once.
        boolean value = preferences.getBoolean("fix_oreo_BSG", false);
        fixSwitch.setChecked(value);
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a write.
        fixSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("fix_oreo_BSG", isChecked);
            editor.commit();
        });
        installButton.setOnClickListener(view -> {
            Intent goToMarket;
            // The market: URI needs an installed store app. When startActivity throws, for example
            // with ActivityNotFoundException, the same listing is opened as an https URL instead.
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.vp.mob.app.batteryvoicealert.free"));
                startActivity(goToMarket);
            } catch (Exception e) {
                goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.vp.mob.app.batteryvoicealert.free"));
                startActivity(goToMarket);
            }
        });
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
