/*
 * Fetches the paper list through ListApi with the papers path and the Paper holder, then passes
 * Gson's parsed list to onPapers.
 */
package com.synevia.paper.api;

import com.synevia.paper.R;
import com.synevia.paper.util.Paper;

import java.util.ArrayList;

public abstract class GetPapersApi extends ListApi<Paper> {

	public GetPapersApi() {
		super(R.string.papers_api, Paper.class);
	}

	@Override
	protected void onList(ArrayList<Paper> list) {
		onPapers(list);
	}

	public abstract void onPapers(ArrayList<Paper> list);
}
