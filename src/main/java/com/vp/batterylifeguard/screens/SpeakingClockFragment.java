/*
 * A page holding one clickable layout that opens another app's store listing through the
 * application's openMarket. onCreateView inflates the layout and wires the click. onResume
 * registers a receiver for the custom page-changed action, and onPause unregisters it, so the
 * receiver lives only while the fragment is in the foreground.
 */
package com.vp.batterylifeguard.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.vp.batterylifeguard.Singleton;
import com.vp.batterysafeguard.R;

public class SpeakingClockFragment extends Fragment {
    private LinearLayout clockLayout;
    private BroadcastReceiver receiver;
    private String tag = SpeakingClockFragment.class.getSimpleName();
    /**
     * Per-instance filter that matches only the page-changed action sent by ScreenPagerAdapter.
     */
    private IntentFilter pageFilter = new IntentFilter("viewpager.page.changed");

    private void setupClickListener(ViewGroup rootView) {
        // The layout must contain this id; otherwise setOnClickListener throws, and onCreateView
        // catches the exception.
        this.clockLayout = rootView.findViewById(R.id.clickSpeakingClock);
        // Opens the store page of the speaking clock app.
        this.clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store app if one handles the market scheme, else the web listing.
                ((Singleton) requireActivity().getApplication()).openMarket(requireActivity(), "com.example.speakingclock");
            }
        });
    }

    // onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If inflation throws, null is returned and the page has no view. If only
        // setupClickListener throws, the view is returned without a click handler.
        ViewGroup rootView = null;
        try {
            // With a null parent, the root element's layout attributes from the XML are not
            // applied.
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen2, null);
            setupClickListener(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    // onPause
    @Override
    public void onPause() {
        super.onPause();
        Log.d(this.tag, "onPause() called");
        // Same guard as the battery screen: null before the first resume, and an unregistered
        // receiver's IllegalArgumentException is ignored.
        if (this.receiver != null) {
            try {
                getActivity().unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    // onResume
    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.tag, "onResume() called");
        // A new receiver on each resume pairs with the unregister in onPause.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int page = intent.getIntExtra("page", -1);
            }
        };
        getActivity().registerReceiver(this.receiver, this.pageFilter);
    }
}
