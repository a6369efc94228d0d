/*
 * Opens SwipeScreenViewActivity while the phone is locked and with ForegroundService bound, then
 * checks the level text, the status text, the mode icon and the ripple. It also checks that the
 * screen stops and closes on unplug, which battery icon each level range picks, and that a long
 * swipe closes it. setUp posts a charging state at 50 and gives bindService the binder of a really
 * created service, so the screen can connect to it. Tests that need another battery state post it
 * before open, which idles the looper after setup so that the connection and posted work have run.
 */
package com.vp.mob.app.flash;

import static com.vp.batterylifeguard.Host.app;
import static com.vp.batterylifeguard.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.skyfishjy.library.RippleBackground;
import com.vp.batterylifeguard.Host;
import com.vp.batterysafeguard.R;
import com.vp.mob.app.service.ForegroundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeScreenViewActivityTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // Android's part: the phone is locked, as when this view shows, and binding the screen to
        // its service hands over the service's binder.
        shadowOf((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The same intent is used to create the service and to get its binder. The component name
        // given here must match the one the screen binds to.
        Intent bind = new Intent(app(), ForegroundService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ForegroundService.class),
                Robolectric.buildService(ForegroundService.class, bind).create().get().onBind(bind));
    }

    private static SwipeScreenViewActivity open() {
        SwipeScreenViewActivity screen = Robolectric.buildActivity(SwipeScreenViewActivity.class,
                new Intent(app(), SwipeScreenViewActivity.class)).setup().get();
        idle();
        return screen;
    }

    private static int image(Activity screen, int id) {
        // Returns the resource id of the drawable in an ImageView, so the test can tell which icon
        // is set.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chargingViewShowsTheBatteryAndClosesWhenUnplugged() {
        Host.battery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        SwipeScreenViewActivity screen = open();
        // The level text is the label inside the level_info layout, so the lookup goes through
        // that view.
        TextView level = screen.findViewById(R.id.level_info).findViewById(R.id.label);
        assertEquals("80", level.getText().toString());
        assertEquals("Charging", Host.text(screen, R.id.tv_battery_status));
        assertEquals(R.drawable.ic_ac_charging_mode, image(screen, R.id.iv_charging_mode));
        RippleBackground ripple = screen.findViewById(R.id.content);
        assertTrue(ripple.isRippleAnimationRunning());

        // The sticky state is changed to unplugged before the broadcast, so whatever the screen
        // reads back agrees with the disconnect.
        Host.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        // Unplugging stops the ripple animation and finishes the screen.
        assertFalse(ripple.isRippleAnimationRunning());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void batteryIconsFollowTheLevelRanges() {
        // The levels sit on each side of every boundary. Below 20 shows the alert icon, 20–29
        // shows 20, 30–49 shows 30, 50 shows 50, 60–79 shows 60, 80–89 shows 80, 90–99 shows 90
        // and 100 shows 100.
        int[] levels = {19, 20, 29, 30, 49, 50, 60, 70, 79, 80, 89, 90, 99, 100};
        int[] onBattery = {R.drawable.ic_battery_alert, R.drawable.ic_battery_20, R.drawable.ic_battery_20,
                R.drawable.ic_battery_30, R.drawable.ic_battery_30, R.drawable.ic_battery_50, R.drawable.ic_battery_60,
                R.drawable.ic_battery_60, R.drawable.ic_battery_60, R.drawable.ic_battery_80, R.drawable.ic_battery_80,
                R.drawable.ic_battery_90, R.drawable.ic_battery_90, R.drawable.ic_battery_100};
        // The charging icons use the same boundaries, but 19 shows the alert icon whether or not
        // the phone is plugged.
        int[] charging = {R.drawable.ic_battery_alert, R.drawable.ic_battery_charging_20, R.drawable.ic_battery_charging_20,
                R.drawable.ic_battery_charging_30, R.drawable.ic_battery_charging_30, R.drawable.ic_battery_charging_50,
                R.drawable.ic_battery_charging_60, R.drawable.ic_battery_charging_60, R.drawable.ic_battery_charging_60,
                R.drawable.ic_battery_charging_80, R.drawable.ic_battery_charging_80, R.drawable.ic_battery_charging_90,
                R.drawable.ic_battery_charging_90, R.drawable.ic_battery_charging_100};
        SwipeScreenViewActivity screen = open();
        for (int i = 0; i < levels.length; i++) {
            Host.battery(levels[i], BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
            // The intent passed in has no extras, so the icon must come from the sticky state
            // posted just before.
            screen.handleBatteryEvent(new Intent(Intent.ACTION_BATTERY_CHANGED), Intent.ACTION_BATTERY_CHANGED);
            assertEquals("level " + levels[i], onBattery[i], image(screen, R.id.iv_battery_charging_icon));
            Host.battery(levels[i], BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
            screen.handleBatteryEvent(new Intent(Intent.ACTION_BATTERY_CHANGED), Intent.ACTION_BATTERY_CHANGED);
            assertEquals("charging at " + levels[i], charging[i], image(screen, R.id.iv_battery_charging_icon));
        }
    }

    @Test
    public void swipePastTheThresholdCloses() {
        SwipeScreenViewActivity screen = open();
        android.view.View view = screen.findViewById(R.id.screen);
        // The same thresholds as the card screen: 20 px leaves the screen open, and half the width
        // closes it.
        Host.drag(view, 20);
        assertFalse(screen.isFinishing());
        Host.drag(view, view.getWidth() / 2f);
        assertTrue(screen.isFinishing());
    }
}
