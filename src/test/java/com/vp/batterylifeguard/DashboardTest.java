package com.vp.batterylifeguard;

import static com.vp.batterylifeguard.Host.app;
import static com.vp.batterylifeguard.Host.idle;
import static com.vp.batterylifeguard.Host.prefs;
import static com.vp.batterylifeguard.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.vp.batterylifeguard.animation.AngleAnimation;
import com.vp.batterylifeguard.animation.Circle;
import com.vp.batterylifeguard.flashtheme.ThemeSettingActivity;
import com.vp.batterylifeguard.screens.BatteryStatusFragment;
import com.vp.batterysafeguard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        Host.reset();
        Host.startWorkManager();
        Host.charging(80);
    }

    private static DashBoardScreen dashboard() {
        return Robolectric.buildActivity(DashBoardScreen.class).setup().get();
    }

    private static List<WorkInfo> keepAliveWork() throws Exception {
        return WorkManager.getInstance(app()).getWorkInfosForUniqueWork(PeriodicTask.class.getSimpleName()).get();
    }

    @Test
    public void splashOpensTheDashboardAfterItsDelay() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, splash.findViewById(R.id.ad_view_splash).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashBoardScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(Singleton.getClearTopFlags(), next.getFlags() & Singleton.getClearTopFlags());
        assertTrue(splash.isFinishing());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void pageZeroShowsTheBatteryAndFollowsItsChanges() {
        DashBoardScreen screen = dashboard();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(page instanceof BatteryStatusFragment);
        assertEquals("USB", text(screen, R.id.tv_PlugType));
        assertEquals("80%", text(screen, R.id.tv_status));
        assertEquals("Charging", text(screen, R.id.tv_PlugStatus));
        assertEquals("Good", text(screen, R.id.tv_Service));
        AngleAnimation sweep = (AngleAnimation) ((Circle) screen.findViewById(R.id.circle)).getAnimation();
        assertEquals(288f, (float) ReflectionHelpers.getField(sweep, "endAngle"), 0.01f);
        assertEquals(-1, sweep.getRepeatCount());

        Host.battery(35, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        idle();
        assertEquals("30.5°C", text(screen, R.id.tv_PlugType));
        assertEquals("35%", text(screen, R.id.tv_status));
        assertEquals("Li-ion", text(screen, R.id.tv_PlugStatus));

        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void menuActsAndOpensTheSettingsScreens() {
        DashBoardScreen screen = dashboard();
        Host.checkSharedMenu(screen);
        ShadowActivity shadow = shadowOf(screen);
        shadow.clickMenuItem(R.id.action_pre_alert);
        assertEquals(PreChargedSettingsActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_repair);
        assertEquals(RepairActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_theme);
        assertEquals(ThemeSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_tips);
        assertEquals(TipsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mailButtonOffersEmailClientsOrSaysThereIsNone() {
        DashBoardScreen screen = dashboard();
        screen.findViewById(R.id.mail).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@batteryguard.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        shadowOf(app()).checkActivities(true);
        screen.findViewById(R.id.mail).performClick();
        assertEquals("No email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oreoFixFollowsTheRepairSwitch() throws Exception {
        DashBoardScreen screen = dashboard();
        assertEquals(BatteryBGServiceOreo.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(keepAliveWork().stream().allMatch(work -> work.getState() == WorkInfo.State.CANCELLED));

        shadowOf(screen).clickMenuItem(R.id.action_repair);
        ShadowActivity.IntentForResult repair = shadowOf(screen).getNextStartedActivityForResult();
        prefs().edit().putBoolean("fix_oreo_BSG", true).commit();
        shadowOf(screen).receiveResult(repair.intent, Activity.RESULT_OK, new Intent());

        assertEquals(BatteryBGServiceOreo.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(WorkInfo.State.ENQUEUED, keepAliveWork().get(0).getState());
    }

    @Test
    public void speakingClockPageOpensItsStorePage() {
        DashBoardScreen screen = dashboard();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.clickSpeakingClock).performClick();
        assertEquals("market://details?id=com.example.speakingclock", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
