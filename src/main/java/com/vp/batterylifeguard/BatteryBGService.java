/*
 * Runs as a started, sticky service that watches power and battery broadcasts through a receiver
 * registered in onCreate and unregistered in onDestroy. While the battery is charging or full,
 * each change in level updates the app notification and the level stored in BatteryLevelApp_BSG.
 * At 100 it opens FlashChargingActivity; at the level picked by custom_charged_warning_BSG it
 * speaks the level through SpeechManager; at other levels it may play a beep through VoiceManager.
 * Power disconnection or the app's STOP_SERVICE action shuts speech down and stops the service.
 * Beep and speech follow the same ringer-mode preference, and each takes a timed partial wake lock
 * first.
 */
package com.vp.batterylifeguard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterysafeguard.R;

public class BatteryBGService extends Service {

    //Logs
    private String logTag = BatteryBGService.class.getSimpleName();
    /**
     * Set to the service itself in onCreate. speakBatteryLevel reads this field and preferences,
     * so it relies on onCreate having run.
     */
    private Context context;

    //Main Objects
    private Singleton app;
    private SharedPreferences preferences;
    /**
     * Stays null if the SpeechManager constructor throws in onCreate; every use checks for null
     * first.
     */
    private SpeechManager speechPlayer = null;


    /**
     * Built once when the class loads and shared by every instance. It mixes system power actions
     * with the app's own stop action.
     */
    private static IntentFilter batteryFilter;

    static {
        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it also delivers the
        // current battery intent to the receiver right away.
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        // BatteryBroadCastReceiver sends this action through the app after power disconnects, and
        // here it is handled the same way as ACTION_POWER_DISCONNECTED.
        batteryFilter.addAction("com.vp.batterylifeguard.action.STOP_SERVICE"); //Not a System Action
    }


    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Singleton app = (Singleton) context.getApplicationContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            boolean cb_power_battery = preferences.getBoolean("power_battery_BSG", true);
            BatteryInfo batteryInfo = new BatteryInfo(context);

