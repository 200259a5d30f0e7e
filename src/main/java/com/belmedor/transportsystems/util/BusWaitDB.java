/*
 * SQLite store for waiting-station entries in buswait.db. Each row keeps linename, isUpDown and
 * stationNum as their own columns for isSaved's duplicate check, plus the whole BusWaitInfo as
 * Gson JSON in content, which findAll parses back. Every method opens the database through the
 * helper and closes the helper before returning.
 */
package com.belmedor.transportsystems.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.belmedor.transportsystems.info.BusWaitInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 候车站点数据库：每条候车记录（线路、方向、站点及其站点列表）存于 buswait 表
 */
public class BusWaitDB {
	private static final String TABLE = "buswait";
	private final Helper helper;

	public BusWaitDB(Context context) {
		helper = new Helper(context.getApplicationContext());
	}

	/**
	 * 同一线路、方向、站点是否已添加
	 */
	public boolean isSaved(BusWaitInfo info) {
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "id" },
				"linename = ? and isUpDown = ? and stationNum = ?",
				new String[] { info.getLinename(), String.valueOf(info.getIsUpDown()),
						String.valueOf(info.getStationNum()) }, null, null, null);
		try {
			// moveToFirst is true when at least one row matches.
			return c.moveToFirst();
		} finally {
			c.close();
			// The helper is closed along with the cursor, so the next call reopens the database.
			helper.close();
		}
	}

	/**
	 * 保存一条候车记录（id 与添加时间在此生成）
	 */
	public void save(BusWaitInfo info) {
		// A missing id or date is filled in on the caller's object before serialization, so both
		// end up inside content and are visible to the caller afterwards.
		if (info.getId() == null) {
			info.setId(UUID.randomUUID().toString());
		}
		if (info.getDate() == null) {
			info.setDate(new Date());
		}
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("linename", info.getLinename());
		values.put("isUpDown", info.getIsUpDown());
		values.put("stationNum", info.getStationNum());
		values.put("content", new Gson().toJson(info));
		// An id already in the table makes insert return -1 and leaves the existing row unchanged.
		helper.getWritableDatabase().insert(TABLE, null, values);
		helper.close();
	}

	/**
	 * 全部候车记录，按添加顺序
	 */
	public List<BusWaitInfo> findAll() {
		List<BusWaitInfo> list = new ArrayList<BusWaitInfo>();
		// Ordering by rowid returns rows in insertion order.
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { "content" }, null, null,
				null, null, "rowid");
		try {
			Gson gson = new Gson();
			while (c.moveToNext()) {
				// Each content string is parsed back into a full BusWaitInfo.
				list.add(gson.fromJson(c.getString(0), BusWaitInfo.class));
			}
		} finally {
			c.close();
			helper.close();
		}
		return list;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Schema version 1; onUpgrade does nothing, so raising this number keeps the old table
			// unchanged.
			super(context, "buswait.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (id text primary key, linename text, "
					+ "isUpDown integer, stationNum integer, content text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
