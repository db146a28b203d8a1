/*
 * Stores drafts as rows of db_draft_info_table, keyed by the pair of draft id and user id, and
 * converts between Draft objects, ContentValues and cursors. All work goes through one DBUtils, so
 * call open before insert, update, delete or select, and call close afterwards. insertOrUpdate
 * first selects by the pair, then either inserts a new row or updates the matching ones.
 */
package com.caldelix.dajia.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dordero.core.utils.LogUtils;

public class DraftDB {

	private static final String TAG = DraftDB.class.getSimpleName();

	public static final String KEY_ID = "_id";

	public static final String KEY_DRAFT_ID = "draft_id";
	
	public static final String KEY_DRAFT_CONTENT = "draft_content";
	
	public static final String KEY_DRAFT_IMAGE_PATH = "draft_path";
	
	public static final String KEY_USER_ID = "user_id";

	
	/**
     * The string containing the draft info tab create statement.
     */
	public static final String ACTIVE_INFO_TAB_CREAT = "CREATE TABLE db_draft_info_table ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "user_id INTEGER,"
			+ "draft_id VARCHAR(20),"
			+ "draft_content VARCHAR(1000),"
			+ "draft_path VARCHAR(500)" + ")";

	/**
	 * Every query here uses this name, so it must match the table that DBUtils creates in
	 * onCreate.
	 */
	public static final String DB_DRAFT_INFO_TABLE = "db_draft_info_table";

	/**
	 * Projection used by select. It includes _id so that toShareFileInfo can read the row id that
	 * insertOrUpdate tests.
	 */
	private static final String[] KEYS = new String[] {
	KEY_ID, KEY_USER_ID,KEY_DRAFT_ID,KEY_DRAFT_CONTENT,KEY_DRAFT_IMAGE_PATH,
	};

	private DBUtils dbUtils;
	
	public DraftDB() {
		dbUtils = new DBUtils();
	}

	public DraftDB(String deta) {
		dbUtils = new DBUtils(deta);
	}

	/**
	 * Opens the underlying draft database.
	 */
	public void open() {
		dbUtils.open();
	}

	public void close() {
		dbUtils.close();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}


	public long insert(Draft info) {
		ContentValues cv = toContentValues(info);
		long i = dbUtils.insertData(DB_DRAFT_INFO_TABLE, cv);
		if (i < 0) {
			LogUtils.e(TAG, "insert failed getPost_uid = " + info.getDraftId());
		}
		return i;
	}

	public boolean insertOrUpdate(String draftId, Draft info) {
		boolean isSuccess = false;
		if (info != null) {
			// The lookup uses the draftId argument, but update matches on info's own draft id.
			// Both must hold the same value for the update to reach the row found here.
			Draft fileInfo = select(draftId,String.valueOf(info.getUserId()));
			// A missing row, or a row id of 0 or less, leads to insert. Any returned row id of 0
			// or more counts as success.
			if (fileInfo == null || fileInfo.getId() <= 0) {
				long insert = insert(info);
				if (insert < 0) {
					isSuccess = false;
				} else {
					isSuccess = true;
				}
			} else {
				isSuccess = update(info);
			}
		}

		LogUtils.d(TAG, "insertOrUpdate result : " + isSuccess);
		return isSuccess;
	}

	public boolean update(Draft info) {
		boolean u = false;
		if (info != null) {
			ContentValues cv = toContentValues(info);
			// Matches every row with this draft id and user id. Returns true when at least one row
			// changed, and false when none matched or SQLite threw.
			u = dbUtils.updateData(DB_DRAFT_INFO_TABLE, cv, KEY_DRAFT_ID + " = ?  and "
					+ KEY_USER_ID + " = ? ", String.valueOf(info.getDraftId()), String.valueOf(info.getUserId()));

			if (!u) {
				LogUtils.e(TAG, "update failed Post_uid = " + info.getDraftId());
			}
		}
		return u;
	}

	public boolean delete(String draftId, String userId) {
		boolean d = false;
		// A null or empty draftId skips the delete and returns false.
		if (!TextUtils.isEmpty(draftId)) {
			d = dbUtils.deleteData(DB_DRAFT_INFO_TABLE, KEY_DRAFT_ID + " = ? and "
					+ KEY_USER_ID + " = ?", draftId,userId);

			if (!d) {
				LogUtils.e(TAG, "delete failed Post_uid = "
						+ draftId);
			}
		}
		return d;
	}

	public Draft select(String draftId, String userId) {
		Cursor fetchData = null;
		try {
			fetchData = dbUtils.fetchData(DB_DRAFT_INFO_TABLE, KEYS, KEY_DRAFT_ID + " = ?  and "
					+ KEY_USER_ID + " = ? ", draftId, userId);
			if (fetchData != null) {
				return toShareFileInfo(fetchData);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "select failed msg = " + e.getMessage());
		} finally {
			if (fetchData != null) {
				fetchData.close();
			}
		}

		return null;
	}

	/**
	 * _id is not put, so on insert SQLite assigns it as the INTEGER PRIMARY KEY, and on update it
	 * stays unchanged.
	 */
	private ContentValues toContentValues(Draft info) {
		ContentValues cv = new ContentValues();
		if (info != null) {
			cv.put(KEY_DRAFT_ID, info.getDraftId());
			cv.put(KEY_DRAFT_CONTENT, info.getDraftContent());
			cv.put(KEY_DRAFT_IMAGE_PATH, info.getDraftath());
			cv.put(KEY_USER_ID, info.getUserId());
		}
		return cv;
	}

	/**
	 * Reads only the current row, which fetchData has already moved to the first. Each
	 * getColumnIndex lookup relies on KEYS containing that column name.
	 */
	private Draft toShareFileInfo(Cursor cursor) {
		Draft fileInfo = null;
		if (cursor != null) {
			fileInfo = new Draft();
			fileInfo.setDraftId(cursor.getString(cursor.getColumnIndex(KEY_DRAFT_ID)));
			fileInfo.setDraftContent(cursor.getString(cursor.getColumnIndex(KEY_DRAFT_CONTENT)));
			fileInfo.setUserId(cursor.getInt(cursor.getColumnIndex(KEY_USER_ID)));
			fileInfo.setDraftath(cursor.getString(cursor.getColumnIndex(KEY_DRAFT_IMAGE_PATH)));
			fileInfo.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
		}
		return fileInfo;
	}
}