            String action = intent.getAction();
            showDebugToast(action + " : " + batteryInfo.getLevel());

            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED) ||
                    action.equals("com.vp.batterylifeguard.action.STOP_SERVICE")) {
                if (speechPlayer != null)
                    speechPlayer.shutdown();
                // stopSelf leads to onDestroy, which shuts speech down again, cancels the
                // notification and unregisters this receiver.
                stopSelf();

            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                // Only a charging or full status continues; a discharging battery reaches this
                // branch but does nothing.
                if (batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_CHARGING
                        || batteryInfo.getStatus() == BatteryManager.BATTERY_STATUS_FULL) {

                    int speakAt = -1;
                    showDebugToast("[ " + preferences.getInt("BatteryLevelApp_BSG", -1) +
                            " == " + batteryInfo.getLevel() + " ]");

                    // Repetition Avoiding Broadcast
                    if (preferences.getInt("BatteryLevelApp_BSG", -1) != batteryInfo.getLevel()) {

                        // Log : Battery Charged Level - Current
                        if (batteryInfo.getLevel() != 100) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("BatteryLevelApp_BSG", batteryInfo.getLevel());
                            editor.commit();
                        }

                        app.showBatteryNotification(BatteryBGService.this, batteryInfo);

                        boolean playSound = preferences.getBoolean("checkboxEnableBeep_BSG", true);
                        boolean ignorePhoneProfile = preferences.getBoolean("checkboxEnableProfile_BSG", true);


                        if (batteryInfo.getLevel() == 100) {

                            // Battery has reached 100% Launch FlashingActivity
                            Intent i = new Intent(context, FlashChargingActivity.class);
                            i.addFlags(Singleton.getClearTopFlags());
                            context.startActivity(i);

                        } else {

                            // Maps the chosen index to a spoken level in steps of five, from 0
                            // giving 95 down to 5 giving 70. Any other index leaves speakAt at -1,
                            // which no level matches, so only the beep path can run. Example:
                            // index 2 sets 85, and the level is spoken when it reaches exactly 85.
                            int number = preferences.getInt("custom_charged_warning_BSG", AlertOptions.defaultChargedWarning);

                            switch (number) {
                                case 0:
                                    speakAt = 95;
                                    break;
                                case 1:
                                    speakAt = 90;
                                    break;
                                case 2:
                                    speakAt = 85;
                                    break;
                                case 3:
                                    speakAt = 80;
                                    break;
                                case 4:
                                    speakAt = 75;
                                    break;
                                case 5:
                                    speakAt = 70;
                                    break;
                                default:
                                    break;
                            }


                            if (speakAt == batteryInfo.getLevel()) {

                                // uses Text To Speech
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    speakBatteryLevel(batteryInfo.getLevel());
                                });

                            } else {

                                // uses Custom Audio
                                if (playSound) {
                                    // With the profile preference on (the default), the beep plays
                                    // whatever the ringer mode. With it off, only normal ringer
                                    // mode plays it, and silent or vibrate suppress it.
                                    if (!ignorePhoneProfile) {
                                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                        switch (audioManager.getRingerMode()) {
                                            case AudioManager.RINGER_MODE_SILENT:
                                                ignorePhoneProfile = false;
                                                break;
                                            case AudioManager.RINGER_MODE_VIBRATE:
                                                ignorePhoneProfile = false;
                                                break;
                                            case AudioManager.RINGER_MODE_NORMAL:
                                                ignorePhoneProfile = true;
                                                break;
                                        }
                                    }

                                    if (ignorePhoneProfile) {
                                        try {
                                            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                                            PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                                    BatteryBGService.class.getSimpleName());
                                            // The partial wake lock keeps the CPU running and is
                                            // released on its own after 30 seconds. If getting it
                                            // fails, the error is printed and the beep is still
                                            // posted.
                                            mWakeLock.acquire(30000);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            VoiceManager.getInstance(context).play(R.raw.beep, false);
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_BATTERY_LOW)) {
            } else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
            }
        }
    };

    /**
     * TTS : BSG
     */
    private void speakBatteryLevel(int level) {

        String message = "";
        // Maps the repeat index to a count: 0 gives 1, 1 gives 3, 2 gives 5, 3 gives 8 and 4 gives
        // 10. Any other value gives 0 and an empty message. Example: index 1 at level 90 builds
        // the sentence three times.
        int repeatTimes = preferences.getInt("custom_charged_warning_times_BSG", AlertOptions.defaultChargedWarningTimes);

        switch (repeatTimes) {
            case 0:
                repeatTimes = 1;
                break;
            case 1:
                repeatTimes = 3;
                break;
            case 2:
                repeatTimes = 5;
                break;
            case 3:
                repeatTimes = 8;
                break;
            case 4:
                repeatTimes = 10;
                break;
            default:
                repeatTimes = 0;
                break;
        }

        for (int i = 0; i < repeatTimes; i++) {
            // Each copy begins with a newline and ends with a space. The whole message is built
            // before the speaking checks, even when it is not spoken.
            message += "\nYour phone battery is charged " + level + " percent. ";
        }

        boolean playSound = preferences.getBoolean("checkboxEnableSpeaking_BSG", true);

        // Same ringer rule as the beep: with the preference on, the check is skipped; with it off,
        // only normal mode allows speaking.
        boolean ignorePhoneProfile = preferences.getBoolean("checkboxEnableProfile_BSG", true);

        if (playSound) {

            if (!ignorePhoneProfile) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        DebugLog.log(logTag, "Silent mode");
                        // fall through
                    case AudioManager.RINGER_MODE_VIBRATE:
                        DebugLog.log(logTag, "Vibrate mode");
                        ignorePhoneProfile = false;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        DebugLog.log(logTag, "Normal mode");
                        ignorePhoneProfile = true;
                        break;
                }
            }

            if (ignorePhoneProfile) {
                try {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            BatteryBGService.class.getSimpleName());
                    // This wake lock times out after 60 seconds rather than 30. A failure to get
                    // it is printed, and speaking still goes ahead.
                    mWakeLock.acquire(60000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (speechPlayer != null)
                    speechPlayer.speak(message);
            }
        }
    }

    /**
     * Android Debug Tool : BatterySafeGuard
     *
     * @param message : message
     */
    private void showDebugToast(String message) {
        // Toasts must be shown from a thread with a Looper, so the message is posted to the main
        // looper. DebugLog.debugEnabled is checked when the post runs, and nothing is shown or
        // logged when it is off.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (DebugLog.debugEnabled) {
                    Log.e(logTag, "run: " + message);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /******************************** Service Options ********************************/
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showDebugToast("Service-onCreate");

        // These fields are set before the receiver is registered below, so speakBatteryLevel,
        // reached from the receiver, finds them set.
        context = BatteryBGService.this;
        app = (Singleton) getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(BatteryBGService.this);

        BatteryInfo batteryInfo = new BatteryInfo(context);

        // When no AC, USB or wireless power is reported, stopSelf is requested, but onCreate does
        // not return early. The notification, receiver and speech player are still set up, and
        // onDestroy tears them down later.
        if (batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC ||
                batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB ||
                batteryInfo.getPlugged() == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
        } else {
            stopSelf();
        }

        try {
            // A failure to show the notification is printed, and also logged when debugging, and
            // setup goes on.
            app.showBatteryNotification(BatteryBGService.this, batteryInfo);
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLog.debugEnabled) {
                Log.e(logTag, "Exception: " + e.toString());
            }
        }

        try {

            // Register Broadcast Receiver using Filter
            registerReceiver(batteryReceiver, batteryFilter);

            // Test Info
            showDebugToast("OnCreate : Service" + " + Receiver Successfully! ");

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The listener only logs the speech engine's callbacks when debugging is on. A
            // constructor failure leaves speechPlayer null, which disables speaking.
            speechPlayer = new SpeechManager(BatteryBGService.this, new SpeechListener() {
                @Override
                public void onStart(String utteranceId) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnStarted: " + utteranceId);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnError: " + utteranceId);
                    }
                }

                @Override
                public void onInit(int status) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnInit: " + status);
                    }
                }

                @Override
                public void onDone(String utteranceId) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnCompleted: " + utteranceId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        showDebugToast("Service-onDestroy");

        if (speechPlayer != null)
            speechPlayer.shutdown();

        try {
            // Cancelling the notification and unregistering share one try block, so an exception
            // from the cancel also skips the unregister; either exception is only printed.
            app.cancelNotification(BatteryBGService.this, 20170206);

            // Unregister Broadcast Receiver
            unregisterReceiver(batteryReceiver);

            // Test Info
            showDebugToast("onDestroy : " + "Service" + " + Receiver Successfully! ");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, which runs
        // onCreate again and re-checks the plug state.
        showDebugToast("Service-onStartCommand");
        // Restart Sticky
        return Service.START_STICKY;
    }


    @Override
    public boolean stopService(Intent name) {
        showDebugToast("Service-stopService");
        return super.stopService(name);
    }
}
