package com.vp.batterylifeguard;

import static com.vp.batterylifeguard.Host.app;
import static com.vp.batterylifeguard.Host.clip;
import static com.vp.batterylifeguard.Host.clips;
import static com.vp.batterylifeguard.Host.idle;
import static com.vp.batterylifeguard.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterysafeguard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BatteryBGServiceOreoTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static void startService() {
        Robolectric.buildService(BatteryBGServiceOreo.class).create();
        idle();
    }

    private static void send(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void preAlertLevelIsSpoken() {
        Host.charging(90);
        startService();
        assertEquals("\nYour phone battery is charged 90 percent. ",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void fullWhilePluggedLoopsTheFullClipOfTheChosenVoice() {
        prefs().edit().putInt("speakingLang_BSG", 1).commit();
        Host.charging(100);
        startService();
        assertEquals(Collections.singletonList(clip(R.raw.m_full)), clips);
        MediaPlayer player = ReflectionHelpers.getStaticField(VoiceManager.class, "player");
        assertTrue(player.isLooping());
    }

    @Test
    public void powerEventsPlayTheirClipsAndUnpluggingOnlyStopsSpeech() {
        // The manifest receiver stays quiet, so only the service's clips are heard.
        prefs().edit().putBoolean("power_battery_BSG", false).commit();
        Host.battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        startService();

        send(Intent.ACTION_POWER_CONNECTED);
        assertEquals(FlashChargingActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(60, prefs().getInt("BatteryLevelApp_BSG", -1));
        send(Intent.ACTION_POWER_DISCONNECTED);
        send(Intent.ACTION_BATTERY_LOW);
        send(Intent.ACTION_BATTERY_OKAY);

        assertEquals(Arrays.asList(clip(R.raw.f_connected), clip(R.raw.f_disconnected), clip(R.raw.f_low), clip(R.raw.f_ok)), clips);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(speech.isStopped());
        assertFalse(speech.isShutdown());
    }

    @Test
    public void keepAliveWorkRestartsTheStoppedService() throws Exception {
        Host.startWorkManager();
        OneTimeWorkRequest request = OneTimeWorkRequest.from(PeriodicTask.class);
        WorkManager.getInstance(app()).enqueue(request).getResult().get();
        WorkInfo.State state = WorkInfo.State.ENQUEUED;
        for (int wait = 0; wait < 100 && !state.isFinished(); wait++) {
            Thread.sleep(50);
            idle();
            state = WorkManager.getInstance(app()).getWorkInfoById(request.getId()).get().getState();
        }

        assertEquals(WorkInfo.State.SUCCEEDED, state);
        assertEquals(BatteryBGServiceOreo.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
