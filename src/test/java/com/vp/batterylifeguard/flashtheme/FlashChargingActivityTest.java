/*
 * Opens FlashChargingActivity against a chosen sticky battery state and checks what it shows and
 * does. It covers the card contents for each of the four styles, the unplugged state, the looping
 * full clip, closing when opened for a disconnect, and closing on a long swipe. setUp clears the
 * singletons and the clip record, and each test posts its own battery state before opening the
 * screen, since the screen reads the state when it is created.
 */
package com.vp.batterylifeguard.flashtheme;

import static com.vp.batterylifeguard.Host.clip;
import static com.vp.batterylifeguard.Host.clips;
import static com.vp.batterylifeguard.Host.prefs;
import static com.vp.batterylifeguard.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.view.View;

import com.vp.batterylifeguard.Host;
import com.vp.batterylifeguard.VoiceManager;
import com.vp.batterysafeguard.R;

import in.arjsna.swipecardlib.SwipeCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlashChargingActivityTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(FlashChargingActivity.class, intent).setup().get();
    }

    private static int modeIcon(Activity activity) {
        // Returns the resource id that the mode icon's background drawable was created from, so
        // the test can tell which icon is set.
        return shadowOf(activity.findViewById(R.id.iv_charging_mode).getBackground()).getCreatedFromResId();
    }

    @Test
    public void everyCardStyleShowsTheBatteryAndItsChargingMode() {
        Host.battery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // Styles 0 to 3 all show the same texts. Only styles 0 and 1 have the charging icon view
        // in their layout.
        for (int style = 0; style < 4; style++) {
            prefs().edit().putInt("theme_type_BSG", style).commit();
            Activity screen = open(new Intent());
            assertEquals("80", text(screen, R.id.tv_charge_percentage));
            assertEquals("30.5°C", text(screen, R.id.tv_temperature));
            // Technology joined with the voltage in volts: 4123 mV becomes 4.1.
            assertEquals("Li-ion / 4.1 V", text(screen, R.id.tv_battery_type));
            assertEquals("AC Charging...", text(screen, R.id.tv_charging_mode));
            assertEquals(R.drawable.ic_ac_charging_mode, modeIcon(screen));
            assertEquals(style < 2, screen.findViewById(R.id.iv_battery_charging_icon) != null);
        }
    }

    @Test
    public void unpluggedCardSaysOff() {
        Host.battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Activity screen = open(new Intent());
        assertEquals("Off", text(screen, R.id.tv_charging_mode));
        assertEquals(R.drawable.ic_off_charging_mode, modeIcon(screen));
    }

    @Test
    public void fullWhilePluggedLoopsTheFullClip() {
        // Language 2 selects the in_ clips. A level of 100 while plugged plays the full clip on
        // its own, on a loop.
        prefs().edit().putInt("speakingLang_BSG", 2).commit();
        Host.charging(100);
        open(new Intent());
        assertEquals(Collections.singletonList(clip(R.raw.in_full)), clips);
        MediaPlayer player = ReflectionHelpers.getStaticField(VoiceManager.class, "player");
        assertTrue(player.isLooping());
    }

    @Test
    public void openedForADisconnectItCloses() {
        Host.battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // The disconnect action in the extra makes the screen finish straight after it is created.
        Activity screen = open(new Intent().putExtra("BatteryBroadCastReceiver", Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void swipingTheCardAwayClosesTheScreen() {
        Host.charging(70);
        Activity screen = open(new Intent());
        // The swipe card view is the container's first child.
        View cards = ((android.view.ViewGroup) screen.findViewById(R.id.flashScreenContainer)).getChildAt(0);
        assertTrue(cards instanceof SwipeCardView);
        // A 20 px drag is below the dismiss distance. Half the view's width is beyond it and
        // closes the screen.
        Host.drag(cards, 20);
        assertFalse(screen.isFinishing());
        Host.drag(cards, cards.getWidth() / 2f);
        assertTrue(screen.isFinishing());
    }
}
