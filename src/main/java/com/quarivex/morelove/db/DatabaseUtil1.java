/*
 * Keeps usage records in one local SQLite table with no key. Insert stores a Which as a row.
 * queryAll reads back every row of one user in insertion order. Delete drops all of that user's
 * rows. All three go through one helper, which opens the database file and creates the table on
 * the first getWritableDatabase or getReadableDatabase call.
 */
package com.quarivex.morelove.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarivex.morelove.bean.Which;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用记录表: the usage rows kept until UploadUtil sends them.
 */
public class DatabaseUtil1 {
    private static final String TABLE = "which";
    private final SQLiteOpenHelper helper;

    public DatabaseUtil1(Context context) {
        // The file is at version 1 and onUpgrade is empty, so onCreate runs only when the file
        // does not exist yet; an existing file keeps its old table whatever the CREATE statement
        // says.
        helper = new SQLiteOpenHelper(context, "tracking.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Every column is TEXT; the implicit rowid records insertion order, which queryAll
                // sorts by.
                db.execSQL("CREATE TABLE " + TABLE + " (userid TEXT, activity TEXT, method TEXT, timestamp TEXT,"
                        + " msg TEXT, deviceid TEXT, others TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void Insert(Which which) {
        ContentValues values = new ContentValues();
        values.put("userid", which.getUserid());
        values.put("activity", which.getActivity());
        values.put("method", which.getMethod());
        values.put("timestamp", which.getTimestamp());
        values.put("msg", which.getMsg());
        values.put("deviceid", which.getDeviceid());
        values.put("others", which.getOthers());
        // A getter that returns null stores SQL NULL in that column, and queryAll reads it back as
        // null.
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** Every row of the user, oldest first; never null. */
    public List<Which> queryAll(String userid) {
        List<Which> list = new ArrayList<Which>();
        // userid is bound as a selection argument rather than pasted into the SQL; ordering by
        // rowid puts the oldest row first.
        Cursor c = helper.getReadableDatabase().query(TABLE, null, "userid=?", new String[] {userid},
                null, null, "rowid");
        while (c.moveToNext()) {
            Which which = new Which();
            which.setUserid(c.getString(c.getColumnIndex("userid")));
            which.setActivity(c.getString(c.getColumnIndex("activity")));
            which.setMethod(c.getString(c.getColumnIndex("method")));
            which.setTimestamp(c.getString(c.getColumnIndex("timestamp")));
            which.setMsg(c.getString(c.getColumnIndex("msg")));
            which.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
            which.setOthers(c.getString(c.getColumnIndex("others")));
            list.add(which);
        }
        // The cursor is closed only after every row is copied into Which objects, so the returned
        // list does not depend on it.
        c.close();
        return list;
    }

    public void Delete(String userid) {
        // Removes every row whose userid matches, including rows inserted after an earlier
        // queryAll.
        helper.getWritableDatabase().delete(TABLE, "userid=?", new String[] {userid});
    }
}
