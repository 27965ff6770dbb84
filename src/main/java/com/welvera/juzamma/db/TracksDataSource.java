/*
 * Stores and loads sound tracks, each with a title, url, size, type, category and track id
 * (manid). A caller opens the database, inserts or queries, then closes it. Both load overloads
 * refill six static parallel arrays that all instances share, and return the title array.
 * getCategory finds the category of a track by its track id. truncateTracks opens and closes the
 * database itself and leaves the table empty.
 */
package com.welvera.juzamma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class TracksDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Index i of media, urls, size, type, parentCategoryID and trackID describes the same row from
	 * the latest load. parentCategoryID stays null until the first load, while the other arrays
	 * start out empty.
	 */
	public static String[] media={};
	public static String[] urls={};
	public static int[] size={};
	public static int[] parentCategoryID;
	public static int[] trackID={};
	public static int categoryparentInerstedID2;
	public static String[] type={};

	public static final String TABLE_SOUND_TAB3 = "sound_tab3";
	
	/**
	 * This constructor leaves dbHelper null, so calling open, close or truncateTracks on such an
	 * instance throws NullPointerException.
	 */
	public TracksDataSource() {
	}
	
	public TracksDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * size arrives as a String but its column is declared integer, so SQLite stores numeric text
	 * such as "1234" as an integer. Returns -1 if the insert fails, for example when a not-null
	 * column gets a null value.
	 */
	public long insertTrack(String title, String url, String size, String type,
			int category, int trID) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.SOUND_COLUMN_TITLE, title);
		values.put(MySQLiteHelper.SOUND_COLUMN_URL, url);
		values.put(MySQLiteHelper.SOUND_COLUMN_SIZE, size);
		values.put(MySQLiteHelper.SOUND_COLUMN_TYPE, type);
		values.put(MySQLiteHelper.SOUND_COLUMN_CATEGORY, category);
		values.put(MySQLiteHelper.SOUND_COLUMN_MANUALLYID, trID);
		
		long insertId = database.insert(MySQLiteHelper.TABLE_SOUND, null,
				values);

		return insertId;
	}
	public void truncateTracks() {
		open();
		// Dropping and recreating the table with the helper's schema empties it. The close on the
		// next line means a caller must call open again before further use.
		database.execSQL("DROP TABLE " + MySQLiteHelper.TABLE_SOUND);
		database.execSQL(MySQLiteHelper.SOUND_TABLE_CREATE);
		close();
	}
	/**
	 * Returns the same array object as the static media field, so the caller and any reader of
	 * media share it.
	 */
	public String[] getAllTracks() {
		
		Cursor cursor = database.query(
				MySQLiteHelper.TABLE_SOUND,
				new String[] { MySQLiteHelper.SOUND_COLUMN_TITLE,
						MySQLiteHelper.SOUND_COLUMN_URL,
						MySQLiteHelper.SOUND_COLUMN_SIZE,
						MySQLiteHelper.SOUND_COLUMN_TYPE,
						MySQLiteHelper.SOUND_COLUMN_CATEGORY,
						MySQLiteHelper.SOUND_COLUMN_MANUALLYID, }, null, null, null, null, null);

		media = new String[cursor.getCount()];
		urls = new String[cursor.getCount()];
		size = new int[cursor.getCount()];
		parentCategoryID = new int[cursor.getCount()];
		trackID = new int[cursor.getCount()];
		type = new String[cursor.getCount()];
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			media[index] = cursor.getString(0);
			urls[index] = cursor.getString(1);
			size[index] = cursor.getInt(2);
			type[index] = cursor.getString(3);
			parentCategoryID[index] = cursor.getInt(4);
			trackID[index] = cursor.getInt(5);
			cursor.moveToNext();

			index++;
		}

		cursor.close();
		return media;
	}
	
	/**
	 * Returns the category of the first row whose manid equals id, or -1 when no row matches. The
	 * query has no ordering, so if several rows share that manid, which one counts as first is not
	 * defined.
	 */
	public int getCategory(int id)
	{
		

		Cursor cursor = database.query(
				MySQLiteHelper.TABLE_SOUND,
				new String[] { MySQLiteHelper.SOUND_COLUMN_CATEGORY}, MySQLiteHelper.SOUND_COLUMN_MANUALLYID + "="+id, null, null, null, null);
		int returncat=-1;
			
		
		if(cursor.getCount()>0)
		{
			 cursor.moveToFirst();
			 returncat = cursor.getInt(0);
		}
		cursor.close();
		return returncat;
	}
	/**
	 * Uses the same column order as getAllTracks, so indices 0 to 5 fill the arrays the same way,
	 * but only for rows whose category equals the argument.
	 */
	public String[] getAllTracks(int category) {
		Cursor cursor = database.query(
				MySQLiteHelper.TABLE_SOUND,
				new String[] { MySQLiteHelper.SOUND_COLUMN_TITLE,
						MySQLiteHelper.SOUND_COLUMN_URL,
						MySQLiteHelper.SOUND_COLUMN_SIZE,
						MySQLiteHelper.SOUND_COLUMN_TYPE,
						MySQLiteHelper.SOUND_COLUMN_CATEGORY,
						MySQLiteHelper.SOUND_COLUMN_MANUALLYID}, MySQLiteHelper.SOUND_COLUMN_CATEGORY + "="+category, null, null, null, null);

		media = new String[cursor.getCount()];
		urls = new String[cursor.getCount()];
		parentCategoryID = new int[cursor.getCount()];
		size = new int[cursor.getCount()];
		trackID = new int[cursor.getCount()];
		type = new String[cursor.getCount()];
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			media[index] = cursor.getString(0);
			urls[index] = cursor.getString(1);
			size[index] = cursor.getInt(2);
			type[index] = cursor.getString(3);
			parentCategoryID[index] = cursor.getInt(4);
			trackID[index] = cursor.getInt(5);
			cursor.moveToNext();

			index++;
		}
		cursor.close();
		return media;
	}
	
}
