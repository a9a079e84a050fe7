/*
 * Keeps one SQLite table of clips behind static methods. Every call goes through db(), which
 * builds a single helper on the application instance when needed and opens the writable database.
 * insertVideoEditing stamps each row with the current time. queryAllVideoEditing maps the rows to
 * VideoItem, newest first, and deleteVideo removes a row by id.
 */
package com.dr.videou.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridatra.media.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing clips, kept in SQLite.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String TABLE = "video_editing";
    /**
     * This one helper is shared by every call. db() is synchronized, so only one thread at a time
     * can replace it.
     */
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "video_edit.db", null, 1);
        this.context = context;
    }

    private static synchronized SQLiteDatabase db() {
        // The helper is rebuilt whenever the application instance it was built on is no longer the
        // current one.
        if (instance == null || instance.context != MyApplication.getInstance()) {
            instance = new DbHelper(MyApplication.getInstance());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                + " raw_path TEXT, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a clip written from rawPath to path, made now. */
    public static void insertVideoEditing(String path, String rawPath) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("raw_path", rawPath);
        values.put("create_time", System.currentTimeMillis());
        db().insert(TABLE, null, values);
    }

    /** Every clip, newest first. */
    public static List<VideoItem> queryAllVideoEditing() {
        List<VideoItem> items = new ArrayList<>();
        // Rows with the same create_time are ordered by id. Two clips stored in the same
        // millisecond therefore still list the later insert first.
        try (Cursor c = db().query(TABLE, null, null, null, null, null, "create_time DESC, id DESC")) {
            while (c.moveToNext()) {
                VideoItem item = new VideoItem();
                item.id = c.getLong(c.getColumnIndexOrThrow("id"));
                item.path = c.getString(c.getColumnIndexOrThrow("path"));
                item.rawPath = c.getString(c.getColumnIndexOrThrow("raw_path"));
                item.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                items.add(item);
            }
        }
        return items;
    }

    public static void deleteVideo(VideoItem item) {
        // Only item.id is used. An id with no matching row deletes nothing.
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
    }
}
