/*
 * Wraps one SQLite database file with reference-counted open and close, plus insert, delete,
 * update and query helpers on the shared connection. Call open before any data method, because the
 * connection field is assigned only on the first open. Each open needs a matching close, and the
 * connection closes only when the count returns to zero. Write helpers run inside a transaction
 * and log SQLiteException. On failure they return -1 or false instead of throwing.
 */
package com.caldelix.dajia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dordero.core.LYCore;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.XSQLiteOpenHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DBUtils {

	private static final int DB_VERSION = 5;

	private final String DB_NAME;

	/**
	 * Counts open calls not yet matched by close on this instance.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	private DatabaseHelper mDatabaseHelper;

	private SQLiteDatabase mSQLiteDatabase;

	public DBUtils(String detaBase) {
		DB_NAME = detaBase;
	}

	public DBUtils() {
		// The version is part of the file name, so the default path is <default dir>/.DB5.
		this(LYCore.getDefaultDir() + File.separator + ".DB" + DB_VERSION);
	}

	public void open() {
		// Locking on the name string keeps the count check and the connection setup together. Two
		// threads therefore cannot both create, or both close, the connection.
		synchronized (DB_NAME) {
			if (mOpenCounter.incrementAndGet() == 1) {
				mDatabaseHelper = new DatabaseHelper(DB_NAME);
				mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
			}
		}
	}

	public void close() {
		synchronized (DB_NAME) {
			if (mOpenCounter.decrementAndGet() == 0) {
				mSQLiteDatabase.close();
				mDatabaseHelper.close();
			}
		}
	}

	private static class DatabaseHelper extends XSQLiteOpenHelper {

		public DatabaseHelper(String name) {
			super(name, null, DB_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE db_draft_info_table ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "user_id INTEGER,"
					+ "draft_id VARCHAR(20),"
					+ "draft_content VARCHAR(1000),"
					+ "draft_path VARCHAR(500)" + ")"
			);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * When the stored version is 1, passes that version to the helper base class through
		 * setNewVersion. Other versions pass through untouched.
		 */
		@Override
		public void onConfigure(SQLiteDatabase db) {
			int version = db.getVersion();

			if (version == 1) {
				setNewVersion(version);
			}
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	public long insertData(String tabName, ContentValues values) {
		try {
			mSQLiteDatabase.beginTransaction();
			long i = mSQLiteDatabase.insert(tabName, null, values);
			mSQLiteDatabase.setTransactionSuccessful();
			// A return inside try still runs finally. Since setTransactionSuccessful has already
			// run, endTransaction commits; an exception skips that call and the transaction rolls
			// back.
			return i;

		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		return -1;
	}

	public boolean deleteData(String tabName, String selection, String... selectionArgs) {
		try {
			mSQLiteDatabase.beginTransaction();
			boolean _delete = mSQLiteDatabase.delete(tabName, selection, selectionArgs) > 0;

			mSQLiteDatabase.setTransactionSuccessful();
			return _delete;
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		return false;
	}

	public boolean updateData(String tabName, ContentValues values, String whereClause, String... whereArgs) {
		try {
			mSQLiteDatabase.beginTransaction();

			boolean u = mSQLiteDatabase.update(tabName, values, whereClause, whereArgs) > 0;

			mSQLiteDatabase.setTransactionSuccessful();
			return u;
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			mSQLiteDatabase.endTransaction();
		}
		return false;
	}

	/**
	 * Returns a cursor already moved to its first row, or null when the query finds no rows or
	 * throws. The caller owns any non-null cursor and must close it.
	 */
	public Cursor fetchData(String tabName, String[] columns, String whereClause, String... whereArgs) {
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.query(tabName, columns, whereClause, whereArgs, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
				} else {
					cursor.close();
					cursor = null;
				}
			}
		} catch (SQLiteException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
		return cursor;
	}

	public static boolean tabIsExist(String dbpath, String tabName) {
		// Builds its own DBUtils for the given path, so this check opens and closes that file with
		// a counter separate from every other instance.
		DBUtils db = new DBUtils(dbpath);
		db.open();

		boolean result = false;
		if (tabName == null) {
			db.close();
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor rawQuery = db.mSQLiteDatabase.rawQuery(sql, new String[] { tabName.trim() });
			if (rawQuery.moveToNext()) {
				// the query always yields one row; the matching table count is in its first column
				int count = rawQuery.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			rawQuery.close();
		} catch (SQLiteException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		} finally {
			db.close();
		}
		return result;
	}
}
