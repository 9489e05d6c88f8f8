/*
 * Shows the streams of one course and opens SemesterActivity for the one tapped. onCreate sets the
 * click handler and builds the GetStreamsApi callbacks. It then reads the course id and calls
 * getStreams, which shows a progress dialog, gives the api this activity and the id, and runs it
 * on a new thread. The callbacks return to the UI thread to dismiss the dialog and fill the list.
 */
package com.synevia.paper.backendless;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvadex.BaseActivity;
import com.synevia.paper.R;
import com.synevia.paper.api.GetStreamsApi;
import com.synevia.paper.util.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StreamActivity extends BaseActivity {
	/**
	 * Extra keys the caller supplies; an intent without CourseId finishes the activity.
	 */
	public static final String CourseName = "cname";
	public static final String CourseId = "cid";
	private ListView list;

	private ArrayList<Map> sList = new ArrayList<Map>();

	private ProgressDialog prog;
	private GetStreamsApi gsApi;
	private int cid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The check skips taps while no adapter is set and on the placeholder row,
					// whose adapter is a plain ArrayAdapter.
					if (list.getAdapter() instanceof StreamAdapter) {
						Stream stream = ((StreamAdapter) list.getAdapter()).getItem(position);
						Intent i = new Intent(StreamActivity.this, SemesterActivity.class);
						i.putExtra(SemesterActivity.StreamName, stream.getName());
						i.putExtra(SemesterActivity.StreamId, stream.getId());
						startActivity(i);
					}
				}
			});


		gsApi = new GetStreamsApi() {
			@Override
			public void onStreams(final ArrayList<Stream> sList) {
				runOnUiThread(new Runnable() {
						@Override				
						public void run() {
							prog.dismiss();

							// No streams gives a single row with the no_course text instead of an
							// empty list.
							if (sList.isEmpty()) {
								list.setAdapter(new ArrayAdapter<String>(StreamActivity.this, android.R.layout.simple_list_item_1,
										android.R.id.text1, new String[]{getApplicationContext().getString(R.string.no_course)})
								);
							} else {
								list.setAdapter(new StreamAdapter(StreamActivity.this, sList));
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
							// A failed load shows the exception's message as a short toast and
							// leaves the list empty.
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
			}

			@Override
			protected void onDone() {

			}
		};

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey(StreamActivity.CourseId)) {
			getSupportActionBar().setTitle(R.string.streams);
			getSupportActionBar().setSubtitle(bundle.getString(StreamActivity.CourseName));
			cid = bundle.getInt(StreamActivity.CourseId);
			getStreams(cid);
		} else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		if (prog != null) {
			// A load that ends later then finds its dialog already dismissed
			prog.dismiss();
		}
		super.onDestroy();
	}

	private void getStreams(int courseId) {
		// prog is assigned before the thread starts, so the callbacks that dismiss it find it set.
		prog = ProgressDialog.show(this, null, getString(R.string.wait));
		gsApi.set(this, courseId);
		new Thread(gsApi).start();
	}


	private class StreamAdapter extends ArrayAdapter<Stream> {

		public StreamAdapter(Context context, List<Stream> objects) {
			// The -1 resource ids go unused because getView inflates the platform one-line row
			// itself.
			super(context, -1, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then recycled; getView only rewrites their text.
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
			}
			Stream stream = getItem(position);

			TextView text1 = convertView.findViewById(android.R.id.text1);

			text1.setText(stream.getName());

			return convertView;
		}

	}
}
