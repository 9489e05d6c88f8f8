/*
 * Checks, on holders that Gson fills from JSON, that Paper.getFile and University.getIcon keep a
 * plain relative path as given, and turn a full URL into its part after "uploads", leading slash
 * kept.
 */
package com.synevia.paper.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoldersTest {
	/**
	 * Robolectric's application, handed to getFile and getIcon.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();

	@Test
	public void paperFileIsThePathBelowTheUploadFolder() {
		assertEquals("2019/a.pdf", gson.fromJson("{\"file\":\"2019/a.pdf\"}", Paper.class).getFile(context));
		// The whole URL before "/2019" drops away, even with "site" in it.
		assertEquals("/2019/a.pdf", gson.fromJson("{\"file\":\"http://host/site/uploads/2019/a.pdf\"}", Paper.class).getFile(context));
	}

	@Test
	public void universityIconIsThePathBelowTheUploadFolder() {
		assertEquals("logo/u.png", gson.fromJson("{\"icon\":\"logo/u.png\"}", University.class).getIcon(context));
		assertEquals("/logo/u.png", gson.fromJson("{\"icon\":\"http://host/uploads/logo/u.png\"}", University.class).getIcon(context));
	}
}
