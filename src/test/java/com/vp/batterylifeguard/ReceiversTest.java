/*
 * Sends real system broadcasts to the app and checks what its receivers do: which clips play,
 * which screen opens with which extra, what level is stored, and whether the background service
 * starts or is told to stop. ShadowApplication records started activities and services and every
 * broadcast sent. Each getNextStarted call takes the oldest entry off its queue, and returns null
 * when nothing was started.
 */
package com.vp.batterylifeguard;

import static com.vp.batterylifeguard.Host.app;
import static com.vp.batterylifeguard.Host.clip;
import static com.vp.batterylifeguard.Host.clips;
import static com.vp.batterylifeguard.Host.idle;
import static com.vp.batterylifeguard.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterysafeguard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private ShadowApplication host;

    @Before
    public void setUp() {
        Host.reset();
        // Taken after reset so the shadow belongs to this test's application.
        host = shadowOf(app());
    }

    private void send(String action) {
        app().sendBroadcast(new Intent(action));
        // Receivers run only when the looper is idled, so the assertions after send see their
        // effects.
        idle();
    }

    @Test
    public void powerConnectedPlaysVoiceOpensScreenStoresLevelAndStartsService() {
        // With language 1 the connect clip is m_connected, while language 2 picks the in_ clips,
        // as the next test shows.
        prefs().edit().putInt("speakingLang_BSG", 1).commit();
        Host.charging(55);
        send(Intent.ACTION_POWER_CONNECTED);

        assertEquals(Arrays.asList(clip(R.raw.m_connected)), clips);
        Intent screen = host.getNextStartedActivity();
        assertEquals(FlashChargingActivity.class.getName(), screen.getComponent().getClassName());
        // The screen receives the triggering action under the BatteryBroadCastReceiver key, which
        // lets it tell a connect from a disconnect.
        assertEquals("android.intent.action.ACTION_POWER_CONNECTED", screen.getStringExtra("BatteryBroadCastReceiver"));
        // The level read from the sticky state (55) is stored for later use.
        assertEquals(55, prefs().getInt("BatteryLevelApp_BSG", -1));
        assertEquals(BatteryBGService.class.getName(), host.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void powerDisconnectedStopsPlaybackPlaysVoiceAndStopsService() {
        prefs().edit().putInt("speakingLang_BSG", 2).commit();
        Host.battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // A looping clip is already playing, so clips.get(0) is f_full and the disconnect clip
        // must be at index 1.
        VoiceManager.getInstance(app()).play(R.raw.f_full, true);
        send(Intent.ACTION_POWER_DISCONNECTED);

        // Disconnecting releases the current player and leaves the static field null.
        assertNull(org.robolectric.util.ReflectionHelpers.getStaticField(VoiceManager.class, "player"));
        assertEquals(clip(R.raw.in_disconnected), clips.get(1));
        assertEquals("android.intent.action.ACTION_POWER_DISCONNECTED",
                host.getNextStartedActivity().getStringExtra("BatteryBroadCastReceiver"));
        // The service is stopped by a custom broadcast, not by a stopService call, so the test
        // searches the sent broadcasts.
        assertTrue(host.getBroadcastIntents().stream()
                .anyMatch(i -> "com.vp.batterylifeguard.action.STOP_SERVICE".equals(i.getAction())));
    }

    @Test
    public void batteryLowAndOkayPlayTheirClips() {
        Host.battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        send(Intent.ACTION_BATTERY_LOW);
        send(Intent.ACTION_BATTERY_OKAY);
        // With no language set, the low and okay clips come from the f_ set, played in the order
        // the broadcasts arrived.
        assertEquals(Arrays.asList(clip(R.raw.f_low), clip(R.raw.f_ok)), clips);
    }

    @Test
    public void disabledAppDoesNothing() {
        // When this switch is off, the receiver does nothing at all: no clip, no screen and no
        // service.
        prefs().edit().putBoolean("power_battery_BSG", false).commit();
        Host.charging(55);
        send(Intent.ACTION_POWER_CONNECTED);
        assertTrue(clips.isEmpty());
        assertNull(host.getNextStartedActivity());
        assertNull(host.getNextStartedService());
    }

    @Test
    public void bootWhilePluggedOpensScreenAndStartsService() {
        Host.charging(40);
        send(Intent.ACTION_BOOT_COMPLETED);
        // Boot always sends the app's own power-changed broadcast. Only the plugged state decides
        // whether the screen and the service start as well.
        assertTrue(host.getBroadcastIntents().stream()
                .anyMatch(i -> "com.vp.batterylifeguard.action.BATTERY_POWER_CHANGED".equals(i.getAction())));
        assertEquals(FlashChargingActivity.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        assertEquals(BatteryBGService.class.getName(), host.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootOnBatteryOnlyBroadcasts() {
        Host.battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        send(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(host.getBroadcastIntents().stream()
                .anyMatch(i -> "com.vp.batterylifeguard.action.BATTERY_POWER_CHANGED".equals(i.getAction())));
        assertNull(host.getNextStartedActivity());
        assertNull(host.getNextStartedService());
    }
}
