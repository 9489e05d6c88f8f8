/*
 * Lists the exam papers of one subject and lets the user open or share each one. onCreate builds
 * the GetPapersApi callbacks and then calls getPapers with the subject id from the intent.
 * getPapers shows a progress dialog and runs the api on a new thread. The callbacks switch back to
 * the UI thread to dismiss the dialog and fill the list. Tapping a row or its download button goes
 * through downloadAndOpenFile, which reuses a cached copy or downloads one first, then hands the
 * file to openFile.
 */
package com.synevia.paper.backendless;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.BaseActivity;
import com.jalvadex.Utils;
import com.synevia.paper.R;
import com.synevia.paper.api.GetPapersApi;
import com.synevia.paper.util.AdProgressDialog;
import com.synevia.paper.util.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperActivity extends BaseActivity {
	private ListView list;

	/**
	 * Extra keys the caller must supply; an intent without SubjectId makes onCreate finish at
	 * once, while SubjectName only sets the subtitle and the share text.
	 */
	public static final String SubjectName = "sname";
	public static final String SubjectId = "sid";
	private ArrayList<Map> pList = new ArrayList<>();

	private AdProgressDialog prog;
	private GetPapersApi gpApi;
	private String subName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = findViewById(R.id.list);

		Bundle bundle = getIntent().getExtras();
		
		gpApi = new GetPapersApi() {
			@Override
			public void onPapers(final ArrayList<Paper> pList) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prog.dismiss();

						// An empty result shows one placeholder row through a plain ArrayAdapter;
						// nothing listens for taps on it, so tapping it does nothing.
						if (pList.isEmpty()) {
							list.setAdapter(new ArrayAdapter<String>(PaperActivity.this, android.R.layout.simple_list_item_1,
									android.R.id.text1,
									new String[]{getApplicationContext().getString(R.string.no_subject)})
							);
						} else {
							list.setAdapter(new PaperAdapter(PaperActivity.this, pList));
						}
					}
				});
			}

			@Override
			protected void onError(final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prog.dismiss();
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			protected void onDone() {

			}
		};

		if (bundle != null && bundle.containsKey(PaperActivity.SubjectId)) {
			getSupportActionBar().setTitle(R.string.papers);
			subName = bundle.getString(PaperActivity.SubjectName);
			getSupportActionBar().setSubtitle(subName);
			getPapers(bundle.getInt(PaperActivity.SubjectId));

		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		if (prog != null) {
			// A load or download that ends later then finds its dialog already dismissed
			prog.dismissAllowingStateLoss();
		}
		super.onDestroy();
	}

	/**
	 * prog is assigned before the thread starts, so the callbacks that dismiss it find it set.
	 */
	private void getPapers(int subId) {
		prog = new AdProgressDialog();
		prog.show(getSupportFragmentManager(), "prog");
		gpApi.set(this, subId);
		new Thread(gpApi).start();
	}

	private void downloadAndOpenFile(final Paper paper) {
		try {
			File base = Utils.getCacheDir(null, getApplicationContext(), true ,true);
			File f = new File(base, paper.getFile(getApplicationContext()));
			// Canonical paths resolve ".." segments, so a file name that climbs out of the cache
			// directory is rejected and nothing happens.
			if (!isInsideDir(base, f)) {
				return;
			}
			// Only a finished download is renamed onto f, so an existing f is treated as complete
			// and opened from cache with no network call.
			if (f.exists()) {
				openFile(f);
			} else {
				// Parent directories are created on first use; the temporary file is made in this
				// same directory so the final rename stays inside it.
				File d = f.getParentFile();
				if (!d.exists()) {
					d.mkdirs();
				}
				// The download goes to a file of its own and becomes the paper only when whole
				final File part = File.createTempFile("paper", ".part", d);
				
				prog = new AdProgressDialog();
				prog.show(getSupportFragmentManager(), "prog");
				new Thread() {
					public void run() {
						try {
							// The URL joins the server host, the upload path and the same relative
							// name used for the local copy, so the cache follows the server's
							// layout.
							String url = "http://" + getString(R.string.server) + "/"
									+ getString(R.string.paper_upload_path) + "/" + paper.getFile(getBaseContext());
							InputStream input = new URL(url).openStream();
							FileOutputStream output = new FileOutputStream(part);
							byte[] buffer = new byte[1024];
							while (true) {
								// read returns up to 1024 bytes, or -1 at end of stream; only len
								// bytes are written because a short read leaves old bytes in the
								// rest of the buffer.
								int len = input.read(buffer);
								if (len == -1) {
									break;
								}
								output.write(buffer, 0, len);
							}
							output.close();
							input.close();
							part.renameTo(f);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prog.dismiss();
									openFile(f);
								}
							});
						} catch (Exception e) {
							// Drop the incomplete download so the paper is downloaded again next time
							part.delete();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									prog.dismiss();
								}
							});
						}
					}
				}.start();
			}
		} catch (Exception e) {
			// Reached when a step before the download thread fails, such as the cache directory,
			// the path check or the temporary file.
			prog.dismiss();
		}

	}

	/**
	 * The added separator matters: with base "/c/papers", a file at "/c/papers2/x.pdf" passes a
	 * plain prefix test but fails against "/c/papers/".
	 */
	private static boolean isInsideDir(File base, File f) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return f.getCanonicalPath().startsWith(basePath);
	}

	private void openFile(File f) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			i.setDataAndType(Uri.fromFile(f), "application/pdf");
		} else {
			// Newer versions get a content URI from the FileProvider
			i.setDataAndType(FileProvider.getUriForFile(this,
					"com.questionpaper.fileprovider", f), "application/pdf");
			// The read grant lets whichever app the user picks open the content URI.
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		Intent chooser = Intent.createChooser(i, "Open File");
		// Any failure to start the chooser is caught and ignored, leaving the list as it was.
		try {
			startActivity(chooser);
		} catch (Exception e) {
		}
	}

	/**
	 * One instance handles clicks for every row; the clicked view's id picks the action and its
	 * tag carries the Paper.
	 */
	private class PaperAdapter extends ArrayAdapter<Paper> implements View.OnClickListener {

		public PaperAdapter(Context context, List<Paper> objects) {
			super(context, -1, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.paper_row, null);
			}
			Paper paper = getItem(position);

			TextView text = convertView.findViewById(R.id.text);
			View download = convertView.findViewById(R.id.download);
			View share = convertView.findViewById(R.id.share);
			View root = convertView.findViewById(R.id.root);

			text.setText(paper.getName());

			// Rows are recycled, so tags and listeners are set again on each call to point at this
			// row's current paper; share needs no tag because its text names the subject.
			root.setTag(paper);
			download.setTag(paper);

			root.setOnClickListener(this);
			download.setOnClickListener(this);
			share.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.root:
				case R.id.download:
					downloadAndOpenFile((Paper) view.getTag());
					break;
				case R.id.share:
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.app_name),
							subName, "https://play.google.com/store/apps/details?id=" + getPackageName()));
					intent.setType("text/plain");
					Intent chooser = Intent.createChooser(intent, getString(R.string.share_on));

					try {
						startActivity(chooser);
					} catch (Exception e) {
					}
					break;

			}
		}
	}
}
