/*
 * Application subclass holding app-wide helpers. At startup it stores the application context in a
 * static field. It also reads theme choices from default SharedPreferences and offers intent
 * helpers for store links, email and broadcasts. For the battery status notification,
 * showBatteryNotification hands a BatteryInfo to postNotification. That method formats it as
 * coloured HTML, ensures the channel exists on Android O and later, and posts an ongoing
 * notification that opens DashBoardScreen. On O and later it also promotes the calling Service to
 * the foreground with the same id. appContext is only usable once onCreate has run.
 */
package com.vp.batterylifeguard;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class Singleton extends Application {
    /**
     * Compile-time constant that the activities' onCreate methods check to decide whether to set
     * up ads.
     */
    public final static boolean adsEnabled = true;
    /**
     * Null until onCreate runs; openMarket and sendEmail use it to show toasts.
     */
    public static Context appContext;
    private String tag = Singleton.class.getSimpleName();

    /**
     * NEW_TASK lets a non-activity context start an activity. CLEAR_TOP reuses an existing
     * instance in the task by clearing the activities above it.
     */
    public static int getClearTopFlags() {
        return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    }

    /**
     * Any stored value other than 0 maps to blue, so both 1 and 5 give col_flash_theme_blue.
     */
    public static int getThemeColorResource(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int colorOption = preferences.getInt("colorOption_BSG", AlertOptions.defaultTheme);
        if (colorOption == 0) {
            return com.vp.batterysafeguard.R.color.col_flash_theme_black;
        } else {
            return com.vp.batterysafeguard.R.color.col_flash_theme_blue;
        }
    }

    public static int getThemeType(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        return preferences.getInt("theme_type_BSG", AlertOptions.defaultTheme);
    }

    /**
     * Only ActivityNotFoundException is turned into false; any other exception still propagates to
     * the caller.
     */
    private boolean startActivitySafely(Activity activity, Intent intent) {
        boolean canLaunchActivity = true;
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            canLaunchActivity = false;
        }
        return canLaunchActivity;
    }

    /**
     * Needs a running Service, because on O and later it calls startForeground on it.
     */
    private void postNotification(Service service, String title, String content, BatteryInfo phoneBattery) {
        if (DebugLog.debugEnabled)
            Log.d(tag, "==> sendNotification() called with: title = [" + title + "], content = [" + content + "], phoneBattery = [" + phoneBattery + "]");

        // Shared by the notification, its pending intent and the foreground service
        final int notificationId = 20170206;

        // copy() with true yields a mutable ARGB_8888 bitmap for the large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), com.vp.batterysafeguard.R.mipmap.ic_launcher).copy(Bitmap.Config.ARGB_8888, true);

        title = "<font color=#066A06 font-weight: bold>" + phoneBattery.getPercentage() + "</font>" + " <font color=#06086A font-weight: lighter> " + phoneBattery.getPluggedText() + "</font>" +
                "<font color=#900C3F font-weight: 100> " + phoneBattery.getStatusText() + "</font>";
        content = "<font color=#900C3F font-weight: bold>" + phoneBattery.getHealthText() + "</font> <font color=#06086A font-weight: lighter> " + phoneBattery.getTechnology() + "</font>" +
                "<font color=#066A06 font-weight: 100> " + phoneBattery.getVoltageText() + "</font><font color=#066A06 font-weight: bold>V</font>";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists keeps its user settings and only updates
            // name and description, so the description tracks the latest content string.
            NotificationChannel notificationChannel = new NotificationChannel("BATTERY_VOICE_ALERT", "Battery Voice Alert", importance);
            notificationChannel.setDescription(content);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.getNotificationChannel("BATTERY_VOICE_ALERT").canBypassDnd();
        }

        // On versions before O, NotificationCompat ignores the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "BATTERY_VOICE_ALERT");
        builder.setSmallIcon(com.vp.batterysafeguard.R.drawable.battery_64);
        builder.setContentTitle(Html.fromHtml(title));
        builder.setTicker(phoneBattery.toString());
        builder.setLargeIcon(bitmap);
        // Ongoing, so the user cannot swipe the notification away.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentText(Html.fromHtml(content));
        Intent targetIntent = new Intent(service, DashBoardScreen.class);
        targetIntent.addFlags(getClearTopFlags());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);
        stackBuilder.addParentStack(DashBoardScreen.class);
        stackBuilder.addNextIntent(targetIntent);
        // Using notificationId as the request code with FLAG_UPDATE_CURRENT keeps one pending
        // intent whose contents are refreshed on each post.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // notify and startForeground share notificationId, so repeated posts update the same
        // notification in place.
        notificationManager.notify(notificationId, builder.build());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            service.startForeground(notificationId, builder.build());
        }
    }

    /**
     * Converts a percentage of screen width to pixels: 4% of a 1080-pixel-wide display gives 4 /
     * 100 * 1080 = 43.2. Only a negative percentage gives a negative result, and then the
     * percentage itself is returned, so -4 yields -4 rather than -43.2.
     */
    public float percentToPixels(Context c, float percentage) {
        WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        float finalWidth = percentage / 100 * metrics.widthPixels;
        if (finalWidth < 0) {
            finalWidth = percentage;
        }
        return finalWidth;
    }

    /**
     * Tries the market: scheme first, then the https store page. If neither has a handler, the
     * user is told only when DebugLog.debugEnabled is set.
     */
    public void openMarket(Activity activity, String applicationId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + applicationId));
        if (startActivitySafely(activity, intent)) {
            return;
        }

        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + applicationId));
        if (startActivitySafely(activity, intent)) {
            return;
        }

        if (DebugLog.debugEnabled)
            Toast.makeText(appContext, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the manager through the application context, so any context may be passed.
     */
    public void cancelNotification(Context context, int notificationId) {
        NotificationManager nMgr = (NotificationManager) context.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(notificationId);
    }

    /**
     * Sends an implicit broadcast carrying only the action, with no extras or target package.
     */
    public void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    /**
     * Opens a chooser for a text/plain ACTION_SEND with address, subject and body as extras. If no
     * client can handle it, a long toast is shown through appContext.
     */
    public void sendEmail(Activity activity, String email, String subject, String body) {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            activity.startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(appContext, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * postNotification rebuilds the visible text from phoneBattery, so the plain title and content
     * built here reach only its debug log.
     */
    public void showBatteryNotification(Service service, BatteryInfo phoneBattery) {

        String title = phoneBattery.getPercentage()
                + " " + phoneBattery.getPluggedText()
                + " " + phoneBattery.getStatusText();

        String content = phoneBattery.getHealthText()
                + " " + phoneBattery.getTechnology();

        postNotification(service, title, content, phoneBattery);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
