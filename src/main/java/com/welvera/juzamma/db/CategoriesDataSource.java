/*
 * Wraps the category table of the shared SQLite database. A caller calls open, then inserts or
 * loads rows, then calls close. The load methods return nothing; instead they refill the static
 * arrays ids and categories, which every instance shares. truncateCategories opens and closes the
 * database itself and leaves the table empty.
 */
package com.welvera.juzamma.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class CategoriesDataSource {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * ids and categories are parallel: index i of each describes the same row. Each load replaces
	 * both arrays.
	 */
	public static Integer[] ids = {};
	public static String[] categories = {};

	private String[] allColumns = { MySQLiteHelper.CATEGORIES_COLUMN_ID,
			MySQLiteHelper.CATEGORIES_COLUMN_TITLE, MySQLiteHelper.CATEGORIES_COLUMN_TYPE };

	public CategoriesDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	/**
	 * Must run before insertCategory or either getAllCategories overload, because until then
	 * database is null.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 if the insert fails. A null title or
	 * type breaks the table's not-null columns and fails.
	 */
	public long insertCategory(String sID, Integer type) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.CATEGORIES_COLUMN_TITLE, sID);
		values.put(MySQLiteHelper.CATEGORIES_COLUMN_TYPE, type);
		long insertId = database.insert(MySQLiteHelper.TABLE_CATEGORIES, null,
				values);

		return insertId;
	}

	public void truncateCategories() {
		open();
		// Dropping and recreating the table with the helper's own create statement empties it
		// without changing its schema.
		database.execSQL("DROP TABLE " + MySQLiteHelper.TABLE_CATEGORIES);
		database.execSQL(MySQLiteHelper.CATEGORY_TABLE_CREATE);
		// Closing the helper also closes the database field that an earlier open set, so a caller
		// must call open again before running more queries.
		close();
	}

	public void getAllCategories() {

		Cursor cursor = database.query(MySQLiteHelper.TABLE_CATEGORIES,
				new String[] { MySQLiteHelper.CATEGORIES_COLUMN_ID,
						MySQLiteHelper.CATEGORIES_COLUMN_TITLE }, null, null,
				null, null, null);
		// An empty result gives two zero-length arrays: isAfterLast is already true, so the loop
		// never runs.
		ids = new Integer[cursor.getCount()];
		categories = new String[cursor.getCount()];
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ids[index] = cursor.getInt(0);
			categories[index] = cursor.getString(1);
			cursor.moveToNext();
			index++;
		}
		cursor.close();
	}
	/**
	 * Keeps only rows whose type column equals type. A null type builds "type=null", which
	 * matches no row.
	 */
	public void getAllCategories(Integer type) {

		Cursor cursor = database.query(MySQLiteHelper.TABLE_CATEGORIES,
				new String[] { MySQLiteHelper.CATEGORIES_COLUMN_ID,
						MySQLiteHelper.CATEGORIES_COLUMN_TITLE }, "type=" + type, null,
				null, null, null);
		ids = new Integer[cursor.getCount()];
		categories = new String[cursor.getCount()];
		int index = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ids[index] = cursor.getInt(0);
			categories[index] = cursor.getString(1);
			cursor.moveToNext();
			index++;
		}
		cursor.close();
	}
}
