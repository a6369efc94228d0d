/*
 * Static helpers that every test here uses to act as the Android system around the app. battery
 * posts a sticky battery broadcast, so any code that reads the current battery state sees the
 * values the test chose. reset must run in each test's setup, before the app plays anything: it
 * drops the VoiceManager singleton and its player, and it starts recording every data source
 * handed to a MediaPlayer into clips. Tests then compare clips with clip(...) values, and call
 * idle after broadcasts so that queued main-looper work has run before they assert.
 */
package com.vp.batterylifeguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.vp.batterylifeguard.playstore.PlayStoreDashboard;
import com.vp.batterysafeguard.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What Android does around the app in the tests: the sticky battery state, the played clips, a
 * fresh WorkManager and singletons for each test (Robolectric keeps statics between tests).
 */
public final class Host {
    /**
     * Every MediaPlayer data source, in the order the app set them. It is filled by the provider
     * installed in reset and emptied only there, so it is shared by all tests and must be reset in
     * each setup.
     */
    public static final List<DataSource> clips = new ArrayList<>();

    public static Singleton app() {
        // The cast throws ClassCastException if the test application is not the app's Singleton
        // class.
        return (Singleton) RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Sets the sticky battery state; plugged 0 is on battery. */
    public static void battery(int level, int status, int plugged) {
        // Scale is 100, so the level is also the percentage. Temperature is in tenths of a degree
        // and voltage in millivolts: 305 is shown as 30.5°C and 4123 as 4.1 V.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    public static void charging(int level) {
        // Charging on USB, with the same fixed health, temperature, voltage and technology as
        // battery.
        battery(level, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
    }

    /** Clears the app's singletons and records the clips that MediaPlayer is given from now on. */
    public static void reset() {
        // Clearing the instance makes the next getInstance call build a new VoiceManager. Clearing
        // player makes sure no player from an earlier test is still there.
        ReflectionHelpers.setStaticField(VoiceManager.class, "instance", null);
        ReflectionHelpers.setStaticField(VoiceManager.class, "player", null);
        clips.clear();
        // Robolectric asks this provider for media info each time a data source is set, which
        // makes the provider a recorder of played clips. MediaInfo(1000, 0) means a one-second
        // clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    public static DataSource clip(int rawId) {
        // This equals a recorded clip only when the app sets its sound as an android.resource URI
        // built from the package name and the raw id.
        return DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + rawId);
    }

    /** A WorkManager for this test's application. */
    public static void startWorkManager() {
        // WorkManager.initialize throws if an instance already exists, so both static instances
        // are cleared first.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManager.initialize(app(), new Configuration.Builder().build());
    }

    /** The four shared items of menu_home: share, rate, publisher apps and info. */
    public static void checkSharedMenu(Activity activity) {
        ShadowActivity screen = shadowOf(activity);
        // getNextStartedActivity removes the intent it returns, so each click must be followed by
        // exactly one read, in this order.
        screen.clickMenuItem(R.id.action_share);
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the listing link is checked
        // there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.vp.batterysafeguard", share.getStringExtra(Intent.EXTRA_TEXT));
        screen.clickMenuItem(R.id.action_rate_us);
        assertEquals("market://details?id=com.vp.batterysafeguard", screen.getNextStartedActivity().getDataString());
        screen.clickMenuItem(R.id.action_play_store);
        assertEquals(PlayStoreDashboard.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        screen.clickMenuItem(R.id.action_info);
        // The info item starts no activity. It only opens a dialog, and the dialog must be
        // showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger put down a quarter of the way across a view and moved right by distance, then lifted. */
    public static void drag(View view, float distance) {
        long now = SystemClock.uptimeMillis();
        // Starting a quarter of the way across leaves room for a drag to the right. With a width
        // of 400, x is 100 and a drag of half the width (200) ends at 300, still inside the view.
        float x = view.getWidth() / 4f;
        float y = view.getHeight() / 2f;
        // All three events share one down time, and the event times step by 10 ms, so the view
        // sees them as a single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + distance, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + distance, y, 0));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void idle() {
        // Runs everything posted to the main looper up to now. Broadcast receivers and posted
        // callbacks run only at this point.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
