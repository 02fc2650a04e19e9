/*
 * Writes a notebook row, its page and three pen dots through the app's DAO, then reads each back.
 * The test checks the row counts and a few stored values, which ties the tables created by
 * MySQLiteOpenHelper to the DAO queries the app uses. It expects exactly one book row, so it
 * relies on the database made for this test's application.
 */
package com.fenteto.smartpen;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.fenteto.smartpen.bean.BookBean;
import com.fenteto.smartpen.bean.DotBean;
import com.fenteto.smartpen.bean.PageBean;
import com.fenteto.smartpen.utils.sqlite.MySQLiteCommonDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The database as the app uses it: tables made by MySQLiteOpenHelper, rows through MySQLiteCommonDao. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void notebookPageAndDotsAreReadBack() {
        // Host.dao clears the DAO's static instance first, so the DAO opens this application's
        // database and not an earlier test's files.
        MySQLiteCommonDao dao = Host.dao();
        ContentValues book = new ContentValues();
        book.put("bookName", "Notebook 100");
        book.put("createTime", System.currentTimeMillis());
        book.put("bookNo", 100);
        book.put("isSeal", 0);
        book.put("sectionID", 0);
        book.put("ownerID", 0);
        book.put("pageID", 1);
        // Raw ContentValues go straight into bookTable by column name.
        dao.insert("bookTable", book);
        ArrayList<BookBean> books = dao.queryBookTable();
        assertEquals(1, books.size());
        assertEquals(100, books.get(0).getBook_no());

        // The same page is inserted twice, yet only one page row reads back, so inserting the same
        // page again adds no second row.
        dao.insertPageTable("Notebook 100", 100, 1, books.get(0).getDatabase_id());
        dao.insertPageTable("Notebook 100", 100, 1, books.get(0).getDatabase_id());
        ArrayList<PageBean> pages = dao.queryPageTable();
        assertEquals(1, pages.size());
        // The page row's id is passed as the second-to-last DotBean argument, linking each dot to
        // the page.
        int pageRow = pages.get(0).getDatabaseId();

        List<DotBean> dots = Arrays.asList(
                new DotBean(100, 1, 300, 0, "#000000", 2, 10, 5, 20, 5, 0, 0L, 1L, 0, pageRow, 0),
                new DotBean(100, 1, 310, 1, "#000000", 2, 11, 0, 21, 0, 0, 0L, 2L, 0, pageRow, 0),
                new DotBean(100, 1, 0, 2, "#000000", 2, 12, 0, 22, 0, 0, 0L, 3L, 0, pageRow, 0));
        dao.saveDotData("dotTable", dots);
        // The checks on indexes 1 and 2 rely on the dots coming back in the order they were saved.
        List<DotBean> back = dao.queryDotData(100, 1, 0, 0);
        assertEquals(3, back.size());
        assertEquals(21, back.get(1).getDy());
        assertEquals(pageRow, back.get(2).getBindPageTableId());
    }
}
