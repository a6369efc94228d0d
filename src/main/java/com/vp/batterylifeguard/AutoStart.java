/*
 * When the power_battery_BSG preference is on, each broadcast makes the Singleton app send the
 * BATTERY_POWER_CHANGED action and reads the battery state. If power comes from AC, USB or
 * wireless, it opens FlashChargingActivity with the power-connected extra and starts
 * BatteryBGService.
 */
package com.vp.batterylifeguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;

public class AutoStart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as enabled, so the receiver acts until the user turns it
        // off.
        boolean cb_power_battery = preferences.getBoolean("power_battery_BSG", true);

        // Check if Application is Enabled
        if (cb_power_battery) {

            Singleton app = (Singleton) context.getApplicationContext();
            app.sendBroadcastAction("com.vp.batterylifeguard.action.BATTERY_POWER_CHANGED");

            BatteryInfo batteryInfo = new BatteryInfo(context);

            // Any other getPlugged value, such as when running on battery, skips both the activity
            // and the service.
            if (batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC ||
                    batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB ||
                    batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_WIRELESS) {

                // Launch FlashingActivity
                Intent i = new Intent(context, FlashChargingActivity.class);
                i.putExtra("BatteryBroadCastReceiver", "android.intent.action.ACTION_POWER_CONNECTED");
                i.addFlags(Singleton.getClearTopFlags());
                context.startActivity(i);

                // Start Service
                Intent svc = new Intent(context, BatteryBGService.class);


                svc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // From Android O, a service started while the app may be in the background must
                // use startForegroundService; older releases use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    context.startForegroundService(svc);
                } else {
                    context.startService(svc);
                }
            }
        }
    }
}
