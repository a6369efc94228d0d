/*
 * Settings screen for the pre-charge alert: it shows the saved charged-warning level and repeat
 * count, and lets the user change each through a single-choice dialog. Both choices are kept in
 * default SharedPreferences as positions in the AlertOptions label arrays, so one index both picks
 * the label shown and is the value saved. When Singleton.adsEnabled is set it also loads a banner
 * and an interstitial. A back press shows a ready interstitial first; otherwise it returns
 * RESULT_OK to the caller. The banner's pause, resume and destroy follow the activity lifecycle.
 */
package com.vp.batterylifeguard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class PreChargedSettingsActivity extends AppCompatActivity {

    private Button changeChargedWarningButton, changeChargedWarningTimesButton;
    private TextView chargedWarningText, chargedWarningTimesText;
    private AdView adView;
    /**
     * Stays null when ads are disabled, which sends onBackPressed straight to its RESULT_OK
     * branch.
     */
    private InterstitialAd interstitialAd = null;
    /**
     * Set in onCreate before either click listener is attached, so the dialog methods can always
     * read it.
     */
    private SharedPreferences preferences;


    /**
     * Reads the saved index and falls back to AlertOptions.defaultChargedWarning (1, "Alert at
     * 90%"). It refreshes the label and opens a dialog with that entry already checked.
     */
    private void showChargedWarningDialog() {
        int index = preferences.getInt("custom_charged_warning_BSG", AlertOptions.defaultChargedWarning);
        chargedWarningText.setText(AlertOptions.chargedWarningLabels[index]);
        AlertDialog.Builder builder = new AlertDialog.Builder(PreChargedSettingsActivity.this);
        builder.setTitle("Select charged percentage to get pre-alert!");
        // which is the tapped row, 0 to 5; choosing "Alert at 80%" stores 3. Only these positions
        // are ever written, which keeps later label lookups in range.
        builder.setSingleChoiceItems(AlertOptions.chargedWarningLabels, index, (dialog, which) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("custom_charged_warning_BSG", which);
            // commit() writes synchronously, so the new value is stored before the label changes
            // and the dialog closes.
            editor.commit();
            chargedWarningText.setText(AlertOptions.chargedWarningLabels[which]);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same flow as the warning dialog, for the repeat count. The default index 0 shows "1-Times",
     * and choosing "5-Times" stores 2.
     */
    private void showChargedWarningTimesDialog() {
        int index = preferences.getInt("custom_charged_warning_times_BSG", AlertOptions.defaultChargedWarningTimes);
        chargedWarningTimesText.setText(AlertOptions.chargedWarningTimesLabels[index]);
        AlertDialog.Builder builder = new AlertDialog.Builder(PreChargedSettingsActivity.this);
        builder.setTitle("Select number of times to repeat alert");
        builder.setSingleChoiceItems(AlertOptions.chargedWarningTimesLabels, index, (dialog, which) -> {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("custom_charged_warning_times_BSG", which);
            editor.commit();
            chargedWarningTimesText.setText(AlertOptions.chargedWarningTimesLabels[which]);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The banner stays hidden until the listener's onAdLoaded() override makes it visible. A failed
     * load hides it again.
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
     * The listener's onAdClosed() override calls finish(), so once that callback fires after the ad
     * shown from onBackPressed, this screen closes.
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

    /**
     * The interstitial starts loading first. The banner must be looked up and hidden before
     * loadBannerAd dereferences adView.
     */
    private void setupAds() {
        MobileAds.initialize(this);
        loadInterstitialAd();
        adView = findViewById(com.vp.batterysafeguard.R.id.adMob_banner);
        adView.setVisibility(View.GONE);
        loadBannerAd();
    }

    @Override
    public void onBackPressed() {
        // When interstitialAd.isLoaded() is true, back calls show() instead of leaving. Closing then relies
        // on the listener's finish().
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Intent returnIntent = new Intent();
            // RESULT_OK with an empty intent only tells a caller that started this screen for a
            // result that the user left normally.
            setResult(RESULT_OK, returnIntent);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.vp.batterysafeguard.R.layout.activity_pre_charged_settings);
        Toolbar toolbar = findViewById(com.vp.batterysafeguard.R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both branches bind adView, so the lifecycle methods find the banner either way; only the
        // enabled branch creates interstitialAd.
        if (Singleton.adsEnabled) {
            setupAds();
        } else {
            adView = findViewById(com.vp.batterysafeguard.R.id.adMob_banner);
            adView.setVisibility(View.GONE);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // index is reused for both keys. Each stored value is used directly as an array position,
        // so it must stay within its label array.
        int index = preferences.getInt("custom_charged_warning_BSG", AlertOptions.defaultChargedWarning);
        chargedWarningText = findViewById(com.vp.batterysafeguard.R.id.selCustomChargedWarning);
        chargedWarningText.setText(AlertOptions.chargedWarningLabels[index]);
        changeChargedWarningButton = findViewById(com.vp.batterysafeguard.R.id.changeCustomChargedWarning);
        changeChargedWarningButton.setOnClickListener(view -> showChargedWarningDialog());
        index = preferences.getInt("custom_charged_warning_times_BSG", AlertOptions.defaultChargedWarningTimes);
        chargedWarningTimesText = findViewById(com.vp.batterysafeguard.R.id.selCustomChargedWarningTimes);
        chargedWarningTimesText.setText(AlertOptions.chargedWarningTimesLabels[index]);
        changeChargedWarningTimesButton = findViewById(com.vp.batterysafeguard.R.id.changeCustomChargedWarningTimes);
        changeChargedWarningTimesButton.setOnClickListener(view -> showChargedWarningTimesDialog());

    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources when the screen is destroyed.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            // The banner is paused before super.onPause and resumed after super.onResume, so it is
            // only active while the screen is in the foreground.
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
