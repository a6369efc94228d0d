/*
 * Wraps the platform text-to-speech engine and relays its lifecycle to a SpeechListener. The
 * engine starts asynchronously in the constructor and reports back through onInit, which forwards
 * the status, sets the language and installs the utterance listeners. After that, speak sends text
 * on the media stream with each utterance tagged by its own text, and progress events come back
 * through callback. stop cuts speech short, while shutdown releases the engine.
 */
package com.vp.batterylifeguard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import com.vp.batterysafeguard.R;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech textToSpeech;
	private Context context;
	private SpeechListener callback;
	private String tag = SpeechManager.class.getSimpleName();

	public SpeechManager(Context context, SpeechListener listener){
		// Creating the engine starts asynchronous setup, and its result arrives later in onInit on
		// this object.
		textToSpeech = new TextToSpeech(context, this);
		this.context = context;
		callback = listener;
	}

	public void speak(String speechWords){
		if(speechWords == null)
			return;
		// Lollipop and later use the Bundle overload, and earlier versions use the HashMap one.
		// Both route audio to STREAM_MUSIC, the stream VoiceManager adjusts, and QUEUE_FLUSH drops
		// any queued speech.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bundle params = new Bundle();
			params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			// The text doubles as the utterance id, so callbacks receive the spoken words, and two
			// identical phrases share one id.
			params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechWords);
			textToSpeech.speak(speechWords, TextToSpeech.QUEUE_FLUSH, params, speechWords);
		} else {
			HashMap<String, String> params = new HashMap<>();
			params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechWords);
			textToSpeech.speak(speechWords, TextToSpeech.QUEUE_FLUSH, params);
		}
	}
	
	/**
	 * Cuts off what is speaking or queued; the engine stays ready to speak again.
	 */
	public void stop(){
		if(textToSpeech!=null)
			textToSpeech.stop();
	}

	/**
	 * Unlike stop, this frees the engine, so a new SpeechManager is needed to speak again.
	 */
	public void shutdown(){
		if(textToSpeech!=null){
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}

	/**
	 * Forwards each progress event to the listener given to the constructor, which must not be
	 * null.
	 */
	@SuppressLint("NewApi")
	private UtteranceProgressListener progressListener = new UtteranceProgressListener() {

		@Override
		public void onStart(String utteranceId) {
			Log.d(tag, "TextToSpeech onStart..."+utteranceId);
			callback.onStart(utteranceId);
		}

		@Override
		public void onError(String utteranceId) {
			Log.d(tag, "TextToSpeech onError..."+utteranceId);
			callback.onError(utteranceId);
		}

		@Override
		public void onDone(String utteranceId) {
			Log.d(tag, "TextToSpeech onDone..."+utteranceId);
			callback.onDone(utteranceId);
		}
	};

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		callback.onDone(utteranceId);
	}

	@Override
	public void onInit(int status) {
		// The listener is told the status first, before the language and utterance listeners below
		// are set.
		callback.onInit(status);
		if(status == TextToSpeech.SUCCESS){
			textToSpeech.setLanguage(Locale.ENGLISH);
			// Set last: the completion listener would replace the progress listener.
			textToSpeech.setOnUtteranceCompletedListener(this);
			textToSpeech.setOnUtteranceProgressListener(progressListener);
			// Only the result of this second language call decides whether the warning is shown.
			int result = textToSpeech.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Language data is missing or the language is not supported.
				Log.d("TTS", context.getString(R.string.warning_lang_not_supported));
				Toast.makeText(context, context.getString(R.string.warning_lang_not_supported), Toast.LENGTH_SHORT).show();
			}
		}else{
			// A failed start is logged only when DebugLog.debugEnabled is on. The listener has
			// already received the failure status.
			if(DebugLog.debugEnabled)Log.e("TTS", "Initilization Failed!");
		}
	}
}
