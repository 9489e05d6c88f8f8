/*
 * Shows the subjects of one semester and opens PaperActivity for the one tapped, passing the
 * subject's id and name. onCreate sets the click handler and builds the SubjectInSemStreamApi
 * callbacks. It then reads the semester id and calls getSubjects, which shows a progress dialog,
 * hands the api this activity and the id, and runs it on a new thread. Results come back through
 * runOnUiThread, where the dialog is dismissed and the list filled.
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
import com.synevia.paper.api.SubjectInSemStreamApi;
import com.synevia.paper.util.SubjectStreamSemMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubjectActivity extends BaseActivity {
	/**
	 * Extra keys SemesterActivity fills; without SemesterId onCreate finishes the activity.
	 */
	public static final String SemesterName = "sname";
	public static final String SemesterId = "sid";
	private ListView list;

	private ArrayList<Map> sList = new ArrayList<>();

	private ProgressDialog prog;
	private SubjectInSemStreamApi siSemStreamApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps count only when real subjects are shown; with no adapter yet, or the
					// placeholder row from an empty result, nothing happens.
					if (list.getAdapter() instanceof SubjectAdapter) {
						SubjectStreamSemMap subjectStreamSem = ((SubjectAdapter) list.getAdapter()).getItem(position);
						Intent i = new Intent(SubjectActivity.this, PaperActivity.class);
						i.putExtra(PaperActivity.SubjectName, subjectStreamSem.getName());
						// PaperActivity needs SubjectId or it closes at once; SubjectName becomes
						// its subtitle and share text.
						i.putExtra(PaperActivity.SubjectId, subjectStreamSem.getId());
						startActivity(i);
					}
				}
			});


		siSemStreamApi = new SubjectInSemStreamApi() {
			@Override
			public void onSubjects(final ArrayList<SubjectStreamSemMap> sList) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						prog.dismiss();

						// An empty result becomes one no_subject row, the same text PaperActivity
						// shows for an empty paper list.
						if (sList.isEmpty()) {
							list.setAdapter(new ArrayAdapter<String>(SubjectActivity.this, android.R.layout.simple_list_item_1,
									android.R.id.text1, new String[]{getApplicationContext().getString(R.string.no_subject)})
							);
						} else {
							list.setAdapter(new SubjectAdapter(SubjectActivity.this, sList));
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
							// A failed load shows the exception's message in a short toast and
							// leaves the list as it was.
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
			}

			@Override
			protected void onDone() {

			}
		};

		Bundle bundle = getIntent().getExtras();

		if (bundle != null && bundle.containsKey(SubjectActivity.SemesterId)) {
			getSupportActionBar().setTitle(R.string.subjects);
			getSupportActionBar().setSubtitle(bundle.getString(SubjectActivity.SemesterName));
			getSubjects(bundle.getInt(SubjectActivity.SemesterId));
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

	private void getSubjects(int semesterId) {
		// prog is set before the thread starts, so both callbacks find the dialog to dismiss.
		prog = ProgressDialog.show(this, null, getString(R.string.wait));
		siSemStreamApi.set(this, semesterId);
		new Thread(siSemStreamApi).start();
	}


	private class SubjectAdapter extends ArrayAdapter<SubjectStreamSemMap> {

		public SubjectAdapter(Context context, List<SubjectStreamSemMap> objects) {
			// The -1 resource ids go unused because getView inflates the platform one-line row
			// itself.
			super(context, -1, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
			}
			SubjectStreamSemMap subjectStreamSem = getItem(position);

			TextView text1 = convertView.findViewById(android.R.id.text1);

			text1.setText(subjectStreamSem.getName());

			return convertView;
		}
	}
}
