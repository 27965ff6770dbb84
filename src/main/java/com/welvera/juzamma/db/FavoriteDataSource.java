/*
 * Wraps the favorite table of the helper's SQLite database: insert, delete and existence checks
 * keyed by the (manid, catid) pair, and queries that copy rows into shared static arrays. Callers
 * construct it, call open() before any query and call close() afterwards, while truncateFavorite
 * opens and closes the connection itself.
 */
package com.welvera.juzamma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Rows in the favorite table are looked up by the pair (manid, catid). getAllFavorites replaces
 * the four fav* arrays, index-aligned.
 */
public class FavoriteDataSource {

	/**
	 * Only open() sets this, and every method except truncateFavorite uses it, so calling one of
	 * them before open() fails on a null database.
	 */
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * These are static, so every instance and every screen shares them; favMedia[i], favUrls[i],
	 * favTrackID[i] and favCatID[i] always come from the same row.
	 */
	public static String[] favMedia = {};
	public static String[] favUrls = {};
	public static int[] favTrackID = {};
	public static int[] favCatID = {};

	public static String[] favallMedia = {};
	public static String[] favallUrls = {};
	public static int[] favallTrackID = {};
	public static int[] favallCatID = {};

	public FavoriteDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example a null url against the
	 * not-null url column. open() must have been called first.
	 */
	public long insertFavoriteTrack(String sID, String url, int trID, int caID) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.FAVORITE_COLUMN_TITLE, sID);
		values.put(MySQLiteHelper.FAVORITE_COLUMN_URL, url);
		values.put(MySQLiteHelper.FAVORITE_COLUMN_MANUALLYID, trID);
		values.put(MySQLiteHelper.FAVORITE_COLUMN_CATID, caID);

		// Nothing here checks for an existing (manid, catid) pair, so inserting the same track
		// twice creates two rows.
		long insertId = database.insert(MySQLiteHelper.TABLE_FAVORITE, null,
				values);

		return insertId;
	}

	/**
	 * Opens and closes the helper itself. Dropping the table resets its autoincrement counter, so
	 * _id restarts at 1.
	 */
	public void truncateFavorite() {
		open();
		database.execSQL("DROP TABLE " + MySQLiteHelper.TABLE_FAVORITE);
		database.execSQL(MySQLiteHelper.FAVORITE_TABLE_CREATE);
		// This closes the helper, so a caller that had opened this object must call open() again
		// before using it.
		close();
	}

	/**
	 * Every row with this (manid, catid) pair is removed, duplicates included. Returns true when
	 * at least one row was removed.
	 */
	public boolean deleteFavoriteItem(int trackID, int cat) {
		// The ids are ints joined into the where clause, so they cannot carry quotes.
		return database.delete(MySQLiteHelper.TABLE_FAVORITE,
				MySQLiteHelper.FAVORITE_COLUMN_MANUALLYID + "=" + trackID
						+ " AND " + MySQLiteHelper.FAVORITE_COLUMN_CATID + "="
						+ cat, null) > 0;
	}

	/**
	 * Only the row count is used. The title column is there just to give the query a projection.
	 */
	public boolean isFavoriteItemExist(int trackID, int cat) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE,
				new String[] { MySQLiteHelper.FAVORITE_COLUMN_TITLE },
				MySQLiteHelper.FAVORITE_COLUMN_MANUALLYID + "=" + trackID
						+ " AND " + MySQLiteHelper.FAVORITE_COLUMN_CATID + "="
						+ cat, null, null, null, null);
		boolean res;
		if (cursor.getCount() > 0) {
			res = true;
			cursor.close();
		} else {
			res = false;
			cursor.close();
		}
		return res;
	}

	/**
	 * Returns only whether some favorite row has exactly this url. The bound argument keeps quotes
	 * in the url from needing escaping.
	 */
	public boolean isUrlExist(String selectedurl) {
		// a null url never matches the not-null url column
		if (selectedurl == null) {
			return false;
		}
		Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE,
				new String[] { MySQLiteHelper.FAVORITE_COLUMN_TITLE },
				MySQLiteHelper.FAVORITE_COLUMN_URL + "=?", new String[] { selectedurl },
				null, null, null);
		boolean res = false;
		if (cursor.getCount() > 0) {
			res = true;
			cursor.close();
		} else {

			cursor.close();
		}
		return res;
	}

	/**
	 * Any exception is dropped. The favMedia from the previous call is then returned, and the
	 * other arrays may already have been resized.
	 */
	public String[] getAllFavorites() {
		try {
			// No order is requested, so the rows land in the arrays in whatever order SQLite
			// returns them.
			Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE,
					new String[] { MySQLiteHelper.FAVORITE_COLUMN_TITLE,
							MySQLiteHelper.FAVORITE_COLUMN_URL,
							MySQLiteHelper.FAVORITE_COLUMN_MANUALLYID,
							MySQLiteHelper.FAVORITE_COLUMN_CATID }, null, null,
					null, null, null);

			// All four arrays are sized from the row count before the loop. With an empty table
			// they get length zero, moveToFirst fails, isAfterLast is already true and the loop
			// body never runs.
			favMedia = new String[cursor.getCount()];
			favUrls = new String[cursor.getCount()];
			favTrackID = new int[cursor.getCount()];
			favCatID = new int[cursor.getCount()];
			int index = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				favMedia[index] = cursor.getString(0);
				favUrls[index] = cursor.getString(1);
				favTrackID[index] = cursor.getInt(2);
				favCatID[index] = cursor.getInt(3);

				cursor.moveToNext();

				index++;
			}

			cursor.close();
		} catch (Exception e) {
		}
		return favMedia;

	}

	/**
	 * Unlike the downloaded table's filtered overload, this keeps manid at index 2 and catid at
	 * index 3, matching the unfiltered query.
	 */
	public String[] getAllFavorites(int category) {

		// Only rows whose catid equals category are copied; with rows in catids 1 and 2 and
		// category 2, the arrays hold just the catid-2 rows.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_FAVORITE,
				new String[] { MySQLiteHelper.FAVORITE_COLUMN_TITLE,
						MySQLiteHelper.FAVORITE_COLUMN_URL,
						MySQLiteHelper.FAVORITE_COLUMN_MANUALLYID,
						MySQLiteHelper.FAVORITE_COLUMN_CATID },
				MySQLiteHelper.FAVORITE_COLUMN_CATID + "=" + category, null,
				null, null, null);

		// These are the same static arrays, so this overload and the unfiltered one overwrite each
		// other's results.
		favMedia = new String[cursor.getCount()];
		favUrls = new String[cursor.getCount()];
		favTrackID = new int[cursor.getCount()];
		favCatID = new int[cursor.getCount()];
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			favMedia[index] = cursor.getString(0);
			favUrls[index] = cursor.getString(1);
			favTrackID[index] = cursor.getInt(2);
			favCatID[index] = cursor.getInt(3);

			cursor.moveToNext();

			index++;
		}
		cursor.close();

		return favMedia;
	}
}
