/*
 * An activity that loads a web page inside a WebView and, when ads are enabled, shows a banner and
 * loads a full-screen interstitial. onCreate builds the layout and either runs initAds or just
 * hides the banner, then points the WebView at its page. The banner starts hidden, and its
 * listener shows it on load and hides it on failure. A back press shows the interstitial if it has
 * loaded, and closing that ad finishes the activity. Otherwise the back press leaves as usual. The
 * lifecycle callbacks forward pause, resume and destroy to the banner view.
 */
package com.vp.batterylifeguard.playstore;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.vp.batterylifeguard.Singleton;
import com.vp.batterysafeguard.R;

public class PlayStoreDashboard extends AppCompatActivity {
    private AdView adView;
    /**
     * Stays null when ads are disabled, which is why onBackPressed tests it before asking
     * isLoaded.
     */
    private InterstitialAd interstitialAd = null;
    private WebView webView;

    /**
     * Sends a plain request with no extras to the banner view. adView must already be assigned, as
     * initAds does, or the first call throws a NullPointerException.
     */
    private void setupBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            // Hide the banner when it fails to load.
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                PlayStoreDashboard.this.adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // Show the banner once it has loaded.
            @Override
            public void onAdLoaded() {
                PlayStoreDashboard.this.adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Only loads the interstitial here; onBackPressed decides when to show it. The ad unit id
     * comes from a string resource.
     */
    private void setupInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen_dashboard));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(adRequest);
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            // Left empty because readiness is polled through isLoaded in onBackPressed rather than
            // tracked here.
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                // A failed load leaves isLoaded false, so the next back press falls through to the
                // default behaviour.
                super.onAdFailedToLoad(errorCode);
            }

            // Leave the screen once the interstitial is closed.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                PlayStoreDashboard.this.finish();
            }
        });
    }

    /**
     * The SDK is initialised before either ad is requested, and the banner is assigned before
     * setupBannerAd uses it.
     */
    private void initAds() {
        MobileAds.initialize(this);
        setupInterstitialAd();
        this.adView = findViewById(R.id.adMob_banner);
        // The banner stays hidden until the loaded callback shows it.
        this.adView.setVisibility(View.GONE);
        setupBannerAd();
    }

    // Show the interstitial, if loaded, before leaving.
    @Override
    public void onBackPressed() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            // Reached when ads are off, still loading or failed to load.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_store_dashboard_activity);
        // The flag is read once per creation, so changing it later does not affect an activity
        // that is already open.
        if (Singleton.adsEnabled) {
            initAds();
        } else {
            // The banner view is still looked up so the lifecycle methods have a view to call.
            // GONE also frees its layout space.
            this.adView = findViewById(R.id.adMob_banner);
            this.adView.setVisibility(View.GONE);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.webView = findViewById(R.id.webViewPlayStore);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new DashboardWebClient());
        this.webView.loadUrl("https://apps.publisher.example/");
    }

    // Keeps every link inside the web view.
    public class DashboardWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loading the URL in the same view and returning true keeps navigation inside this
            // WebView instead of handing it to another app.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity itself is torn down.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            // The banner is paused before super.onPause and resumed after super.onResume, so it
            // runs only while the activity is in the foreground.
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
