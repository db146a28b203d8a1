/*
 * Opens a writable SQLite database at a path the caller chooses, creating its parent folders. It
 * brings the schema to the wanted version through onCreate, onUpgrade or onDowngrade within one
 * transaction. The opened database is cached until close, and opening and closing are synchronized
 * on the helper.
 */
package com.dordero.core.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/** Like SQLiteOpenHelper, but the database is a file at any path. */
public abstract class XSQLiteOpenHelper {
	private final String mPath;
	private final SQLiteDatabase.CursorFactory mFactory;
	/**
	 * Not final, so setNewVersion called from onConfigure can still change it before the version
	 * check.
	 */
	private int mNewVersion;
	private SQLiteDatabase mDatabase;
	private boolean mIsInitializing;

	public XSQLiteOpenHelper(String path, SQLiteDatabase.CursorFactory factory, int version) {
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		mPath = path;
		mFactory = factory;
		mNewVersion = version;
	}

	/** Lets onConfigure change the version the database is brought to. */
	protected void setNewVersion(int version) {
		mNewVersion = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		// Set while opening, so a callback that asks for the database again fails here instead of
		// opening a second copy.
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}
		SQLiteDatabase db = null;
		mIsInitializing = true;
		try {
			File folder = new File(mPath).getParentFile();
			if (folder != null && !folder.exists()) {
				folder.mkdirs();
			}
			db = SQLiteDatabase.openOrCreateDatabase(mPath, mFactory);
			// Runs before the stored version is read, which is what lets setNewVersion take effect
			// on this open.
			onConfigure(db);
			int version = db.getVersion();
			// For example, a file at version 2 with mNewVersion 3 calls onUpgrade(db, 2, 3), and a
			// fresh file reports 0 and gets onCreate.
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else if (version > mNewVersion) {
						onDowngrade(db, version, mNewVersion);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					// Set inside the transaction, so if a callback throws, the schema changes and
					// the version number roll back together.
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			mDatabase = db;
			return db;
		} finally {
			mIsInitializing = false;
			// db differs from mDatabase only when opening failed, so the half-opened handle is
			// closed instead of leaked.
			if (db != null && db != mDatabase) {
				db.close();
			}
		}
	}

	public synchronized void close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
		// Cleared even when already closed, so the next getWritableDatabase opens afresh.
		mDatabase = null;
	}

	public void onConfigure(SQLiteDatabase db) {
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Refusing by default: the throw comes inside the transaction, so nothing changes and the
		// new handle is closed.
		throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
	}
}
