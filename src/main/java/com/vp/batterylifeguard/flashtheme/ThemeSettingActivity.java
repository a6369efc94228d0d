/*
 * Settings screen where the user picks a background color and one of four flash theme types. The
 * background color is saved as colorOption_BSG (0 or 1) and the theme type as theme_type_BSG (0 to
 * 3), both in the default SharedPreferences. Each radio click writes its value through
 * savePreference, which then re-reads both keys in updateRadioButtons. Tapping the preview image
 * opens FlashChargingActivity. When Singleton.adsEnabled is set, a banner and an interstitial are
 * loaded, the interstitial is shown on back press and closing it finishes the screen.
 */
package com.vp.batterylifeguard.flashtheme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.vp.batterylifeguard.AlertOptions;
import com.vp.batterylifeguard.MenuActions.AppActions;
import com.vp.batterylifeguard.Singleton;
import com.vp.batterysafeguard.R;

public class ThemeSettingActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * The first two buttons belong to the background color choice and the next four to the theme
     * type.
     */
    private RadioButton blackRadio;
    private RadioButton blueRadio;
    private ImageView previewImage;
    private RadioButton blinkRadio;
    private RadioButton dualColRadio;
    private RadioButton plainRadio;
    private RadioButton plainDualRadio;
    private SharedPreferences prefs;

    /*
    Advertisement
     */
    private AdView adView;
    /**
     * Stays null when ads are disabled, and onBackPressed then falls back to the normal back
     * behavior.
     */
    private InterstitialAd interstitialAd = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_theme_setting);
        prefs = PreferenceManager.getDefaultSharedPreferences(ThemeSettingActivity.this);

        // In both branches adView is found and hidden, so the lifecycle methods below can use it
        // whenever the layout contains it.
        if (Singleton.adsEnabled) {
            initAds();
        } else {
            adView = findViewById(R.id.ad_view_dashboard);
            adView.setVisibility(View.GONE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        previewImage = findViewById(R.id.iv_preview);
        previewImage.setOnClickListener(this);

        blackRadio = findViewById(R.id.rb_background_black);
        blueRadio = findViewById(R.id.rb_background_blue);

        blackRadio.setOnClickListener(this);
        blueRadio.setOnClickListener(this);

        blinkRadio = findViewById(R.id.rb_blink);
        dualColRadio = findViewById(R.id.rb_blinking_dual_col);
        plainRadio = findViewById(R.id.rb_plain);
        plainDualRadio = findViewById(R.id.rb_plain_dual);

        blinkRadio.setOnClickListener(this);
        dualColRadio.setOnClickListener(this);
        plainRadio.setOnClickListener(this);
        plainDualRadio.setOnClickListener(this);
        // Syncs the radio buttons with the saved preferences once the views have been wired up.
        updateRadioButtons();
    }

    /**
     * The banner stays hidden until onAdLoaded makes it visible, and a failed load hides it again.
     */
    private void setupBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the adView asynchronously.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A banner that fails to load stays hidden, so it takes up no space.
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
     * The interstitial loads in the background, and onBackPressed shows it only once isLoaded
     * reports true.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen_dashboard));

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load Ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);

        // Prepare the Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the interstitial finishes the activity, which completes the back press
                // that showed it.
                finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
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

    private void updateRadioButtons() {
        // The color option also defaults to AlertOptions.defaultTheme. A saved value other than 0
        // or 1 checks neither color button here, but it does not uncheck them either.
        int colorOption = prefs.getInt("colorOption_BSG", AlertOptions.defaultTheme);

        switch (colorOption) {
            case 0:
                blackRadio.setChecked(true);
                break;

            case 1:
                blueRadio.setChecked(true);
                break;

        }

        // Values 0 to 3 map to blink, blinking dual color, plain and plain dual. Any other value
        // leaves the theme buttons as they are.
        int themeType = prefs.getInt("theme_type_BSG", AlertOptions.defaultTheme);

        switch (themeType) {
            case 0:
                blinkRadio.setChecked(true);
                break;

            case 1:
                dualColRadio.setChecked(true);
                break;
            case 2:
                plainRadio.setChecked(true);
                break;
            case 3:
                plainDualRadio.setChecked(true);
                break;
        }
    }

    /**
     * Writes the value with commit, which saves synchronously and ignores the returned success
     * flag, then re-reads both keys. For example, tapping plain saves 2 under theme_type_BSG, and
     * updateRadioButtons then checks plainRadio.
     */
    private void savePreference(String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(key, value);
        editor.commit();
        updateRadioButtons();
    }

    /**
     * MobileAds.initialize runs before either ad is requested. The banner is hidden before its
     * first load.
     */
    private void initAds() {
        MobileAds.initialize(this);
        setupInterstitialAd();
        adView = findViewById(R.id.ad_view_dashboard);
        adView.setVisibility(View.GONE);
        setupBannerAd();
    }

    @Override
    public void onBackPressed() {

        // Back press shows a loaded interstitial instead of leaving. When the ad is missing or not
        // loaded yet, the normal back behavior runs.
        if (interstitialAd != null && (interstitialAd.isLoaded())) {
            interstitialAd.show();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each radio case unchecks its siblings itself before saving, so exactly one button per
        // group shows as checked.
        switch (v.getId()) {
            case R.id.rb_background_black:
                blueRadio.setChecked(false);
                blackRadio.setChecked(true);
                savePreference("colorOption_BSG", 0);
                break;
            case R.id.rb_background_blue:
                blackRadio.setChecked(false);
                blueRadio.setChecked(true);
                savePreference("colorOption_BSG", 1);
                break;

            // Opens the flash screen as a preview without the BatteryBroadCastReceiver extra, so
            // its disconnect check in onCreate does not finish it.
            case R.id.iv_preview:
                Intent intent = new Intent(this,
                        FlashChargingActivity.class);
                intent.addFlags(Singleton.getClearTopFlags());
                startActivity(intent);
                break;

            case R.id.rb_blink:
                blinkRadio.setChecked(true);
                dualColRadio.setChecked(false);
                plainRadio.setChecked(false);
                plainDualRadio.setChecked(false);
                savePreference("theme_type_BSG", 0);
                break;
            case R.id.rb_blinking_dual_col:
                blinkRadio.setChecked(false);
                dualColRadio.setChecked(true);
                plainRadio.setChecked(false);
                plainDualRadio.setChecked(false);
                savePreference("theme_type_BSG", 1);
                break;
            case R.id.rb_plain:
                blinkRadio.setChecked(false);
                dualColRadio.setChecked(false);
                plainRadio.setChecked(true);
                plainDualRadio.setChecked(false);
                savePreference("theme_type_BSG", 2);
                break;
            case R.id.rb_plain_dual:
                blinkRadio.setChecked(false);
                dualColRadio.setChecked(false);
                plainRadio.setChecked(false);
                plainDualRadio.setChecked(true);
                savePreference("theme_type_BSG", 3);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);

        // Returning true makes the menu inflated above visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.action_info:
                AppActions.showAppInfo(this);
                break;
            case R.id.action_rate_us:
                AppActions.rateApp(this);
                break;
            case R.id.action_share:
                AppActions.shareApp(this);
                break;
            case R.id.action_play_store:
                AppActions.openPlayStore(this);
                break;
            // Items not handled here go to the superclass, and handled items return true to
            // consume the event.
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        // Releases the banner's resources before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The banner pauses before super.onPause and resumes after super.onResume, so it is active
        // only while the activity is in the foreground.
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
