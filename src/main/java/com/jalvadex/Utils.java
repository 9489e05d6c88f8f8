/*
 * Static helpers with no state: API URLs built from string resources, downscaled bitmap decoding
 * and Base64 encoding, cache folder lookup, fragment transactions, clipboard, mail and SMS
 * intents, a network check and a coordinate distance. The bitmap helpers share one pattern: decode
 * bounds only, pick a sample size with calculateInSampleSize, then decode again with that size.
 */
package com.jalvadex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.Display;
import android.widget.Toast;

import com.synevia.paper.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class Utils {

	public static String getCompleteApiUrl(Context context, int res) {
		return "http://" + context.getString(R.string.server) + "/" + context.getString(R.string.api_intermediary_path) + "/" + context.getString(res);
	}

	/**
	 * Same as the first form, with format filling the placeholders of the endpoint string.
	 */
	public static String getCompleteApiUrl(Context context, int res, Object[] format) {
		return "http://" + context.getString(R.string.server) + "/" + context.getString(R.string.api_intermediary_path) + "/"
				+ context.getString(res, format);
	}

	public static String getCompleteApiUrl(Context c, int host, int path) {
		return "http://" + c.getString(R.string.server) + "/" + c.getString(host) + "/" + c.getString(path);
	}

	public static String getCompleteApiUrl(Context c, int host, String sub, int path) {
		return "http://" + c.getString(host) + (sub.length() > 0 ? ("/" + sub) : "") + "/" + c.getString(path);
	}

	public static void onError(Context c, Exception e) {
		Toast.makeText(c, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads outWidth and outHeight, so a bounds-only decode must fill options first. A value of -1
	 * for reqWidth or reqHeight leaves that side unconstrained.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize;

		// When the image already fits or one side is unconstrained, the ratio comes from a single
		// side: width if reqHeight is -1, otherwise height. A 400x300 image asked for 1000x1000
		// gives round(0.3) = 0 here, and the loop below raises it to 1.
		if ((height <= reqHeight && width <= reqWidth) || reqWidth == -1 || reqHeight == -1) {
			if (reqHeight == -1) {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			} else {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			}
		} else if (width < height) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		} else {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		if (reqWidth != -1 && reqHeight != -1) {
			// grow until the scaled image fits within the requested bounds
			while (inSampleSize * reqWidth < width || inSampleSize * reqHeight < height) {
				inSampleSize += 1;
			}
		}
		return inSampleSize;
	}

	/**
	 * With mounted external storage this gives <root>/<app_name>/<sub>; otherwise the app's
	 * internal cache directory, where sub is ignored. The .nomedia file is only added when this
	 * call creates the folder.
	 */
	public static File getCacheDir(String sub, Context context, boolean createIfNonExistant, boolean addNoMedia) throws IOException {
		File out;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			out = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
			if (sub != null) out = new File(out, sub);
		} else {
			out = context.getCacheDir();
		}
		if (createIfNonExistant && !out.exists()) {
			out.mkdirs();
			if (addNoMedia) {
				File noMedia = new File(out, ".nomedia");
				if (!noMedia.exists()) noMedia.createNewFile();
			}
		}
		return out;
	}

	public static String getPathFromUri(Activity context, Uri contentUri) {
		String[] proj =
			{ MediaStore.Images.Media.DATA };
		// managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here;
		// only the first row's file path is read.
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	public static String getImageBase64String(String path, Activity act) {
		Display display = act.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// height now holds the longer screen side L, and the image is asked to fit L by L/2; a
		// 1080x1920 screen asks for 1920x960.
		if (width > height)
			height = width;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		op.inSampleSize = Utils.calculateInSampleSize(op, height, height / 2);
		op.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, op);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The result is a full-quality JPEG in Base64 with DEFAULT flags, which break lines every
		// 76 characters.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		return new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
	}

	public static Bitmap getThumbImage(String path, int width, int height) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		// Pass -1 for one side to constrain only the other.
		op.inSampleSize = Utils.calculateInSampleSize(op, width, height);
		op.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, op);
	}

	
	/**
	 * The tag also names the back-stack entry. commit() runs later on the main thread and throws
	 * if the activity state was already saved.
	 */
	public static void addFragment(FragmentManager fm, Fragment f, int layout, String name, boolean addBackState) {
		FragmentTransaction t = fm.beginTransaction();
		t.add(layout, f, name);
		if (addBackState) t.addToBackStack(name);
		t.commit();
	}

	public static void replaceFragment(FragmentManager fm, Fragment f, int layout, String name, boolean addBackState) {
		FragmentTransaction t = fm.beginTransaction();
		t.replace(layout, f, name);
		if (addBackState) t.addToBackStack(name);
		t.commit();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InlinedApi")
	public static boolean copyToClipboard(Context c, String text) {
		try {
			// Before Honeycomb only the text-only android.text.ClipboardManager exists; later
			// versions take a labelled ClipData. Any exception makes the method return false.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("mistako_msg", text);
				clipboard.setPrimaryClip(clip);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void sendMail(final Context context, final String mailid, final String subject, String chooserTitle) {
		// SENDTO with a mailto Uri limits the chooser to mail apps, and NEW_TASK lets a context
		// that is not an activity start it.
		Intent message = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailid, null));
		message.putExtra(Intent.EXTRA_SUBJECT, subject);
		message = Intent.createChooser(message, chooserTitle);
		message.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(message);
	}

	public static void sendMessageIntent(final Context context, String num, final String content) {
		// The address and sms_body extras fill the recipient and text for messaging apps that
		// handle this type.
		Intent message = new Intent(Intent.ACTION_VIEW);
		message.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		message.putExtra("address", num);
		message.putExtra("sms_body", content);
		message.setType("vnd.android-dir/mms-sms");
		context.startActivity(message);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// True whenever any active network is reported, without checking that it is connected.
		return networkInfo != null;
	}

	/* great-circle distance between two coordinates given in degrees, in metres */
	public static double coordinateDistance(float lata, float lna, float latb, float lnb) {
		// Dividing by this factor turns the degree inputs into radians.
		final float factor = 57.294003F;
		lata /= factor;
		lna /= factor;
		latb /= factor;
		lnb /= factor;
		// The sum inside acos is the spherical law of cosines, cos(lata)cos(latb)cos(lna - lnb) +
		// sin(lata)sin(latb), written out in full; the central angle it gives is scaled by
		// 6.366E06 to give metres.
		return (Math.acos(Math.cos(lata) * Math.cos(lna) * Math.cos(latb) * Math.cos(lnb) + Math.cos(lata) * Math.sin(lna) * Math.cos(latb) * Math.sin(lnb) + Math.sin(lata)
				* Math.sin(latb)) * 6.366E06);
	}
}
