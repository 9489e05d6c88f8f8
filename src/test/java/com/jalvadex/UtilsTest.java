/*
 * Robolectric tests of the Utils helpers: URL building from string resources, bitmap sample sizes
 * and decoding, the choice of cache folder, path lookup through a content provider, fragment add
 * and replace, the clipboard, mail and SMS intents, network state, the distance between two
 * coordinates and the error toast. MediaProvider answers every query with one row whose single
 * column holds a path built from the URI's last segment.
 */
package com.jalvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.widget.FrameLayout;

import com.synevia.paper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A provider of media rows, as the gallery hands them to a caller. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes its columns from the caller's projection, so whichever column Utils
			// asks for receives the path.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void addressBuilders() {
		// With a single resource the expected address is the server, then /api, then the
		// resource's path.
		assertEquals("http://localhost:8642/api/courses", Utils.getCompleteApiUrl(app, R.string.courses_api));
		// The Object[] holds format arguments for the path: 3 fills in the course id, giving
		// streams?course_id=3.
		assertEquals("http://localhost:8642/api/streams?course_id=3", Utils.getCompleteApiUrl(app, R.string.streams_api, new Object[] {3}));
		// Given several parts, the expected addresses have no /api: upload path plus courses gives
		// /uploads/courses, a literal "v2" gives /v2/courses, and an empty string adds no segment.
		assertEquals("http://localhost:8642/uploads/courses", Utils.getCompleteApiUrl(app, R.string.paper_upload_path, R.string.courses_api));
		assertEquals("http://localhost:8642/v2/courses", Utils.getCompleteApiUrl(app, R.string.server, "v2", R.string.courses_api));
		assertEquals("http://localhost:8642/courses", Utils.getCompleteApiUrl(app, R.string.server, "", R.string.courses_api));
	}

	/**
	 * Only outWidth and outHeight are set, as a bounds-only decode would fill them, so the size is
	 * computed without any image data.
	 */
	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return Utils.calculateInSampleSize(options, reqWidth, reqHeight);
	}

	@Test
	public void sampleSizeShrinksTheImageIntoTheBounds() {
		// Each expected size is the larger of the rounded-up side-to-bound ratios: 4400/1000
		// rounds up to 5 and beats 3000/1000 = 3. A bound of -1 leaves that side out, so 3000/500
		// = 6. The sizes need not be powers of two.
		assertEquals(1, sampleSize(300, 200, 1000, 1000));
		assertEquals(5, sampleSize(4400, 3000, 1000, 1000));
		assertEquals(4, sampleSize(3000, 4000, 1000, 1000));
		assertEquals(4, sampleSize(4000, 3000, 1000, -1));
		assertEquals(6, sampleSize(4000, 3000, -1, 500));
	}

	@Test
	public void imagesAreSampledFromAFile() throws Exception {
		File file = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A 400x400 image asked for 100x50 comes back 50x50, so the aspect ratio is kept and the
		// smaller bound decides.
		Bitmap thumb = Utils.getThumbImage(file.getPath(), 100, 50);
		assertEquals(50, thumb.getWidth());
		assertEquals(50, thumb.getHeight());

		Activity activity = Robolectric.setupActivity(Activity.class);
		// The Base64 string decodes to image bytes; the 400x400 source comes back as 200x200.
		byte[] jpeg = Base64.decode(Utils.getImageBase64String(file.getPath(), activity), Base64.DEFAULT);
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(200, sent.getWidth());
		assertEquals(200, sent.getHeight());
	}

	@Test
	public void cacheDirIsTheAppFolderOutsideOrTheInternalCache() throws Exception {
		// With external storage mounted and these flags, the folder is "Exam Papers/<name>" on
		// external storage and gets a .nomedia file, which keeps media scanners out of it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File external = Utils.getCacheDir("papers", app, true, true);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Exam Papers/papers"), external);
		assertTrue(new File(external, ".nomedia").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Without external storage the same call falls back to the app's internal cache directory.
		assertEquals(app.getCacheDir(), Utils.getCacheDir("papers", app, true, true));
	}

	@Test
	public void pathFromUriReadsTheMediaDataColumn() {
		// Registers MediaProvider under the authority media.test so the content URI below resolves
		// to it.
		Robolectric.setupContentProvider(MediaProvider.class, "media.test");
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertEquals("/sdcard/DCIM/42.jpg", Utils.getPathFromUri(activity, Uri.parse("content://media.test/images/42")));
	}

	@Test
	public void fragmentsAreAddedAndReplaced() {
		BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(R.id.list);
		activity.setContentView(frame);
		FragmentManager fm = activity.getSupportFragmentManager();

		Fragment first = new Fragment();
		Utils.addFragment(fm, first, R.id.list, "first", true);
		// executePendingTransactions applies the queued transaction before the state is checked.
		fm.executePendingTransactions();
		assertTrue(first.isAdded());
		assertEquals(1, fm.getBackStackEntryCount());

		// Replacing without the back-stack flag removes first and adds no entry, so the count
		// stays at 1 from the earlier add.
		Utils.replaceFragment(fm, new Fragment(), R.id.list, "second", false);
		fm.executePendingTransactions();
		assertFalse(first.isAdded());
		assertTrue(fm.findFragmentByTag("second").isAdded());
		assertEquals(1, fm.getBackStackEntryCount());
	}

	@Test
	public void clipboardMailAndMessage() {
		assertTrue(Utils.copyToClipboard(app, "note"));
		assertEquals("note", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

		Utils.sendMail(app, "a@b.c", "Papers", "Send with");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// Starting an activity from an application context needs FLAG_ACTIVITY_NEW_TASK, which the
		// chooser carries.
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The chooser wraps the mail intent in EXTRA_INTENT; the address is the scheme-specific
		// part of its mailto URI.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("a@b.c", mail.getData().getSchemeSpecificPart());
		assertEquals("Papers", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		Utils.sendMessageIntent(app, "12345", "hi");
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("12345", sms.getStringExtra("address"));
		assertEquals("hi", sms.getStringExtra("sms_body"));
	}

	@Test
	public void networkIsConnectedOnlyWithAnActiveNetwork() {
		assertTrue(Utils.isNetworkConnected(app));
		// Robolectric starts with an active network, so clearing it is what turns the check false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkConnected(app));
	}

	@Test
	public void distanceFromLondonToParis() {
		// The result is in metres: London to Paris is about 343 km, with a 1.5 km tolerance.
		assertEquals(343_000, Utils.coordinateDistance(51.5074f, -0.1278f, 48.8566f, 2.3522f), 1_500);
	}

	@Test
	public void onErrorToastsTheMessage() {
		Utils.onError(app, new Exception("no network"));
		assertEquals("no network", ShadowToast.getTextOfLatestToast());
	}
}
