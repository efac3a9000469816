/*
 * Stores and reads a lookback play history in the table defined by LookbackDBHelper, one row per
 * watched program with its channel, times, resume position, poster and wiki id. The constructor
 * opens one writable connection in db, which the methods share until closeDB. Reads return the
 * newest rows first by ordering on the autoincrement id. replaceHistory removes a matching row
 * before appending the new one.
 */
package com.telritec.epg.data.lookback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telritec.ott.log.AvitLog;

import java.util.ArrayList;
import java.util.List;

public class LookbackDBManager {
    private LookbackDBHelper mDbHelper;
    private SQLiteDatabase db;

    public LookbackDBManager(Context context) {
        mDbHelper = new LookbackDBHelper(context);
        db = mDbHelper.getWritableDatabase();
        // Runs the create-if-not-exists statement itself because the helper's onCreate fires only
        // for a new database file, so a table dropped by deleteAll is rebuilt here.
        db.execSQL(LookbackDBHelper.CREAT_PLAYHISTORY);
    }

    /**
     * Inserts by column name, so the order of the ContentValues does not matter; the new row gets
     * the next id and therefore sorts first in the reads below.
     */
    public void addPlayistory(PlayHistory item) {
        AvitLog.e("LookBackDBManager", "addPlayistory [" + item.getChannel_code() + item.getStart_time() + item.getWiki_id() + "]");
        ContentValues values = new ContentValues();
        values.put(LookbackDBHelper.KEY_CHANNEL_CODE, item.getChannel_code());
        values.put(LookbackDBHelper.KEY_CHANNEL_ID, item.getChannel_id());
        values.put(LookbackDBHelper.KEY_CHANNEL_NAME, item.getChannel_name());
        values.put(LookbackDBHelper.KEY_STRART_TIME, item.getStart_time());
        values.put(LookbackDBHelper.KEY_END_TIME, item.getEnd_time());
        values.put(LookbackDBHelper.KEY_RESUME_TIME, item.getResum_time());
        values.put(LookbackDBHelper.KEY_POSTER_URL, item.getPoster_url());
        values.put(LookbackDBHelper.KEY_WIKI_ID, item.getWiki_id());
        db.insert(LookbackDBHelper.TABLE_NAME, null, values);
    }

    /**
     * Inserts the whole list in one transaction: if any insert throws, endTransaction runs without
     * setTransactionSuccessful and none of the rows are kept.
     */
    public void add(List<PlayHistory> playHistoryList) {
        db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PlayHistory item : playHistoryList) {
                // Values are positional, so they must follow the table's column order, with resume
                // time before start time; the leading null lets SQLite assign the autoincrement
                // id.
                db.execSQL("INSERT INTO " + LookbackDBHelper.TABLE_NAME + " VALUES(null,?,?,?,?,?,?,?,?)", new Object[]{
                        item.getChannel_code(),
                        item.getChannel_id(),
                        item.getChannel_name(),
                        item.getResum_time(),
                        item.getStart_time(),
                        item.getEnd_time(),
                        item.getPoster_url(),
                        item.getWiki_id()
                });

            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    public List<PlayHistory> getAllHistory(int maxitem, int page) {
        List<PlayHistory> playHistoryList = new ArrayList<PlayHistory>();
        // Pages count from 1: with maxitem 10 and page 3 the offset is (3-1)*10 = 20, which
        // returns rows 21 to 30 counted from the newest.
        String selectQuery = "SELECT * FROM " + LookbackDBHelper.TABLE_NAME + " ORDER BY " + LookbackDBHelper.KEY_ID + " DESC LIMIT " + maxitem + " OFFSET " + ((page - 1) * maxitem);
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PlayHistory item = new PlayHistory();
                AvitLog.i("laird", "id:" + cursor.getInt(0) + " code:" + cursor.getString(1));
                // Columns are read by position in CREAT_PLAYHISTORY order; index 0 is the id,
                // which is logged but not stored in the item.
                item.setChannel_code(cursor.getString(1));
                item.setChannel_id(cursor.getString(2));
                item.setChannel_name(cursor.getString(3));
                item.setResum_time(cursor.getInt(4));
                item.setStart_time(cursor.getString(5));
                item.setEnd_time(cursor.getString(6));
                item.setPoster_url(cursor.getString(7));
                item.setWiki_id(cursor.getString(8));
                playHistoryList.add(item);
                AvitLog.e("LookBackDBManager", "getAllHistory [" + item.getChannel_code() + item.getStart_time() + item.getWiki_id() + "]");
            } while (cursor.moveToNext());
        }

