/*
 * Runs as a background service that turns battery broadcasts into sounds, speech and
 * FlashChargingActivity launches. onCreate registers one receiver and builds the text-to-speech
 * player, and onDestroy shuts both down again. The receiver refreshes the battery notification on
 * every broadcast, then dispatches by action: power events play a clip and open the activity, low
 * and okay play a clip, and battery changes go through handleBatteryChanged. The speakingLang_BSG
 * preference picks the clip set, and playSound raises and restores media volume around each clip.
 * PeriodicTask starts this service in the foreground whenever it is not listed as running.
 */
package com.vp.batterylifeguard;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.vp.batterylifeguard.flashtheme.FlashChargingActivity;
import com.vp.batterysafeguard.R;

public class BatteryBGServiceOreo extends Service {

    /**
     * Resolves to the simple class name and is used as the tag for Log.e and DebugLog output.
     */
    private String logTag = getClass().getSimpleName();
    /**
     * Written and read only by onFullyCharged. The receiver and handleBatteryChanged use their own
     * local BatteryInfo of the same name instead.
     */
    private BatteryInfo batteryStatus;
    /**
     * Set to the service itself in onCreate; every helper that needs a Context and gets none as an
     * argument relies on this, so none of them may run before onCreate.
     */
    private Context context;
    /**
     * Cast from getApplicationContext in onCreate; owns showing and cancelling the battery
     * notification.
     */
    private Singleton application;
    /**
     * Assigned in onCreate before the receiver is registered, which the receiver needs because it
     * reads this field straight away; playSound reassigns it to the same default preferences.
     */
    private SharedPreferences preferences;
    private AudioManager audioManager;
    /**
     * Holds the VoiceManager used by speakFullyCharged so that onPowerDisconnected can stop it;
     * stays null until a full-charge clip has been played.
     */
    private VoiceManager audioPlayer;

    /**
     * Static, so every instance registers the same filter built once by the static block below.
     */
    private static IntentFilter intentFilter = new IntentFilter();

    static {
        // Exactly these five actions reach onReceive; any other action would fall through every
        // branch and only refresh the notification.
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
    }

