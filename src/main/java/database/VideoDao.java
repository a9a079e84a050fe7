/*
 * Keeps VideoItem records in one SQLite table. Every static call goes through db(), which builds
 * the helper on the application context and opens a writable database. getAll turns each row into
 * a new VideoItem, save inserts or updates depending on the item's id, and delete removes a row by
 * id.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridatra.media.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import model.VideoItem;

/**
 * The downloaded videos, kept in SQLite, oldest first.
 */
public class VideoDao extends SQLiteOpenHelper {

    private static final String TABLE = "videos";
    private static VideoDao instance;
    /**
     * The context the helper was built with; db() compares it with the current application
     * instance.
     */
    private final Context context;

    private VideoDao(Context context) {
        super(context, "videos.db", null, 1);
        this.context = context;
    }

    /**
     * Builds the helper lazily, and builds it again when MyApplication.getInstance() returns a
     * different object. It is synchronized so that concurrent first calls do not build two
     * helpers.
     */
    private static synchronized SQLiteDatabase db() {
        if (instance == null || instance.context != MyApplication.getInstance()) {
            instance = new VideoDao(MyApplication.getInstance());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys used in getAll and save; downloaded holds 1 or 0.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER,"
                + " duration INTEGER, video_url TEXT, img_url TEXT, description TEXT, user_name TEXT,"
                + " user_head_img TEXT, message TEXT, file_path TEXT, downloaded INTEGER)");
    }

    /**
     * Does nothing, so raising the version number given to the constructor leaves existing tables
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<VideoItem> getAll() {
        List<VideoItem> items = new ArrayList<>();
        // Rows with the same create_time keep their insertion order through the id tie-break.
        // Try-with-resources closes the cursor even if a column lookup throws.
        try (Cursor c = db().query(TABLE, null, null, null, null, null, "create_time ASC, id ASC")) {
            while (c.moveToNext()) {
                VideoItem item = new VideoItem();
                item.id = c.getLong(c.getColumnIndexOrThrow("id"));
                item.createTime = c.getLong(c.getColumnIndexOrThrow("create_time"));
                item.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
                item.videoUrl = c.getString(c.getColumnIndexOrThrow("video_url"));
                item.imgUrl = c.getString(c.getColumnIndexOrThrow("img_url"));
                item.desc = c.getString(c.getColumnIndexOrThrow("description"));
                item.userName = c.getString(c.getColumnIndexOrThrow("user_name"));
                item.userHeadImg = c.getString(c.getColumnIndexOrThrow("user_head_img"));
                item.message = c.getString(c.getColumnIndexOrThrow("message"));
                item.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                // Any stored value other than 1 reads as false.
                item.downloaded = c.getInt(c.getColumnIndexOrThrow("downloaded")) == 1;
                items.add(item);
            }
        }
        return items;
    }

    /** Inserts a new item, giving it its id, or updates a stored one. */
    public static void save(VideoItem item) {
        ContentValues values = new ContentValues();
        values.put("create_time", item.createTime);
        values.put("duration", item.duration);
        values.put("video_url", item.videoUrl);
        values.put("img_url", item.imgUrl);
        values.put("description", item.desc);
        values.put("user_name", item.userName);
        values.put("user_head_img", item.userHeadImg);
        values.put("message", item.message);
        values.put("file_path", item.filePath);
        values.put("downloaded", item.downloaded ? 1 : 0);
        // An id of 0 marks an item that is not stored yet. insert returns the new row id, or -1 on
        // failure, and that value is written back into the item.
        if (item.id == 0) {
            item.id = db().insert(TABLE, null, values);
        } else {
            db().update(TABLE, values, "id = ?", new String[]{String.valueOf(item.id)});
        }
    }

    public static void delete(VideoItem item) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
    }
}
