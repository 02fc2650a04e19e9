/*
 * Provides one process-wide SQLite access object for the pen app's tables: stroke dots, recording
 * dots, notebooks, pages, page screenshots, pen connection history and handwritten text.
 * getMySQLiteCommonDao must run first, because it builds the static helper and connection that the
 * other methods use. Most methods follow one lifecycle: reopen the shared connection if an earlier
 * close ran, otherwise cancel the pending close on the application handler, do the work, then post
 * a close 20 seconds later. Bursts of calls therefore reuse one open connection, and it closes
 * about 20 seconds after the last use that scheduled a close. Reads turn cursor rows into beans,
 * the dot and record tables by column position and the others by column name; the upsert methods
 * query first and then update or insert inside one transaction.
 */
package com.fenteto.smartpen.utils.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.fenteto.smartpen.app.App;
import com.fenteto.smartpen.app.Constant;
import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.ConnectHistoryBean;
import com.fenteto.smartpen.bean.DocumentsBean;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.bean.RecordBean;
import com.fenteto.smartpen.bean.ShotScreenBean;
import com.fenteto.smartpen.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 数据库操作类
 */
public class MySQLiteCommonDao {
    /**
     * Holds the lazily created instance; volatile so a thread that passes the unsynchronized null
     * check in getMySQLiteCommonDao reads the reference written inside the lock.
     */
    private static volatile MySQLiteCommonDao sMySQLiteCommonDao = null;
    /**
     * Built once from the Context given on the first getMySQLiteCommonDao call; later calls ignore
     * their Context argument. Methods call its getWritableDatabase to get an open connection again
     * after a delayed close has run.
     */
    private static MySQLiteOpenHelper helper;
    /**
     * The one connection shared by all methods. It is replaced by a fresh getWritableDatabase
     * result whenever it is found closed, and it is closed by the Runnables posted 20 seconds
     * after each use.
     */
    private static SQLiteDatabase database;
    private static final String TAG = "MySQLiteCommonDao";

    /**
     * Returns the single instance, creating the helper, the instance and the open connection on
     * first use under the class lock. The second null check inside the lock stops two threads that
     * both saw null from each building a helper. The Context argument matters only on that first
     * call.
     */
    public static MySQLiteCommonDao getMySQLiteCommonDao(Context context) {
        if (sMySQLiteCommonDao == null) {
            synchronized (MySQLiteCommonDao.class) {
                if (sMySQLiteCommonDao == null) {
                    helper = new MySQLiteOpenHelper(context);
                    sMySQLiteCommonDao = new MySQLiteCommonDao();
                    // Opening the connection here can run the helper's create or upgrade
                    // callbacks, as SQLiteOpenHelper does on first open, so the first call may do
                    // disk work.
                    database = helper.getWritableDatabase();
                }
            }
        }
        return sMySQLiteCommonDao;
    }

