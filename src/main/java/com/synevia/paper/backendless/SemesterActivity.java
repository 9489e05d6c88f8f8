/*
 * Shows the semesters of one stream and opens SubjectActivity for the one tapped. onCreate
 * installs the click handler and builds the SemestersInStreamApi callbacks. It then reads the
 * stream id and calls getSemesters, which shows a progress dialog and runs the api on a new
 * thread. Results come back through runOnUiThread, which dismisses the dialog and sets the
 * adapter.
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
import com.google.gson.JsonParser;
import com.synevia.paper.R;
import com.synevia.paper.api.SemestersInStreamApi;
import com.synevia.paper.util.Semester;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SemesterActivity extends BaseActivity {
	/**
	 * Extra keys that StreamActivity fills; without StreamId the activity finishes straight away.
	 */
	public static final String StreamName = "sname";
	public static final String StreamId = "sid";
	private ListView list;

	private ArrayList<Map> sList = new ArrayList<Map>();

	private ProgressDialog prog;
	private SemestersInStreamApi sisApi;
	/**
	 * Stream id from the intent, held for getSemesters.
	 */
	private int sid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Before any result the list has no adapter, so this check turns early taps
					// into no-ops.
					if (list.getAdapter() instanceof SemesterAdapter) {
						Semester semester = ((SemesterAdapter) list.getAdapter()).getItem(position);
						Intent i = new Intent(SemesterActivity.this, SubjectActivity.class);
						// SemesterName and SemesterId hold the same key strings as this class's
						// own extras, but each intent is new, so nothing carries over.
						i.putExtra(SubjectActivity.SemesterName, semester.getName());
						i.putExtra(SubjectActivity.SemesterId, semester.getId());
						startActivity(i);
					}
				}
			});
		
		sisApi = new SemestersInStreamApi() {
			@Override
			public void onSemesters(final ArrayList<Semester> sList) {
				runOnUiThread(new Runnable() {
						@Override				
						public void run() {
							prog.dismiss();
							// Unlike the stream and subject lists, an empty result gets no
							// placeholder row, so the list simply stays blank.
							list.setAdapter(new SemesterAdapter(SemesterActivity.this, sList));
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

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey(SemesterActivity.StreamId)) {
			getSupportActionBar().setTitle(R.string.semesters);
			getSupportActionBar().setSubtitle(bundle.getString(SemesterActivity.StreamName));
			sid = bundle.getInt(SemesterActivity.StreamId);
			getSemesters();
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

	private void getSemesters() {
		// prog is set before the thread starts, so the callbacks that dismiss it find it in place.
		prog = ProgressDialog.show(this, null, getString(R.string.wait));
		sisApi.set(this, sid);
		new Thread(sisApi).start();
	}


	private class SemesterAdapter extends ArrayAdapter<Semester> {

		private JsonParser p = new JsonParser();

		public SemesterAdapter(Context context, List<Semester> objects) {
			// The -1 resource ids go unused because getView inflates the platform one-line row
			// itself.
			super(context, -1, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as is; only its text is replaced below.
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
			}
			Semester semester = getItem(position);

			TextView text1 = convertView.findViewById(android.R.id.text1);

			text1.setText(semester.getName());

			return convertView;
		}
	}
}
