/*
 * Gathers the app's shared constants: a few string setting keys, the SQLite database file name and
 * schema version, and one nested interface per table holding its column names, its CREATE TABLE
 * statement and, for some tables, cursor column positions and ALTER TABLE statements. Two trigger
 * statements link the tables. Sealing a book marks its pages sealed, and that page update then
 * marks the bound dots and screenshots sealed. A trigger's CREATE can only run once the table it
 * watches exists, so pageTable and bookTable must be created before pageTrigger and bookTrigger.
 */
package com.fenteto.smartpen.app;

/**
 * 常量接口
 */
public interface Constant {
    /**
     * 第一次打开app
     */
    public static final String FIRST_OPEN = "first_open";
    /**
     * 自动同步
     */
    public static final String AUTO_SYNCHRONIZATION = "auto_synchronization";
    /**
     * 是否开启钢笔自动断电
     */
    public static final String PEN_AUTO_POWER = "isPenAutoPower";
    /**
     * 钢笔充电指示灯颜色改变
     */
    public static final String POWER_CHANGE_COLOR = "power_change_color";
    /**
     * Name of the autoincrement primary key shared by every table below except handWriteTable,
     * which names its key "ID"; SQLite identifiers are case-insensitive, so both spell the same
     * column name.
     */
    public static final String ID = "id";

    public static final String DB_NAME = "smartpen.db";

    public static final int DB_VERSION = 3;

    /**
     * 笔记本表
     */
    static interface bookTable {
        public static final String TABLE_NAME = "bookTable";
        public static final String BOOK_NAME = "bookName";
        public static final String BOOK_NO = "bookNo";
        public static final String CREATE_TIME = "createTime";
        public static final String IS_SEAL = "isSeal";
        public static final String PAGEID = "pageID";
        public static final String OWNERID = "ownerID";
        public static final String SECTIONID = "sectionID";
        /**
         * Columns in order: id, bookName, createTime, bookNo, isSeal, sectionID, ownerID, pageID.
         * The declared type "Long" is not an SQLite keyword and gets NUMERIC affinity, which still
         * stores whole-number times as integers. No defaults are declared, so every insert must
         * supply each NOT NULL column.
         */
        public static final String CREATE_BOOK_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + BOOK_NAME + " TEXT , " + CREATE_TIME + " Long, " + BOOK_NO + " INTEGER NOT NULL, " +
                IS_SEAL + " INTEGER NOT NULL, " +
                SECTIONID + " INTEGER NOT NULL, " +
                OWNERID + " INTEGER NOT NULL, " +
                PAGEID + " INTEGER NOT NULL);";
        //新增的column
        public static final String[] ALTER_COLUMN_SQL = {
                " alter table " + TABLE_NAME + " add column " + SECTIONID + " INTEGER",
                " alter table " + TABLE_NAME + " add column " + OWNERID + " INTEGER",
                " alter table " + TABLE_NAME + " add column " + PAGEID + " INTEGER"

        };
        /**
         * These repeat the entries of ALTER_COLUMN_SQL, one statement per constant, so each column
         * can be added on its own. Each succeeds only on a bookTable that lacks that column,
         * because SQLite rejects adding a column that already exists, and a table built from
         * CREATE_BOOK_TABLE_SQL has all three. Columns added this way are plain nullable INTEGERs,
         * so rows already present read NULL there.
         */
        public static final String ADD_SECTIONID = " alter table " + TABLE_NAME + " add column " + SECTIONID + " INTEGER";
        public static final String ADD_OWNERID = " alter table " + TABLE_NAME + " add column " + OWNERID + " INTEGER";
        public static final String ADD_PAGEID = " alter table " + TABLE_NAME + " add column " + PAGEID + " INTEGER";


    }

    /**
     * 连接历史记录
     */
    static interface connectHistroyTable {
        public static final String TABLE_NAME = "connectHistroyTable";
        public static final String PEN_MAC = "pen_mac";
        public static final String CONNECT_TIME = "connect_time";
        /**
         * One row per connection, holding the pen's MAC as text and the connect time; no UNIQUE
         * constraint is declared, so the same MAC can appear in many rows.
         */
        public static final String CREATE_CONNECTHISTROY_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PEN_MAC + " TEXT, " + CONNECT_TIME + " Long);";
    }

