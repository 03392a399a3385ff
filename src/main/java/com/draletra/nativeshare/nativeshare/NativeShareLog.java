/*
 * Thin wrappers that write messages to Android's log under the one tag NativeShare, at info,
 * warning and error level.
 */
package com.draletra.nativeshare.nativeshare;

import android.util.Log;

public class NativeShareLog {
	
	public final static String LogTag = "NativeShare";
	
	public static void Log(String message) {
		
		Log.i(LogTag, message);
	}

	public static void LogWarning(String message) {
		
		Log.w(LogTag, message);
	}

	public static void LogError(String message) {
		
		Log.e(LogTag, message);
	}
}
