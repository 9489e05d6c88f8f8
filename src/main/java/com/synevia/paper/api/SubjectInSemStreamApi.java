/*
 * Fetches the subjects for a stream and semester through ListApi, parsing each entry into a
 * SubjectStreamSemMap, then passes the list to onSubjects.
 */
package com.synevia.paper.api;

import com.synevia.paper.R;
import com.synevia.paper.util.SubjectStreamSemMap;

import java.util.ArrayList;

public abstract class SubjectInSemStreamApi extends ListApi<SubjectStreamSemMap> {

	public SubjectInSemStreamApi() {
		super(R.string.subjects_api, SubjectStreamSemMap.class);
	}

	@Override
	protected void onList(ArrayList<SubjectStreamSemMap> list) {
		onSubjects(list);
	}

	public abstract void onSubjects(ArrayList<SubjectStreamSemMap> list);
}