    /**
     * 页表
     */
    static interface pageTable {
        public static final String TABLE_NAME = "pageTable";
        public static final String IS_SEAL = "isSeal";
        public static final String BOOK_NAME = "bookName";
        public static final String BOOK_ID = "bookId";
        public static final String PAGE_ID = "pageId";
        public static final String BIND_BOOK_TABLE_ID = "bindBookTableId";
        /**
         * bindBookTableId holds the id of a bookTable row; bookTrigger matches on it to seal every
         * page of a sealed book. isSeal is treated as sealed only when it equals 1.
         */
        public static final String CREATE_PAGE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + BOOK_NAME + " TEXT , "
                + BOOK_ID + " INTEGER NOT NULL, "
                + PAGE_ID + " INTEGER NOT NULL, " +
                BIND_BOOK_TABLE_ID + " INTEGER NOT NULL, " +
                IS_SEAL + " INTEGER NOT NULL);";

    }

    /**
     * 笔迹表
     */
    static interface dotTable {
        public static final String TABLE_NAME = "dotTable";
        public static final String BOOK_ID = "bookId";
        public static final String PAGE_ID = "pageId";
        public static final String PRESS_VALUE = "pressValue";
        public static final String DOT_TYPE = "dotType";
        public static final String LINE_COLOR = "lineColor";
        public static final String LINE_WIDTH = "lineWidth";
        public static final String DX = "dx";
        public static final String DFX = "dfx";
        public static final String DY = "dy";
        public static final String DFY = "dfy";
        public static final String RECORD_ID = "recordId";
        public static final String TIME_BETWEEN_START_RECORD_TIME = "timeBetweenStartRecordTime";
        public static final String CREAT_TIME = "creatTime";
        public static final String BIND_PAGE_TABLE_ID = "bindPageTableId";
        public static final String IS_SEAL = "isSeal";
        public static final String IS_SINGLE_PAGE_SEAL = "isSinglePageSeal";
        /**
         * Column order here fixes the *_INDEX positions below: id first, then bookId through
         * isSinglePageSeal. Inserting or moving a column shifts every later position. lineColor is
         * the only text column, and recordId, timeBetweenStartRecordTime and creatTime are the
         * only nullable ones.
         */
        public static final String CREATE_DOT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BOOK_ID + " INTEGER NOT NULL, " +
                PAGE_ID + " INTEGER NOT NULL, " +
                PRESS_VALUE + " INTEGER NOT NULL, " +
                DOT_TYPE + " INTEGER NOT NULL, " +
                LINE_COLOR + " VARCHAR(200), " +
                LINE_WIDTH + " INTEGER NOT NULL, " +
                DX + " INTEGER NOT NULL, " +
                DFX + " INTEGER NOT NULL, " +
                DY + " INTEGER NOT NULL, " +
                DFY + " INTEGER NOT NULL, " +
                RECORD_ID + " INTEGER, " +
                TIME_BETWEEN_START_RECORD_TIME + " Long, " +
                CREAT_TIME + " Long, " + IS_SEAL + " INTEGER NOT NULL, " + BIND_PAGE_TABLE_ID + " INTEGER NOT NULL, " + IS_SINGLE_PAGE_SEAL + " INTEGER NOT NULL);";

        /**
         * Zero-based positions in a row that returns all columns in CREATE order, with id at 0.
         * For example, bookId is at 1 and dx is at 7. They hold only for queries that select every
         * column in that order.
         */
        public static final int BOOK_ID_INDEX = 1;
        public static final int PAGE_ID_INDEX = 2;
        public static final int PRESS_VALUE_INDEX = 3;
        public static final int DOT_TYPE_INDEX = 4;
        public static final int LINE_COLOR_INDEX = 5;
        public static final int LINE_WIDTH_INDEX = 6;
        public static final int DX_INDEX = 7;
        public static final int DFX_INDEX = 8;
        public static final int DY_INDEX = 9;
        public static final int DFY_INDEX = 10;
        public static final int RECORD_ID_INDEX = 11;
        public static final int TIME_BETWEEN_START_RECORD_TIME_INDEX = 12;
        public static final int CREAT_TIME_INDEX = 13;
        public static final int IS_SEAL_INDEX = 14;
        public static final int BIND_PAGE_TABLE_ID_INDEX = 15;
        public static final int IS_SINGLE_PAGE_SEAL_INDEX = 16;

    }