    //插入点数据
    public synchronized Boolean saveDotData(String tableName, List<DotBean> dotBeans) {
        // Writes the whole list in one transaction through a single precompiled INSERT instead of
        // one insert call per dot. The method is synchronized, so two batch saves on this object
        // do not interleave their transactions. Returns true only when the last executed insert
        // produced a row id above zero; an empty list, or a list holding only nulls, leaves
        // insertResult at 0 and returns false.
        Log.i(TAG, "saveDotData: ");

        // Lifecycle step shared by most methods: a closed connection is reopened, and an open one
        // has the pending delayed close removed from the application handler before any work
        // starts.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }
        long insertResult = 0;

        // The column order here fixes the bind indexes 1 to 16 used below, and the query methods
        // read the same fields back by positions 1 to 16. Adding or reordering a column therefore
        // means changing this insert, the binds and every positional read together.
        StringBuilder sql = new StringBuilder()
                .append("insert into ").append(tableName).append("(")
                .append("bookId")
                .append(",").append("pageId")
                .append(",").append("pressValue")
                .append(",").append("dotType")
                .append(",").append("lineColor")
                .append(",").append("lineWidth")
                .append(",").append("dx")
                .append(",").append("dfx")
                .append(",").append("dy")
                .append(",").append("dfy")
                .append(",").append("recordId")
                .append(",").append("timeBetweenStartRecordTime")
                .append(",").append("creatTime")
                .append(",").append("isSeal")
                .append(",").append("bindPageTableId")
                .append(",").append("isSinglePageSeal")
                .append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        try {
            // The statement is compiled once and re-executed for each dot; all sixteen indexes are
            // rebound on every pass, so no value carries over from the previous dot.
            SQLiteStatement sqLiteStatement = database.compileStatement(sql.toString());
            database.beginTransaction();
            for (int i = 0, size = dotBeans.size(); i < size; i++) {
                DotBean item = dotBeans.get(i);
                // Null entries in the list are skipped without error and do not change
                // insertResult.
                if (item != null) {
                    sqLiteStatement.bindLong(1, item.getBookId());
                    sqLiteStatement.bindLong(2, item.getPageId());
                    sqLiteStatement.bindLong(3, item.getPressValue());
                    sqLiteStatement.bindLong(4, item.getDotType());
                    // A missing line color is stored as black, since bindString does not accept
                    // null.
                    if (item.getLineColor() == null) {
                        sqLiteStatement.bindString(5, "#000000");
                    } else {
                        sqLiteStatement.bindString(5, item.getLineColor());
                    }
                    sqLiteStatement.bindLong(6, item.getLineWidth());
                    sqLiteStatement.bindLong(7, item.getDx());
                    sqLiteStatement.bindLong(8, item.getDfx());
                    sqLiteStatement.bindLong(9, item.getDy());
                    sqLiteStatement.bindLong(10, item.getDfy());
                    sqLiteStatement.bindLong(11, item.getRecordId());
                    sqLiteStatement.bindLong(12, item.getTimeBetweenStartRecordTime());
                    sqLiteStatement.bindLong(13, item.getCreatTime());
                    sqLiteStatement.bindLong(14, item.getIsSeal());
                    sqLiteStatement.bindLong(15, item.getBindPageTableId());
                    sqLiteStatement.bindLong(16, item.getIsSinglePageSeal());

                    // Only the row id of the most recent insert is kept, so the return value
                    // reflects the final dot, not a count of rows.
                    insertResult = sqLiteStatement.executeInsert();
                }
            }

            database.setTransactionSuccessful();

            // Example: three dots inserted as rows 41, 42 and 43 leave insertResult at 43, so the
            // method returns true.
            return insertResult > 0;
        } catch (SQLException e) {
            // Only android.database.SQLException is caught here; any other exception leaves the
            // method after the finally block has run.
            LogUtils.i(TAG, "SQLException e");
            e.printStackTrace();
            return false;

        } finally {
            // Ending the transaction commits every insert if setTransactionSuccessful was reached
            // and rolls them all back otherwise, so a failure part-way through the list stores
            // none of the dots.
            database.endTransaction();
            //延迟关闭数据库
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Runnable reads the static field when it runs, so it closes whichever
                    // connection is current 20 seconds later, not necessarily the one used in this
                    // call.
                    database.close();
                }
            }, 20000L);
        }
    }

    //查询某本书的数据
    public ArrayListMultimap<Integer, DotBean> queryDotData(String tableName, int bookId) {
        // Loads every dot of one book from the given table and groups them by page id. Rows are
        // built by column positions 1 to 16, in the same order saveDotData writes them; column 0
        // is not read. Errors are only printed, so a failure returns whatever was collected before
        // it, possibly an empty map.
        if (!database.isOpen()) {
            LogUtils.e(TAG, " queryDotData 关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "queryDotData 没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        // Multimap keyed by page id; each key keeps its dots in cursor order, and a page with no
        // dots simply has no key.
        ArrayListMultimap<Integer, DotBean> pageDotMap = ArrayListMultimap.create();

        Cursor mCursor = null;
        try {
            StringBuffer querySql = new StringBuffer()
                    .append(" SELECT * FROM ").append(tableName)
                    .append(" WHERE ")
                    .append("bookId").append("= ?");

            DotBean dotBean;
            // The book id is bound as a text argument, the form rawQuery accepts; only the table
            // name is concatenated into the SQL.
            mCursor = database.rawQuery(querySql.toString(), new String[]{String.valueOf(bookId)});
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    dotBean = new DotBean();
                    // pageId is read once and used both for the bean and as the map key.
                    int pageId = mCursor.getInt(2);
                    dotBean.setBookId(mCursor.getInt(1));
                    dotBean.setPageId(pageId);
                    dotBean.setPressValue(mCursor.getInt(3));
                    dotBean.setDotType(mCursor.getInt(4));
                    dotBean.setLineColor(mCursor.getString(5));
                    dotBean.setLineWidth(mCursor.getInt(6));
                    dotBean.setDx(mCursor.getInt(7));
                    dotBean.setDfx(mCursor.getInt(8));
                    dotBean.setDy(mCursor.getInt(9));
                    dotBean.setDfy(mCursor.getInt(10));
                    dotBean.setRecordId(mCursor.getInt(11));
                    dotBean.setTimeBetweenStartRecordTime(mCursor.getLong(12));
                    dotBean.setCreatTime(mCursor.getLong(13));
                    dotBean.setIsSeal(mCursor.getInt(14));
                    dotBean.setBindPageTableId(mCursor.getInt(15));
                    dotBean.setIsSinglePageSeal(mCursor.getInt(16));

                    // Example: rows with page ids 3, 3 and 5 give key 3 with two dots and key 5
                    // with one.
                    pageDotMap.put(pageId, dotBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            // Posted after the cursor is closed, whether the query succeeded or threw.
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    LogUtils.e(TAG, "  延迟时间到  关闭数据库 " + database.isOpen());
                }
            }, 20000L);
        }

        return pageDotMap;
    }

    //按封存状态查询某本书的数据
    public ArrayListMultimap<Integer, DotBean> queryDotData(String tableName, int bookId, int isSeal, int isSinglePageSeal) {
        // Same mapping and grouping as the two-argument overload, limited to rows whose isSeal and
        // isSinglePageSeal columns equal the given values, for example 0 and 0 for dots that are
        // in neither sealed state.
        if (!database.isOpen()) {
            LogUtils.e(TAG, " queryDotData 关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "queryDotData 没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayListMultimap<Integer, DotBean> pageDotMap = ArrayListMultimap.create();

        Cursor mCursor = null;
        try {
            StringBuffer querySql = new StringBuffer()
                    .append(" SELECT * FROM ").append(tableName)
                    .append(" WHERE ")
                    .append("bookId").append("= ? and ")
                    .append("isSeal").append("= ? and ")
                    .append("isSinglePageSeal").append("= ? ");

            DotBean dotBean;
            // The three filter values are bound in the order the placeholders appear: book,
            // isSeal, isSinglePageSeal.
            mCursor = database.rawQuery(querySql.toString(), new String[]{String.valueOf(bookId), String.valueOf(isSeal), String.valueOf(isSinglePageSeal)});
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    dotBean = new DotBean();
                    int pageId = mCursor.getInt(2);
                    dotBean.setBookId(mCursor.getInt(1));
                    dotBean.setPageId(pageId);
                    dotBean.setPressValue(mCursor.getInt(3));
                    dotBean.setDotType(mCursor.getInt(4));
                    dotBean.setLineColor(mCursor.getString(5));
                    dotBean.setLineWidth(mCursor.getInt(6));
                    dotBean.setDx(mCursor.getInt(7));
                    dotBean.setDfx(mCursor.getInt(8));
                    dotBean.setDy(mCursor.getInt(9));
                    dotBean.setDfy(mCursor.getInt(10));
                    dotBean.setRecordId(mCursor.getInt(11));
                    dotBean.setTimeBetweenStartRecordTime(mCursor.getLong(12));
                    dotBean.setCreatTime(mCursor.getLong(13));
                    dotBean.setIsSeal(mCursor.getInt(14));
                    dotBean.setBindPageTableId(mCursor.getInt(15));
                    dotBean.setIsSinglePageSeal(mCursor.getInt(16));

                    pageDotMap.put(pageId, dotBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    LogUtils.e(TAG, "  延迟时间到  关闭数据库 " + database.isOpen());
                }
            }, 20000L);
        }

        return pageDotMap;
    }

    //查询某本书某页的数据
    public List<DotBean> queryDotData(int bookId, int pageId, int isSeal, int isSinglePageSeal) {
        // Returns the dots of one page of one book as a flat list, filtered by both seal flags.
        // Errors are only printed, so a failure yields a partial or empty list rather than null.
        if (!database.isOpen()) {
            LogUtils.e(TAG, " queryDotData 关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "queryDotData 没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        List<DotBean> dotList = new ArrayList<>();
        // Unlike the other dot lookups, the table name is fixed here instead of being passed in.
        String tableName="dotTable";
        Cursor mCursor = null;
        try {
            StringBuffer querySql = new StringBuffer()
                    .append(" SELECT * FROM ").append(tableName)
                    .append(" WHERE ")
                    .append("bookId").append("= ? and ")
                    .append("pageId").append("= ? and ")
                    .append("isSeal").append("= ? and ")
                    .append("isSinglePageSeal").append("= ? ");

            DotBean dotBean;
            mCursor = database.rawQuery(querySql.toString(), new String[]{String.valueOf(bookId),String.valueOf(pageId), String.valueOf(isSeal), String.valueOf(isSinglePageSeal)});
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    dotBean = new DotBean();
                    int pageIdTemp = mCursor.getInt(2);
                    dotBean.setBookId(mCursor.getInt(1));
                    dotBean.setPageId(pageIdTemp);
                    dotBean.setPressValue(mCursor.getInt(3));
                    dotBean.setDotType(mCursor.getInt(4));
                    dotBean.setLineColor(mCursor.getString(5));
                    dotBean.setLineWidth(mCursor.getInt(6));
                    dotBean.setDx(mCursor.getInt(7));
                    dotBean.setDfx(mCursor.getInt(8));
                    dotBean.setDy(mCursor.getInt(9));
                    dotBean.setDfy(mCursor.getInt(10));
                    dotBean.setRecordId(mCursor.getInt(11));
                    dotBean.setTimeBetweenStartRecordTime(mCursor.getLong(12));
                    dotBean.setCreatTime(mCursor.getLong(13));
                    dotBean.setIsSeal(mCursor.getInt(14));
                    dotBean.setBindPageTableId(mCursor.getInt(15));
                    dotBean.setIsSinglePageSeal(mCursor.getInt(16));

                    // No grouping is needed because every row already belongs to the requested
                    // page.
                    dotList.add(dotBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    LogUtils.e(TAG, "  延迟时间到  关闭数据库 " + database.isOpen());
                }
            }, 20000L);
        }

        return dotList;
    }


    //查询某本书某页 绑定页id的数据
    public List<DotBean> queryDotData(String tableName, int bookId, int pageId, int isSeal, int isSinglePageSeal, int bindPageId) {
        // Narrowest dot lookup: book, page, both seal flags and the bound page-table id must all
        // match. Positional mapping and error handling are the same as in the other overloads.
        if (!database.isOpen()) {
            LogUtils.e(TAG, " queryDotData 关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "queryDotData 没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        List<DotBean> dotList = new ArrayList<>();

        Cursor mCursor = null;
        try {
            StringBuffer querySql = new StringBuffer()
                    .append(" SELECT * FROM ").append(tableName)
                    .append(" WHERE ")
                    .append("bookId").append("= ? and ")
                    .append("pageId").append("= ? and ")
                    .append("isSeal").append("= ? and ")
                    .append("isSinglePageSeal").append("= ? and ")
                    .append("bindPageTableId").append("= ? ");

            DotBean dotBean;
            // Five bound values matched to the placeholders in order; bindPageId is compared
            // against the bindPageTableId column.
            mCursor = database.rawQuery(querySql.toString(), new String[]{String.valueOf(bookId), String.valueOf(pageId), String.valueOf(isSeal), String.valueOf(isSinglePageSeal), String.valueOf(bindPageId)});
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    dotBean = new DotBean();
                    int pageIdTemp = mCursor.getInt(2);
                    dotBean.setBookId(mCursor.getInt(1));
                    dotBean.setPageId(pageIdTemp);
                    dotBean.setPressValue(mCursor.getInt(3));
                    dotBean.setDotType(mCursor.getInt(4));
                    dotBean.setLineColor(mCursor.getString(5));
                    dotBean.setLineWidth(mCursor.getInt(6));
                    dotBean.setDx(mCursor.getInt(7));
                    dotBean.setDfx(mCursor.getInt(8));
                    dotBean.setDy(mCursor.getInt(9));
                    dotBean.setDfy(mCursor.getInt(10));
                    dotBean.setRecordId(mCursor.getInt(11));
                    dotBean.setTimeBetweenStartRecordTime(mCursor.getLong(12));
                    dotBean.setCreatTime(mCursor.getLong(13));
                    dotBean.setIsSeal(mCursor.getInt(14));
                    dotBean.setBindPageTableId(mCursor.getInt(15));
                    dotBean.setIsSinglePageSeal(mCursor.getInt(16));

                    dotList.add(dotBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    LogUtils.e(TAG, "  延迟时间到  关闭数据库 " + database.isOpen());
                }
            }, 20000L);
        }

        return dotList;
    }

    //查找这本书在未封存的点数据中是否存在数据
    public boolean theBookIdIsHasData(int bookId) {
        // Answers whether dotTable holds any dot of the book with isSeal 0. It cancels a pending
        // close but posts no new one, so the connection stays open until a later call schedules a
        // close. An exception is printed and reported as false.
        if (!database.isOpen()) {
            LogUtils.e(TAG, " queryDotData 关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "queryDotData 没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        try {
            // Whole rows are selected only to count them; the "0" literal limits the check to rows
            // with isSeal 0.
            Cursor cursor = database.rawQuery(" select * from dotTable WHERE bookId= ? and isSeal= ? ", new String[]{String.valueOf(bookId), "0"});
            // A null cursor counts as no data.
            boolean hasData = cursor != null && (cursor.getCount() > 0);
            if (cursor != null) {
                cursor.close();
            }
            return hasData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    //查找某个表存不存在数据   true代表存在数据, false代表不存在数据
    public boolean isExistsData(String tableName) {
        // Reports whether the named table has at least one row; like theBookIdIsHasData it
        // schedules no close. The table name is concatenated into the SQL, so a missing table
        // makes rawQuery throw and the method returns false.
        if (!database.isOpen()) {
            LogUtils.e(TAG, " queryDotData 关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "queryDotData 没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        try {
            // getCount counts every row the query returns, so a table with one row already gives
            // true.
            Cursor cursor = database.rawQuery(" select * from " + tableName, null);
            boolean hasData = cursor != null && (cursor.getCount() > 0);
            if (cursor != null) {
                cursor.close();
            }
            return hasData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    //获取手写文档内容
    public ArrayList<DocumentsBean> queryDocumentsContent() {
        // Reads all handwritten text entries into beans, ordered by createTime with the largest
        // first. The title is the first eight characters of the content. Returns null only when a
        // SQLException is thrown; a null text_content makes content.length() throw a
        // NullPointerException, which is not caught here.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        Cursor mCursor = null;
        try {
            // Columns are looked up by name in this method, so its mapping does not depend on
            // column order.
            mCursor = database.rawQuery(" select * from handWriteTable", new String[]{});
            mCursor.moveToPosition(-1);
            ArrayList<DocumentsBean> mList = new ArrayList<>();
            while (mCursor.moveToNext()) {
                String content = mCursor.getString(mCursor.getColumnIndex("text_content"));
                Long writeTime = mCursor.getLong(mCursor.getColumnIndex("text_write_time"));
                int id = mCursor.getInt(mCursor.getColumnIndex("ID"));

                //标题最多取前8个字符
                String title = content;
                // Example: content "abcdefghij" gives title "abcdefgh"; content of eight
                // characters or fewer is used whole. Length counts UTF-16 chars.
                if (content.length() > 8) {
                    title = content.substring(0, 8);
                }
                DocumentsBean item = new DocumentsBean(id, title, writeTime, content, false);
                mList.add(item);
            }

            //按时间降序排序
            Collections.sort(mList, new Comparator<DocumentsBean>() {
                @Override
                public int compare(DocumentsBean c1, DocumentsBean c2) {
                    // The arguments are compared as c2 against c1 to sort descending, so the entry
                    // with the largest createTime comes first.
                    return c2.getCreateTime().compareTo(c1.getCreateTime());
                }
            });

            return mList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);

        }
        // Reached only after a caught SQLException, so callers must handle null.
        return null;
    }

    //清除所有的数据
    public Boolean deleteDatabase(Context context) {
        // Deletes the database file through the Context; the static helper and connection are not
        // touched, and the result is true only if the database was deleted.
        return context.deleteDatabase(Constant.DB_NAME);
    }

    //建表
    public void createTable(String createTableSql) {
        // Runs a caller-supplied statement on the shared connection. There is no try block: an SQL
        // error propagates to the caller and the delayed close below is then not posted.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        // The empty bind array means the SQL must contain no placeholders.
        database.execSQL(createTableSql, new Object[0]);

        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                database.close();
            }
        }, 20000L);
    }

    public Boolean insert(String tableName, ContentValues values) {

        // Inserts one row from ContentValues. The row id returned by insert is not kept, so true
        // means only that no SQLException escaped.
        try {
            if (!database.isOpen()) {
                database = helper.getWritableDatabase();
            } else {
                //移除关闭数据库的延迟任务
                App.getHandler().removeMessages(0);
            }

            database.insert(tableName, null, values);

            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    //添加连接过的笔对象到历史记录中
    public Boolean insertOrUpdateConnectHistory(ConnectHistoryBean connectHistoryBean) {
        // Records a pen connection: if a row with the same pen_mac exists its connect_time is
        // updated, otherwise a new row is added, both inside one transaction so the check and the
        // write are committed together. Any exception returns false and rolls back.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        Cursor mCursor = null;
        try {
            database.beginTransaction();
            // The lookup only needs the row count; the cursor is closed in finally.
            mCursor = database.rawQuery(" SELECT * FROM connectHistroyTable WHERE pen_mac= ?",
                    new String[]{connectHistoryBean.getPen_mac()});

            ContentValues cv = new ContentValues();
            cv.put("connect_time", connectHistoryBean.getConnect_time());
            cv.put("pen_mac", connectHistoryBean.getPen_mac());

            long insertResult;
            //如果存在这条数据, 就更新
            if (mCursor != null && mCursor.getCount() > 0) {
                // update returns the number of rows changed, so several rows sharing one pen_mac
                // would all be updated and counted.
                insertResult = database.update("connectHistroyTable", cv, "pen_mac= ?",
                        new String[]{connectHistoryBean.getPen_mac()});
            } else {
                insertResult = database.insert("connectHistroyTable", null, cv);
            }

            database.setTransactionSuccessful();

            // Example: an existing pen updated in one row gives 1, a new pen inserted as row 7
            // gives 7; both return true.
            return insertResult > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }
    }

    //输出笔链接的历史记录
    public synchronized ArrayList<ConnectHistoryBean> queryConnectHistory() {
        // Returns every stored pen connection with its time, in cursor order since the query has
        // no ORDER BY. An exception returns null rather than a partial list.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<ConnectHistoryBean> mList = new ArrayList<>();

        Cursor mCursor = null;
        try {
            // The transaction wraps a read only; ending it in finally writes nothing.
            database.beginTransaction();
            mCursor = database.rawQuery(" select * from connectHistroyTable", new String[]{});

            if (mCursor != null) {
                // Position -1 is before the first row, so the moveToNext loop starts at row 0.
                mCursor.moveToPosition(-1);

                while (mCursor.moveToNext()) {
                    String penMac = mCursor.getString(mCursor.getColumnIndex("pen_mac"));
                    Long connectTime = mCursor.getLong(mCursor.getColumnIndex("connect_time"));

                    ConnectHistoryBean item = new ConnectHistoryBean(penMac, connectTime);
                    mList.add(item);
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;
    }

    //页表
    public ArrayList<PageBean> queryPageTable() {
        // Returns all rows of pageTable mapped by column name. Exceptions are only printed, so a
        // failure returns the rows read so far, possibly an empty list, never null.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<PageBean> mList = new ArrayList<>();
        Cursor mCursor = null;

        try {
            database.beginTransaction();
            mCursor = database.rawQuery(" select * from pageTable", new String[]{});

            if (mCursor != null) {
                mCursor.moveToPosition(-1);

                while (mCursor.moveToNext()) {
                    int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    String bookName = mCursor.getString(mCursor.getColumnIndex("bookName"));
                    int bookId = mCursor.getInt(mCursor.getColumnIndex("bookId"));
                    int pageId = mCursor.getInt(mCursor.getColumnIndex("pageId"));
                    int bindBookTableId = mCursor.getInt(mCursor.getColumnIndex("bindBookTableId"));
                    int isSeal = mCursor.getInt(mCursor.getColumnIndex("isSeal"));

                    PageBean item = new PageBean(id, bookName, bookId, pageId, bindBookTableId, isSeal);
                    mList.add(item);
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;
    }

    //根据封存状态查询笔记本表
    public ArrayList<BookBean> queryBookTable(int isSeal) {
        // Returns the notebooks whose isSeal equals the given value, mapped by column name. Any
        // exception returns null.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<BookBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            database.beginTransaction();
            mCursor = database.rawQuery(" select * from bookTable" +
                            " WHERE isSeal= ?",
                    new String[]{String.valueOf(isSeal)});

            // These locals are overwritten on every row before use, so their starting values never
            // reach a bean.
            String book_name = "";
            Long create_time = 0L;
            int book_no = 0;
            int is_seal = 1;

            if (mCursor != null) {
                mCursor.moveToPosition(-1);

                while (mCursor.moveToNext()) {
                    int book_id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    book_name = mCursor.getString(mCursor.getColumnIndex("bookName"));
                    create_time = mCursor.getLong(mCursor.getColumnIndex("createTime"));
                    book_no = mCursor.getInt(mCursor.getColumnIndex("bookNo"));
                    is_seal = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    int sectionID = mCursor.getInt(mCursor.getColumnIndex("sectionID"));
                    int ownerID = mCursor.getInt(mCursor.getColumnIndex("ownerID"));
                    int pageId = mCursor.getInt(mCursor.getColumnIndex("pageID"));

                    BookBean item = new BookBean(book_id, book_name, create_time, book_no, is_seal, sectionID, ownerID, pageId);
                    mList.add(item);
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;
    }

    //对笔记的bookTable查询
    public ArrayList<BookBean> queryBookTable() {
        // Same mapping as queryBookTable(int) but with no filter, returning every notebook, or
        // null on an exception.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<BookBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            database.beginTransaction();
            mCursor = database.rawQuery(" select * from bookTable", new String[]{});

            String book_name = "";
            Long create_time = 0L;
            int book_no = 0;
            int is_seal = 1;

            if (mCursor != null) {
                mCursor.moveToPosition(-1);

                while (mCursor.moveToNext()) {
                    int book_id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    book_name = mCursor.getString(mCursor.getColumnIndex("bookName"));
                    create_time = mCursor.getLong(mCursor.getColumnIndex("createTime"));
                    book_no = mCursor.getInt(mCursor.getColumnIndex("bookNo"));
                    is_seal = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    int sectionID = mCursor.getInt(mCursor.getColumnIndex("sectionID"));
                    int ownerID = mCursor.getInt(mCursor.getColumnIndex("ownerID"));
                    int pageId = mCursor.getInt(mCursor.getColumnIndex("pageID"));

                    BookBean item = new BookBean(book_id, book_name, create_time, book_no, is_seal, sectionID, ownerID, pageId);
                    mList.add(item);
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;
    }

    //对笔记的bookTable查询
    public ArrayList<BookBean> queryBookTable(Boolean isSeal) {
        // true maps to 1 and false to 0 for the isSeal filter; a null argument fails on unboxing
        // before the database is touched.
        int status = isSeal ? 1 : 0;
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<BookBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            database.beginTransaction();
            mCursor = database.rawQuery(" select * from bookTable" +
                            " WHERE isSeal= ?",
                    new String[]{String.valueOf(status)});

            String book_name = "";
            Long create_time = 0L;
            int book_no = 0;
            int is_seal = 1;

            if (mCursor != null) {
                mCursor.moveToPosition(-1);

                while (mCursor.moveToNext()) {
                    int book_id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    book_name = mCursor.getString(mCursor.getColumnIndex("bookName"));
                    create_time = mCursor.getLong(mCursor.getColumnIndex("createTime"));
                    book_no = mCursor.getInt(mCursor.getColumnIndex("bookNo"));
                    is_seal = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    int sectionID = mCursor.getInt(mCursor.getColumnIndex("sectionID"));
                    int ownerID = mCursor.getInt(mCursor.getColumnIndex("ownerID"));
                    int pageId = mCursor.getInt(mCursor.getColumnIndex("pageID"));

                    BookBean item = new BookBean(book_id, book_name, create_time, book_no, is_seal, sectionID, ownerID, pageId);
                    mList.add(item);
                }
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;

    }

    //更新笔记本表
    public Boolean updateBookTable(int bookId, BookBean bookBean) {
        // Updates the notebook whose id column equals bookId. Only bookName, createTime, bookNo
        // and isSeal are written; sectionID, ownerID and pageID are left as they are. Returns true
        // only when exactly one row changed, so no match, several matches or an exception all give
        // false.
        int updatedRows = 0;
        try {
            if (!database.isOpen()) {
                database = helper.getWritableDatabase();
            } else {
                //移除关闭数据库的延迟任务
                App.getHandler().removeMessages(0);
            }

            ContentValues cv = new ContentValues();
            cv.put("bookName", bookBean.getBook_name());
            cv.put("createTime", bookBean.getCreate_time());
            cv.put("bookNo", bookBean.getBook_no());
            cv.put("isSeal", bookBean.getIs_seal());

            updatedRows = database.update("bookTable", cv, "id= ?",
                    new String[]{String.valueOf(bookId)});

            // The close is posted only if update did not throw.
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return updatedRows == 1;
    }

    //根据书本编号查询未封存笔记本的id和书名
    public String[] queryBookTableId(int bookNo) {
        // Unlike the other methods, this one opens the database unconditionally; like them, it
        // posts the delayed close in finally.
        database = helper.getWritableDatabase();

        // Slot 0 gets the row id as text and slot 1 the book name; with no matching row both stay
        // null.
        String[] catalogues = new String[2];
        Cursor mCursor = null;

        try {
            database.beginTransaction();
            String sql = " select * from bookTable" +
                    " WHERE bookNo= ? and isSeal= ?";
            mCursor = database.rawQuery(sql,
                    new String[]{String.valueOf(bookNo),"0"});
            if (mCursor != null) {
                mCursor.moveToPosition(-1);
                // Each matching row overwrites both slots, so when several books with isSeal 0
                // share the number, the last row the cursor returns wins.
                while (mCursor.moveToNext()) {
                    catalogues[0] = String.valueOf(mCursor.getInt(mCursor.getColumnIndex("id")));
                    catalogues[1] = mCursor.getString(mCursor.getColumnIndex("bookName"));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("MySQLiteCommonDao", "Exception:::::::" + e.toString());
            e.printStackTrace();
            LogUtils.e(TAG, "Exception " + e.getMessage());
            // Returns null on any exception; the finally block still ends the transaction and
            // posts the close.
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return catalogues;
    }


    public Boolean insertOrUpdateBitmap(String tableName, ShotScreenBean shotScreenBean, boolean isSinglePageSeal) {
        // Upserts a page screenshot keyed by book, page, bound book id and bound page id, matching
        // only rows whose two seal flags are 0. The boolean parameter is not read; the seal flags
        // written come from the bean. Returns true when the update count or new row id is above
        // zero, false on any exception.
        LogUtils.e(TAG, "插入截屏 bean " + shotScreenBean.toString());

        String querySql = " SELECT * FROM " + tableName
                + " WHERE bookId= ? and pageId= ? " +
                "and bindBookTableId= ? and bindPageTableId= ? " +
                "and isSeal= ? and isSinglePageSeal= ?";

        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        Cursor mCursor = null;

        try {
            database.beginTransaction();

            // The seal filters are the literals "0", not the bean's flags, so only a row whose
            // isSeal and isSinglePageSeal are both 0 is replaced.
            mCursor = database.rawQuery(querySql, new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()),
                    String.valueOf(shotScreenBean.getBindBookTableId()), String.valueOf(shotScreenBean.getBindPageTableId()),
                    "0", "0"});

            // All eight columns are written on both paths, so an update can change the row's seal
            // flags to the bean's values.
            ContentValues cv = new ContentValues();
            cv.put("bookId", shotScreenBean.getBookId());
            cv.put("pageId", shotScreenBean.getPageId());
            cv.put("creatTime", shotScreenBean.getCreatTime());
            cv.put("bitmap", shotScreenBean.getBitmap());
            cv.put("bindPageTableId", shotScreenBean.getBindPageTableId());
            cv.put("bindBookTableId", shotScreenBean.getBindBookTableId());
            cv.put("isSeal", shotScreenBean.getIsSeal());
            cv.put("isSinglePageSeal", shotScreenBean.getIsSinglePageSeal());

            long insertResult;

            // A null cursor is treated like no match and leads to an insert.
            if (mCursor != null && mCursor.getCount() > 0) {
                insertResult = database.update(tableName, cv, "bookId= ? and pageId= ? " +
                                "and bindBookTableId= ? and bindPageTableId= ? " +
                                "and isSeal= ? and isSinglePageSeal= ?",
                        new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()),
                                String.valueOf(shotScreenBean.getBindBookTableId()), String.valueOf(shotScreenBean.getBindPageTableId()),
                                "0", "0"});

                LogUtils.e(TAG, "插入截屏 数据  更新 ");
            } else {
                insertResult = database.insert(tableName, null, cv);
                if (mCursor != null) {
                    LogUtils.e(TAG, "插入截屏 没数据 插入 " + mCursor.getCount());
                } else {
                    LogUtils.e(TAG, "插入截屏 没数据 插入 mCursor == null ");
                }
            }

            //提交事务
            database.setTransactionSuccessful();

            // Example: one matched row gives an update result of 1, a new row with id 12 gives 12;
            // either returns true.
            return insertResult > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();

            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        // Reached only after an exception; the transaction was not marked successful, so nothing
        // is written.
        return false;
    }

    /**
     * 插入或更新截屏
     * 成功返回true
     */
    public Boolean insertOrUpdateBitmap(String tableName, ShotScreenBean shotScreenBean) {
        // Upserts a page screenshot matching only bookId, pageId and isSeal 0, without the bound
        // table ids or the single-page flag. Runs inside a transaction and returns true when the
        // update count or new row id is above zero, false on any exception.
        LogUtils.e(TAG, "插入截屏 bean " + Thread.currentThread().getName() + shotScreenBean.toString());
        String querySql = " SELECT * FROM " + tableName
                + " WHERE bookId= ? and pageId= ? and isSeal= ?";

        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        Cursor mCursor = null;

        try {
            database.beginTransaction();

            // Unlike the overload above, the match here is on bookId and pageId of the unsealed
            // screenshots only: the update below can seal such a row, while sealed screenshots of
            // the same page are kept.
            mCursor = database.rawQuery(querySql, new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()), "0"});

            // This loop only logs the ids of matching rows; walking the cursor does not change
            // getCount, which decides below between update and insert.
            if (mCursor != null) {
                Log.i("MySQLiteCommonDao", "mCursor.getCount()" + mCursor.getCount() + "数据库是否被锁:" + database.isDbLockedByCurrentThread());
                mCursor.moveToPosition(-1);
                while (mCursor.moveToNext()) {
                    int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    Log.e(TAG, "id = " + id);
                }
            }

            ContentValues cv = new ContentValues();
            cv.put("bookId", shotScreenBean.getBookId());
            cv.put("pageId", shotScreenBean.getPageId());
            cv.put("creatTime", shotScreenBean.getCreatTime());
            cv.put("bitmap", shotScreenBean.getBitmap());
            cv.put("bindPageTableId", shotScreenBean.getBindPageTableId());
            cv.put("bindBookTableId", shotScreenBean.getBindBookTableId());
            cv.put("isSeal", shotScreenBean.getIsSeal());
            cv.put("isSinglePageSeal", shotScreenBean.getIsSinglePageSeal());

            long insertResult;

            // Every row of the page with isSeal 0 is overwritten with the same values, so
            // duplicates of that page all end up identical and each one adds to the returned
            // count.
            if (mCursor != null && mCursor.getCount() > 0) {
                insertResult = database.update(tableName, cv, "bookId= ? and pageId= ? and isSeal= ?",
                        new String[]{String.valueOf(shotScreenBean.getBookId()), String.valueOf(shotScreenBean.getPageId()), "0"});
                LogUtils.e(TAG, " 更新截屏数据 ");
            } else {
                insertResult = database.insert(tableName, null, cv);
                Log.i(TAG, "插入数据" + tableName + "insertOrUpdateBitmap:" + cv.toString());
            }

            //提交事务
            database.setTransactionSuccessful();

            return insertResult > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);

        }

        return false;
    }

    //将源表的数据移动到目标表
    public void mobileTable(String sourceTable, String targetTable) {
        // The two column lists must stay equal in count and order, because INSERT ... SELECT
        // matches them by position. The id column is in neither list, so row ids from the source
        // are not carried over. Both table names are concatenated into the SQL and must be
        // plain table identifiers.
        String insertCommand = " INSERT INTO "
                + targetTable
                + "("
                + "bookId"
                + ",pageId"
                + ",pressValue"
                + ",dotType"
                + ",lineColor"
                + ",lineWidth"
                + ",dx"
                + ",dfx"
                + ",dy"
                + ",dfy"
                + ",recordId"
                + ",timeBetweenStartRecordTime"
                + ",creatTime"
                + ",isSeal"
                + ",bindPageTableId"
                + ",isSinglePageSeal"
                + ")"
                + " SELECT "
                + "bookId"
                + ",pageId"
                + ",pressValue"
                + ",dotType"
                + ",lineColor"
                + ",lineWidth"
                + ",dx"
                + ",dfx"
                + ",dy"
                + ",dfy"
                + ",recordId"
                + ",timeBetweenStartRecordTime"
                + ",creatTime"
                + ",isSeal"
                + ",bindPageTableId"
                + ",isSinglePageSeal"
                + " FROM "
                + sourceTable;

        //删除源表的数据
        String deleteCommand = " DELETE FROM " + sourceTable;

        // Copies then clears the source table in a single transaction, so both steps are committed
        // or neither is; if the INSERT fails the DELETE never runs and the source rows stay.
        // Errors are only printed, so the caller cannot tell whether the move happened.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        try {
            // Starting the transaction after the open step keeps both statements on the same
            // connection.
            database.beginTransaction();

            database.execSQL(insertCommand);
            database.execSQL(deleteCommand);

            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }
    }

    //插入页表, 先判断页表中是否有这个书的这页数据, 如果没有则插入
    public synchronized void insertPageTable(String bookName, int bookId, int pageId, int bindBookTableId) {
        // Adds a page row with isSeal 0 for the book and page unless one already exists. The
        // existence check ignores bookName and bindBookTableId, so a second call with other values
        // for them adds nothing. The method is synchronized, so two calls to it on this object
        // cannot interleave their check and insert.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        Cursor mCursor = null;

        try {
            database.beginTransaction();
            mCursor = database.rawQuery(" SELECT * FROM pageTable"
                            + " WHERE bookId= ? and pageId= ? and isSeal= ?",
                    new String[]{String.valueOf(bookId), String.valueOf(pageId), "0"});

            ContentValues cv = new ContentValues();
            cv.put("bookName", bookName);
            cv.put("bookId", bookId);
            cv.put("pageId", pageId);
            cv.put("bindBookTableId", bindBookTableId);
            cv.put("isSeal", 0);

            //如果没有这条数据, 就插入
            if (mCursor == null || mCursor.getCount() <= 0) {
                database.insert("pageTable", null, cv);
                // The transaction is marked successful only on the insert path; when the row
                // already exists nothing was written, so ending it unmarked changes nothing.
                database.setTransactionSuccessful();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }
    }

    /**
     * 查询某本书  的截图
     * isSeal ：0 1
     */
    public ArrayList<ShotScreenBean> queryBitmapList(int shotScreenTableId, int isSeal) {
        // Returns the screenshots of one book with the given isSeal value, mapped by column name;
        // shotScreenTableId is bound to the bookId column. Returns null on any exception. No
        // transaction is opened because this only reads.
        if (!database.isOpen()) {
            LogUtils.e(TAG, "关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<ShotScreenBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            mCursor = database.rawQuery(" select * from shotScreenTable"
                            + " WHERE bookId= ? and isSeal= ?",
                    new String[]{String.valueOf(shotScreenTableId),
                            String.valueOf(isSeal)});

            // Per-row holders, refilled for each row and used straight away to build that row's
            // bean.
            int bookId = 0;
            int pageId = 0;
            byte[] bitmap = null;
            long creatTime = 0L;
            int bindPageTableId = 0;
            int bindBookTableId = 0;
            int IsSealB = 0;
            int isSinglePageSeal = 0;

            mCursor.moveToPosition(-1);

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    LogUtils.i(TAG, "queryBitmapList-->" + mCursor.getPosition());

                    bookId = mCursor.getInt(mCursor.getColumnIndex("bookId"));
                    pageId = mCursor.getInt(mCursor.getColumnIndex("pageId"));
                    creatTime = mCursor.getLong(mCursor.getColumnIndex("creatTime"));
                    bitmap = mCursor.getBlob(mCursor.getColumnIndex("bitmap"));
                    bindPageTableId = mCursor.getInt(mCursor.getColumnIndex("bindPageTableId"));
                    bindBookTableId = mCursor.getInt(mCursor.getColumnIndex("bindBookTableId"));
                    IsSealB = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    isSinglePageSeal = mCursor.getInt(mCursor.getColumnIndex("isSinglePageSeal"));

                    ShotScreenBean item = new ShotScreenBean(bookId, pageId, creatTime, bitmap, IsSealB, bindPageTableId, bindBookTableId, isSinglePageSeal);
                    mList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            //延迟关闭数据库
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    Log.e(TAG, " 延迟时间到  关闭数据库 22" + database.isOpen());
                }
            }, 20000L);
        }

        return mList;
    }

    /**
     * 查询某本书  的截图
     */
    public ArrayList<ShotScreenBean> queryBitmapList(int shotScreenTableId) {
        // Returns every screenshot of the book, whatever its seal flags. Mapping, error handling
        // and close scheduling match queryBitmapList(int, int).
        if (!database.isOpen()) {
            LogUtils.e(TAG, "关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<ShotScreenBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            mCursor = database.rawQuery(" select * from shotScreenTable"
                            + " WHERE bookId= ?",
                    new String[]{String.valueOf(shotScreenTableId)});


            int bookId = 0;
            int pageId = 0;
            byte[] bitmap = null;
            long creatTime = 0L;
            int bindPageTableId = 0;
            int bindBookTableId = 0;
            int IsSealB = 0;
            int isSinglePageSeal = 0;

            mCursor.moveToPosition(-1);

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    bookId = mCursor.getInt(mCursor.getColumnIndex("bookId"));
                    pageId = mCursor.getInt(mCursor.getColumnIndex("pageId"));
                    creatTime = mCursor.getLong(mCursor.getColumnIndex("creatTime"));
                    bitmap = mCursor.getBlob(mCursor.getColumnIndex("bitmap"));
                    bindPageTableId = mCursor.getInt(mCursor.getColumnIndex("bindPageTableId"));
                    bindBookTableId = mCursor.getInt(mCursor.getColumnIndex("bindBookTableId"));
                    IsSealB = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    isSinglePageSeal = mCursor.getInt(mCursor.getColumnIndex("isSinglePageSeal"));

                    ShotScreenBean item = new ShotScreenBean(bookId, pageId, creatTime, bitmap, IsSealB, bindPageTableId, bindBookTableId, isSinglePageSeal);
                    mList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            //延迟关闭数据库
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    Log.e(TAG, " 延迟时间到  关闭数据库 22" + database.isOpen());
                }
            }, 20000L);
        }

        return mList;
    }

    //根据条件查bitmap
    public ArrayList<ShotScreenBean> queryBitmapList(int shotScreenTableId, int isSeal, int bindBookTableId, int isSinglePageSeal) {
        // Narrowest screenshot lookup: book id, seal flag, bound book table id and single-page
        // flag must all match. Returns null on an exception.
        if (!database.isOpen()) {
            LogUtils.e(TAG, "关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<ShotScreenBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            String querySql = " select * from shotScreenTable"
                    + " WHERE bookId= ? and isSeal= ? and bindBookTableId= ? and isSinglePageSeal= ?";

            // Bound in placeholder order: book, isSeal, bindBookTableId, isSinglePageSeal.
            mCursor = database.rawQuery(querySql, new String[]{String.valueOf(shotScreenTableId),
                    String.valueOf(isSeal), String.valueOf(bindBookTableId), String.valueOf(isSinglePageSeal)});


            int bookId = 0;
            int pageId = 0;
            byte[] bitmap = null;
            long creatTime = 0L;
            int bindPageTableId = 0;
            // The m prefix keeps the row values apart from the parameters of the same name used in
            // the filter.
            int mBindBookTableId = 0;
            int IsSealB = 0;
            int mIsSinglePageSeal = 0;

            mCursor.moveToPosition(-1);

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    bookId = mCursor.getInt(mCursor.getColumnIndex("bookId"));
                    pageId = mCursor.getInt(mCursor.getColumnIndex("pageId"));
                    creatTime = mCursor.getLong(mCursor.getColumnIndex("creatTime"));
                    bitmap = mCursor.getBlob(mCursor.getColumnIndex("bitmap"));
                    bindPageTableId = mCursor.getInt(mCursor.getColumnIndex("bindPageTableId"));
                    mBindBookTableId = mCursor.getInt(mCursor.getColumnIndex("bindBookTableId"));
                    IsSealB = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    mIsSinglePageSeal = mCursor.getInt(mCursor.getColumnIndex("isSinglePageSeal"));

                    ShotScreenBean item = new ShotScreenBean(bookId, pageId, creatTime, bitmap, IsSealB, bindPageTableId, mBindBookTableId, mIsSinglePageSeal);
                    mList.add(item);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            //延迟关闭数据库
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    Log.e(TAG, " 延迟时间到  关闭数据库 22" + database.isOpen());
                }
            }, 20000L);
        }

        return mList;
    }


    //查询所有单页封存的截图
    public ArrayList<ShotScreenBean> querySinglePageSealBitmap() {
        // Returns screenshots across all books whose isSeal and isSinglePageSeal are both 1. It
        // reads inside a transaction, and an exception is only printed, so the list may be partial
        // or empty but never null.
        if (!database.isOpen()) {
            LogUtils.e(TAG, "关闭了 重新去获取");
            database = helper.getWritableDatabase();
        } else {
            LogUtils.e(TAG, "没关闭db  移除延迟关闭");
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<ShotScreenBean> mList = new ArrayList<>();

        Cursor mCursor = null;

        try {
            database.beginTransaction();

            mCursor = database.rawQuery(" select * from shotScreenTable"
                            + " WHERE isSeal= ? and isSinglePageSeal= ?",
                    new String[]{String.valueOf(1),
                            String.valueOf(1)});

            int bookId = 0;
            int pageId = 0;
            byte[] bitmap = null;
            long creatTime = 0L;
            int bindPageTableId = 0;
            int bindBookTableId = 0;
            int IsSealB = 0;
            int isSinglePageSeal = 0;

            mCursor.moveToPosition(-1);

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    bookId = mCursor.getInt(mCursor.getColumnIndex("bookId"));
                    pageId = mCursor.getInt(mCursor.getColumnIndex("pageId"));
                    creatTime = mCursor.getLong(mCursor.getColumnIndex("creatTime"));
                    bitmap = mCursor.getBlob(mCursor.getColumnIndex("bitmap"));
                    IsSealB = mCursor.getInt(mCursor.getColumnIndex("isSeal"));
                    bindPageTableId = mCursor.getInt(mCursor.getColumnIndex("bindPageTableId"));
                    bindBookTableId = mCursor.getInt(mCursor.getColumnIndex("bindBookTableId"));
                    isSinglePageSeal = mCursor.getInt(mCursor.getColumnIndex("isSinglePageSeal"));

                    ShotScreenBean item = new ShotScreenBean(bookId, pageId, creatTime, bitmap, IsSealB, bindPageTableId, bindBookTableId, isSinglePageSeal);
                    mList.add(item);
                }
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }

            //结束事务
            database.endTransaction();
            //延迟关闭数据库
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                    Log.e(TAG, " 延迟时间到  关闭数据库 22" + database.isOpen());
                }
            }, 20000L);

        }

        return mList;
    }

    /**
     * 通过ContentValues值更新数据
     *
     * @param tableName 表名
     * @param values    ContentValues
     * @param where     查找条件
     * @param param     条件参数
     * @return 是否成功
     */
    public synchronized boolean update(String tableName, ContentValues values, String where, String[] param) {
        // Generic update for any table. The number of rows changed is discarded, so true means
        // only that no exception was thrown, even when the where clause matched nothing.
        Log.i(TAG, "update: ");
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }
        try {
            // where and param follow SQLiteDatabase.update: each ? in where takes the next value
            // of param in order.
            database.update(tableName, values, where, param);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }
    }

    /**
     * 删除数据
     *
     * @param tableName          表名
     * @param selection          删除的表达式
     * @param selectionArguments 条件参数，替代selection里的“？”通配符
     * @return 返回删除的条数
     */
    public synchronized int delete(String tableName, String selection, String[] selectionArguments) {
        // Generic delete that returns the number of rows removed. There is no try block, so an SQL
        // error reaches the caller and the delayed close is then not posted.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        int delete = database.delete(tableName, selection, selectionArguments);
        Log.i(TAG, "delete: " + delete);

        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                database.close();
            }
        }, 20000L);

        return delete;
    }

    /**
     * 保存录音点数据
     */
    public void saveRecordDotData(String tableName, List<RecordBean> dotBeans) {

        // Stores recording-linked dots in one transaction through a precompiled INSERT, like
        // saveDotData but with the recording's name, play file and duration. Nothing is returned;
        // a SQLException is only printed, after which the whole batch is rolled back.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        // This column order differs from saveDotData after recordId and fixes the bind indexes
        // below: creatTime is bound at 12 and timeBetweenStartRecordTime at 14.
        StringBuilder sql = new StringBuilder()
                .append("insert into ").append(tableName).append("(")
                .append("bookId")
                .append(",").append("pageId")
                .append(",").append("pressValue")
                .append(",").append("dotType")
                .append(",").append("lineColor")
                .append(",").append("lineWidth")
                .append(",").append("dx")
                .append(",").append("dfx")
                .append(",").append("dy")
                .append(",").append("dfy")
                .append(",").append("recordId")
                .append(",").append("creatTime")
                .append(",").append("creatName")
                .append(",").append("timeBetweenStartRecordTime")
                .append(",").append("playFileName")
                .append(",").append("duration")
                .append(") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        try {
            // The transaction starts before the statement is compiled, so a compile error is also
            // inside the try and is rolled back and logged.
            database.beginTransaction();
            SQLiteStatement sqLiteStatement = database.compileStatement(sql.toString());
            for (int i = 0, size = dotBeans.size(); i < size; i++) {
                RecordBean item = dotBeans.get(i);
                if (item != null) {
                    sqLiteStatement.bindLong(1, item.getBookId());
                    sqLiteStatement.bindLong(2, item.getPageId());
                    sqLiteStatement.bindLong(3, item.getPressValue());
                    sqLiteStatement.bindLong(4, item.getDotType());
                    // No default is applied for a null line color here, unlike saveDotData.
                    // bindString rejects null, so lineColor, creatName and playFileName must be
                    // non-null for every item; a duration that could not be read is stored as null.
                    sqLiteStatement.bindString(5, item.getLineColor());
                    sqLiteStatement.bindLong(6, item.getLineWidth());
                    sqLiteStatement.bindLong(7, item.getDx());
                    sqLiteStatement.bindLong(8, item.getDfx());
                    sqLiteStatement.bindLong(9, item.getDy());
                    sqLiteStatement.bindLong(10, item.getDfy());
                    sqLiteStatement.bindLong(11, item.getRecordId());
                    sqLiteStatement.bindLong(12, item.getCreatTime());
                    sqLiteStatement.bindString(13, item.getCreatName());
                    sqLiteStatement.bindLong(14, item.getTimeBetweenStartRecordTime());
                    sqLiteStatement.bindString(15, item.getPlayFileName());
                    if (item.getDuration() != null) {
                        sqLiteStatement.bindString(16, item.getDuration());
                    } else {
                        sqLiteStatement.bindNull(16);
                    }
                    // The row id is ignored; a failed row shows up only through an exception.
                    sqLiteStatement.executeInsert();
                }
            }

            // Reached only when every non-null item was inserted; otherwise endTransaction
            // discards the whole batch.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtils.i(TAG, "SQLException e");
            e.printStackTrace();
        } finally {
            database.endTransaction();
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

    }

    //查询录制数据    根据某本书的编号id 和 录音 文件名   到录音表中查询
    public ArrayList<RecordBean> queryRecordData(int bookId, String fileId) {
        // Returns the recording dots of one book whose creatName equals fileId. Only the first
        // thirteen fields are filled, from columns 1 to 13 by position, so creatName, playFileName
        // and duration stay unset on these beans. Returns null when a SQLException is thrown.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        ArrayList<RecordBean> mList = null;
        Cursor mCursor = null;

        try {

            // String.valueOf turns a null fileId into the text "null", so a null argument matches
            // rows whose creatName is that text rather than failing.
            mCursor = database.rawQuery(" select * from recordTable WHERE "
                            + "bookId" + "= ? and "
                            + "creatName" + "= ?",
                    new String[]{String.valueOf(bookId), String.valueOf(fileId)});


            mCursor.moveToPosition(-1);

            LogUtils.e(TAG, " cursor = " + mCursor.getCount());

            mList = new ArrayList<>();

            while (mCursor.moveToNext()) {
                RecordBean recordBean = new RecordBean();
                recordBean.setBookId(mCursor.getInt(1));
                recordBean.setPageId(mCursor.getInt(2));
                recordBean.setPressValue(mCursor.getInt(3));
                recordBean.setDotType(mCursor.getInt(4));
                recordBean.setLineColor(mCursor.getString(5));
                recordBean.setLineWidth(mCursor.getInt(6));
                recordBean.setDx(mCursor.getInt(7));
                recordBean.setDfx(mCursor.getInt(8));
                recordBean.setDy(mCursor.getInt(9));
                recordBean.setDfy(mCursor.getInt(10));
                recordBean.setRecordId(mCursor.getInt(11));
                recordBean.setTimeBetweenStartRecordTime(mCursor.getLong(12));
                recordBean.setCreatTime(mCursor.getLong(13));

                mList.add(recordBean);
                LogUtils.e(TAG, " list .size " + mList.size());
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;
    }

    //查询某本书所有的录音数据
    public ArrayList<RecordBean> queryRecordData(int bookId) {

        // Returns every recording dot of the book with all sixteen bean fields set, an empty list
        // when the book has none, or null when a SQLException is thrown.
        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        } else {
            //移除关闭数据库的延迟任务
            App.getHandler().removeMessages(0);
        }

        // Created before the query, so the result is an empty list, not null, when no rows match.
        ArrayList<RecordBean> mList = new ArrayList<>();
        Cursor mCursor = null;

        try {
            mCursor = database.rawQuery(" select * from recordTable WHERE " +
                            "bookId" + " = ? ",
                    new String[]{String.valueOf(bookId)});
            LogUtils.e(TAG, "queryRecordData cursor getCount =  " + mCursor.getCount());

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    // This uses the same positional layout as queryRecordData(int, String),
                    // extended to indexes 13, 15 and 16 for creatName, playFileName and duration.
                    int mBookId = mCursor.getInt(1);
                    int mPageId = mCursor.getInt(2);
                    int mPressValue = mCursor.getInt(3);
                    int mDotType = mCursor.getInt(4);
                    String mLineColor = mCursor.getString(5);
                    int mLineWidth = mCursor.getInt(6);
                    int mDx = mCursor.getInt(7);
                    int mDfx = mCursor.getInt(8);
                    int mDy = mCursor.getInt(9);
                    int mDfy = mCursor.getInt(10);
                    int mRecordId = mCursor.getInt(11);
                    long mTimeBetweenStartRecordTime = mCursor.getLong(12);
                    long mCreatTime = mCursor.getLong(13);
                    String mCreatName = mCursor.getString(13);
                    String mPlayFileName = mCursor.getString(15);
                    String mDuration = mCursor.getString(16);

                    RecordBean recordBean = new RecordBean();
                    recordBean.setBookId(mBookId);
                    recordBean.setPageId(mPageId);
                    recordBean.setPressValue(mPressValue);
                    recordBean.setDotType(mDotType);
                    recordBean.setLineColor(mLineColor);
                    recordBean.setLineWidth(mLineWidth);
                    recordBean.setDx(mDx);
                    recordBean.setDfx(mDfx);
                    recordBean.setDy(mDy);
                    recordBean.setDfy(mDfy);
                    recordBean.setRecordId(mRecordId);
                    recordBean.setTimeBetweenStartRecordTime(mTimeBetweenStartRecordTime);
                    recordBean.setCreatTime(mCreatTime);
                    recordBean.setCreatName(mCreatName);
                    recordBean.setPlayFileName(mPlayFileName);
                    recordBean.setDuration(mDuration);

                    mList.add(recordBean);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
            App.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    database.close();
                }
            }, 20000L);
        }

        return mList;
    }

}
