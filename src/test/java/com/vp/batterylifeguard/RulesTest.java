/*
 * Direct checks of the app's smaller rules. BatteryInfo turns the sticky battery extras into
 * display texts and falls back to defaults when extras are missing. SpeechManager passes engine
 * callbacks to its listener. DateTime and DateField format clock fields. openMarket falls back to
 * the web listing when no store app can open the market link. clockAt changes the default time
 * zone, so restoreZone puts the saved zone back after each test.
 */
package com.vp.batterylifeguard;

import static com.vp.batterylifeguard.Host.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.speech.tts.TextToSpeech;

import com.vp.batterylifeguard.clock.DateField;
import com.vp.batterylifeguard.clock.DateTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void batteryInfoTexts() {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK));
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 3)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_WIRELESS)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 282).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
        BatteryInfo info = new BatteryInfo(app());
        // Level 1 on a scale of 3 gives 1 × 100 / 3 = 33 with integer division, while the level
        // text stays the raw value 1.
        assertEquals("33%", info.getPercentage());
        assertEquals("1", info.getLevelText());
        assertEquals("Full", info.getStatusText());
        assertEquals("Wireless", info.getPluggedText());
        assertEquals("Overheat", info.getHealthText());
        // The temperature is in tenths (282 becomes 28.2°C) and the voltage in millivolts (4000
        // becomes 4.0).
        assertEquals("28.2°C", info.getTemperatureText());
        assertEquals("4.0", info.getVoltageText());

        // This new sticky broadcast carries only an unknown health code, and it replaces the whole
        // earlier state.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_HEALTH, 99));
        info = new BatteryInfo(app());
        // With no level extra the level is -1 and no percentage is made. A missing status reads
        // "Not charging", a missing plug reads "Off", and health 99 has no text.
        assertNull(info.getPercentage());
        assertEquals(-1, info.getLevel());
        assertEquals("Not charging", info.getStatusText());
        assertEquals("Off", info.getPluggedText());
        assertNull(info.getHealthText());
    }

    @Test
    public void speechEventsReachTheListener() {
        List<String> events = new ArrayList<>();
        SpeechManager speech = new SpeechManager(app(), new SpeechListener() {
            public void onInit(int status) { events.add("init " + status); }
            public void onStart(String utteranceId) { events.add("start " + utteranceId); }
            public void onError(String utteranceId) { events.add("error " + utteranceId); }
            public void onDone(String utteranceId) { events.add("done " + utteranceId); }
        });
        // The engine reports that it is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is also used as the utterance id, which is why the events read "start
        // Hello" and "done Hello".
        speech.speak("Hello");
        // The shadow engine's progress callbacks are delivered only when the main looper is idled.
        Host.idle();
        assertEquals(Arrays.asList("init 0", "start Hello", "done Hello"), events);
    }

    /** Puts the local clock at hour:minute:30 today by choosing the zone. */
    private static void clockAt(int hour, int minute) {
        long day = 24 * 3600000L;
        // The offset is the target time of day minus the current UTC time of day. Java's % keeps
        // the sign, so the result lies within one day either way. Example: at 10:00:00 UTC with a
        // target of 00:05:30, the offset is 330000 − 36000000 = −35670000 ms, so local time
        // becomes 00:05:30.
        long offset = ((hour * 3600000L + minute * 60000L + 30000L) - System.currentTimeMillis() % day) % day;
        // Folding into the range (−12 h, +12 h] keeps the zone offset small. The 30 seconds in the
        // target leave a margin before the minute can change during the test.
        if (offset > day / 2) offset -= day;
        if (offset <= -day / 2) offset += day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    @Test
    public void clockFieldsArePaddedOnTheTwelveHourDial() {
        clockAt(0, 5);
        DateTime midnight = new DateTime(1, 0);
        // Hour 0 on a twelve-hour dial reads 12, and every numeric field is padded to two digits.
        assertEquals("12", midnight.getHour().getText());
        assertEquals("05", midnight.getMinute().getText());
        assertEquals("30", midnight.getSecond().getText());
        assertEquals("AM", midnight.getAmPm().getText());

        clockAt(15, 7);
        DateTime afternoon = new DateTime(0, 2);
        assertEquals("03", afternoon.getHour().getText());
        assertEquals("07", afternoon.getMinute().getText());
        assertEquals("pm", afternoon.getAmPm().getText());
        // With these DateTime arguments the AM/PM text and the month come out in lower case, and
        // the weekday is shortened to three letters.
        assertEquals(afternoon.getMonth().getText(), afternoon.getMonth().getText().toLowerCase());
        assertEquals(3, afternoon.getDayOfWeek().getText().length());
    }

    @Test
    public void dateFieldCapitalisation() {
        // Mode 0 capitalises the first letter, mode 1 gives upper case and mode 2 lower case. Any
        // other mode, or empty text, gives null.
        assertEquals("June", new DateField(5, "june", 0).getText());
        assertEquals("JUNE", new DateField(5, "june", 1).getText());
        assertEquals("june", new DateField(5, "JUNE", 2).getText());
        assertNull(new DateField(5, "june", 3).getText());
        assertNull(new DateField(5, "", 0).getText());
    }

    @Test
    public void marketFallsBackToTheWebListing() {
        // openMarket needs an activity to start from. The one it uses is plain, not one of the
        // app's screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checks on, starting an intent that nothing resolves throws. The market
        // link therefore fails and only the web link, resolved by the fake browser below, can
        // start.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=x"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        app().openMarket(activity, "x");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
