package com.vp.batterylifeguard.MenuActions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.vp.batterylifeguard.Singleton;
import com.vp.batterylifeguard.playstore.PlayStoreDashboard;
import com.vp.batterysafeguard.R;

/**
 * The shared items of menu_home, for every screen that shows it.
 */
public class AppActions {

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Activity activity) {
        ((Singleton) activity.getApplication()).openMarket(activity, activity.getPackageName());
    }

    public static void openPlayStore(Activity activity) {
        activity.startActivity(new Intent(activity, PlayStoreDashboard.class));
    }

    public static void showAppInfo(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage("Version " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
