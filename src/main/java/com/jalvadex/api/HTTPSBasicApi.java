/*
 * Extends BasicApi with request methods that take an Android Context: a form-encoded POST built by
 * getQuery, and a GET. Each passes the response stream to onResponseReceived and then calls
 * onDone, or sends exceptions to onError and prints the stack trace. getSSlContext builds a TLS
 * SSLContext whose trust manager is built from one certificate read from the asset cert.pem.
 */
package com.jalvadex.api;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public abstract class HTTPSBasicApi extends BasicApi{

	/**
	 * The context gets trust managers only; null key managers and a null random source leave those
	 * parts at their defaults.
	 */
	private SSLContext getSSlContext(Context c) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException{

// Load the CA certificate from the app assets

	CertificateFactory cf = CertificateFactory.getInstance("X.509");

	InputStream caInput = c.getAssets().open("cert.pem");
	Certificate ca;

	try {

	    ca = cf.generateCertificate(caInput);

	    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());

	} finally {

	    // The finally block closes the asset stream even when parsing throws.
	    caInput.close();

	}

// Create a KeyStore containing our trusted CAs

	String keyStoreType = KeyStore.getDefaultType();

	KeyStore keyStore = KeyStore.getInstance(keyStoreType);

	// Loading with a null stream creates an empty store; a KeyStore rejects setCertificateEntry
	// until it has been loaded.
	keyStore.load(null, null);

	keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore

	String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

	TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);

	tmf.init(keyStore);

// Create an SSLContext that uses our TrustManager

	SSLContext context = SSLContext.getInstance("TLS");

	// A failure anywhere in this chain is thrown to the caller rather than reported through
	// onError.
	context.init(null, tmf.getTrustManagers(), null);
	return context;
     }
	
	public void postData( Context context, String url, HashMap<String, String> postData) {
		 {
			try {
	            HttpURLConnection urlConnection =  (HttpURLConnection) new URL(url).openConnection();
	            urlConnection.setDoOutput(true);
	            urlConnection.setDoInput(true);
	            // With setDoOutput true, asking for the output stream turns the default GET into a
	            // POST; the encoded query is plain ASCII, so the default charset does not change
	            // it.
	            urlConnection.getOutputStream().write(getQuery(postData).getBytes());
	            InputStream in = urlConnection.getInputStream();
	            onResponseReceived(in);
	            onDone();
	        } catch(Exception ex){
	           // Failures skip onDone and are not sent to Log, unlike in BasicApi.
	           onError(ex);
	            ex.printStackTrace();
	        }
	    }
	}
	public void callUrl(Context context, final String url){
		  
	        try {
	            HttpURLConnection urlConnection = 
	                    (HttpURLConnection) new URL(url).openConnection();
	  
	            // Input is already enabled by default, so this GET just reads the response body.
	            urlConnection.setDoInput(true);
	            InputStream in = urlConnection.getInputStream();
	            onResponseReceived(in);
	            onDone();
	        } catch(Exception ex){
	            onError(ex); 
	            ex.printStackTrace();
	        }
	}
 
	/**
	 * Example: {a: "x y", b: "1&2"} gives a=x+y&b=1%262, with pairs in key-set order; an empty map
	 * gives "". A null value makes encode throw, which postData passes to onError.
	 */
	private String getQuery(HashMap<String, String> data) throws Exception{
		StringBuilder result = new StringBuilder();
		boolean first = true;
		String[] keys = data.keySet().toArray(new String[0]);

		for(String key : keys){
			if(first)
				first = false;
			else
				result.append("&");
			result.append(URLEncoder.encode(key, "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(data.get(key), "UTF-8"));
		}
	    return result.toString();
	}
}
