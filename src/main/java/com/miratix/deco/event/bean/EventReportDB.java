/*
 * SQLite store for pending report events, one row per event, tagged with the simple name of the
 * event class. findAll gathers every row of one type into a JSON array together with their highest
 * id. After the upload, delete removes only rows up to that id, so events stored in between
 * survive for the next round.
 */
package com.miratix.deco.event.bean;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 待上报的统计事件 (表 event_report: id, type = 事件类名, json = 一条事件)
 */
public class EventReportDB extends SQLiteOpenHelper {
	private static EventReportDB instance;

	private EventReportDB(Application app) {
		super(app, "event_report.db", null, 1);
	}

	/**
	 * Lazily creates one shared helper; synchronized so two threads cannot create two. The table
	 * is created on the first open.
	 */
	private static synchronized SQLiteDatabase db(Application app) {
		if (instance == null) {
			instance = new EventReportDB(app);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE event_report (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 某类事件的全部记录: {maxid: 最大的 id, jsonString: 这些记录组成的 json 数组}; 没有记录时为 null
	 */
	public static Map<String, String> findAll(Class<?> type, Application app) {
		Cursor c = db(app).rawQuery("SELECT id, json FROM event_report WHERE type = ? ORDER BY id",
				new String[] { type.getSimpleName() });
		try {
			// No rows of this type gives null rather than an empty array.
			if (!c.moveToFirst()) {
				return null;
			}
			StringBuilder json = new StringBuilder("[");
			String maxId;
			do {
				// A comma goes before every element but the first, so rows {a:1} and {b:2} give
				// [{a:1},{b:2}].
				if (json.length() > 1) {
					json.append(',');
				}
				json.append(c.getString(1));
				// Rows come in ascending id order, so the last id read is the highest.
				maxId = c.getString(0);
			} while (c.moveToNext());
			Map<String, String> map = new HashMap<String, String>();
			map.put("maxid", maxId);
			map.put("jsonString", json.append(']').toString());
			return map;
		} finally {
			c.close();
		}
	}

	/**
	 * 删除某类事件中 id 不大于 maxId 的记录 (已上报的)
	 */
	public static void delete(Class<?> type, String maxId, Application app) {
		// Rows inserted after findAll get larger ids and are kept; only rows of this type with ids
		// up to maxId are removed.
		db(app).delete("event_report", "type = ? AND id <= ?", new String[] { type.getSimpleName(), maxId });
	}
}
