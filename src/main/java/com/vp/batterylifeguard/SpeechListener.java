/*
 * Callbacks that SpeechManager forwards from the text-to-speech engine.
 */
package com.vp.batterylifeguard;

public interface SpeechListener {
	public void onInit(int status);
	public void onStart(String utteranceId);
	public void onError(String utteranceId);
	public void onDone(String utteranceId);
}
