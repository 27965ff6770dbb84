/*
 * Content provider for the media authority. It keeps inserted rows in memory, deletes them by
 * title and opens the file a row points to, so setting a default tone can write a row and read its
 * file back.
 */
package com.welvera.juzamma;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's media store (authority "media"), which Robolectric's own fake does
 * not give for the internal audio table: it keeps inserted rows, deletes them by title and opens
 * a row's file, which RingtoneManager reads when a default tone is set.
 */
public class MediaStoreStandIn extends ContentProvider {
	private final Map<Uri, ContentValues> rows = new HashMap<Uri, ContentValues>();
	/**
	 * The last id handed out, shared across all table uris.
	 */
	private long next;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The counter is incremented before use, so the first row gets id 1 and ids are never
		// reused after a delete.
		Uri row = ContentUris.withAppendedId(uri, ++next);
		rows.put(row, values);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int before = rows.size();
		// The uri and the selection text are ignored; only the title is compared with
		// selectionArgs[0].
		rows.values().removeIf(values -> values.getAsString(MediaStore.MediaColumns.TITLE)
				.equals(selectionArgs[0]));
		return before - rows.size();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Only the exact uri that insert returned is found; any other uri gives
		// FileNotFoundException.
		ContentValues row = rows.get(uri);
		if (row == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
				ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
