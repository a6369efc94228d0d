/*
 * Opens the app's settings-style screens with Robolectric and acts as a user would, clicking
 * views, dialog list items and menu items. It then checks what is saved in the default
 * preferences, what the screens show again, and which activity or link is started. setUp resets
 * the singletons and posts a charging state at 80 before every screen is built, because the
 * screens read the battery when they are created.
 */
package com.vp.batterylifeguard;

import static com.vp.batterylifeguard.Host.idle;
import static com.vp.batterylifeguard.Host.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterylifeguard.flashtheme.ThemeSettingActivity;
import com.vp.batterylifeguard.playstore.PlayStoreDashboard;
import com.vp.batterysafeguard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.charging(80);
    }

    @Test
    public void preAlertChoicesAreSavedShownAndBackReturnsOk() {
        Activity screen = Robolectric.buildActivity(PreChargedSettingsActivity.class).setup().get();
        TextView level = screen.findViewById(R.id.selCustomChargedWarning);
        TextView times = screen.findViewById(R.id.selCustomChargedWarningTimes);
        // With no saved choice, the screen shows the defaults of 90% and one time.
        assertEquals("Alert at 90%", level.getText().toString());
        assertEquals("1-Times", times.getText().toString());

        screen.findViewById(R.id.changeCustomChargedWarning).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        screen.findViewById(R.id.changeCustomChargedWarningTimes).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        assertEquals(3, prefs().getInt("custom_charged_warning_BSG", -1));
        assertEquals("Alert at 80%", level.getText().toString());
        // The count is also saved as the list position: position 4 is stored as 4 and shown as
        // "10-Times".
        assertEquals(4, prefs().getInt("custom_charged_warning_times_BSG", -1));
        assertEquals("10-Times", times.getText().toString());

        // Going back reports RESULT_OK to the caller and finishes the screen.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void themeChoicesAreSavedCheckedAgainAndPreviewed() {
        Activity screen = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        screen.findViewById(R.id.rb_background_blue).performClick();
        screen.findViewById(R.id.rb_plain_dual).performClick();
        // Blue is saved as colour option 1 and the plain dual style as theme type 3.
        assertEquals(1, prefs().getInt("colorOption_BSG", -1));
        assertEquals(3, prefs().getInt("theme_type_BSG", -1));

        // A second instance reads the saved values back and checks the matching radio buttons.
        Activity reopened = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_background_blue)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_plain_dual)).isChecked());
        reopened.findViewById(R.id.iv_preview).performClick();
        // The preview opens the charging screen, which draws the chosen style.
        assertEquals(FlashChargingActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repairSwitchIsStoredAndInstallOpensTheStore() {
        Activity screen = Robolectric.buildActivity(RepairActivity.class).setup().get();
        screen.findViewById(R.id.fix).performClick();
        assertTrue(prefs().getBoolean("fix_oreo_BSG", false));
        screen.findViewById(R.id.install).performClick();
        // Install opens the store entry of another package through a market link.
        assertEquals("market://details?id=com.vp.mob.app.batteryvoicealert.free", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void tipsMenuActs() {
        Host.checkSharedMenu(Robolectric.buildActivity(TipsActivity.class).setup().get());
    }

    @Test
    public void publisherPageLoadsAndKeepsLinksInside() {
        Activity screen = Robolectric.buildActivity(PlayStoreDashboard.class).setup().get();
        // Lets posted work run before the banner and web view are checked.
        idle();
        // The banner is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.adMob_banner).getVisibility());
        WebView web = screen.findViewById(R.id.webViewPlayStore);
        assertEquals("https://apps.publisher.example/", shadowOf(web).getLastLoadedUrl());
        // The client handles every link itself, returning true and loading the link in the same
        // web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://apps.publisher.example/app"));
        assertEquals("https://apps.publisher.example/app", shadowOf(web).getLastLoadedUrl());
    }
}
