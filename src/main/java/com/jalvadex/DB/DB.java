/*
 * Keeps one writable SQLite database, created through the inner helper with a single message
 * table, and maps rows to and from DBInfo models as plain string columns. The constructor opens
 * the database and makes a Handler on the calling thread, so it must run on a thread with a
 * Looper. rawQueryAsync queries on a new thread and posts the cursor back to that thread for the
 * listener.
 */
package com.jalvadex.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class DB {
	/**
	 * Passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade for an existing
	 * database file.
	 */
	private static int _DB_VERSION = 1;
	public static String _DB_NAME = "mistako.db";

	private Context _context;

	public static class Table {
		public enum Message {
			_id, Text, Date
		}

		public static class Name {
			public static final String Message = "message";
		}
	}

	public interface DBListener {
		/**
		 * Runs on the thread that built this DB, with the caller's from tag, so one listener can
		 * tell separate queries apart.
		 */
		void onDataFetchedSucessfully(int from, Cursor c);
	}

	private SQLiteDatabase sqdb;
	private DBHelper helper;

	public DB(Context context) {
		_context = context;
		handler = new Handler();
		helper = new DBHelper(_context, _DB_NAME, null, _DB_VERSION);
		sqdb = helper.getWritableDatabase();
	}

	/**
	 * Drops every reference without closing sqdb; afterwards any call that reaches the database
	 * throws NullPointerException.
	 */
	public void clear() {
		_context = null;
		sqdb = null;
		helper = null;
		handler = null;
		dbListener = null;
	}

	class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		private void createTables(SQLiteDatabase db) {
			try {
				/* enabling foreign key support manually */
				db.execSQL("PRAGMA foreign_keys=ON;");
				// Builds message(_id integer autoincrement key, Text varchar(255), Date
				// varchar(25)) from the enum constant names. Any failure is printed and swallowed,
				// so onCreate still returns.
				db.execSQL(" create table if not exists `" + Table.Name.Message + "` (`" + Table.Message._id + "` integer primary key autoincrement, `" + Table.Message.Text
						+ "` varchar(255), `" + Table.Message.Date + "` varchar(25))");
				insertAnyInitialRecords(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* if following table is created and some initial data is to be stored in that, do it here */
		private void insertAnyInitialRecords(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	private Handler handler;
	private DBListener dbListener;

	public void setDBListener(DBListener l) {
		dbListener = l;
	}

	public void open() {
		sqdb = helper.getWritableDatabase();
	}

	public void close() {
		sqdb.close();
	}

	public SQLiteDatabase getSqliteDB() {
		return sqdb;
	}

	public void rawQueryAsync(final int from, final String str, final String[] args) {
		new Thread() {
			@Override
			public void run() {
				final Cursor c = sqdb.rawQuery(str, args);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The listener is read when the posted runnable runs, not when the query
						// starts.
						if (dbListener != null) dbListener.onDataFetchedSucessfully(from, c);
					}
				});
			}
		}.start();
	}

	public void clear(DBInfo type, String where) {
		// where is pasted into the SQL as is; null deletes every row.
		getSqliteDB().execSQL("delete from " + type.getTable() + (where == null ? "" : " where " + where));
	}

	public void insert(DBInfo type) {
		ContentValues cv = new ContentValues();
		HashMap<String, String> vals = type.getColumnValuesMap();
		for (String col : vals.keySet().toArray(new String[0])) {
			cv.put(col, vals.get(col));
		}
		getSqliteDB().insert(type.getTable(), null, cv);
	}

	public void update(DBInfo type, String where, String[] args) {
		ContentValues cv = new ContentValues();
		HashMap<String, String> vals = type.getColumnValuesMap();
		for (String col : vals.keySet().toArray(new String[0])) {
			cv.put(col, vals.get(col));
		}
		// A null where updates every row of the table.
		getSqliteDB().update(type.getTable(), cv, where, args);
	}

	public ArrayList<DBInfo> find(DBInfo type, String str, String[] args) {
		ArrayList<DBInfo> out = new ArrayList<DBInfo>();
		Cursor c = getSqliteDB().rawQuery(str, args);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				// Each row fills a fresh clone, so the passed prototype is never added itself.
				type = type.clone();
				for (String col : c.getColumnNames()) {
					type.mapValueOf(col, c.getString(c.getColumnIndex(col)));
				}
				c.moveToNext();
				out.add(type);
			}
		}
		c.close();
		return out;
	}

	public ArrayList<DBInfo> find(DBInfo type, String where, String[] args, String order) {
		// order is appended after a space and must carry its own clause, e.g. "order by Date desc"
		// gives select * from message order by Date desc.
		return find(type, "select * from " + type.getTable() + (where == null ? "" : " where " + where) + (order != null ? " " + order : ""), args);
	}

}
