/*
 * Exposes a single SQLite table of set-top box rows through a ContentProvider. onCreate builds the
 * helper that every later call opens the database through. Insert, update and delete are
 * synchronized on the provider instance, and each notifies observers of the caller's uri after a
 * change.
 */
package com.dratatix.client.manage.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * Data calls ignore the uri and act on the whole table through selection. The uri only affects
 * getType, the change notifications and the uri that insert returns.
 */
public class StbProvider extends ContentProvider {

	// The incoming URI matches the whole table
	private static final int NOTES = 1;

	/*
	 * URI matcher constant for a single row ID
	 */
	private static final int NOTE_ID = 2;

	/**
	 * Maps the bare table uri to the directory type and a uri ending in a numeric id to the item
	 * type.
	 */
	private static UriMatcher sUriMatcher;
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(STBINFO.AUTHORITY, "t_stb", NOTES);

		sUriMatcher.addURI(STBINFO.AUTHORITY, "t_stb/#", NOTE_ID);

	}

	static final String LOG_TAG = "StbProvider";
	private StbSqlHelp sqlHelp;

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		// With a null selection SQLite deletes every row. Observers are notified only when
		// something was removed.
		int count = sqlHelp.getWritableDatabase().delete(StbSqlHelp.TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String ret = "";
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			ret = STBINFO.CONTENT_TYPE;
			break;
		case NOTE_ID:
			ret = STBINFO.CONTENT_ITEM_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI = " + uri);
		}
		return ret;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, which is logged and answered with null.
		// Otherwise the row id is appended to the caller's uri, so .../t_stb with id 5 becomes
		// .../t_stb/5.
		long rowId = sqlHelp.getWritableDatabase().insert(StbSqlHelp.TABLE_NAME, null, values);
		if (rowId < 0) {
			Log.e(LOG_TAG, "ERROR : insert have an error occurred!!! URI = " + uri);
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);

		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public boolean onCreate() {
		// The database itself is opened later, on the first get*Database call.
		sqlHelp = new StbSqlHelp(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The cursor is returned open and the caller must close it; no notification uri is set on
		// it.
		SQLiteDatabase db = sqlHelp.getReadableDatabase();

		return db.query(StbSqlHelp.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = sqlHelp.getWritableDatabase().update(StbSqlHelp.TABLE_NAME, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	static class StbSqlHelp extends SQLiteOpenHelper {
		/**
		 * The database file takes the table's name, and the helper passes schema version 1.
		 */
		final static String TABLE_NAME = "t_stb";
		final static String sql = "create table if not exists "
				+ TABLE_NAME
				+ "(_id integer primary key, "
				+ "mac text, "
				+ "ip text, "
				+ "bindPort integer, "
				+ "name text, "
				+ "isSelect byte);";

		public StbSqlHelp(Context context) {
			super(context, TABLE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
