/*
 * Plays one bundled sound at a time through a single shared MediaPlayer and adjusts the media
 * volume around it. On first use it saves the current music volume. play sets the music volume to
 * the app level stored in preferences before starting the sound, and stop releases the player and
 * restores the saved volume. Both volume changes are skipped while a wired or Bluetooth headset is
 * an output. The singleton keeps the first context it is given.
 */
package com.vp.batterylifeguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class VoiceManager {
	
	private static VoiceManager instance = null;
	private SharedPreferences preferences;
	private int previousVolume = 0;
	private static MediaPlayer player = null;
	private Context context;
	private static String tag = "VoiceManager";
	private AudioManager audioManager;
	
	/**
	 * Runs only on the first getInstance call. commit writes synchronously, so the saved volume is
	 * stored before any sound changes it.
	 */
	private VoiceManager(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("VolLevelPrevious_BSG", previousVolume);
        editor.commit();
	} 
	
	/**
	 * Later calls ignore their context argument and reuse the first one.
	 */
	public static VoiceManager getInstance(Context context){
		if(instance == null)
			instance = new VoiceManager(context);
		return instance;
	}

	/**
	 * Before Marshmallow only the wired and A2DP checks exist. From Marshmallow on, every output
	 * device is scanned, and a Bluetooth SCO device also counts.
	 */
	private boolean isHeadsetConnected(Context context) {
		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Returns true if a wired headset or Bluetooth output is connected.
		boolean headsetConnected = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			headsetConnected = audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
		} else {
			// check all audio output devices for a connected bluetooth or wired headset
			boolean found = false;
			AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
			for (int i = 0; i < devices.length; i++) {
				AudioDeviceInfo device = devices[i];
				if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
						|| device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
						|| device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
						|| device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
					headsetConnected = true;
					found = true;
					break;
				}
			}
			if (!found)
				headsetConnected = false;
		}

		return headsetConnected;
	}
	
    public boolean isPlaying() {
    	return player.isPlaying();
    }
    
    public void play(int sound_id, boolean looping){
		// -1 means no app volume was saved, so the current volume is left as it is.
		if(preferences.getInt("VolLevelApp_BSG", -1) != -1) {
			if (!isHeadsetConnected(context))
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("VolLevelApp_BSG", -1), 0);
		}
			
		try {
		      // Releases any earlier sound first, so starting a new one cuts the old one off.
		      if (player != null) {
		      	player.stop();
		      	player.reset();
		      	player.release();
		      	player = null;
		      	System.gc();
		      }
		      
	    	  // create returns an already prepared player, so start can follow directly. If it
	    	  // fails and returns null, the resulting exception is caught and only logged.
	    	  player = MediaPlayer.create(context, sound_id);
	    	  // With looping on, the sound repeats until stop is called.
	    	  player.setLooping(looping);
			  player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { @Override public void onPrepared(MediaPlayer mp) {}});
			  player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { @Override public void onCompletion(MediaPlayer mp) {}});
			  // keep the CPU running while the sound plays with the screen off
			  player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			  player.start();
		  } catch (Exception e) {
			Log.e(tag,"play Exception: e: "+e.toString());
		  }
    	}
    
    public void stop(){
    	try{
    		// With no player, stop does nothing, including no volume change.
    		if(player!=null){
    			player.stop();
    			player.reset();
    	    	player.release();
    	    	player = null;
        		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// Restores the music volume saved when the singleton was built, or 0 if that key
				// is missing, unless a headset is an output.
				if (!isHeadsetConnected(context))
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, preferences.getInt("VolLevelPrevious_BSG", 0), 0);
    	    	System.gc();
    		}
    	}catch(IllegalStateException e){
    		e.printStackTrace();
    		Log.e(tag,"stop Exception: e: "+e.toString());
    	}
    }
}
