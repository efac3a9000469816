/*
 * Exposes one SQLite table of set-top-box records through a content provider. Queries, inserts,
 * deletes and updates all go to the t_stb table held by the nested open helper. The URI is matched
 * only in getType; the other methods echo it in change notifications. The three write methods are
 * synchronized on the provider and notify observers of the given URI when a row changed.
 */
package com.dratatix.client.manage.provider.tvcableshare;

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

public class StbProvider extends ContentProvider {

	final static String LOG_TAG = "tvcableshare.StbProvider";
	/**
	 * Maps the collection path to NOTES and the path with a numeric id to NOTE_ID; any other URI
	 * gives NO_MATCH, which getType rejects with an exception.
	 */
	private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private final static int NOTES = 1;
	private final static int NOTE_ID = 2;
	static {
		sUriMatcher.addURI(STBINFO.AUTHORITY, "t_stb_tvcableshare", NOTES);
		sUriMatcher.addURI(STBINFO.AUTHORITY, "t_stb_tvcableshare/#", NOTE_ID);
	}

	private StbSqlHelp sqlHelp;

	@Override
	public boolean onCreate() {
		sqlHelp = new StbSqlHelp(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is not matched here, so ".../t_stb_tvcableshare/5" returns the same rows as the
		// collection URI; only selection and selectionArgs narrow the result.
		SQLiteDatabase db = sqlHelp.getReadableDatabase();
		return db.query(StbSqlHelp.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);		
	}

	@Override
	public String getType(Uri uri) {
		String t = null;
		switch (sUriMatcher.match(uri)) {
		case NOTES:
			t = STBINFO.CONTENT_TYPE;
			break;
		case NOTE_ID:
			t = STBINFO.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI = " + uri);
		}
		return t;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = sqlHelp.getWritableDatabase();
		long rowId = db.insert(StbSqlHelp.TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so a negative id means nothing was written
		// and no observer is told; on success the row id is appended, e.g.
		// ".../t_stb_tvcableshare/3".
		if(rowId < 0){
			Log.e(LOG_TAG, "ERROR : insert have an error occurred!!! URI = " + uri);
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = sqlHelp.getWritableDatabase();
		int count = db.delete(StbSqlHelp.TABLE_NAME, selection, selectionArgs);
		// Observers are notified only when at least one row was affected.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = sqlHelp.getWritableDatabase();
		int count = db.update(StbSqlHelp.TABLE_NAME, values, selection, selectionArgs);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
	/**
	 * 数据库管理类
	 */
	static class StbSqlHelp extends SQLiteOpenHelper{
		final static String TABLE_NAME = "t_stb";
		final static String sql = "create table if not exists " + TABLE_NAME + "(" + 
								"_id integer primary key," + 
								" mac text," + 
								" ip text," + 
								" bindPort integer," + 
								" name text," + 
								" isSelect byte" + 
								");";
		public StbSqlHelp(Context context) {
			// The database file is named after the table, at schema version 1; onCreate builds the
			// table the first time the file is opened.
			super(context, TABLE_NAME, null , 1);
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
