/*
 * Robolectric tests of BaseFragment hosted in a BaseActivity. Before each test a Panel is added to
 * the content frame; its view is kept in the inherited field v. The tests check that removing the
 * panel restores the host's action bar title, that showProgress and hideProgress toggle the prog
 * dialog, and that the slide animations run their end callbacks in order once the main looper
 * advances.
 */
package com.jalvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

	/** A caller's fragment with a view to slide. */
	public static class Panel extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			v = new View(getActivity());
			return v;
		}
	}

	private BaseActivity host;
	private Panel panel;

	@Before
	public void addPanel() {
		host = Robolectric.setupActivity(BaseActivity.class);
		host.getSupportActionBar().setTitle("Host");
		panel = new Panel();
		// commitNow attaches the panel synchronously, so onCreateView has run and v is set before
		// any test body starts.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
	}

	@Test
	public void hostTitleComesBackOnDestroy() {
		host.getSupportActionBar().setTitle("Panel");
		host.getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
		assertEquals("Host", host.getSupportActionBar().getTitle());
	}

	@Test
	public void progressShowsAndHides() {
		panel.showProgress();
		assertTrue(panel.prog.isShowing());
		panel.hideProgress();
		assertFalse(panel.prog.isShowing());
	}

	@Test
	public void slidesRunTheirCallbackWhenTheyEnd() {
		List<String> ended = new ArrayList<>();
		panel.doAnimation(() -> ended.add("down"));
		// Nothing has ended yet, because the callback waits for the animation to finish on the
		// main looper.
		assertEquals(List.of(), ended);
		// Advancing the main looper by 500 ms lets the down slide finish before the up slide
		// starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		panel.moveUp(() -> ended.add("up"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(List.of("down", "up"), ended);
	}
}
