/*
 * Robolectric tests of DB using a Message row type that implements DBInfo. getColumnValuesMap
 * gives the columns to write, mapValueOf fills a field from a named column, and clone supplies an
 * empty Message. Setup inserts two rows, so their ids are 1 and 2. The tests check find with and
 * without a where clause, update, clear, and that rawQueryAsync passes its request code and cursor
 * to the listener.
 */
package com.jalvadex.DB;

import static com.synevia.paper.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

	/** A caller's row of the message table. */
	static class Message implements DBInfo {
		String id, text, date;

		Message(String text, String date) {
			this.text = text;
			this.date = date;
		}

		@Override
		public String getTable() {
			return DB.Table.Name.Message;
		}

		@Override
		public HashMap<String, String> getColumnValuesMap() {
			HashMap<String, String> map = new HashMap<>();
			// _id is left out so the database assigns it; insertion order makes the ids 1 and 2.
			map.put(DB.Table.Message.Text.name(), text);
			map.put(DB.Table.Message.Date.name(), date);
			return map;
		}

		@Override
		public void mapValueOf(String col, String val) {
			// Enum valueOf throws for a name that is not a Message constant, so every column the
			// query returns must match a constant's name exactly.
			switch (DB.Table.Message.valueOf(col)) {
				case _id: id = val; break;
				case Text: text = val; break;
				case Date: date = val; break;
			}
		}

		@Override
		public DBInfo clone() {
			// Returns a blank Message, not a copy of this one's fields.
			return new Message(null, null);
		}

		@Override
		public String toString() {
			return id + " " + text + " " + date;
		}
	}

	private DB db;

	@Before
	public void open() {
		db = new DB(RuntimeEnvironment.getApplication());
		db.insert(new Message("hello", "2026-01-01"));
		db.insert(new Message("bye", "2026-01-02"));
	}

	private List<String> rows(String where, String... args) {
		List<String> rows = new ArrayList<>();
		// Ordering by _id keeps the expected lists in a stable order.
		for (DBInfo row : db.find(new Message(null, null), where, args, "order by _id")) rows.add(row.toString());
		return rows;
	}

	@Test
	public void insertFindUpdateAndClear() {
		assertEquals(List.of("1 hello 2026-01-01", "2 bye 2026-01-02"), rows(null));
		assertEquals(List.of(), rows("Text = ?", "none"));

		// Only row 1 matches, so both of its columns change while row 2 keeps "bye".
		db.update(new Message("hi", "2026-02-01"), "_id = ?", new String[] {"1"});
		assertEquals(List.of("1 hi 2026-02-01"), rows("_id = 1"));

		db.clear(new Message(null, null), "_id = 2");
		assertEquals(List.of("1 hi 2026-02-01"), rows(null));
		// A null where clause clears every remaining row.
		db.clear(new Message(null, null), null);
		assertEquals(List.of(), rows(null));
	}

	@Test
	public void rawQueryAsyncDeliversTheCursorOnTheDbThread() throws Exception {
		Thread dbThread = Thread.currentThread();
		List<String> got = new ArrayList<>();
		// dbThread is the test's own thread; waitFor idles that thread's main looper, which is
		// where the result is expected to arrive.
		db.setDBListener((from, c) -> {
			assertSame(dbThread, Thread.currentThread());
			c.moveToFirst();
			got.add(from + " " + c.getString(0));
			c.close();
		});
		// 7 is a request code chosen by the caller that comes back as from, so one listener can
		// tell queries apart; row 2's text gives "7 bye".
		db.rawQueryAsync(7, "select Text from message where _id = ?", new String[] {"2"});
		waitFor(() -> !got.isEmpty());
		assertEquals(List.of("7 bye"), got);
	}
}
