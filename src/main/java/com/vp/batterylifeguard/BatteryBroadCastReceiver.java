/*
 * Handles power and battery broadcasts while the power_battery_BSG preference is on, playing a
 * voice clip picked by the speakingLang_BSG index for power connected, power disconnected, battery
 * low and battery okay. Connection also opens FlashChargingActivity, stores the current level and
 * starts BatteryBGService. Disconnection first stops VoiceManager playback, then opens the same
 * activity and sends the app's STOP_SERVICE action. playSound raises the music volume to a stored
 * app level when no headset is found and restores the saved previous level when the clip finishes.
 * The static playingClips count decides when the previous level is saved.
 */
package com.vp.batterylifeguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterysafeguard.R;

/**
 * Power Management Receiver
 */
public class BatteryBroadCastReceiver extends BroadcastReceiver {

    private String logTag = "BatteryBroadCastReceive";
    /**
     * context, preferences and app are set at the start of each onReceive. playSound and its
     * completion listener read context, so they rely on that call having run first.
     */
    private Context context = null;
    private SharedPreferences preferences;
    private Singleton app;

    //Sound
    private int lastVolume = 0;
    /**
     * Clips started here and not yet completed. Static, since each broadcast may get a new receiver.
     */
    private static int playingClips = 0;
    private AudioManager audioManager;


    /**
     * Before Android M this checks the wired-headset and A2DP flags. From M on it scans output
     * devices: any wired headphones, wired headset, A2DP or SCO device returns true, and a list
     * without one returns false.
     */
    private boolean isHeadsetConnected(Context context) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        } else {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < devices.length; i++) {
                AudioDeviceInfo device = devices[i];
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
            return false;
        }
    }

    private void resetState() {
    }

    private void playSound(int id) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The current music volume is saved to preferences before it is changed, so the completion
        // listener can restore it; the restore defaults to 0 if the value is missing. While a clip
        // still plays, the volume may be the raised one, so the saved volume is kept.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SharedPreferences.Editor editor = preferences.edit();
        // Example: at volume 5, the first clip saves 5 and raises the volume to the app level, say
        // 12. A second clip starting meanwhile reads 12 but leaves 5 saved, and each completion
        // sets 5.
        if (playingClips == 0) {
            editor.putInt("VolLevelPrevious_BSG", lastVolume);
            editor.commit();
        }

        MediaPlayer mPlayer = MediaPlayer.create(context, id);
        mPlayer.setLooping(false);

        // Do not Alter Volume with Headset Connection
        if (preferences.getInt("VolLevelApp_BSG", -1) != -1 &&
                !isHeadsetConnected(context)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    preferences.getInt("VolLevelApp_BSG", -1), 0);
        }

        try {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The count drops before the player is stopped, so a later
                    // IllegalStateException does not keep it raised.
                    playingClips--;
                    try {
                        mp.stop();
                        mp.reset();
                        mp.release();

                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                        // Do not Alter Volume with Headset Connection
                        if (!isHeadsetConnected(context)) {
                            // A headset found at completion skips the restore, even if the volume
                            // was raised at start.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    preferences.getInt("VolLevelPrevious_BSG", 0), 0);
                        }

                        System.gc();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

            // setWakeMode keeps the CPU awake while the clip plays, which needs the WAKE_LOCK
            // permission.
            mPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            mPlayer.start();
            // The count rises only after start succeeds. If setWakeMode or start throws, the error
            // is logged and the count is unchanged.
            playingClips++;

        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Unable to play audio queue do to exception: " + e.getMessage(), e);
        } catch (IllegalStateException e) {
            Log.e(logTag, "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }
    }


    private void onPowerConnected(Context context, BatteryInfo batteryInfo, int lang) {
        try {
            // case 0 shares the default branch, so any index other than 1 or 2 plays the f clip.
            // Example: index 7 plays f_connected.
            switch (lang) {
                case 0:
                default:
                    playSound(R.raw.f_connected);
                    break;
                case 1:
                    playSound(R.raw.m_connected);
                    break;
                case 2:
                    playSound(R.raw.in_connected);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Launch FlashingActivity
        Intent i = new Intent(context, FlashChargingActivity.class);
        i.putExtra("BatteryBroadCastReceiver", "android.intent.action.ACTION_POWER_CONNECTED");
        i.addFlags(Singleton.getClearTopFlags());
        context.startActivity(i);

        // Log : Battery Charged Level - Current
        SharedPreferences.Editor editor = preferences.edit();
        // Storing the level at connection gives BatteryBGService's repeat check its starting
        // point, so a first BATTERY_CHANGED at the same level does nothing there.
        editor.putInt("BatteryLevelApp_BSG", batteryInfo.getLevel());
        editor.commit();

        // Start Service
        Intent svc = new Intent(context, BatteryBGService.class);

        svc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From Android O, a background start must use startForegroundService; older releases use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(svc);
        } else {
            context.startService(svc);
        }
    }

    private void onPowerDisconnected(Context context, int lang) {

        try {
            switch (lang) {
                case 0:
                default:
                    playSound(R.raw.f_disconnected);
                    break;
                case 1:
                    playSound(R.raw.m_disconnected);
                    break;
                case 2:
                    playSound(R.raw.in_disconnected);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        logDebug("BBCR-powerSourceDisConnected");

        // Launch FlashingActivity
        Intent i = new Intent(context, FlashChargingActivity.class);
        i.putExtra("BatteryBroadCastReceiver", "android.intent.action.ACTION_POWER_DISCONNECTED");
        i.addFlags(Singleton.getClearTopFlags());
        context.startActivity(i);

        // Action Broadcast
        app.sendBroadcastAction("com.vp.batterylifeguard.action.STOP_SERVICE");
    }


    @Override
    public void onReceive(Context context, Intent data) {

        // Logged before the enable check, so every action is logged when debugging is on.
        logDebug("BBCR : " + data.getAction());

        this.context = context;
        app = (Singleton) context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean cb_power_battery = preferences.getBoolean("power_battery_BSG", true);
        int lang = preferences.getInt("speakingLang_BSG", AlertOptions.defaultVoiceIndex);

        // When disabled, nothing else runs, not even the VoiceManager stop on disconnection.
        if (!cb_power_battery)
            return;

        resetState();
        BatteryInfo batteryInfo = new BatteryInfo(context);


        if (data.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

            onPowerConnected(context, batteryInfo, lang);
        } else if (data.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

            // VoiceManager playback is stopped before the disconnect sound; a failure here is only
            // printed, so the disconnect handling still runs.
            try {
                VoiceManager voice = VoiceManager.getInstance(context);
                voice.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            onPowerDisconnected(context, lang);

        } else if (data.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        } else if (data.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            // Low and okay battery only play their clip; they open no activity and start or stop
            // no service.
            try {
                switch (lang) {
                    case 0:
                    default:
                        playSound(R.raw.f_low);
                        break;
                    case 1:
                        playSound(R.raw.m_low);
                        break;
                    case 2:
                        playSound(R.raw.in_low);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
            try {

                switch (lang) {
                    case 0:
                    default:
                        playSound(R.raw.f_ok);
                        break;
                    case 1:
                        playSound(R.raw.m_ok);
                        break;
                    case 2:
                        playSound(R.raw.in_ok);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        } else if (data.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        }
    }

    /**
     * Android Debug Tool : BSG
     *
     * @param message message
     */
    private void logDebug(String message) {
        // Posted to the main looper; the debug flag is read when the post runs, not when it is
        // queued.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (DebugLog.debugEnabled) {
                    Log.e(logTag, "run: " + message);
                }
            }
        });
    }
}
