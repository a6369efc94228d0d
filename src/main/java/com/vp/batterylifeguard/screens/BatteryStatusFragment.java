/*
 * A screen that shows battery state as four text lines and a circle animated to an angle taken
 * from the battery level. onCreateView fills the texts through updateBatteryInfo and then builds
 * and starts the circle animation. onResume registers a receiver on the shared filter, and onPause
 * unregisters it. In that receiver, a battery-changed broadcast refreshes the texts and restarts
 * the animation. A power connected or disconnected broadcast finishes the host activity. While the
 * plug type is USB, AC or wireless, the sweep repeats without end, and each repeat toggles its
 * interpolator.
 */
package com.vp.batterylifeguard.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vp.batterylifeguard.AlertOptions;
import com.vp.batterylifeguard.BatteryInfo;
import com.vp.batterylifeguard.Singleton;
import com.vp.batterylifeguard.animation.AngleAnimation;
import com.vp.batterylifeguard.animation.Circle;
import com.vp.batterylifeguard.animation.DistanceInterpolator;
import com.vp.batterysafeguard.R;

public class BatteryStatusFragment extends Fragment {
    /**
     * Built once in the static block and shared by every instance. ACTION_BATTERY_CHANGED is
     * sticky, so registering with this filter also hands the receiver the current battery state
     * right away.
     */
    private static IntentFilter batteryFilter = null;
    private Singleton application;
    private Circle circle;
    private BroadcastReceiver receiver;
    private AngleAnimation mAnimation = null;
    private TextView statusText = null;
    private TextView plugTypeText = null;
    private TextView plugStatusText = null;
    private TextView serviceText = null;

    static {
        batteryFilter = new IntentFilter();
        // A custom action that ScreenPagerAdapter sends with a page extra.
        batteryFilter.addAction("viewpager.page.changed");
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
    }

    private void setupCircle(View v) {
        this.circle = v.findViewById(R.id.circle);
        // The stroke width comes from the application object, so this needs application to be set,
        // which onCreateView does first.
        this.circle.setStrokeWidth((int) this.application.percentToPixels(getActivity(), AlertOptions.circleStrokePercent));
        BatteryInfo info = new BatteryInfo(getActivity());
        float percentageFromBattery = info.getLevel();
        // Battery percentage converted to degrees of the circle.
        float angle = percentageFromBattery * 3.6f;
        // For example, a level of 50 gives 180 degrees, and 100 gives the full 360.
        this.mAnimation = new AngleAnimation(this.circle, angle);
        // Each sweep takes two seconds.
        this.mAnimation.setDuration(2000L);
        this.mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation a) {
                // Runs only when the animation repeats, that is, while charging. Each repeat flips
                // the static AngleAnimation.enabled flag and swaps between DistanceInterpolator(0)
                // and DistanceInterpolator(1), so successive sweeps alternate. Because the flag is
                // static, all instances share it.
                DistanceInterpolator interpolator;
                if (AngleAnimation.enabled) {
                    AngleAnimation.enabled = false;
                    interpolator = new DistanceInterpolator(0.0f);
                } else {
                    AngleAnimation.enabled = true;
                    interpolator = new DistanceInterpolator(1.0f);
                }
                a.setInterpolator(interpolator);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // Keep animating while the device is charging.
        if (info.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB
                || info.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC
                || info.getPlugged() == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            // An infinite repeat count repeats the sweep without end.
            this.mAnimation.setRepeatCount(Animation.INFINITE);
        }
        // This first start happens here. Later starts come from updateBatteryInfo on battery
        // changes.
        this.circle.startAnimation(this.mAnimation);
    }