    /**
     * 缓存笔迹表
     */
    static interface cacheDotTable {
        public static final String TABLE_NAME = "cacheDotTable";
        public static final String BOOK_ID = "bookId";
        public static final String PAGE_ID = "pageId";
        public static final String PRESS_VALUE = "pressValue";
        public static final String DOT_TYPE = "dotType";
        public static final String LINE_COLOR = "lineColor";
        public static final String LINE_WIDTH = "lineWidth";
        public static final String DX = "dx";
        public static final String DFX = "dfx";
        public static final String DY = "dy";
        public static final String DFY = "dfy";
        public static final String RECORD_ID = "recordId";
        public static final String TIME_BETWEEN_START_RECORD_TIME = "timeBetweenStartRecordTime";
        public static final String CREAT_TIME = "creatTime";
        public static final String BIND_PAGE_TABLE_ID = "bindPageTableId";
        public static final String IS_SEAL = "isSeal";
        public static final String IS_SINGLE_PAGE_SEAL = "isSinglePageSeal";
        /**
         * Builds cacheDotTable with exactly the dotTable layout, though the constant shares
         * dotTable's name CREATE_DOT_TABLE_SQL, so it must be reached through cacheDotTable.
         * pageTrigger updates only dotTable, so rows here keep whatever isSeal they were inserted
         * with.
         */
        public static final String CREATE_DOT_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BOOK_ID + " INTEGER NOT NULL, " +
                PAGE_ID + " INTEGER NOT NULL, " +
                PRESS_VALUE + " INTEGER NOT NULL, " +
                DOT_TYPE + " INTEGER NOT NULL, " +
                LINE_COLOR + " VARCHAR(200), " +
                LINE_WIDTH + " INTEGER NOT NULL, " +
                DX + " INTEGER NOT NULL, " +
                DFX + " INTEGER NOT NULL, " +
                DY + " INTEGER NOT NULL, " +
                DFY + " INTEGER NOT NULL, " +
                RECORD_ID + " INTEGER, " +
                TIME_BETWEEN_START_RECORD_TIME + " Long, " +
                CREAT_TIME + " Long, " + IS_SEAL + " INTEGER NOT NULL, " + BIND_PAGE_TABLE_ID + " INTEGER NOT NULL, " + IS_SINGLE_PAGE_SEAL + " INTEGER NOT NULL);";

        /**
         * Same positions as in dotTable, since the two CREATE statements list identical columns in
         * identical order.
         */
        public static final int BOOK_ID_INDEX = 1;
        public static final int PAGE_ID_INDEX = 2;
        public static final int PRESS_VALUE_INDEX = 3;
        public static final int DOT_TYPE_INDEX = 4;
        public static final int LINE_COLOR_INDEX = 5;
        public static final int LINE_WIDTH_INDEX = 6;
        public static final int DX_INDEX = 7;
        public static final int DFX_INDEX = 8;
        public static final int DY_INDEX = 9;
        public static final int DFY_INDEX = 10;
        public static final int RECORD_ID_INDEX = 11;
        public static final int TIME_BETWEEN_START_RECORD_TIME_INDEX = 12;
        public static final int CREAT_TIME_INDEX = 13;
        public static final int IS_SEAL_INDEX = 14;
        public static final int BIND_PAGE_TABLE_ID_INDEX = 15;
        public static final int IS_SINGLE_PAGE_SEAL_INDEX = 16;

    }

