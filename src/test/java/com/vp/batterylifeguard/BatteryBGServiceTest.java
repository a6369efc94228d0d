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

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterysafeguard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BatteryBGServiceTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private ServiceController<BatteryBGService> start() {
        ServiceController<BatteryBGService> controller = Robolectric.buildService(BatteryBGService.class).create();
        idle();
        return controller;
    }

    private String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String sentence(int level, int times) {
        return String.join("", Collections.nCopies(times, "\nYour phone battery is charged " + level + " percent. "));
    }

    @Test
    public void createPostsTheBatteryNotificationInTheForeground() {
        Host.charging(42);
        BatteryBGService service = start().get();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(20170206, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void preAlertLevelIsSpokenTheChosenNumberOfTimes() {
        prefs().edit().putInt("custom_charged_warning_BSG", 2).putInt("custom_charged_warning_times_BSG", 1).commit();
        Host.charging(85);
        start();
        assertEquals(sentence(85, 3), spoken());
        assertTrue(clips.isEmpty());
    }

    @Test
    public void everyThresholdAndRepeatChoiceMapsToItsLevelAndCount() {
        int[] repeats = {1, 3, 5, 8, 10};
        Host.charging(20);
        start();
        for (int index = 0; index < 6; index++) {
            prefs().edit().putInt("custom_charged_warning_BSG", index)
                    .putInt("custom_charged_warning_times_BSG", index % 5).commit();
            Host.charging(95 - 5 * index);
            idle();
            assertEquals(sentence(95 - 5 * index, repeats[index % 5]), spoken());
        }
    }

    @Test
    public void otherLevelsBeepOnlyWhenTheRingerAllows() {
        prefs().edit().putBoolean("checkboxEnableProfile_BSG", false).commit();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        Host.charging(50);
        start();
        assertTrue(clips.isEmpty());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Host.charging(51);
        idle();
        assertEquals(Arrays.asList(clip(R.raw.beep)), clips);
        assertNull(spoken());
    }

    @Test
    public void fullChargeOpensTheChargingScreen() {
        Host.charging(100);
        start();
        assertEquals(FlashChargingActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopServiceStopsAndRemovesTheNotification() {
        Host.charging(42);
        ServiceController<BatteryBGService> controller = start();
        app().sendBroadcast(new Intent("com.vp.batterylifeguard.action.STOP_SERVICE"));
        idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        controller.destroy();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
