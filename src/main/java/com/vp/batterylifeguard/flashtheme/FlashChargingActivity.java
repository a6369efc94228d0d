/*
 * Shows a full-screen battery card over the lock screen and can play a voice clip when the battery
 * is full and the device is plugged in. onCreate sets up the window, builds the card through
 * refreshCards, registers batteryReceiver and may call announceBattery. Each matching power or
 * time broadcast rebuilds the card from a fresh BatteryInfo. Swiping the card left or right stops
 * any playing clip and finishes the activity. refreshCards reads the context and cardContainer
 * fields, so onCreate must assign both before its first call.
 */
package com.vp.batterylifeguard.flashtheme;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.vp.batterylifeguard.AlertOptions;
import com.vp.batterylifeguard.BatteryInfo;
import com.vp.batterylifeguard.MenuActions.BackgroundTask;
import com.vp.batterylifeguard.Singleton;
import com.vp.batterylifeguard.VoiceManager;
import com.vp.batterylifeguard.adapter.CardAdapter;
import com.vp.batterylifeguard.adapter.CardItem;
import com.vp.batterysafeguard.R;

import in.arjsna.swipecardlib.SwipeCardView;

import java.util.ArrayList;

public class FlashChargingActivity extends AppCompatActivity {

    private BatteryInfo batteryInfo;
    /**
     * Static, so every instance registers with the same filter, which the static block fills once
     * when the class loads.
     */
    private static IntentFilter powerEventFilter = new IntentFilter();
    private SharedPreferences prefs;
    /**
     * Stays null unless announceBattery decides to speak, so every stop site checks for null
     * first.
     */
    private VoiceManager speechPlayer;

    /**
     * After each refreshCards this holds exactly one CardItem built from the newest BatteryInfo.
     */
    private ArrayList<CardItem> cards = new ArrayList<>();
    private CardAdapter cardAdapter;
    private LinearLayout cardContainer;

