/*
 * Fetches the course list through ListApi with the courses path and the Course holder, then passes
 * Gson's parsed list to onCourses.
 */
package com.synevia.paper.api;

import com.synevia.paper.R;
import com.synevia.paper.util.Course;

import java.util.ArrayList;

public abstract class GetCoursesApi extends ListApi<Course> {

	public GetCoursesApi() {
		super(R.string.courses_api, Course.class);
	}

	@Override
	protected void onList(ArrayList<Course> list) {
		onCourses(list);
	}

	public abstract void onCourses(ArrayList<Course> list);
}
