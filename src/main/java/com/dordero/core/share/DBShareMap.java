/*
 * Keeps each video's upload record in a SQLite table keyed by video id. The status is stored in
 * its own column so unfinished records can be found without parsing. The whole record is stored as
 * Gson JSON. Every method is synchronized on the instance, so callers on different threads take
 * turns on the database.
 */
package com.dordero.core.share;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordero.core.ShareType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** Upload records by video id, kept as JSON in a SQLite file. */
class DBShareMap {
	private static final String TABLE = "share_info";
	private final SQLiteDatabase mDb;
	private final Gson mGson = new Gson();

	DBShareMap(String dbFilePath) {
		// Opens the file at the path, creating it if needed, and creates the table if it is
		// absent, so a new file is usable at once.
		mDb = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
		mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (video_id TEXT PRIMARY KEY, status INTEGER, info TEXT)");
	}

	/** null when there is no record */
	synchronized ShareFileInfo get(String videoId) {
		// String.valueOf turns a null id into the text "null", which only matches a row stored
		// under that text.
		Cursor cursor = mDb.query(TABLE, new String[]{"info"}, "video_id=?", new String[]{String.valueOf(videoId)},
				null, null, null);
		try {
			return cursor.moveToFirst() ? mGson.fromJson(cursor.getString(0), ShareFileInfo.class) : null;
		} finally {
			cursor.close();
		}
	}

	synchronized void insertOrUpdate(String videoId, ShareFileInfo info) {
		ContentValues values = new ContentValues();
		values.put("video_id", videoId);
		values.put("status", info.getStatus());
		values.put("info", mGson.toJson(info));
		// CONFLICT_REPLACE deletes any row with the same video id and inserts the new one, so a
		// later save overwrites the whole record.
		mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** every record that has not finished */
	synchronized List<ShareFileInfo> getUndoneList() {
		List<ShareFileInfo> list = new ArrayList<ShareFileInfo>();
		// Filters on the status column written by insertOrUpdate. A record whose status was never
		// set stays 0, so it also counts as undone.
		Cursor cursor = mDb.query(TABLE, new String[]{"info"}, "status<>?",
				new String[]{String.valueOf(ShareType.FINISH.value())}, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(mGson.fromJson(cursor.getString(0), ShareFileInfo.class));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
