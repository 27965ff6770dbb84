/*
 * Names the columns of five tables in tjuzamma.db and holds the statements that create them, for
 * use through SQLiteOpenHelper. The data source classes reuse these constants to query the tables
 * and to rebuild them when truncating. A meta row named last_update stores a seconds-in-year
 * stamp. isUpdateRequired compares that stamp with the current time, changeLastUpdate overwrites
 * it with -55, and isUpdateRequiredforEStory reports whether any stored value differs from -55. An
 * upgrade drops every table and creates them again, which loses all stored rows.
 */
package com.welvera.juzamma.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public class MySQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "tjuzamma.db";

	// Table Names
	public static final String TABLE_SOUND = "sound";
	public static final String SOUND_COLUMN_ID = "_id";
	public static final String SOUND_COLUMN_TITLE = "title";
	public static final String SOUND_COLUMN_URL = "url";
	public static final String SOUND_COLUMN_SIZE = "size";
	public static final String SOUND_COLUMN_TYPE = "type";
	public static final String SOUND_COLUMN_CATEGORY = "category";
	public static final String SOUND_COLUMN_MANUALLYID = "manid";

	public static final String TABLE_CATEGORIES = "category";
	public static final String CATEGORIES_COLUMN_ID = "_id";
	public static final String CATEGORIES_COLUMN_TITLE = "title";
	public static final String CATEGORIES_COLUMN_TYPE = "type";

	public static final String TABLE_META = "meta";
	public static final String META_COLUMN_ID = "_id";
	public static final String META_COLUMN_NAME = "item_name";
	public static final String META_COLUMN_VALUE = "item_value";

	public static final String TABLE_DOWNLOADED = "downloaded";
	public static final String DOWNLOADED_COLUMN_ID = "_id";
	public static final String DOWNLOADED_COLUMN_TITLE = "title";
	public static final String DOWNLOADED_COLUMN_URL = "url";
	public static final String DOWNLOADED_COLUMN_MANUALLYID = "manid";
	public static final String DOWNLOADED_COLUMN_CATID = "catid";

	public static final String TABLE_FAVORITE = "favorite";
	public static final String FAVORITE_COLUMN_ID = "_id";
	public static final String FAVORITE_COLUMN_TITLE = "title";
	public static final String FAVORITE_COLUMN_URL = "url";
	public static final String FAVORITE_COLUMN_MANUALLYID = "manid";
	public static final String FAVORITE_COLUMN_CATID = "catid";
	public static final String FAVORITE_COLUMN_ISDELETED = "isdeleted";

	// Database creation sql statement
	public static final String SOUND_TABLE_CREATE = "create table "
			+ TABLE_SOUND + "(" + SOUND_COLUMN_ID
			+ " integer primary key autoincrement, " + SOUND_COLUMN_TITLE
			+ " text null, " + SOUND_COLUMN_URL + " text not null, "
			+ SOUND_COLUMN_SIZE + " integer not null, " + SOUND_COLUMN_TYPE
			+ " text not null, " + SOUND_COLUMN_CATEGORY
			+ " integer not null, " + SOUND_COLUMN_MANUALLYID
			+ " integer null);";

	/**
	 * These create statements are public so that the truncate methods in the data sources can
	 * rebuild a dropped table with the same schema as onCreate uses.
	 */
	public static final String CATEGORY_TABLE_CREATE = "create table "
			+ TABLE_CATEGORIES + "(" + CATEGORIES_COLUMN_ID
			+ " integer primary key autoincrement, " + CATEGORIES_COLUMN_TITLE
			+ " text not null, " + CATEGORIES_COLUMN_TYPE + " integer not null);";

	public static final String META_TABLE_CREATE = "create table " + TABLE_META
			+ "(" + META_COLUMN_ID + " integer primary key autoincrement, "
			+ META_COLUMN_NAME + " text null, " + META_COLUMN_VALUE
			+ " text not null);";

	public static final String DOWNLOADED_TABLE_CREATE = "create table "
			+ MySQLiteHelper.TABLE_DOWNLOADED + "("
			+ MySQLiteHelper.DOWNLOADED_COLUMN_ID
			+ " integer primary key autoincrement, "
			+ MySQLiteHelper.DOWNLOADED_COLUMN_TITLE + " text null, "
			+ MySQLiteHelper.DOWNLOADED_COLUMN_URL + " text not null, "
			+ MySQLiteHelper.DOWNLOADED_COLUMN_MANUALLYID + " integer null , "
			+ MySQLiteHelper.DOWNLOADED_COLUMN_CATID + " integer null );";

	public static final String FAVORITE_TABLE_CREATE = "create table "
			+ MySQLiteHelper.TABLE_FAVORITE + "("
			+ MySQLiteHelper.FAVORITE_COLUMN_ID
			+ " integer primary key autoincrement, "
			+ MySQLiteHelper.FAVORITE_COLUMN_TITLE + " text null, "
			+ MySQLiteHelper.FAVORITE_COLUMN_URL + " text not null, "
			+ MySQLiteHelper.FAVORITE_COLUMN_MANUALLYID + " integer null , "
			+ MySQLiteHelper.FAVORITE_COLUMN_CATID + " integer null );";

	public static boolean successedupdatedatfirsttime = false;

	/**
	 * Counts seconds from the start of the year in the device's local time. DAY_OF_YEAR starts at
	 * 1, so midnight on the first day gives 86400, not 0. For example, day 32 at 10:15:30 gives
	 * 32*86400 + 36000 + 900 + 30 = 2801730. The largest possible value is about 31.7 million,
	 * which fits in an int. The count starts again each new year.
	 */
	public static int currentTimeStamp() {

		Calendar c = Calendar.getInstance();
		int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		int seconds = c.get(Calendar.SECOND);

		int t = (dayOfYear * 24 * 60 * 60) + (hours * 60 * 60)
				+ (minutes * 60) + seconds;
		return t;
	}

	/**
	 * This is an instance field, so the stamp is taken once when the helper is constructed. The
	 * stamp is written into the SQL as a quoted text literal.
	 */
	public final String META_DEFAULT_RECORD = "insert into " + TABLE_META
			+ " (" + META_COLUMN_NAME + "," + META_COLUMN_VALUE
			+ ") VALUES ('last_update','" + currentTimeStamp() + "');";

	 /**
	  * When an existing database has a lower version than this number, SQLiteOpenHelper calls
	  * onUpgrade.
	  */
	 private static final int DATABASE_VERSION = 2;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(SOUND_TABLE_CREATE);
		database.execSQL(CATEGORY_TABLE_CREATE);
		database.execSQL(META_TABLE_CREATE);
		database.execSQL(DOWNLOADED_TABLE_CREATE);
		database.execSQL(FAVORITE_TABLE_CREATE);
		// Must run after the meta table exists. It seeds the single last_update row that the
		// update checks read.
		database.execSQL(META_DEFAULT_RECORD);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drops succeed even when a table is missing. onCreate then rebuilds
		// all five tables and writes a fresh last_update stamp.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SOUND);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADED);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_META);
		onCreate(db);
	}

	/**
	 * Returns true when any last_update row is more than a day old or less than 10 seconds old.
	 * The second case includes negative differences, such as after the year rolls over. For
	 * example, if the stored stamp is 2801730, a current time of 2801735 gives 5, which returns
	 * true. A stored value of -55 always returns true, because the current time is at least 86400,
	 * so the difference is at least 86455.
	 */
	public boolean isUpdateRequired() {
		boolean result = false;

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query(TABLE_META,
				new String[] { META_COLUMN_VALUE }, "item_name='last_update'",
				null, null, null, null);
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The stored text is parsed as an int. A value that is not numeric makes
			// Integer.valueOf throw NumberFormatException.
			int lastUpdate = Integer.valueOf(cursor.getString(0));
			Log.e("currentTimeStamp()-lastUpdate", String
					.valueOf(currentTimeStamp() - lastUpdate));
			int differance = currentTimeStamp() - lastUpdate;

			if (differance > 86400) {
				result = true;
			}
			if (differance < 10) {
				result = true;
			}
			cursor.moveToNext();
			index++;
		}

		cursor.close();
		// Closing the helper closes its shared database, including one obtained from the same
		// helper by any other code.
		this.close();

		return result;
	}

	/**
	 * Returns false when there is no last_update row or when every such row holds -55. Otherwise
	 * it returns true.
	 */
	public boolean isUpdateRequiredforEStory() {
		boolean result = false;

		SQLiteDatabase database = this.getWritableDatabase();

		Cursor cursor = database.query(TABLE_META,
				new String[] { META_COLUMN_VALUE }, "item_name='last_update'",
				null, null, null, null);
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int lastUpdate = Integer.valueOf(cursor.getString(0));
			// -55 is the value written by changeLastUpdate()
			if(lastUpdate != -55 ) {
				result = true;
			}
	
			cursor.moveToNext();
			index++;
		}

		cursor.close();
		this.close();

		return result;
	}
	public void changeLastUpdate() {
		SQLiteDatabase database = this.getWritableDatabase();
		// Rewrites the value of every last_update row. After this, isUpdateRequiredforEStory
		// returns false and isUpdateRequired returns true.
		database.execSQL("UPDATE " + TABLE_META + " SET " + META_COLUMN_VALUE
				+ " = -55 WHERE "
				+META_COLUMN_NAME + " = 'last_update'");
		
		database.close();
	}
}
