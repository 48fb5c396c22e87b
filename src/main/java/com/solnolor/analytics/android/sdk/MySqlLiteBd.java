/*
 * Keeps a queue of pending log strings in a single SQLite table. insertSql appends a row,
 * selectSql reads the row with the lowest id, deleteSql removes that row by id once it has been
 * sent, and delete1000Sql trims the queue to its newest rows. AUTOINCREMENT ids only grow, so id
 * order is insertion order.
 */
package com.solnolor.analytics.android.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * 日志缓存数据库：一张表，自增 id 与日志内容
 */
public class MySqlLiteBd extends SQLiteOpenHelper {

    private static final String DB_NAME = "solnolor_analytics.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "logdata";
    /**
     * Row cap applied by delete1000Sql.
     */
    private static final int MAX_COUNT = 1000;

    public MySqlLiteBd(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, log TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 写入一条日志
    public void insertSql(String log) {
        ContentValues values = new ContentValues();
        values.put("log", log);
        getWritableDatabase().insert(TABLE, null, values);
    }

    // 取最早的一条日志，没有时返回空 HashMap
    public HashMap<String, String> selectSql() {
        HashMap<String, String> result = new HashMap<>();
        // Both columns are read as strings, so the id arrives as text such as "7", which deleteSql
        // accepts as its argument.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, log FROM " + TABLE + " ORDER BY id LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                result.put("id", cursor.getString(0));
                result.put("log", cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // 上传成功后删除
    public void deleteSql(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    // 只保留最新的 1000 条
    public void delete1000Sql() {
        // The subquery selects the 1000 highest ids and every other row is deleted. With 1005
        // rows, the five lowest ids are removed and the oldest row left is the sixth one inserted.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE id NOT IN (SELECT id FROM " + TABLE + " ORDER BY id DESC LIMIT ?)", new Object[]{MAX_COUNT});
    }
}
