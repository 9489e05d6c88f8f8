/*
 * Runs the papers screen against the stub server. Setup opens PaperActivity for subject 1, waits
 * for its rows and finds the folder where downloads are stored under their file path. tap clicks a
 * control in a freshly built row view and returns any activity started at once; waitForStart waits
 * for one started later by a download. The tests cover downloading then viewing through a content
 * URI, tapping a row to fetch and open it, opening a stored copy without downloading, removal of a
 * failed download, and the share text.
 */
package com.synevia.paper.backendless;

import static com.synevia.paper.Ui.rows;
import static com.synevia.paper.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalvadex.Utils;
import com.synevia.paper.R;
import com.synevia.paper.StubServer;
import com.synevia.paper.util.Paper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Download, open and share of a paper on the papers screen. */
@RunWith(RobolectricTestRunner.class)
public class PaperFilesTest {
	@Rule
	public StubServer server = new StubServer();

	private PaperActivity papers;
	private ListView list;
	private File cache;

	@Before
	public void openPapers() throws Exception {
		Intent extras = new Intent().putExtra(PaperActivity.SubjectName, "Mathematics I").putExtra(PaperActivity.SubjectId, 1);
		papers = Robolectric.buildActivity(PaperActivity.class, extras).setup().get();
		list = (ListView) papers.findViewById(R.id.list);
		// rows blocks until the adapter is set, so the papers are loaded before any test runs.
		rows(list);
		cache = Utils.getCacheDir(null, papers, false, false);
	}

	private Intent tap(int row, int control) {
		// getView builds a new row view bound to this position, and its click listeners act as the
		// visible row's would.
		list.getAdapter().getView(row, null, list).findViewById(control).performClick();
		return shadowOf(papers).getNextStartedActivity();
	}

	private Intent waitForStart() throws InterruptedException {
		waitFor(() -> shadowOf(papers).peekNextStartedActivity() != null);
		return shadowOf(papers).getNextStartedActivity();
	}

	@Test
	public void tapDownloadsThenOpensTheStoredCopy() throws Exception {
		tap(0, R.id.download);
		File paper = new File(cache, "2019/maths-may.pdf");
		// A tap during the download would open what is there: it is nothing or the whole paper
		assertTrue(!paper.exists() || paper.length() == new File("stubs/uploads/2019/maths-may.pdf").length());
		// The viewer starts only once the download ends; the chooser wraps the view intent in
		// EXTRA_INTENT.
		Intent view = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/uploads/2019/maths-may.pdf")), Files.readAllBytes(paper.toPath()));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("content", view.getData().getScheme());
		// The file is shared through the app's FileProvider authority with read permission
		// granted, not as a file URI.
		assertEquals("com.questionpaper.fileprovider", view.getData().getAuthority());
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		tap(1, R.id.root);
		waitForStart();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/uploads/2019/maths-dec.pdf")), Files.readAllBytes(new File(cache, "2019/maths-dec.pdf").toPath()));

		// Overwriting the stored copy with one byte shows that a later tap opens it at once and
		// downloads nothing.
		Files.write(paper.toPath(), new byte[] {1});
		assertTrue(tap(0, R.id.root) != null);
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(paper.toPath()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void failedDownloadLeavesNoFile() throws Exception {
		((ArrayAdapter<Paper>) list.getAdapter()).add(new Gson().fromJson("{\"name\":\"Gone\",\"file\":\"2019/gone.pdf\"}", Paper.class));
		tap(2, R.id.download);
		File folder = new File(cache, "2019");
		// The folder is created for the download and must exist, since list() would be null
		// otherwise; it empties once the partial file is removed.
		waitFor(() -> folder.list().length == 0);
	}

	@Test
	public void shareSendsTheAppSubjectAndStoreAddress() {
		Intent send = tap(0, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Passing the text as the message shows the full share text if a check fails.
		assertTrue(text, text.contains("Exam Papers") && text.contains("Mathematics I") && text.contains("id=com.synevia.paper"));
	}
}