    /**
     * Stays null if the SpeechManager constructor throws in onCreate, so every use checks for null
     * first.
     */
    private SpeechManager ttsPlayer = null;
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context mContext, Intent intent) {

            // Voice index: 0, 1 and 2 select the f_, m_ and in_ clip sets in every switch below,
            // and any other value falls back to the f_ set.
            int mPlayType = preferences.getInt("speakingLang_BSG", AlertOptions.defaultVoiceIndex);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            BatteryInfo batteryStatus = new BatteryInfo(mContext);
            // The notification is refreshed before dispatch, so it reflects the latest reading
            // even for actions that do nothing else.
            application.showBatteryNotification(BatteryBGServiceOreo.this, batteryStatus);

            String action = intent.getAction();
            logDebug(action + " : " + batteryStatus.getLevel());

            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {

                onPowerConnected(mContext, batteryStatus, mPlayType);

            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // Stops any level announcement still being spoken before the disconnect clip
                // plays. Each step has its own try so a failure in one does not block the other.
                try {
                    if (ttsPlayer != null) {
                        ttsPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    onPowerDisconnected(mContext, mPlayType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                // Passes the receiver's fresh BatteryInfo and preferences on, so the threshold and
                // beep checks use this broadcast's reading.
                handleBatteryChanged(mContext, application, sharedPreferences, batteryStatus);

            } else if (action.equals(Intent.ACTION_BATTERY_LOW)) {
                try {
                    switch (mPlayType) {
                        case 0:
                            playSound(R.raw.f_low);
                            break;
                        case 1:
                            playSound(R.raw.m_low);
                            break;
                        case 2:
                            playSound(R.raw.in_low);
                            break;
                        default:
                            playSound(R.raw.f_low);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(Intent.ACTION_BATTERY_OKAY)) {
                try {
                    switch (mPlayType) {
                        case 0:
                            playSound(R.raw.f_ok);
                            break;
                        case 1:
                            playSound(R.raw.m_ok);
                            break;
                        case 2:
                            playSound(R.raw.in_ok);
                            break;
                        default:
                            playSound(R.raw.f_ok);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Acts only while charging or full. It compares the level with the last level stored under
     * BatteryLevelApp_BSG, so each new percent triggers one alert, and repeated broadcasts at the
     * same percent stay quiet.
     */
    private void handleBatteryChanged(Context mContext, Singleton application, SharedPreferences sharedPreferences, BatteryInfo batteryStatus) {

        int status = batteryStatus.getStatus();
        // BATTERY_STATUS_FULL counts as charging, so a phone that is full but still plugged in
        // keeps reaching the full-charge path.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        if (isCharging) {

            // The default of -1 matches no real level, so the first charging reading after a clear
            // always counts as new; onPowerConnected normally stores the current level first.
            int lastBatLevelApp = sharedPreferences.getInt("BatteryLevelApp_BSG", -1);

            logDebug("batteryChanged -> [ " + lastBatLevelApp + " == " + batteryStatus.getLevel() + " ]");

            if (lastBatLevelApp != batteryStatus.getLevel()) {
                // Level 100 is never stored, so the stored value stays at the last lower level,
                // such as 99. Every later charging broadcast at 100 then differs from it and
                // reaches onFullyCharged again.
                if (batteryStatus.getLevel() != 100) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("BatteryLevelApp_BSG", batteryStatus.getLevel());
                    editor.commit();
                }

                boolean beepEnabled = sharedPreferences.getBoolean("checkboxEnableBeep_BSG", true);
                boolean soundWhenSilent = sharedPreferences.getBoolean("checkboxEnableProfile_BSG", true);

                if (batteryStatus.getLevel() == 100) {
                    onFullyCharged();
                } else {
                    int mBatteryPercentage = -1;
                    // Maps the warning index to a threshold: 0 gives 95, 1 gives 90 and so on in
                    // steps of 5 down to 5, which gives 70. An index outside 0 to 5 leaves -1,
                    // which matches no percentage, so only beeps are played.
                    switch (sharedPreferences.getInt("custom_charged_warning_BSG", AlertOptions.defaultChargedWarning)) {
                        case 0:
                            mBatteryPercentage = 95;
                            break;
                        case 1:
                            mBatteryPercentage = 90;
                            break;
                        case 2:
                            mBatteryPercentage = 85;
                            break;
                        case 3:
                            mBatteryPercentage = 80;
                            break;
                        case 4:
                            mBatteryPercentage = 75;
                            break;
                        case 5:
                            mBatteryPercentage = 70;
                            break;
                    }

                    // Example: index 3 gives 80, so reaching 80 percent while charging speaks the
                    // level instead of beeping, and 79 or 81 beep if beeps are enabled.
                    if (mBatteryPercentage == batteryStatus.getLevel()) {
                        // Posted to the main looper, so the announcement runs after onReceive has
                        // returned.
                        new Handler(Looper.getMainLooper()).post(() -> announceChargedLevel(batteryStatus));
                    } else {
                        if (beepEnabled) {

                            // The "when silent" preference allows sound outright. Otherwise only
                            // RINGER_MODE_NORMAL allows it, and an unlisted mode keeps false.
                            boolean soundAllowed = soundWhenSilent;
                            if (!soundWhenSilent) {
                                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                switch (audioManager.getRingerMode()) {
                                    case AudioManager.RINGER_MODE_SILENT:
                                        soundAllowed = false;
                                        break;
                                    case AudioManager.RINGER_MODE_VIBRATE:
                                        soundAllowed = false;
                                        break;
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        soundAllowed = true;
                                        break;
                                }
                            }

                            if (soundAllowed) {
                                try {
                                    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                                    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
                                    // A timed lock that the system releases after 30 seconds,
                                    // which keeps the CPU awake long enough for the short beep.
                                    wakeLock.acquire(30000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                new Handler(Looper.getMainLooper()).post(() -> playBeep(mContext));
                            }
                        }
                    }
                }
            } else {
                // Same level as stored: only a full battery acts, so every repeated charging
                // broadcast at 100 percent calls onFullyCharged.
                if (batteryStatus.getLevel() == 100) {
                    onFullyCharged();
                }
            }
        }
    }

    /**
     * STREAM_MUSIC volume captured before the latest clip. When no earlier clip still plays, the
     * same value is also persisted under VolLevelPrevious_BSG.
     */
    private int previousVolume = 0;
    /**
     * Clips started and not yet completed.
     */
    private int playingClips = 0;

    /**
     * Before API 23 it asks the AudioManager flags for a wired headset or A2DP. From API 23 it
     * scans the output devices and returns true on the first wired headset, wired headphones, A2DP
     * or SCO device. A connected headset makes playSound leave the media volume untouched.
     */
    private boolean isHeadsetConnected(Context mContext) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
        } else {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (int i = 0; i < devices.length; i++) {
                AudioDeviceInfo device = devices[i];
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                    return true;
            }
            return false;
        }
    }

    private void announceChargedLevel(BatteryInfo batteryStatus) {
        speakBatteryLevel(batteryStatus.getLevel());
    }

    /**
     * Goes through the shared VoiceManager instance, not playSound, so the beep does not change
     * the saved or current media volume.
     */
    private static void playBeep(Context context) {
        VoiceManager.getInstance(context).play(R.raw.beep, false);
    }

    /**
     * From Android O it rereads the battery and speaks the full-charge clip only when the level is
     * 100 and the source is AC, USB or wireless. Below O it opens FlashChargingActivity with no
     * extra, so the activity gets no power action.
     */
    private void onFullyCharged() {

        batteryStatus = new BatteryInfo(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (batteryStatus.getLevel() == 100
                    && (batteryStatus.getPlugged() == BatteryManager.BATTERY_PLUGGED_AC
                    || batteryStatus.getPlugged() == BatteryManager.BATTERY_PLUGGED_USB
                    || batteryStatus.getPlugged() == BatteryManager.BATTERY_PLUGGED_WIRELESS)) {
                try {
                    speakFullyCharged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            Intent dialogIntent = new Intent(context, FlashChargingActivity.class);
            dialogIntent.addFlags(Singleton.getClearTopFlags());
            context.startActivity(dialogIntent);
        }

    }

    /**
     * Sets the media volume to VolLevelApp_BSG when that is set and no headset is connected, plays
     * the clip once, and on completion restores VolLevelPrevious_BSG.
     */
    private void playSound(int sound) {

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read on every call, but when an earlier clip is still playing this value may be the app
        // volume that clip set, not the user's volume.
        previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        SharedPreferences.Editor editor = preferences.edit();
        // A clip still playing may have raised the volume, so the saved volume is kept.
        if (playingClips == 0) {
            // Example: the user has volume 5 and the app volume is 12. The first clip saves 5 and
            // sets 12. A second clip started before the first ends reads 12 but keeps 5, so each
            // completion restores 5.
            editor.putInt("VolLevelPrevious_BSG", previousVolume);
            editor.commit();
        }

        final MediaPlayer player = MediaPlayer.create(context, sound);
        player.setLooping(false);

        // The default -1 means no app volume is set, so the current media volume is used as it is.
        if (preferences.getInt("VolLevelApp_BSG", -1) != -1) {
            if (!isHeadsetConnected(context)) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("VolLevelApp_BSG", -1), 0);
            }
        }

        try {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Decremented before the cleanup, so a failing stop or release still lets the
                    // next clip save the volume again.
                    playingClips--;

                    try {
                        //When playback is done we will stop the player we don't need it anymore.
                        mp.stop(); // Stop the player
                        mp.reset();
                        mp.release();

                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                        if (!isHeadsetConnected(context)) {
                            // Restores from the persisted value rather than previousVolume, which
                            // a later clip may have overwritten; with no saved value this falls
                            // back to 0.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("VolLevelPrevious_BSG", 0), 0);
                        }

                        System.gc();
                    } catch (IllegalStateException exception) {
                        exception.printStackTrace();
                    }

                }
            });

            // Keeps the CPU awake while the clip plays, so playback is not cut off when the screen
            // is off.
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            player.start();
            // Counted only after start returns, so a clip that fails to start never holds back
            // saving the volume.
            playingClips++;

        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e(logTag, "Unable to play audio queue do to exception: " + e.getMessage(), e);
        }

    }

    /**
     * Plays the connect clip, opens FlashChargingActivity with the connect action as an extra,
     * then stores the current level. Because of that, the first BATTERY_CHANGED at the same level
     * neither beeps nor speaks.
     */
    private void onPowerConnected(Context mContext, BatteryInfo batteryStatus, int mPlayType) {
        try {
            switch (mPlayType) {
                case 0:
                    playSound(R.raw.f_connected);
                    break;
                case 1:
                    playSound(R.raw.m_connected);
                    break;
                case 2:
                    playSound(R.raw.in_connected);
                    break;
                default:
                    playSound(R.raw.f_connected);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent dialogIntent = new Intent(mContext, FlashChargingActivity.class);
        dialogIntent.putExtra("BatteryBroadCastReceiver", "android.intent.action.ACTION_POWER_CONNECTED");
        dialogIntent.addFlags(Singleton.getClearTopFlags());
        mContext.startActivity(dialogIntent);
        // Uses the preferences field, which playSound has just reset to the default preferences.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("BatteryLevelApp_BSG", batteryStatus.getLevel());
        editor.commit();
    }

    /**
     * Stops the VoiceManager kept by speakFullyCharged before the disconnect clip and the activity
     * launch with the disconnect action; does nothing to it if no full-charge clip has been
     * played.
     */
    private void onPowerDisconnected(Context mContext, int mPlayType) {

        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        try {
            switch (mPlayType) {
                case 0:
                    playSound(R.raw.f_disconnected);
                    break;
                case 1:
                    playSound(R.raw.m_disconnected);
                    break;
                case 2:
                    playSound(R.raw.in_disconnected);
                    break;
                default:
                    playSound(R.raw.f_disconnected);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logDebug("BBCR-powerSourceDisConnected");
        Intent dialogIntent = new Intent(mContext, FlashChargingActivity.class);
        dialogIntent.putExtra("BatteryBroadCastReceiver", "android.intent.action.ACTION_POWER_DISCONNECTED");

        dialogIntent.addFlags(Singleton.getClearTopFlags());
        mContext.startActivity(dialogIntent);
    }

    /**
     * Builds the announcement by repeating one sentence as often as the repeat setting asks, then
     * speaks it only if speaking is enabled and the ringer mode or the silent-mode preference
     * allows sound.
     */
    private void speakBatteryLevel(int batteryPercentage) {

        int timesToSpeak = 0;
        // Maps the repeat index to counts 1, 3, 5, 8 and 10. Any other index leaves 0, so the text
        // stays empty. Example: index 1 at 80 percent gives the 80 percent sentence three times.
        switch (preferences.getInt("custom_charged_warning_times_BSG", AlertOptions.defaultChargedWarningTimes)) {
            case 0:
                timesToSpeak = 1;
                break;
            case 1:
                timesToSpeak = 3;
                break;
            case 2:
                timesToSpeak = 5;
                break;
            case 3:
                timesToSpeak = 8;
                break;
            case 4:
                timesToSpeak = 10;
                break;
        }
        String textToSpeak = "";
        for (int i = 0; i < timesToSpeak; i++) {
            textToSpeak += "\nYour phone battery is charged " + batteryPercentage + " percent. ";
        }

        boolean isSpeakingEnabled = preferences.getBoolean("checkboxEnableSpeaking_BSG", true);
        boolean isSpeakingEnableWhenSilent = preferences.getBoolean("checkboxEnableProfile_BSG", true);

        if (!isSpeakingEnabled) {
            return;
        }

        boolean soundAllowed = isSpeakingEnableWhenSilent;
        if (!isSpeakingEnableWhenSilent) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            // Silent and vibrate share one branch and both block speech; an unlisted mode keeps
            // soundAllowed false.
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                case AudioManager.RINGER_MODE_VIBRATE:
                    DebugLog.log(logTag, "Silent mode");
                    DebugLog.log(logTag, "Vibrate mode");
                    soundAllowed = false;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    DebugLog.log(logTag, "Normal mode");
                    soundAllowed = true;
                    break;
            }

        }

        // The 60-second timed lock covers the speech. If SpeechManager creation failed in onCreate,
        // nothing is spoken.
        if (soundAllowed) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
                wakeLock.acquire(60000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (ttsPlayer != null) {
                ttsPlayer.speak(textToSpeak);
            }
        }
    }

    /**
     * Applies the same speaking and ringer checks as speakBatteryLevel, but plays a recorded
     * full-charge clip from the chosen voice set through VoiceManager instead of text to speech.
     */
    private void speakFullyCharged() {

        boolean isSpeakingEnabled = preferences.getBoolean("checkboxEnableSpeaking_BSG", true);
        boolean isSpeakingEnableWhenSilent = preferences.getBoolean("checkboxEnableProfile_BSG", true);

        if (!isSpeakingEnabled) {
            return;
        }

        boolean soundAllowed = isSpeakingEnableWhenSilent;
        if (!isSpeakingEnableWhenSilent) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    soundAllowed = false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    soundAllowed = false;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    soundAllowed = true;
                    break;
            }

        }

        if (soundAllowed) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
                // A timed lock released after 120 seconds, the longest of the three locks here.
                wakeLock.acquire(120000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Kept in the field so that onPowerDisconnected can stop this playback when the
            // charger is removed.
            audioPlayer = VoiceManager.getInstance(context);
            int type = preferences.getInt("speakingLang_BSG", AlertOptions.defaultVoiceIndex);
            switch (type) {
                case 0:
                    audioPlayer.play(R.raw.f_full, true);
                    break;
                case 1:
                    audioPlayer.play(R.raw.m_full, true);
                    break;
                case 2:
                    audioPlayer.play(R.raw.in_full, true);
                    break;
                default:
                    audioPlayer.play(R.raw.f_full, true);
                    break;
            }
        }
    }

    private void logDebug(final String message) {

        // Posted to the main looper because Toast needs a looper thread. This lets logDebug be
        // called from any thread. Nothing is shown unless DebugLog.debugEnabled.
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

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDebug("Service-onCreate");

        context = this;
        // The cast requires the manifest to declare Singleton as the application class; otherwise
        // it throws ClassCastException and the service fails to create.
        application = (Singleton) getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        BatteryInfo batteryStatus = new BatteryInfo(context);

        try {
            // A failure here is logged and ignored, so the receiver is still registered.
            application.showBatteryNotification(this, batteryStatus);
        } catch (Exception e) {
            e.printStackTrace();

            if (DebugLog.debugEnabled) {
                Log.e(logTag, "Exception: " + e.toString());
            }

        }

        try {
            // From here on, any of the five broadcasts may arrive, possibly before ttsPlayer below
            // exists; the receiver's null checks cover that window.
            registerReceiver(batteryReceiver, intentFilter);
            logDebug("OnCreate : Service + Receiver Successfully! ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The listener only logs when DebugLog.debugEnabled; none of its callbacks change the
            // service state.
            ttsPlayer = new SpeechManager(BatteryBGServiceOreo.this, new SpeechListener() {
                @Override
                public void onStart(String message) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnStarted: " + message);
                    }
                }

                @Override
                public void onError(String message) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnError: " + message);
                    }
                }

                @Override
                public void onInit(int message) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnInit: " + message);
                    }
                }

                @Override
                public void onDone(String message) {
                    if (DebugLog.debugEnabled) {
                        Log.e(logTag, "onTTSPlayerOnCompleted: " + message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if (DebugLog.debugEnabled) {
                Log.e(logTag, "onTTSPlayerOnError: Exception : " + e.toString());
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logDebug("Service-onDestroy");

        // Shut down before the receiver is unregistered, but the receiver's null check does not
        // guard this case, since the field is not cleared.
        if (ttsPlayer != null)
            ttsPlayer.shutdown();

        try {
            // The receiver is unregistered only if cancelNotification returns normally.
            application.cancelNotification(this, 20170206);
            unregisterReceiver(batteryReceiver);
            logDebug("onDestroy : Service + Receiver Successfully! ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logDebug("Service-onStartCommand");

        // START_NOT_STICKY means the system will not recreate the service after killing it;
        // restarting it is left to PeriodicTask.
        return START_NOT_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        // Only logs, then delegates to the default behaviour unchanged.
        logDebug("Service-stopService");

        return super.stopService(name);
    }

}