    /**
     * The strings go into the arguments bundle, so they survive when the system re-creates the
     * fragment.
     */
    public static BatteryStatusFragment newInstance(String param1, String param2) {
        Log.d(TAG, "newInstance() called with: param1 = [" + param1 + "], param2 = [" + param2 + "]");
        BatteryStatusFragment fragment = new BatteryStatusFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    // onAttach
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach() called with: context = [" + context + "]");
        if (context instanceof FragmentListener) {
            FragmentListener listener = (FragmentListener) context;
        }
    }

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    // onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() called with: inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        // The host app's application object must be a Singleton, or this cast throws a
        // ClassCastException.
        this.application = (Singleton) getActivity().getApplicationContext();
        // attachToRoot is false because the pager attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_screen1, container, false);
        this.statusText = view.findViewById(R.id.tv_status);
        this.plugStatusText = view.findViewById(R.id.tv_PlugStatus);
        this.plugTypeText = view.findViewById(R.id.tv_PlugType);
        this.serviceText = view.findViewById(R.id.tv_Service);
        // The texts are filled before setupCircle, so mAnimation is still null in this call and
        // updateBatteryInfo skips its restart branch. setupCircle does the first start instead.
        updateBatteryInfo();
        setupCircle(view);
        return view;
    }

    // onDetach
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach() called");
    }

    /**
     * Declared after its uses, which is fine because static fields are set when the class loads.
     */
    private static String TAG = "Screen1";

    // onPause
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause() called");
        // The receiver is null if onPause comes before any onResume. An IllegalArgumentException
        // from unregistering a receiver that is not registered is swallowed.
        if (this.receiver != null) {
            try {
                getActivity().unregisterReceiver(this.receiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Picks the text by plug state. When the plugged text matches the unplugged resource string,
     * the plug-type line shows temperature and the status line shows technology. Otherwise they
     * show the plug type and charge status. Percentage and health are shown in both cases.
     */
    public void updateBatteryInfo() {
        BatteryInfo info = new BatteryInfo(getActivity());
        try {
            if (info.getPluggedText().equalsIgnoreCase(getResources().getString(R.string.BATTERY_EXTRA_PLUGGED_OFF))) {
                this.plugTypeText.setText(info.getTemperatureText());
                this.statusText.setText(info.getPercentage());
                this.plugStatusText.setText(info.getTechnology());
                this.serviceText.setText(info.getHealthText());
            } else {
                this.plugTypeText.setText(info.getPluggedText());
                this.statusText.setText(info.getPercentage());
                this.plugStatusText.setText(info.getStatusText());
                this.serviceText.setText(info.getHealthText());
            }
        } catch (Resources.NotFoundException e) {
            // The toast reports the failure, and the method carries on with whatever text the
            // views already held.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error: Unable to get information from your device. This may be device specific issue. Just mail it by touching the mail button at bottom-right..", Toast.LENGTH_SHORT).show();
        }
        // All four views are always made visible, whatever their text.
        this.plugTypeText.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
        this.plugStatusText.setVisibility(View.VISIBLE);
        this.serviceText.setVisibility(View.VISIBLE);
        if (this.plugTypeText.getText().toString().trim().equalsIgnoreCase("")) {
            this.plugTypeText.setVisibility(View.VISIBLE);
        }
        if (this.statusText.getText().toString().trim().equalsIgnoreCase("")) {
            this.statusText.setVisibility(View.VISIBLE);
        }
        if (this.plugStatusText.getText().toString().trim().equalsIgnoreCase("")) {
            this.plugStatusText.setVisibility(View.VISIBLE);
        }
        if (this.serviceText.getText().toString().trim().equalsIgnoreCase("")) {
            this.serviceText.setVisibility(View.VISIBLE);
        }
        // 80sp for the percentage and 25sp for the other lines.
        this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 80.0f);
        this.plugTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        this.plugStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        this.serviceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        PackageManager packageManager = getActivity().getPackageManager();
        Intent startIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        packageManager.resolveActivity(startIntent, 0);
        // Both fields are null until setupCircle has run. Unplugging finishes the activity through
        // the receiver, so the repeat count is only raised here.
        if (this.mAnimation != null && this.circle != null) {
            if (info.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB
                    || info.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC
                    || info.getPlugged() == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                this.mAnimation.setRepeatCount(Animation.INFINITE);
            }
            // Restarting on every battery-changed broadcast replays the sweep from its start.
            this.circle.startAnimation(this.mAnimation);
        }
    }

    // onResume
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() called");
        // A fresh receiver replaces the field on each resume; the previous one was unregistered in
        // onPause.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("viewpager.page.changed")) {
                    int page = intent.getIntExtra("page", -1);
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED) || intent.getAction().equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                    // Close the screen when the charger is plugged in or removed.
                    BatteryStatusFragment.this.requireActivity().finish();
                } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                    BatteryStatusFragment.this.updateBatteryInfo();
                }
            }
        };
        // Because the battery action is sticky, this registration soon delivers a battery-changed
        // intent and calls updateBatteryInfo again, right after the direct call below.
        getActivity().registerReceiver(this.receiver, batteryFilter);
        updateBatteryInfo();
    }
}
