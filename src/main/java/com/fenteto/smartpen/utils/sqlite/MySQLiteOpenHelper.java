/*
 * Opens the app database named and versioned by Constant. On first use it creates eight tables and
 * two triggers; on a version upgrade it runs the ALTER statements listed for the book and record
 * tables.
 */
package com.fenteto.smartpen.utils.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenteto.smartpen.app.Constant;

/**
 * 数据库创建与升级: the tables and triggers of {@link Constant}.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "MySQLiteOpenHelper";

    public MySQLiteOpenHelper(Context context) {
        super(context, Constant.DB_NAME, null, Constant.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Constant.bookTable.CREATE_BOOK_TABLE_SQL);
        db.execSQL(Constant.connectHistroyTable.CREATE_CONNECTHISTROY_TABLE_SQL);
        db.execSQL(Constant.pageTable.CREATE_PAGE_TABLE_SQL);
        db.execSQL(Constant.dotTable.CREATE_DOT_TABLE_SQL);
        db.execSQL(Constant.cacheDotTable.CREATE_DOT_TABLE_SQL);
        db.execSQL(Constant.recordTable.CREATE_RECORD_TABLE_SQL);
        db.execSQL(Constant.shotScreenTable.CREATE_SHOTSCREEN_TABLE_SQL);
        db.execSQL(Constant.handWriteTable.CREATE_HANDWRITE_TABLE_SQL);
        // Triggers are created after the tables, so the tables they refer to already exist.
        db.execSQL(Constant.pageTrigger.CREATE_PAGE_TRIGGER_SQL);
        db.execSQL(Constant.bookTrigger.CREATE_BOOK_TRIGGER_SQL);
    }

    //升级: 新增的column; a column that an older version already has is left as it is
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every statement runs regardless of oldVersion, so an upgrade from any earlier version
        // applies the full list.
        String[][] alters = {Constant.bookTable.ALTER_COLUMN_SQL, Constant.recordTable.ALTER_COLUMN_SQL};
        for (String[] sqls : alters) {
            for (String sql : sqls) {
                try {
                    db.execSQL(sql);
                } catch (SQLException e) {
                    Log.i(TAG, "onUpgrade: " + e.getMessage());
                }
            }
        }
    }
}
