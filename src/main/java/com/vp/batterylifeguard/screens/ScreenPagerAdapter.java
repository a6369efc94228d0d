/*
 * Supplies fragments to a pager. getCount reports one page, so the pager asks only for position 0,
 * which is BatteryStatusFragment. Any other position gets SpeakingClockFragment for 1 or a plain
 * Fragment. Each getItem call also broadcasts the custom page-changed action with the position,
 * which both fragments' receivers listen for.
 */
package com.vp.batterylifeguard.screens;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ScreenPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public ScreenPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    // Number of pages.
    @Override
    public int getCount() {
        return 1;
    }

    // Fragment shown on the given page.
    @Override
    public Fragment getItem(int position) {
        // A plain empty fragment is the fallback for positions other than 0 and 1.
        Fragment fragment = new Fragment();
        if (position == 0) {
            fragment = BatteryStatusFragment.newInstance("A", "B");
        } else if (position == 1) {
            fragment = new SpeakingClockFragment();
        }
        // FragmentPagerAdapter calls getItem only when it has no cached fragment for the position,
        // so this fires on creation, not on every swipe.
        sendPageChangedBroadcast(position);
        return fragment;
    }

    public void sendPageChangedBroadcast(int position) {
        Intent intent = new Intent();
        // Receivers read this extra with a default of -1.
        intent.putExtra("page", position);
        intent.setAction("viewpager.page.changed");
        this.context.sendBroadcast(intent);
    }
}
