/*
 * Helpers for tests whose screens load on background threads. waitFor repeatedly runs the main
 * looper's queued tasks and then checks a condition, and rows uses it to wait for a list's adapter
 * before reading each row's first text view.
 */
package com.synevia.paper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits for what the screens' background threads post, and reads their rows. */
public class Ui {

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten-second deadline; the condition is checked after each idle, so UI updates posted by
		// worker threads are already applied.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			// The pause gives the background thread time to post its result before the next idle.
			Thread.sleep(20);
		}
	}

	/** Waits for the list's adapter, then gives each row's first text. */
	public static List<String> rows(ListView list) throws InterruptedException {
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(firstText(list.getAdapter().getView(i, null, list)).toString());
		}
		return rows;
	}

	private static CharSequence firstText(android.view.View view) {
		if (view instanceof TextView) return ((TextView) view).getText();
		// Only first children are followed, so each row must reach a TextView through them; any
		// other leaf fails the cast.
		android.view.ViewGroup group = (android.view.ViewGroup) view;
		return firstText(group.getChildAt(0));
	}
}
