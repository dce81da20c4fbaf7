/*
 * Stores bookmarks and search history in a SQLite file through one SQLiteOpenHelper shared by all
 * instances. Each read runs its query at once on the calling thread and hands the rows back
 * wrapped in a LiveData. saveBookmarks replaces the whole bookmark table, saveSearch appends one
 * history row, and getSearchHistory reads back only the newest ten.
 */
package ir.privavel.map.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.privavel.map.db.model.DBBookmark;
import ir.privavel.map.db.model.DBSearch;

import java.util.ArrayList;
import java.util.List;

// The local cache of the user's bookmarks and search history
public class DatabaseRepository {

    /**
     * Row limit for the history query; older rows stay in the table but are never read.
     */
    private static final int HISTORY_SIZE = 10;
    // one connection helper for the app's database, as SQLite wants
    private static SQLiteOpenHelper shared;
    /**
     * Application context the shared helper was opened with; a different one makes the constructor
     * open a new helper.
     */
    private static Context sharedContext;
    /**
     * This instance's helper, fixed at construction even if a later instance replaces the shared
     * one.
     */
    private final SQLiteOpenHelper helper;

    public DatabaseRepository(Context context) {
        // Locks on the class so two constructors on different threads cannot both open a helper
        // for the same context.
        synchronized (DatabaseRepository.class) {
            if (sharedContext != context.getApplicationContext()) {
                sharedContext = context.getApplicationContext();
                shared = open(sharedContext);
            }
            helper = shared;
        }
    }

    private static SQLiteOpenHelper open(Context context) {
        // Version 1 file; onCreate runs only when the database does not exist yet, so changing
        // these CREATE statements leaves an existing install's tables as they were.
        return new SQLiteOpenHelper(context, "map.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // No primary key here, so rows are told apart and ordered by SQLite's rowid.
                db.execSQL("CREATE TABLE bookmark (id TEXT, title TEXT, lat REAL, lng REAL, createdAt TEXT, updatedAt TEXT, owner TEXT)");
                // AUTOINCREMENT makes each new _id larger than any before it, which the
                // newest-first history order relies on.
                db.execSQL("CREATE TABLE search (_id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, latitude REAL, longitude REAL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public LiveData<List<DBSearch>> getSearchHistory() {
        List<DBSearch> history = new ArrayList<>();
        // Newest first by _id and cut to HISTORY_SIZE rows: after 12 saves it returns _id 12 down
        // to 3.
        try (Cursor cursor = helper.getReadableDatabase().query("search", null, null, null, null, null, "_id DESC",
                String.valueOf(HISTORY_SIZE))) {
            while (cursor.moveToNext()) {
                DBSearch item = new DBSearch();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing
                // instead of reading a wrong index.
                item.text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                item.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                item.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                history.add(item);
            }
        }
        return result(history);
    }

    public LiveData<List<DBBookmark>> getBookmarks() {
        List<DBBookmark> bookmarks = new ArrayList<>();
        // Ordered by rowid, so rows come back in the order the last saveBookmarks inserted them.
        try (Cursor cursor = helper.getReadableDatabase().query("bookmark", null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                DBBookmark item = new DBBookmark();
                item.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.lat = cursor.getDouble(cursor.getColumnIndexOrThrow("lat"));
                item.lng = cursor.getDouble(cursor.getColumnIndexOrThrow("lng"));
                item.createdAt = cursor.getString(cursor.getColumnIndexOrThrow("createdAt"));
                item.updatedAt = cursor.getString(cursor.getColumnIndexOrThrow("updatedAt"));
                item.owner = cursor.getString(cursor.getColumnIndexOrThrow("owner"));
                bookmarks.add(item);
            }
        }
        return result(bookmarks);
    }

    // the server's list replaces what was kept
    public void saveBookmarks(List<DBBookmark> bookmarks) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // One transaction: if anything throws before setTransactionSuccessful, endTransaction
        // rolls back and the old rows stay.
        db.beginTransaction();
        try {
            // An empty list leaves the table empty.
            db.delete("bookmark", null, null);
            for (DBBookmark bookmark : bookmarks) {
                ContentValues values = new ContentValues();
                values.put("id", bookmark.id);
                values.put("title", bookmark.title);
                values.put("lat", bookmark.lat);
                values.put("lng", bookmark.lng);
                values.put("createdAt", bookmark.createdAt);
                values.put("updatedAt", bookmark.updatedAt);
                values.put("owner", bookmark.owner);
                // insert reports a failed row by returning -1 rather than throwing, so such a row
                // is skipped and the rest still commit.
                db.insert("bookmark", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveSearch(DBSearch search) {
        ContentValues values = new ContentValues();
        values.put("text", search.text);
        values.put("latitude", search.latitude);
        values.put("longitude", search.longitude);
        // Each call adds a row, even for text already in the history, so the same place can appear
        // more than once.
        helper.getWritableDatabase().insert("search", null, values);
    }

    public void clearData() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The two deletes run without a transaction, each committing on its own.
        db.delete("bookmark", null, null);
        db.delete("search", null, null);
    }

    /**
     * postValue delivers on the main thread later; an observer attached after this returns still
     * gets the value, since LiveData hands its latest value to each new active observer.
     */
    private static <T> LiveData<T> result(T value) {
        MutableLiveData<T> liveData = new MutableLiveData<>();
        liveData.postValue(value);
        return liveData;
    }
}
