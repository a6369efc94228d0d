/*
 * Gates info logging behind a shared static flag, off by default.
 */
package com.vp.batterylifeguard;

import android.util.Log;

public class DebugLog {
	public static boolean debugEnabled = false;
	
	public static void log(String tag, String msg){
		if(debugEnabled)
			Log.i(tag+"@Sam", "Sam-->"+msg);
	}
}