    /**
     * 数据录音表
     */
    static interface recordTable {
        public static final String TABLE_NAME = "recordTable";
        public static final String BOOK_ID = "bookId";
        public static final String PAGE_ID = "pageId";
        public static final String PRESS_VALUE = "pressValue";
        public static final String DOT_TYPE = "dotType";
        public static final String LINE_COLOR = "lineColor";
        public static final String LINE_WIDTH = "lineWidth";
        public static final String DX = "dx";
        public static final String DFX = "dfx";
        public static final String DY = "dy";
        public static final String DFY = "dfy";
        public static final String RECORD_ID = "recordId";
        public static final String TIME_BETWEEN_START_RECORD_TIME = "timeBetweenStartRecordTime";
        public static final String CREAT_TIME = "creatTime";
        public static final String CREAT_NAME = "creatName";
        public static final String PLAY_FILE_NAME = "playFileName";
        public static final String DURATION = "duration";
        /**
         * After recordId the order differs from dotTable: creatTime, then creatName, then
         * timeBetweenStartRecordTime, then playFileName and duration. Here
         * timeBetweenStartRecordTime is INTEGER NOT NULL rather than a nullable Long, so every
         * insert must give it a value.
         */
        public static final String CREATE_RECORD_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + "(" +
                ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BOOK_ID + " INTEGER NOT NULL, " +
                PAGE_ID + " INTEGER NOT NULL, " +
                PRESS_VALUE + " INTEGER NOT NULL, " +
                DOT_TYPE + " INTEGER NOT NULL, " +
                LINE_COLOR + " VARCHAR(200), " +
                LINE_WIDTH + " INTEGER NOT NULL, " +
                DX + " INTEGER NOT NULL, " +
                DFX + " INTEGER NOT NULL, " +
                DY + " INTEGER NOT NULL, " +
                DFY + " INTEGER NOT NULL, " +
                RECORD_ID + " INTEGER, " +
                CREAT_TIME + " Long, " +
                CREAT_NAME + " VARCHAR(200)," +
                TIME_BETWEEN_START_RECORD_TIME + " INTEGER NOT NULL, " +
                PLAY_FILE_NAME + " VARCHAR(200), " +
                DURATION + " VARCHAR(200)" +
                ");";
        /**
         * Positions follow this table's own CREATE order, not dotTable's. For example, creatTime
         * is at 12, timeBetweenStartRecordTime at 14, playFileName at 15 and duration at 16.
         */
        public static final int BOOK_ID_INDEX = 1;
        public static final int PAGE_ID_INDEX = 2;
        public static final int PRESS_VALUE_INDEX = 3;
        public static final int DOT_TYPE_INDEX = 4;
        public static final int LINE_COLOR_INDEX = 5;
        public static final int LINE_WIDTH_INDEX = 6;
        public static final int DX_INDEX = 7;
        public static final int DFX_INDEX = 8;
        public static final int DY_INDEX = 9;
        public static final int DFY_INDEX = 10;
        public static final int RECORD_ID_INDEX = 11;
        public static final int CREAT_TIME_INDEX = 12;
        public static final int TIME_BETWEEN_START_RECORD_TIME_INDEX = 14;
        public static final int BIND_BOOK_TABLE_ID_INDEX = 13;
        public static final int PLAY_FILE_NAME_index = 15;
        public static final int TIME_DURATION = 16;

        /**
         * "STRING" matches none of SQLite's affinity keywords, so a column added by these
         * statements gets NUMERIC affinity rather than the TEXT affinity that VARCHAR(200) gives
         * in the CREATE statement. A value such as "12" stored there may therefore read back as
         * the integer 12.
         */
        public static final String ADD_PLAY_FILE_NAME = " alter table " + TABLE_NAME + " add column " + PLAY_FILE_NAME + " STRING ";
        public static final String ADD_PLAY_DURATION = " alter table " + TABLE_NAME + " add column " + DURATION + " STRING ";
        /**
         * Runs the file-name column first, then duration; each statement fails if its column
         * already exists, as it does in a table built from CREATE_RECORD_TABLE_SQL.
         */
        public static final String[] ALTER_COLUMN_SQL = {ADD_PLAY_FILE_NAME, ADD_PLAY_DURATION};

    }

    /**
     * 截屏表
     */
    static interface shotScreenTable {
        public static final String TABLE_NAME = "shotScreenTable";
        public static final String CREAT_TIME = "creatTime";
        public static final String BITMAP = "bitmap";
        public static final String BOOK_ID = "bookId";
        public static final String PAGE_ID = "pageId";
        public static final String IS_SINGLE_PAGE_SEAL = "isSinglePageSeal";
        public static final String IS_SEAL = "isSeal";
        public static final String BIND_PAGE_TABLE_ID = "bindPageTableId";
        public static final String BIND_BOOK_TABLE_ID = "bindBookTableId";
        /**
         * The screenshot image is stored inline as a BLOB. Unlike dotTable, isSeal and
         * isSinglePageSeal here are nullable, so a row inserted without them reads NULL until
         * pageTrigger sets isSeal to 1.
         */
        public static final String CREATE_SHOTSCREEN_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                BOOK_ID + " INTEGER NOT NULL, " +
                PAGE_ID + " INTEGER NOT NULL, " +
                CREAT_TIME + " LONG, " +
                BITMAP + " BLOB, " +
                BIND_PAGE_TABLE_ID + " INTEGER NOT NULL, " +
                BIND_BOOK_TABLE_ID + " INTEGER NOT NULL, " +
                IS_SEAL + " INTEGER, " +
                IS_SINGLE_PAGE_SEAL + " INTEGER);";
    }

