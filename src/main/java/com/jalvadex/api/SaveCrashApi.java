/*
 * Runnable that posts one log string as the form field "log" to the given URL through BasicApi's
 * form postData. It reads and discards the response; its callbacks ignore the outcome, so
 * BasicApi's logging is the only record of a failure.
 */
package com.jalvadex.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SaveCrashApi extends BasicApi implements Runnable{
	private String url;
	private String log;
	public SaveCrashApi(String url, String log){
		super();
		this.url = url;
		this.log = log;
	}
	
	@Override
	public void run() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("log", log);
		postData(url, data);
	}

	@Override
	protected void onDone() {
	}

	@Override
	protected void onError(Exception e) {
		
	}

	@Override
	protected void onResponseReceived(InputStream is) {
		try {
			// Reading to the end also closes the response stream.
			getString(is);
		} catch (IOException e) {
		}
	}

}