    static {
        powerEventFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerEventFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        powerEventFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        powerEventFilter.addAction(Intent.ACTION_BATTERY_LOW);
        powerEventFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        powerEventFilter.addAction(Intent.ACTION_TIME_TICK);
        powerEventFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        powerEventFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * Non-sticky immersive mode: an edge swipe brings the bars back, and nothing here hides them
     * again because this runs only at the end of onCreate.
     */
    @SuppressWarnings("deprecation")
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                        View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Rebuilds the card from scratch instead of updating it: it empties the container, inflates a
     * new swipe view and gives it a new adapter over a one-item list.
     */
    private void refreshCards() {
        batteryInfo = null;
        cards.clear();
        cardContainer.removeAllViews();
        // The layout's root view must be a SwipeCardView, or the cast below throws
        // ClassCastException.
        View lay = LayoutInflater.from(context).inflate(R.layout.swipe_root_view, null);

        SwipeCardView mSwipeView = (SwipeCardView) lay;
        cardContainer.addView(lay);
        // A new BatteryInfo is built on every refresh, so the card shows the readings at this
        // moment.
        batteryInfo = new BatteryInfo(context);
        cards.add(new CardItem(batteryInfo.getLevelText(), batteryInfo.getTemperatureText(), batteryInfo.getPluggedText(), batteryInfo.getVoltageText(), batteryInfo.getHealthText(), batteryInfo.getTechnology()));
        cardAdapter = new CardAdapter(this, cards, Singleton.getThemeType(this));
        mSwipeView.setAdapter(cardAdapter);

        // Only the left and right exits have bodies; both stop any speech still playing and close
        // the screen, and the other callbacks are left empty.
        mSwipeView.setFlingListener(new SwipeCardView.OnCardFlingListener() {
            // Do nothing
            @Override
            public void onScroll(float scrollProgressPercent) {
            }

            // Do nothing
            @Override
            public void onCardExitTop(Object dataObject) {
            }

            // Do nothing
            @Override
            public void onCardExitBottom(Object dataObject) {
            }

            @Override
            public void onCardExitLeft(Object dataObject) {
                if (speechPlayer != null && speechPlayer.isPlaying())
                    speechPlayer.stop();
                finish();
            }

            // Do nothing
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onCardExitRight(Object dataObject) {
                if (speechPlayer != null && speechPlayer.isPlaying())
                    speechPlayer.stop();
                finish();
            }
        });
    }

    /*
     * Broadcast receiver
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        // Every action in powerEventFilter leads to refreshCards; the two branches differ only in
        // that a disconnect also stops speech.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_POWER_CONNECTED)
                    || action.equals(Intent.ACTION_POWER_DISCONNECTED)
                    || action.equals(Intent.ACTION_BATTERY_CHANGED)
                    || action.equals(Intent.ACTION_BATTERY_LOW)
                    || action.equals(Intent.ACTION_BATTERY_OKAY)
                    || action.equals(Intent.ACTION_TIME_TICK)) {

                refreshCards();
                // Unplugging stops a playing full-charge clip, while the card stays on screen
                // until it is swiped away.
                if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    if ((speechPlayer != null) && speechPlayer.isPlaying())
                        speechPlayer.stop();
                }
            } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)
                    || action.equals(Intent.ACTION_TIME_CHANGED)) {
                refreshCards();
            }
        }
    };
    private BackgroundTask backgroundTask;
    /**
     * Set in onCreate and used by refreshCards and announceBattery to inflate layouts and look up
     * system services.
     */
    private Context context;
    /**
     * Partial wake lock taken when the clip starts, with a two-minute timeout and no explicit
     * release.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Called when the activity is first created.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The navigation bar and status bar color setters exist only from API 21, so older devices
        // keep their default bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor
                    (Singleton.getThemeColorResource(this)));
            getWindow().setStatusBarColor(getResources().getColor
                    (Singleton.getThemeColorResource(this)));
        }
        setContentView(R.layout.flash_theme_common_view);
        cardContainer = findViewById(R.id.flashScreenContainer);
        // Must be assigned before refreshCards on the next lines, which inflates its layout
        // through this field.
        context = this;
        addWindowFlags();
        refreshCards();
        batteryInfo = new BatteryInfo(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // When the launching intent says power was disconnected, the activity finishes right away
        // instead of showing a stale full-charge card.
        if (getIntent().hasExtra("BatteryBroadCastReceiver")) {
            String action = getIntent().getStringExtra(
                    "BatteryBroadCastReceiver");
            if (action
                    .equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                if (speechPlayer != null)
                    speechPlayer.stop();
                finish();

            }
        }

        try {
            // Because ACTION_BATTERY_CHANGED is a sticky broadcast, registering delivers it at
            // once, so refreshCards runs again straight after this call.
            registerReceiver(batteryReceiver, powerEventFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The announcement plays only when getLevel() returns 100 and getPlugged() is USB, AC or
        // wireless.
        if ((batteryInfo.getLevel() == 100
                && (batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB
                || batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC
                || batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_WIRELESS))) {
            announceBattery();
        }
        hideSystemUi();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when registration above failed, so the call is wrapped.
        try {
            if (batteryReceiver != null)
                unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Any running task is cancelled with interruption allowed each time the screen goes into
        // the background.
        try {
            if (backgroundTask != null)
                backgroundTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void announceBattery() {
        // Both switches default to true when no value has been saved.
        boolean enableSpeaking = prefs.getBoolean(
                "checkboxEnableSpeaking_BSG", true);
        boolean enableProfileNotification = prefs.getBoolean(
                "checkboxEnableProfile_BSG",
                true);
        boolean speak = false;

        // With speaking disabled, speak stays false.
        if (!enableSpeaking) {

        } else if (enableProfileNotification) {
            speak = true;
        } else {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            switch (audioManager.getRingerMode()) {
                // Silent
                case AudioManager.RINGER_MODE_SILENT:
                    speak = false;
                    break;
                // Vibrate
                case AudioManager.RINGER_MODE_VIBRATE:
                    speak = false;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    speak = true;
                    break;
            }
        }

        if (speak) {
            // The wake lock keeps the CPU running for up to 120000 ms, which is two minutes, while
            // the clip plays. The tag is the activity's simple class name.
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            try {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getSimpleName());
                wakeLock.acquire(120000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            speechPlayer = VoiceManager.getInstance(context);
            int whichSpeaker = prefs.getInt(
                    "speakingLang_BSG",
                    AlertOptions.defaultVoiceIndex);
            // Saved indexes 0, 1 and 2 each pick a clip. Any other index falls back to the same
            // clip as index 0.
            switch (whichSpeaker) {
                case 0:
                    speechPlayer.play(R.raw.f_full, true);
                    break;
                case 1:
                    speechPlayer.play(R.raw.m_full, true);
                    break;
                case 2:
                    speechPlayer.play(R.raw.in_full, true);
                    break;
                default:
                    speechPlayer.play(R.raw.f_full, true);
                    break;
            }
        }
    }

    /**
     * Dismisses the keyguard, shows the window over the lock screen and turns the screen on, so
     * the card appears on a locked, dark device.
     */
    private void addWindowFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
