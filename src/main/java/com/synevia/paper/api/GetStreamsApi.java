/*
 * Fetches a course's streams through ListApi with the Stream holder; the set() arguments fill the
 * path, so 3 gives streams?course_id=3.
 */
package com.synevia.paper.api;

import com.synevia.paper.R;
import com.synevia.paper.util.Stream;

import java.util.ArrayList;

public abstract class GetStreamsApi extends ListApi<Stream> {

	public GetStreamsApi() {
		super(R.string.streams_api, Stream.class);
	}

	@Override
	protected void onList(ArrayList<Stream> list) {
		onStreams(list);
	}

	public abstract void onStreams(ArrayList<Stream> list);
}
