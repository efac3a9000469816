/*
 * Defines the SQLite schema for one play-history table and creates it when the database file is
 * first made. The column names are public constants, so callers can build queries from them. An
 * upgrade drops the table and recreates it, which discards every stored row.
 */
package com.telritec.epg.data.lookback.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LookbackDBHelper extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "epg_palys";
    public static final int VERSION = 1;

    public static final String TABLE_NAME = "play_history";
    public static final String KEY_ID = "id";
    public static final String KEY_CHANNEL_CODE = "channel_code";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CHANNEL_NAME = "channel_name";
    public static final String KEY_STRART_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_RESUME_TIME = "resume_time";
    public static final String KEY_POSTER_URL = "poster_url";
    public static final String KEY_WIKI_ID = "wiki_id";

    /**
     * Column order here fixes the positional indices used by readers and positional inserts: id 0,
     * channel_code 1, channel_id 2, channel_name 3, resume_time 4, start_time 5, end_time 6,
     * poster_url 7, wiki_id 8.
     */
    public static final String CREAT_PLAYHISTORY = "create table if not exists " + TABLE_NAME
            + "(" + KEY_ID + " integer primary key autoincrement,"
            + KEY_CHANNEL_CODE + " text,"
            + KEY_CHANNEL_ID + " text,"
            + KEY_CHANNEL_NAME + " text,"
            + KEY_RESUME_TIME + " integer,"
            + KEY_STRART_TIME + " text,"
            + KEY_END_TIME + " text,"
            + KEY_POSTER_URL + " text,"
            + KEY_WIKI_ID + " text)";

    public LookbackDBHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREAT_PLAYHISTORY);
    }

    /**
     * Any version change loses all history, because the table is dropped before onCreate rebuilds
     * it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
