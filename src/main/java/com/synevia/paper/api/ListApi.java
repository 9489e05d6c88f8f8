package com.synevia.paper.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvadex.Utils;
import com.jalvadex.api.BasicApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Asks the server for a JSON list and hands on the holders that Gson fills from it. set() gives
 * the context and the arguments of the API path; run() makes the call.
 */
public abstract class ListApi<T> extends BasicApi implements Runnable {
	private final int path;
	private final Class<T> holder;
	private Context context;
	private Object[] args;

	protected ListApi(int path, Class<T> holder) {
		this.path = path;
		this.holder = holder;
	}

	public void set(Context context, Object... args) {
		this.context = context;
		this.args = args;
	}

	@Override
	public void run() {
		callUrl(Utils.getCompleteApiUrl(context, path, args));
	}

	@Override
	protected void onResponseReceived(InputStream is) {
		try {
			onList(new Gson().<ArrayList<T>>fromJson(getString(is), TypeToken.getParameterized(ArrayList.class, holder).getType()));
		} catch (IOException e) {
			onError(e);
		}
	}

	protected abstract void onList(ArrayList<T> list);
}
