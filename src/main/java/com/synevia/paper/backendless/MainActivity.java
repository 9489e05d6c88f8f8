/*
 * Shows the launcher's course list. onCreate wires the row tap, shows a blocking progress dialog
 * and runs GetCoursesApi on a new thread. The API's callbacks arrive on that worker thread, so
 * both post back with runOnUiThread: they dismiss the dialog, then either set a CourseAdapter or
 * toast the error. A tapped row starts StreamActivity with the course's name and id as extras.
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
import com.synevia.paper.api.GetCoursesApi;
import com.synevia.paper.util.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the server's courses; tapping one opens its streams.
 */
public class MainActivity extends BaseActivity {
	private ListView list;

	private ProgressDialog prog;
	private GetCoursesApi gcApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cast holds because the only adapter ever set is a CourseAdapter, and it
					// is set only after a successful load; before that the list has no rows to
					// tap.
					Course course = ((CourseAdapter) list.getAdapter()).getItem(position);
					Intent i = new Intent(MainActivity.this, StreamActivity.class);
					i.putExtra(StreamActivity.CourseName, course.getName());
					i.putExtra(StreamActivity.CourseId, course.getId());
					startActivity(i);
				}
			});

		gcApi = new GetCoursesApi() {
			@Override
			public void onCourses(final ArrayList<Course> cList) {
				// onCourses runs on the API's worker thread, and views and the dialog may only be
				// touched on the main thread.
				runOnUiThread(new Runnable() {
						@Override
						public void run() {
							prog.dismiss();
							list.setAdapter(new CourseAdapter(MainActivity.this, cList));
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

		// prog is assigned before the thread starts, so even a very fast response finds a dialog
		// to dismiss rather than null.
		prog = ProgressDialog.show(this, null, getString(R.string.wait));
		// set() must come before run() because it supplies the context that the URL is built from;
		// the courses path takes no arguments.
		gcApi.set(this);
		new Thread(gcApi).start();
	}

	@Override
	protected void onDestroy() {
		// A load that ends later then finds its dialog already dismissed
		prog.dismiss();
		super.onDestroy();
	}


	private class CourseAdapter extends ArrayAdapter<Course> {

		public CourseAdapter(Context context, List<Course> objects) {
			// The -1 layout and text view ids are never used, because getView builds each row
			// itself and does not call the superclass.
			super(context, -1, -1, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered; after that only text1
				// is rewritten for each position.
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
			}
			TextView text1 = convertView.findViewById(android.R.id.text1);

			text1.setText(getItem(position).getName());

			return convertView;
		}
	}
}