    /**
     * 触发器
     */
    static interface pageTrigger {
        public static final String TRIGGER_NAME = "pageTrigger";
        /**
         * Fires after every update of a pageTable row, whichever columns changed. Only when the
         * row's new isSeal is 1 does it set isSeal to 1 on the dotTable and shotScreenTable rows
         * whose bindPageTableId equals that page's id. For example, updating page 7 to isSeal = 1
         * seals every dot and screenshot bound to page 7. Setting isSeal back to 0 unseals
         * nothing. With no IF NOT EXISTS, running this twice on one database fails.
         */
        public static final String CREATE_PAGE_TRIGGER_SQL = " CREATE TRIGGER " + TRIGGER_NAME +
                " AFTER UPDATE ON " + pageTable.TABLE_NAME +
                " FOR EACH ROW " +
                " BEGIN " +
                " UPDATE " + dotTable.TABLE_NAME + " SET " + dotTable.IS_SEAL + " = 1 " +
                " WHERE new." + ID + " = " + dotTable.TABLE_NAME + "." + dotTable.BIND_PAGE_TABLE_ID + " AND new." + pageTable.IS_SEAL + " = 1; " +
                " UPDATE " + shotScreenTable.TABLE_NAME + " SET " + shotScreenTable.IS_SEAL + " = 1 " +
                " WHERE new." + ID + " = " + shotScreenTable.TABLE_NAME + "." + shotScreenTable.BIND_PAGE_TABLE_ID + " AND new." + pageTable.IS_SEAL + " = 1; " +
                " END ;";

    }

    static interface bookTrigger {
        public static final String TRIGGER_NAME = "bookTrigger";
        /**
         * Fires after every update of a bookTable row. When the new isSeal is 1, it sets isSeal to
         * 1 on pages whose bindBookTableId equals the book's id. That page update in turn fires
         * pageTrigger, because SQLite runs other triggers from statements inside a trigger. For
         * example, sealing book 3 seals its pages 7 and 8, and then every dot and screenshot bound
         * to 7 or 8. Like pageTrigger, it fails if created twice.
         */
        public static final String CREATE_BOOK_TRIGGER_SQL = " CREATE TRIGGER " + TRIGGER_NAME +
                " AFTER UPDATE ON " + bookTable.TABLE_NAME +
                " FOR EACH ROW " +
                " BEGIN " +
                " UPDATE " + pageTable.TABLE_NAME + " SET " + pageTable.IS_SEAL + " = 1 " +
                " WHERE new." + ID + " = " + pageTable.TABLE_NAME + "." + pageTable.BIND_BOOK_TABLE_ID + " AND new." + bookTable.IS_SEAL + " = 1; " +
                " END ;";
    }


    /**
     * 手写内容存储表
     */
    static interface handWriteTable {
        public static final String TABLE_NAME = "handWriteTable";
        public static final String RECNO = "ID";
        public static final String TEXT_CONTENT = "text_content";
        public static final String TEXT_WRITE_TIME = "text_write_time";
        /**
         * The key column here is named by RECNO as "ID", not through the shared ID constant.
         * text_write_time is declared INTEGER, so whole-number times are stored as integers.
         */
        public static final String CREATE_HANDWRITE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME
                + " (" +
                RECNO + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TEXT_CONTENT + " TEXT , " +
                TEXT_WRITE_TIME + " INTEGER"
                + ");";
    }

    public static final int REQUESTCODE = 100;
    public static final int RESULTCODE = 200;
    public static final String APPLICATION_ID = "YOUR_APPLICATION_ID";
    public static final String APPLICATION_KEY = "YOUR_APPLICATION_KEY";
}
