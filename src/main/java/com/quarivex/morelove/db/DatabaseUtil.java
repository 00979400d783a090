/*
 * Keeps pushed whiteboard rows in a local SQLite table and reads them back by event and user id.
 * Every read goes through one private query that sorts newest first and can cap the row count. The
 * public readers differ only in that cap and in whether an empty result comes back as null or as
 * an empty list. The two deletes remove either all of a user's rows for an event or only those
 * with a given timestamp.
 */
package com.quarivex.morelove.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarivex.morelove.bean.WhiteBoard;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板表: the health alerts and 时辰养生 items that push messages bring, per user and event.
 */
public class DatabaseUtil {
    private static final String TABLE = "whiteboard";
    /**
     * Timestamps are TEXT, so this sorts them as strings, and rowid DESC puts the last inserted
     * row first among equal timestamps. Example: under DESC, '9' comes before '10', since text
     * compares character by character.
     */
    private static final String NEWEST = "timestamp DESC, rowid DESC";
    private final SQLiteOpenHelper helper;

    public DatabaseUtil(Context context) {
        // The helper opens the database on the first getWritableDatabase or getReadableDatabase
        // call, and onCreate makes the table when the file does not exist yet.
        helper = new SQLiteOpenHelper(context, "whiteboard.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (seq TEXT, cls TEXT, method TEXT, timestamp TEXT, id TEXT,"
                        + " userid TEXT, archive TEXT, zindex INTEGER, event TEXT, title TEXT, text TEXT,"
                        + " url TEXT, thumbnail TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Writes every field, nulls included, as a new row; nothing removes duplicates, so inserting
     * the same item twice gives two rows.
     */
    public void Insert(WhiteBoard w) {
        ContentValues values = new ContentValues();
        values.put("seq", w.getSeq());
        values.put("cls", w.getCls());
        values.put("method", w.getMethod());
        values.put("timestamp", w.getTimestamp());
        values.put("id", w.getId());
        values.put("userid", w.getUserid());
        values.put("archive", w.getArchive());
        values.put("zindex", w.getZindex());
        values.put("event", w.getEvent());
        values.put("title", w.getTitle());
        values.put("text", w.getText());
        values.put("url", w.getUrl());
        values.put("thumbnail", w.getThumbnail());
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * limit goes to SQLite's LIMIT as text, and null means no cap; for example, '5' returns at
     * most five rows.
     */
    private List<WhiteBoard> query(String event, String userid, String limit) {
        List<WhiteBoard> list = new ArrayList<WhiteBoard>();
        Cursor c = helper.getReadableDatabase().query(TABLE, null, "event=? AND userid=?",
                new String[] {event, userid}, null, null, NEWEST, limit);
        // Each column is looked up by name, so the column order in the table does not matter.
        while (c.moveToNext()) {
            WhiteBoard w = new WhiteBoard();
            w.setSeq(c.getString(c.getColumnIndex("seq")));
            w.setCls(c.getString(c.getColumnIndex("cls")));
            w.setMethod(c.getString(c.getColumnIndex("method")));
            w.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
            w.setId(c.getString(c.getColumnIndex("id")));
            w.setUserid(c.getString(c.getColumnIndex("userid")));
            w.setArchive(c.getString(c.getColumnIndex("archive")));
            w.setZindex(c.getLong(c.getColumnIndex("zindex")));
            w.setEvent(c.getString(c.getColumnIndex("event")));
            w.setTitle(c.getString(c.getColumnIndex("title")));
            w.setText(c.getString(c.getColumnIndex("text")));
            w.setUrl(c.getString(c.getColumnIndex("url")));
            w.setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
            list.add(w);
        }
        c.close();
        return list;
    }

    /** The newest row, or null. */
    public WhiteBoard queryOneTitle(String event, String userid) {
        List<WhiteBoard> list = query(event, userid, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every row, newest first; null when there is none. */
    public List<WhiteBoard> queryTitle(String event, String userid) {
        List<WhiteBoard> list = query(event, userid, null);
        // Callers must check for null here, while queryAll returns the same rows but gives an
        // empty list when none match.
        return list.isEmpty() ? null : list;
    }

    /** Every row, newest first. */
    public List<WhiteBoard> queryAll(String event, String userid) {
        return query(event, userid, null);
    }

    /** The newest five, newest first. */
    public List<WhiteBoard> queryTop5(String event, String userid) {
        return query(event, userid, "5");
    }

    public void Delete(String event, String userid) {
        helper.getWritableDatabase().delete(TABLE, "event=? AND userid=?", new String[] {event, userid});
    }

    /**
     * The timestamp must match the stored text exactly, so a value written in another format
     * removes nothing.
     */
    public void Delete(String timestamp, String event, String userid) {
        helper.getWritableDatabase().delete(TABLE, "timestamp=? AND event=? AND userid=?",
                new String[] {timestamp, event, userid});
    }
}
