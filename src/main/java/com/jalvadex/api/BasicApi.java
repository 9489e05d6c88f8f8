/*
 * Base for request classes that make a blocking HTTP call and pass the result to subclass
 * callbacks. The response stream goes to onResponseReceived and then onDone runs; any exception is
 * logged and passed to onError instead. Subclasses can veto a connection through onConnection and
 * add POST headers through getHeaders. Each request clears the interrupted flag at its start.
 * callUrl and the XML postData check the flag before delivering the response, but still call
 * onDone.
 */
package com.jalvadex.api;

import com.jalvadex.DB.DB;
import com.jalvadex.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public abstract class BasicApi {

	protected boolean interrupted = false;
	/**
	 * Connect timeout in milliseconds, used by the HttpURLConnection paths; the form-encoded
	 * postData does not set it.
	 */
	protected int timeout = 20000;
	/**
	 * Set only through toBeSaved; BasicApi itself never reads it.
	 */
	protected boolean save = false;
	protected DB dbb;
	public BasicApi(){}
	public BasicApi(DB db){
		dbb = db;
	}
	protected abstract void onDone();
	protected abstract void onError(Exception e);
	protected abstract void onResponseReceived(InputStream is);
	/**
	 * The default adds no headers; only the form-encoded postData asks for them.
	 */
	protected HashMap<String, String> getHeaders(){
		return null;
	}
	public void toBeSaved() {
		save = true;
	}
	public void toBeSaved(boolean s) {
		save = s;
	}

	public void interrupt() {
		interrupted = true;
	}

	public boolean interrupted() {
		return interrupted;
	}

	public void callUrl(String url) {
		try {
			interrupted = false;
			HttpURLConnection con = (HttpURLConnection) new URL(url)
					.openConnection();
			con.setConnectTimeout(timeout);
			// If the hook refuses, the connection is dropped unread and onDone still runs.
			if (onConnection(con)) {
				InputStream is = con.getInputStream();
				// The flag is checked after getInputStream returns, so an interrupt during the
				// wait suppresses delivery but not onDone.
				if (!interrupted) {
					onResponseReceived(is);
				}
			} else {
				con.disconnect();
			}
			onDone();
		} catch (Exception e) {
			Log.ex(e);
			onError(e);
		}
	}

	protected boolean onConnection(HttpURLConnection con) {
		return true;
	}
public void postData(String url, HashMap<String, String> postValues){
	    interrupted = false;
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost post=new HttpPost(url);
    try{
        List<NameValuePair> namevaluepair=new ArrayList<NameValuePair>();
        // Each map entry becomes one form field, in the map's key-set order.
        String[] keys = postValues.keySet().toArray(new String[0]);
        for(String key : keys)
        	namevaluepair.add(new BasicNameValuePair(key, postValues.get(key)));
        post.setEntity(new UrlEncodedFormEntity(namevaluepair));
        HashMap<String, String> headers = getHeaders();
        if(headers != null){
        	String[] headersKeys = headers.keySet().toArray(new String[0]);
        	for(String key : headersKeys){
        		post.addHeader(key, headers.get(key));
        	}
        }
        // This path never checks interrupted, so the response is always delivered.
        InputStream is=httpClient.execute(post).getEntity().getContent();
        onResponseReceived(is);
        onDone();
    }catch(Exception ex){
    	Log.ex(ex);
        onError(ex);
    }
}
	public void postData(String url, String xml) {
		InputStream is = null;
		try {
			interrupted = false;
			Log.i("request url is " + url);
			Log.i("request xml is " + xml);
			URL u = new URL(url);
			HttpURLConnection con = (HttpURLConnection) u.openConnection();
			con.setConnectTimeout(timeout);
			con.setRequestProperty("Content-type", "text/xml; charset=UTF-8");
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			// connect runs before onConnection, so the hook sees an opened connection; the XML
			// body is written only if the hook approves.
			con.connect();
			if (onConnection(con)) {
				OutputStreamWriter out = new OutputStreamWriter(
						con.getOutputStream());
				out.write(xml);
				out.close();
				is = con.getInputStream();
				if (!interrupted) {
					onResponseReceived(is);
				}
			} else {
				con.disconnect();
			}
			onDone();
		} catch (Exception e) {
			Log.ex(e);
			onError(e);
		}
	}
	
	protected String getString(InputStream is)
			throws IOException {
		// Reads 1024-byte chunks until read returns -1, closes the stream, and decodes with the
		// platform default charset.
		int length = 1024;
		// The bytes are decoded once, whole, so a character split between two reads stays whole
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[length];
		int len = 0;
		while (true) {
			len = is.read(buffer);
			if (len == -1) {
				break;
			}
			body.write(buffer, 0, len);
		}
		is.close();
		return body.toString();
	}
}
