/*
 * Drives each screen as a Robolectric activity against the StubServer rule's canned data and
 * checks its list rows, action bar title and subtitle. A row tap yields the Intent the screen
 * starts, and that Intent's target class and name and id extras are compared with the next
 * screen's keys, so the five screens are tested as a chain. Further cases cover a course with no
 * streams, missing extras, a server failure, and screens destroyed or recreated while a load is
 * still running.
 */
package com.synevia.paper.backendless;

import static com.synevia.paper.Ui.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.synevia.paper.R;
import com.synevia.paper.StubServer;
import com.synevia.paper.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The five screens against the server replacement, each reached by tapping a row of the one before. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Rule
	public StubServer server = new StubServer();

	/**
	 * setup() runs the activity through create, start and resume, so any load kicked off by those
	 * callbacks has begun before the test reads the screen.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent extras) {
		return Robolectric.buildActivity(screen, extras).setup().get();
	}

	private static Intent extras(String nameKey, String name, String idKey, int id) {
		return new Intent().putExtra(nameKey, name).putExtra(idKey, id);
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/** Taps the row and gives the screen that it starts. */
	private static Intent tap(Activity activity, int row) {
		ListView list = list(activity);
		// The row's view is built from the adapter so the click listener receives the same view,
		// position and id that a real tap gives it.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Robolectric hands back null when the click started no activity, which is what the
		// empty-row test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertScreen(AppCompatActivity activity, int title, String subtitle, List<String> rows) throws InterruptedException {
		assertEquals(rows, rows(list(activity)));
		assertEquals(activity.getString(title), activity.getSupportActionBar().getTitle());
		assertEquals(subtitle, activity.getSupportActionBar().getSubtitle());
	}

	private static void assertOpens(Intent started, Class<?> screen, String nameKey, String name, String idKey, int id) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(name, started.getStringExtra(nameKey));
		// The -1 default means a missing id extra fails against the positive ids the stub data
		// uses.
		assertEquals(id, started.getIntExtra(idKey, -1));
	}

	@Test
	public void launcherListsCoursesAndOpensStreams() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(Arrays.asList("Engineering", "Commerce"), rows(list(main)));
		// Row 1 is the second row, "Commerce", so the started stream screen must carry that name
		// and course id 2.
		assertOpens(tap(main, 1), StreamActivity.class, StreamActivity.CourseName, "Commerce", StreamActivity.CourseId, 2);
	}

	@Test
	public void streamsOfACourseOpenSemesters() throws Exception {
		StreamActivity streams = start(StreamActivity.class, extras(StreamActivity.CourseName, "Engineering", StreamActivity.CourseId, 1));
		assertScreen(streams, R.string.streams, "Engineering", Arrays.asList("Computer Science", "Mechanical"));
		assertOpens(tap(streams, 1), SemesterActivity.class, SemesterActivity.StreamName, "Mechanical", SemesterActivity.StreamId, 2);
	}

	@Test
	public void courseWithoutStreamsShowsTheEmptyRowThatOpensNothing() throws Exception {
		StreamActivity streams = start(StreamActivity.class, extras(StreamActivity.CourseName, "Commerce", StreamActivity.CourseId, 2));
		// Commerce has no streams in the stub data, so the list holds only the single no_course
		// message row.
		assertEquals(Arrays.asList(streams.getString(R.string.no_course)), rows(list(streams)));
		assertEquals(null, tap(streams, 0));
	}

	@Test
	public void screenWithoutExtrasFinishes() {
		// Neither screen has a name or id to load, so each must be finishing once setup completes.
		assertTrue(start(StreamActivity.class, new Intent()).isFinishing());
		assertTrue(start(PaperActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void serverErrorShowsAToast() throws Exception {
		// Calling the rule's after() before the screen starts makes its request fail, so the toast
		// must show the connection error.
		server.after();
		start(StreamActivity.class, extras(StreamActivity.CourseName, "Engineering", StreamActivity.CourseId, 1));
		Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
	}

	@Test
	public void closingOrTurningWhileLoadingLeavesNoDialogAndTheLateListBreaksNothing() throws Exception {
		ActivityController<SemesterActivity> semesters = Robolectric.buildActivity(SemesterActivity.class,
				extras(SemesterActivity.StreamName, "Computer Science", SemesterActivity.StreamId, 1)).create();
		// create() alone has started the load, so the latest dialog is that screen's loading
		// dialog, captured before destroy.
		Dialog dialog = ShadowDialog.getLatestDialog();
		semesters.destroy();
		assertFalse(dialog.isShowing());
		// This reads the destroyed screen's list; the test asks only that the late result throws
		// nothing.
		rows(list(semesters.get()));

		ActivityController<PaperActivity> papers = Robolectric.buildActivity(PaperActivity.class,
				extras(PaperActivity.SubjectName, "Mathematics I", PaperActivity.SubjectId, 1)).create().start();
		// The instance is kept because recreate() replaces it, much as turning the device does,
		// and both the old and new screens are read afterwards.
		PaperActivity turned = papers.get();
		papers.recreate();
		rows(list(turned));
		rows(list(papers.get()));
		// None of the dialogs opened by either instance may still be showing once both lists are
		// read.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void semestersOfAStreamOpenSubjects() throws Exception {
		SemesterActivity semesters = start(SemesterActivity.class, extras(SemesterActivity.StreamName, "Computer Science", SemesterActivity.StreamId, 1));
		assertScreen(semesters, R.string.semesters, "Computer Science", Arrays.asList("Semester 1", "Semester 2"));
		assertOpens(tap(semesters, 1), SubjectActivity.class, SubjectActivity.SemesterName, "Semester 2", SubjectActivity.SemesterId, 2);
	}

	@Test
	public void subjectsOfASemesterOpenPapers() throws Exception {
		SubjectActivity subjects = start(SubjectActivity.class, extras(SubjectActivity.SemesterName, "Semester 1", SubjectActivity.SemesterId, 1));
		assertScreen(subjects, R.string.subjects, "Semester 1", Arrays.asList("Mathematics I", "Physics"));
		assertOpens(tap(subjects, 1), PaperActivity.class, PaperActivity.SubjectName, "Physics", PaperActivity.SubjectId, 2);
	}

	@Test
	public void papersOfASubjectAreListed() throws Exception {
		PaperActivity papers = start(PaperActivity.class, extras(PaperActivity.SubjectName, "Mathematics I", PaperActivity.SubjectId, 1));
		assertScreen(papers, R.string.papers, "Mathematics I", Arrays.asList("Mathematics I, May 2019", "Mathematics I, December 2019"));
	}
}
