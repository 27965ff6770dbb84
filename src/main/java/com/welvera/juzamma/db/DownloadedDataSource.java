/*
 * Records which media have been downloaded, keeping a title, url, track id (manid) and category id
 * (catid) for each row. The insert, delete and exists calls use the database set by open. The load
 * methods refill four static parallel arrays and also return the title array. truncateDownloaded
 * opens and closes the database itself, so any connection from an earlier open is closed
 * afterwards.
 */
package com.welvera.juzamma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DownloadedDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * These four static arrays are parallel: index i holds the title, url, track id and category
	 * id of one row from the latest load, whichever overload ran it.
	 */
	public static String[] downldMedia={};
	public static String[] downldUrls={};
	public static int[] downldTrackID={};
	public static int[] downldCatID={};

	public DownloadedDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * trID goes into manid and caID into catid. The url column is not null, so a null url makes
	 * the insert return -1 instead of a row id.
	 */
	public long insertDownloadedTrack(String sID, String url,int trID,int caID) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.DOWNLOADED_COLUMN_TITLE, sID);
		values.put(MySQLiteHelper.DOWNLOADED_COLUMN_URL, url);
		values.put(MySQLiteHelper.DOWNLOADED_COLUMN_MANUALLYID, trID);
		values.put(MySQLiteHelper.DOWNLOADED_COLUMN_CATID, caID);
		
		long insertId = database.insert(MySQLiteHelper.TABLE_DOWNLOADED, null,
				values);

		return insertId;
	}

	public void truncateDownloaded() {
		open();
		database.execSQL("DROP TABLE " + MySQLiteHelper.TABLE_DOWNLOADED);
		database.execSQL(MySQLiteHelper.DOWNLOADED_TABLE_CREATE);
		close();
	}
	/**
	 * Both ids are joined into the where clause. For example, trackID 7 and cat 3 give "manid=7
	 * AND catid=3". The result is true only when at least one row was removed, so a second call
	 * for the same pair returns false.
	 */
	public boolean deleteDownloadedItem(int trackID, int cat) {
		return database.delete(MySQLiteHelper.TABLE_DOWNLOADED,
				MySQLiteHelper.DOWNLOADED_COLUMN_MANUALLYID + "=" + trackID+" AND "+MySQLiteHelper.DOWNLOADED_COLUMN_CATID + "="+cat, null) > 0;
	}
	/**
	 * True when at least one row has both this track id and this category id. Either branch closes
	 * the cursor before the method returns.
	 */
	public boolean isDOWNLOADEDItemExist(int trackID, int catid) {
		Cursor cursor = database.query(MySQLiteHelper.TABLE_DOWNLOADED,
				new String[] { MySQLiteHelper.DOWNLOADED_COLUMN_TITLE },
				MySQLiteHelper.DOWNLOADED_COLUMN_MANUALLYID + "=" + trackID+" AND "+MySQLiteHelper.DOWNLOADED_COLUMN_CATID + "="+catid, null, null,
				null, null);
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
	public boolean isUrlExist(String selectedurl) {
		// a null url never matches the not-null url column
		if (selectedurl == null) {
			return false;
		}
		// The url is passed as a bound argument, so quotes or other characters in it cannot change
		// the where clause.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_DOWNLOADED,
				new String[] { MySQLiteHelper.DOWNLOADED_COLUMN_TITLE },
				MySQLiteHelper.DOWNLOADED_COLUMN_URL+ "=?", new String[] { selectedurl }, null,
				null, null);
		boolean res=false;
		if (cursor.getCount() > 0) {
		 res = true;
			cursor.close();
		} else {
			
			cursor.close();
		}
		return res;
	}
	public String[] getAllDOWNLOADEDs() {
		// Any exception is caught and ignored, and downldMedia is still returned. If the query
		// itself fails, this is the title array from the previous load. If the failure happens
		// partway through the loop, it is a freshly sized array that is only partly filled.
		try {
			Cursor cursor = database.query(MySQLiteHelper.TABLE_DOWNLOADED,
					new String[] { MySQLiteHelper.DOWNLOADED_COLUMN_TITLE ,MySQLiteHelper.DOWNLOADED_COLUMN_URL ,MySQLiteHelper.DOWNLOADED_COLUMN_MANUALLYID, MySQLiteHelper.DOWNLOADED_COLUMN_CATID }, null,
					null, null, null, null);

			downldMedia = new String[cursor.getCount()];
			downldUrls = new String[cursor.getCount()];
			downldTrackID = new int[cursor.getCount()];
			downldCatID = new int[cursor.getCount()];
			int index = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				downldMedia[index] = cursor.getString(0);
				downldUrls[index] = cursor.getString(1);
				downldTrackID[index] = cursor.getInt(2);
				downldCatID[index]= cursor.getInt(3);
				
				cursor.moveToNext();

				index++;
			}

			cursor.close();
		} catch (Exception e) {
		}
		return downldMedia;
	}	
	public String[] getAllDOWNLOADEDs(int category) {

		// The columns here are ordered title, url, catid, manid. This differs from the unfiltered
		// overload, which puts manid before catid.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_DOWNLOADED,
				new String[] { MySQLiteHelper.DOWNLOADED_COLUMN_TITLE, MySQLiteHelper.DOWNLOADED_COLUMN_URL, MySQLiteHelper.DOWNLOADED_COLUMN_CATID ,MySQLiteHelper.DOWNLOADED_COLUMN_MANUALLYID}, MySQLiteHelper.DOWNLOADED_COLUMN_CATID + "=" + category,
				null, null, null, null);

		downldMedia = new String[cursor.getCount()];
		downldUrls = new String[cursor.getCount()];
		downldTrackID = new int[cursor.getCount()];
		downldCatID = new int[cursor.getCount()];
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			downldMedia[index] = cursor.getString(0);
			downldUrls[index] = cursor.getString(1);
			// Index 3 is manid and index 2 is catid because of that column order, so the arrays
			// end up with the same meaning as after the unfiltered load.
			downldTrackID[index]= cursor.getInt(3);
			downldCatID[index]= cursor.getInt(2);
			
			cursor.moveToNext();

			index++;
		}
		cursor.close();
	
		return downldMedia;
	}
}
