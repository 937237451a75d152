package com.jalnoren.aiolos.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.pojo.UserActiveBean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of stay-time rows: user_active holds the rows to report, user_active_old the rows
 * kept apart because they fell out of the report window.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager instance;

    private static final String TABLE = "user_active";
    private static final String TABLE_OLD = "user_active_old";
    private static final String COLUMNS = "(id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT, create_date INTEGER,"
            + " is_update INTEGER, seconds INTEGER, total_seconds INTEGER)";

    private DatabaseManager(Context context) {
        super(context, "aiolos.db", null, 1);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(AiolosState.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " " + COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_OLD + " " + COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(UserActiveBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("session_id", bean.getSessionID());
        cv.put("create_date", bean.getCreateDate());
        cv.put("is_update", bean.getIsUpdate());
        cv.put("seconds", bean.getSeconds());
        cv.put("total_seconds", bean.getTotalSeconds());
        return cv;
    }

    public synchronized void saveUserActive(UserActiveBean bean) {
        getWritableDatabase().insert(TABLE, null, values(bean));
    }

    /** Sets the update flag on the pending rows of the bean's session. */
    public synchronized void updateUserActive(UserActiveBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("is_update", bean.getIsUpdate());
        getWritableDatabase().update(TABLE, cv, "session_id = ?", new String[]{String.valueOf(bean.getSessionID())});
    }

    public synchronized List<UserActiveBean> queryUserActive() {
        List<UserActiveBean> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                UserActiveBean bean = new UserActiveBean();
                bean.setSessionID(c.getString(c.getColumnIndexOrThrow("session_id")));
                bean.setCreateDate(c.getLong(c.getColumnIndexOrThrow("create_date")));
                bean.setIsUpdate(c.getInt(c.getColumnIndexOrThrow("is_update")));
                bean.setSeconds(c.getLong(c.getColumnIndexOrThrow("seconds")));
                bean.setTotalSeconds(c.getLong(c.getColumnIndexOrThrow("total_seconds")));
                list.add(bean);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized void moveToOld(List<UserActiveBean> beans) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (UserActiveBean bean : beans) {
                db.insert(TABLE_OLD, null, values(bean));
                db.delete(TABLE, "session_id = ? AND create_date = ?",
                        new String[]{String.valueOf(bean.getSessionID()), String.valueOf(bean.getCreateDate())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteUserActive() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
