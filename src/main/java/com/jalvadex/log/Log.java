package com.jalvadex.log;

/**
 * The helper package's log, written to the Android log under one tag.
 */
public class Log {
	private static final String TAG = "jalvadex";

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void ex(Exception e) {
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