        cursor.close();
        return playHistoryList;
    }

    /**
     * Uses the same column mapping as the paged version, but returns every row, newest first.
     */
    public List<PlayHistory> getAllHistory() {
        List<PlayHistory> playHistoryList = new ArrayList<PlayHistory>();
        String selectQuery = "SELECT * FROM " + LookbackDBHelper.TABLE_NAME + " ORDER " + " BY " + LookbackDBHelper.KEY_ID + " DESC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PlayHistory item = new PlayHistory();
                item.setChannel_code(cursor.getString(1));
                item.setChannel_id(cursor.getString(2));
                item.setChannel_name(cursor.getString(3));
                item.setResum_time(cursor.getInt(4));
                item.setStart_time(cursor.getString(5));
                item.setEnd_time(cursor.getString(6));
                item.setPoster_url(cursor.getString(7));
                item.setWiki_id(cursor.getString(8));
                playHistoryList.add(item);
                AvitLog.e("LookBackDBManager", "getAllHistory [" + item.getChannel_code() + item.getStart_time() + item.getWiki_id() + "]");
            } while (cursor.moveToNext());
        }

        cursor.close();
        return playHistoryList;
    }

    /**
     * Looks up a row by exact channel code and start time; only the first match is mapped, and
     * null is returned when none match.
     */
    public PlayHistory queryHistory(String channel_code, String starttime) {
        AvitLog.e("LookBackDBManager", "[" + channel_code + starttime + "]");
        PlayHistory item = null;
        Cursor cursor = db.query(LookbackDBHelper.TABLE_NAME, null, LookbackDBHelper.KEY_CHANNEL_CODE + "=? and " + LookbackDBHelper.KEY_STRART_TIME + "= ?", new String[]{channel_code, starttime}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            AvitLog.i("laird", "id:" + cursor.getInt(0));
            item = new PlayHistory();
            item.setChannel_code(cursor.getString(1));
            item.setChannel_id(cursor.getString(2));
            item.setChannel_name(cursor.getString(3));
            item.setResum_time(cursor.getInt(4));
            item.setStart_time(cursor.getString(5));
            item.setEnd_time(cursor.getString(6));
            item.setPoster_url(cursor.getString(7));
            item.setWiki_id(cursor.getString(8));
        }
        if (cursor != null) {
            cursor.close();
        }

        return item;
    }

    /**
     * Looks for a row with the same channel code and wiki id and deletes the first one found by
     * its id. It then inserts the new item, so that item becomes the newest entry; with no match
     * it only inserts.
     */
    public void replaceHistory(PlayHistory mHistory) {
        Cursor cursor = db.query(LookbackDBHelper.TABLE_NAME, new String[]{LookbackDBHelper.KEY_ID}, LookbackDBHelper.KEY_CHANNEL_CODE + "=? and " + LookbackDBHelper.KEY_WIKI_ID + "=?",
                new String[]{mHistory.getChannel_code(), mHistory.wiki_id}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            AvitLog.i("laird", "id:" + cursor.getInt(0));
            deleteHistory(cursor.getInt(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        addPlayistory(mHistory);

    }


    /**
     * Deletes one row by its id; the parameter is an int, so only digits are concatenated into the
     * SQL.
     */
    public void deleteHistory(int code) {
        String sql = "delete from " + LookbackDBHelper.TABLE_NAME + " WHERE " + LookbackDBHelper.KEY_ID + "=" + code;
        db.execSQL(sql);

    }

    /**
     * Empties the table but keeps it, unlike deleteAll.
     */
    public void deleteAllHistory() {
        String sql = "delete from " + LookbackDBHelper.TABLE_NAME;
        db.execSQL(sql);

    }

    /**
     * Drops the table itself; it exists again only after CREAT_PLAYHISTORY runs, as the
     * constructor does.
     */
    public void deleteAll() {
        String sql = "DROP TABLE " + LookbackDBHelper.TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * add fetches the database from the helper again before it writes; the other methods use this
     * field as it is.
     */
    public void closeDB() {
        db.close();
    }

    /**
     * Replaces '/' first so the slashes added for later characters are not doubled again; single
     * quotes are doubled and the other listed characters get a '/' prefix.
     */
    private String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        keyWord = keyWord.replace(":", "/:");
        return keyWord;
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name; a null name, a zero count
     * or any exception returns false.
     */
    public boolean tabbleIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        try {

            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {

                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }

            }
            cursor.close();

        } catch (Exception e) {

        }

        return result;
    }

}
