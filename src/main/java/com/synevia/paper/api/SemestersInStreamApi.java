/*
 * Fetches the semesters of a stream through ListApi with the Semester holder, then passes Gson's
 * parsed list to onSemesters for the caller.
 */
package com.synevia.paper.api;

import com.synevia.paper.R;
import com.synevia.paper.util.Semester;

import java.util.ArrayList;

public abstract class SemestersInStreamApi extends ListApi<Semester> {

	public SemestersInStreamApi() {
		super(R.string.semesters_api, Semester.class);
	}

	@Override
	protected void onList(ArrayList<Semester> list) {
		onSemesters(list);
	}

	public abstract void onSemesters(ArrayList<Semester> list);
}
