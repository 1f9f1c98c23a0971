/*
 * Keeps one SQLite file on the device that starts as a copy of a database bundled in the app
 * assets, and reads and writes the app's cached maker, model and body type lists, browsing
 * history, search history and its bookmarks, favorites, message templates, ports, inspections and
 * logistics targets. createEmptyDataBase is meant to run before the data methods. It copies the
 * asset when no file can be opened, or else compares a dataVersion table with
 * DATABASE_VERSION_ALL_PT and reloads Inspection and PortList from a temporary asset copy. Schema
 * growth across versions happens in onUpgrade, which SQLiteOpenHelper drives from the file's
 * user_version. Each data method gets the helper's database, does its work and closes it in
 * finally, and the search history methods chain several such calls, each with its own open and
 * close.
 */
package jp.co.galdavia.tcv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.co.galdavia.tcv.R;
import jp.co.galdavia.tcv.util.LogUtils;

/**
 * SQLite マネージャー
 * 
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; when the file's user_version is lower, opening
     * through the helper calls onUpgrade with the stored value as oldVersion and this value as
     * newVersion.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Used twice: as the data version kept in the dataVersion table and compared in
     * checkDataVersion, and as the schema step in onUpgrade that adds totalPrice and
     * bookmarkeditemid columns.
     */
    private static final int DATABASE_VERSION_ALL_PT = 14;

    // In-app search history
    private static final int DATABASE_VERSION_SEARCH_HISTORY = 13;
    private static final int DATABASE_VERSION_SEARCH_HISTORY_TB_MODIFY = 14;

    // Search history with special price flag
    private static final int DATABASE_VERSION_SPECIAL_PRICE = 15;

    /**
     * Row limit for SearchHistory and SearchHistoryBookmarked. A trim deletes one row only when
     * the count is above 99, just before an insert, so 99 rows become 100 and 100 rows go to 99
     * and back to 100; notMaximumBookmarkCount turns false from 100 rows on.
     */
    private static final int MAXIMUM_NUMBER_OF_SEARCH_BOOKMARK_ITEMS = 99;

    /**
     * Name of the live database file under the app's database directory, and also the name the
     * helper opens.
     */
    private static String DB_NAME = "tradecarview";
    /**
     * Scratch copy of the asset, written and read only inside updateLocalDB and deleted at its
     * end.
     */
    private static String TMP_DB_NAME = "tradecarview_tmp";
    /**
     * Asset file copied both into the live database on first run and into the scratch file on a
     * data reload.
     */
    private static String DB_NAME_ASSET = "tradecarview.db";
    /**
     * Absolute locations resolved once in the constructor and used by the methods that open files
     * directly instead of through the helper.
     */
    private final File mDatabasePath;
    private final File mTempDatabasePath;

    private final Context mContext;
    private SQLiteDatabase mDatabase;

    /**
     * The helper opens nothing here; the file is first touched by getReadableDatabase or
     * getWritableDatabase, or by the direct opens in createEmptyDataBase.
     */
    public DatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        mDatabasePath = mContext.getDatabasePath(DB_NAME);
        mTempDatabasePath = mContext.getDatabasePath(TMP_DB_NAME);
    }

    /**
     * データベースを作成します。すでにデータベースが存在する場合はデータバージョンを確認し 存在しない場合はAssetsからデータベースをコピーします
     * 
     * @throws IOException
     *             IOExceptionを発生させます
     */
    public void createEmptyDataBase() throws IOException {

        // The check opens the file read-only and treats any SQLiteException as absent, so an
        // unreadable file takes the same path as a missing one and is overwritten by the asset
        // copy.
        boolean dbExist = this.checkDataBaseExists();
        LogUtils.d("TEST", "checkDataBaseExists : " + dbExist);

        // On an existing file only the data check runs here; schema changes are applied by
        // onUpgrade when the helper next opens the file.
        if (dbExist) {
            // 既にデータベースが存在する
            checkDataVersion();
        } else {
            // まだデータベースが存在しないため、アプリに同梱されているassetsファイルからコピーする。
            this.getReadableDatabase();
            // getReadableDatabase has just made the helper create the database directory and an
            // empty file at DB_NAME, which copyDataBaseFromAsset then overwrites byte for byte.
            try {
                this.copyDataBaseFromAsset();
                // バージョン設定
                String dbPath = mDatabasePath.getAbsolutePath();
                // The copied asset carries its own user_version; the file is reopened directly to
                // stamp DATABASE_VERSION on it, so the helper's next open sees the current version
                // and does not call onUpgrade on the fresh copy.
                SQLiteDatabase checkDb = null;
                try {
                    checkDb = SQLiteDatabase.openDatabase(dbPath, null,
                            SQLiteDatabase.OPEN_READWRITE);
                } catch (SQLiteException e) {
                }
                // If the reopen fails, the copy keeps the asset's user_version and onUpgrade may
                // run on it on the next helper open.
                if (checkDb != null) {
                    checkDb.setVersion(DATABASE_VERSION);
                    checkDb.close();
                }
            } catch (IOException e) {
                // An IOException from the asset copy becomes an Error, which callers catching
                // IOException or Exception do not catch.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * DBバージョンの確認
     * 
     * @return 常にtrue
     */
    private boolean checkDataVersion() {

        // バージョン取得しに行く
        String dbPath = mDatabasePath.getAbsolutePath();
        // Opened read-write because this method may create the dataVersion table and update its
        // row.
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
        }
        // If the file cannot be opened the check is skipped; the method returns true on every
        // path, so its result carries no information.
        if (db == null) {
            return true;
        }

        // Tables are listed from sqlite_master rather than querying dataVersion directly, since a
        // SELECT on a missing table would throw.
        Cursor cur = db
                .rawQuery(
                        "select name from sqlite_master where type='table';", null);
        boolean isDataVerTable = false;
        try {
            while (cur.moveToNext()) {
                String tableName = cur.getString(cur.getColumnIndex("name"));
                if (tableName.equals("dataVersion")) {
                    isDataVerTable = true;
                }
                LogUtils.d("TEST", tableName);
            }
        } finally {
            cur.close();
        }

        if (isDataVerTable) {
            int localDB_Version = -1;
            // The version is read as text and parsed; with an empty table localDB_Version stays
            // -1, which is below DATABASE_VERSION_ALL_PT and selects the reload branch.
            cur = db.rawQuery("SELECT version FROM dataVersion;", null);
            try {
                if (cur.moveToNext()) {
                    localDB_Version = Integer.parseInt(cur.getString(cur
                            .getColumnIndex("version")));
                }
            } finally {
                cur.close();
            }

            // Example: a stored 13 is below 14, so Inspection and PortList are reloaded from the
            // asset and 14 is written; a stored 14 or higher leaves the data alone. updateLocalDB
            // opens its own connections to the same file while db stays open here, and the new
            // number is written only after it returns, so an Error thrown by the reload leaves the
            // old number in place and the reload is tried again on the next call.
            if (DATABASE_VERSION_ALL_PT > localDB_Version) {
                // DB更新
                this.updateLocalDB();
                // バージョン更新
                db.execSQL("UPDATE dataVersion SET version ="
                        + DATABASE_VERSION_ALL_PT);
                LogUtils.d("TEST", "Update DB data.");
            } else {
                LogUtils.d("TEST", "Latest DB Version.");
            }
        } else {
            LogUtils.d("TEST", "No DB Create DB.");

            // A file without the table gets the reload unconditionally, and then the table at the
            // current data version.
            // DB更新
            this.updateLocalDB();

            // The new table records DATABASE_VERSION_ALL_PT, not DATABASE_VERSION, because it
            // tracks the data in Inspection and PortList rather than the schema.
            db.execSQL("CREATE TABLE dataVersion (version INTEGER );");
            db.execSQL("INSERT INTO dataVersion (version) values ("
                    + DATABASE_VERSION_ALL_PT + ")");
        }

        // Closing here releases the direct connection; the helper's own connection is untouched.
        db.close();
        return true;
    }

    /**
     * Inspection と PortList をassetsのデータで入れ替える
     */
    private void updateLocalDB() {
        // Both tables are refilled from a full fresh copy of the asset written to the scratch
        // file, so the order is copy, empty the live tables, insert every row read from the copy,
        // delete the copy.
        try {

            // 一時DBをassetsからコピー
            this.copyTempDataBaseFromAsset();

            String dbPath = mDatabasePath.getAbsolutePath();
            String tmpdbPath = mTempDatabasePath.getAbsolutePath();
            SQLiteDatabase db = null;

            // 検査テーブルをクリア
            try {
                // Each delete runs on its own short-lived connection inside a transaction; an
                // exception is swallowed, so the reload goes on even if a table could not be
                // emptied.
                db = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);

                db.beginTransaction();
                db.execSQL("DELETE FROM Inspection");
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                // VACUUM comes after endTransaction because SQLite refuses it inside an open
                // transaction, and it gives back the pages freed by the delete.
                db.execSQL("VACUUM");
                db.close();
            }

            // 送り先テーブルをクリア
            try {
                // Same sequence as above for the destination port table.
                db = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);

                db.beginTransaction();
                db.execSQL("DELETE FROM PortList");
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
                db.execSQL("VACUUM");
                db.close();
            }

            // 更新用のDBへ
            SQLiteDatabase tmpdb;
            try {
                tmpdb = SQLiteDatabase.openDatabase(tmpdbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLException e) {
                tmpdb = null;
            }

            // One connection takes every insert below with no surrounding transaction, so each
            // INSERT is committed on its own.
            db = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);

            // 調査
            Cursor cur = tmpdb
                    .rawQuery(
                            "select countryId, inspectionId, inspectionName from Inspection;",
                            null);
            try {
                while (cur.moveToNext()) {
                    // Ids are read as text and parsed; a NULL or non-numeric cell makes
                    // Integer.parseInt throw NumberFormatException, which no catch in this method
                    // handles.
                    int countryId = Integer.parseInt(cur.getString(cur
                            .getColumnIndex("countryId")));
                    int inspectionId = Integer.parseInt(cur.getString(cur
                            .getColumnIndex("inspectionId")));
                    String inspectionName = cur.getString(cur
                            .getColumnIndex("inspectionName"));
                    // Single quotes are doubled because the name is spliced into a quoted SQL
                    // literal; a name d'X becomes the literal 'd''X'.
                    if (inspectionName != null) {
                        inspectionName = inspectionName.replaceAll("'", "''");
                    }

                    // Example: countryId 3, inspectionId 7 and name A'B give INSERT INTO
                    // Inspection(countryId, inspectionId, inspectionName) VALUES (3, 7, 'A''B'); a
                    // NULL name skips the escaping and is concatenated as the four-letter text
                    // null.
                    String sql = "INSERT INTO Inspection"
                            + "(countryId, inspectionId, inspectionName) "
                            + "VALUES (" + countryId + ", " + inspectionId
                            + ", '" + inspectionName + "');";
                    db.execSQL(sql);
                }
                // The scratch database is closed after the first table and reopened below for the
                // second.
                tmpdb.close();
            } finally {
                cur.close();
            }

            // 更新用のDBへ
            try {
                tmpdb = SQLiteDatabase.openDatabase(tmpdbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            } catch (SQLException e) {
                tmpdb = null;
            }

            // 送り先一覧

            cur = tmpdb
                    .rawQuery(
                            "SELECT id, portId, portName, countryNumber FROM PortList;",
                            null);
            try {
                while (cur.moveToNext()) {
                    int id = Integer.parseInt(cur.getString(cur
                            .getColumnIndex("id")));
                    int portId = Integer.parseInt(cur.getString(cur
                            .getColumnIndex("portId")));
                    String portName = cur.getString(cur
                            .getColumnIndex("portName"));
                    // Port names get the same quote doubling as inspection names before being
                    // spliced into the statement.
                    portName = portName.replaceAll("'", "''");
                    int countryNumber = Integer.parseInt(cur.getString(cur
                            .getColumnIndex("countryNumber")));

                    // Example: id 1, portId 20, name d'X and countryNumber 5 give VALUES (1, 20,
                    // 'd''X', 5).
                    String sql = "INSERT INTO PortList "
                            + "(id, portId, portName, countryNumber) "
                            + "VALUES (" + id + ", " + portId + ", '"
                            + portName + "', " + countryNumber + ");";
                    db.execSQL(sql);
                }
                LogUtils.d("TEST", "tmpdb.close();");
                tmpdb.close();
            } finally {
                cur.close();
            }

            // The live connection is closed before the scratch file is deleted.
            db.close();
            try {
                // File.delete reports failure by returning false, which is not checked here; only
                // an exception such as SecurityException reaches the Error branch.
                File file = new File(tmpdbPath);
                file.delete();
            } catch (Exception e) {
                throw new Error("Error delete temp database");
            }

        } catch (IOException e) {
            // An IOException from writing the scratch copy becomes an Error that escapes
            // checkDataVersion and createEmptyDataBase.
            throw new Error("Error copying database");
        }
    }

    /**
     * データベースの存在をチェックします
     * 
     * @return データベースの存在 ある場合：true ない場合：false
     */
    private boolean checkDataBaseExists() {

        String dbPath = mDatabasePath.getAbsolutePath();
        SQLiteDatabase checkDb = null;

        try {
            // OPEN_READONLY without the create flag means this probe never creates a file; a
            // missing file makes openDatabase throw SQLiteException, which leaves checkDb null.
            checkDb = SQLiteDatabase
                    .openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }

        if (checkDb != null) {
            checkDb.close();
        }
        // True exactly when the read-only open succeeded.
        return checkDb == null ? false : true;
    }

    /**
     * assetsからデータベースをコピーします つまり、assets内にダミーのデータベースが必要です。
     * 
     * @throws IOException
     */
    private void copyDataBaseFromAsset() throws IOException {
        // The asset is always read from its start into a 1 KB buffer below.
        InputStream mInput = mContext.getAssets().open(DB_NAME_ASSET);
        // Opening through the helper makes sure the directory and file exist and yields the path;
        // the connection is closed before writing so the helper does not keep a handle on the file
        // being replaced.
        SQLiteDatabase database = this.getReadableDatabase();
        String filePath = database.getPath();
        database.close();
        // FileOutputStream truncates the existing file, so the result is an exact copy of the
        // asset.
        OutputStream mOutput = new FileOutputStream(filePath);
        byte[] buffer = new byte[1024];
        int size;
        // InputStream.read returns -1 at end of stream, which ends the loop; each pass writes only
        // the bytes actually read.
        while ((size = mInput.read(buffer)) > 0) {
            mOutput.write(buffer, 0, size);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * assetsから一時データベースへコピーします つまり、assets内にダミーのデータベースが必要です。
     * 
     * @throws IOException
     */
    private void copyTempDataBaseFromAsset() throws IOException {
        // Writes straight to the scratch path without opening it through the helper; this relies
        // on the database directory already existing, which holds because updateLocalDB runs only
        // after the live file was found.
        InputStream mInput = mContext.getAssets().open(DB_NAME_ASSET);
        OutputStream mOutput = new FileOutputStream(mTempDatabasePath);
        byte[] buffer = new byte[1024];
        int size;
        while ((size = mInput.read(buffer)) > 0) {
            mOutput.write(buffer, 0, size);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * データベースを開きます
     * 
     * @return データベース
     * @throws SQLException
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        // This is the same instance the data methods below get from the helper and close in their
        // finally blocks, so a database obtained here is closed by the next call to any of them
        // and should not be held across such calls.
        return this.getReadableDatabase();
    }

    /**
     * データベースを使い始めた時に一度だけ呼ばれます
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * オーバーライドしています データベースのバージョン変更時に呼び出されます
     * データベースのスキーマ変更など場合はこの中でスキーマを変更してください
     * これを実装しない場合バージョンを変更時に正しく動作しなくなります
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the helper opens a file whose user_version is below DATABASE_VERSION;
        // createEmptyDataBase stamps fresh copies so they skip this.
        LogUtils.d("TEST", "db_upgrade");

        // Each block runs when the upgrade crosses its threshold, that is oldVersion below it and
        // newVersion at or above it. Example: 12 to 15 runs every block; 13 to 15 skips the table
        // creation; 14 to 15 runs only the special price block.
        if (oldVersion < DATABASE_VERSION_ALL_PT
                && newVersion >= DATABASE_VERSION_ALL_PT) {
            // BrowzingHistory and FavoriteList gain totalPrice, which the browsing history and
            // favorite methods below write and read.
            db.execSQL("alter table BrowzingHistory add totalPrice text ");
            db.execSQL("alter table FavoriteList add totalPrice text ");

        }

        // Both search tables are created with text columns; SearchHistory has isbookmarked, while
        // SearchHistoryBookmarked lacks it and gets bookmarkeditemid in the next block.
        if (oldVersion < DATABASE_VERSION_SEARCH_HISTORY
                && newVersion >= DATABASE_VERSION_SEARCH_HISTORY) {
            // 個別検索履歴
            db.execSQL("create table SearchHistory ( "
                    + "_id integer primary key autoincrement, "
                    + "makerId text null, " + "makerName  text null,  "
                    + "modelId text null, " + "modelName text null, "
                    + "bodystyleId text null, "
                    + "bodystyleName text null, "
                    + "transmissionid text null, "
                    + "transmissionname text null, " + "colorid text null, "
                    + "colorname text null, " + "yearfrom text null, "
                    + "yearto text null, " + "monthfrom text null, "
                    + "monthto text null, " + "maximumprice text null, "
                    + "minimumprice text null, " + "fueltypeid text null, "
                    + "fueltypename text null, " + "steeringid text null, "
                    + "steeringname text null, "
                    + "minimumdisplacement text null, "
                    + "maximumdisplacement text null, "
                    + "odometer text null, " + "doors text null, "
                    + "drivetypeid text null, "
                    + "drivetypename text null, " + "searchdate text not null, "
                    + "isbookmarked text null )");

            // 個別検索ブックマーク
            db.execSQL("create table SearchHistoryBookmarked ( "
                    + "_id integer primary key autoincrement, "
                    + "makerId text null, " + "makerName  text null,  "
                    + "modelId text null, " + "modelName text null, "
                    + "bodystyleId text null, "
                    + "bodystyleName text null, "
                    + "transmissionid text null, "
                    + "transmissionname text null, " + "colorid text null, "
                    + "colorname text null, " + "yearfrom text null, "
                    + "yearto text null, " + "monthfrom text null, "
                    + "monthto text null, " + "maximumprice text null, "
                    + "minimumprice text null, " + "fueltypeid text null, "
                    + "fueltypename text null, " + "steeringid text null, "
                    + "steeringname text null, "
                    + "minimumdisplacement text null, "
                    + "maximumdisplacement text null, "
                    + "odometer text null, " + "doors text null, "
                    + "drivetypeid text null, "
                    + "drivetypename text null, " + "searchdate text not null )");

        }
        // This block must come after the one above, because the column it adds belongs to
        // SearchHistoryBookmarked, which that block creates on upgrades from below 13.
        if (oldVersion < DATABASE_VERSION_ALL_PT
                && newVersion >= DATABASE_VERSION_ALL_PT) {
            // A failure here, such as the column already existing, is swallowed so the remaining
            // upgrade steps still run.
            try {
                // ブックマーク元の検索履歴ID
                db.execSQL("ALTER TABLE SearchHistoryBookmarked ADD COLUMN bookmarkeditemid text null");
            } catch (Exception e) {
            }

        }
        if (oldVersion < DATABASE_VERSION_SPECIAL_PRICE
                && newVersion >= DATABASE_VERSION_SPECIAL_PRICE) {
            // Both ALTERs share one try, so if the first throws the second is skipped and db_ok is
            // still logged after db_error.
            try {
                // SPECIAL PRICE フラグ
                db.execSQL("ALTER TABLE SearchHistory ADD COLUMN specialprice integer");
                db.execSQL("ALTER TABLE SearchHistoryBookmarked ADD COLUMN specialprice integer");
            } catch (Exception e) {
                LogUtils.v("TEST", "db_error");
            }
            LogUtils.v("TEST", "db_ok");
        }
    }

    /**
     * オーバーライドしています データベースを閉じます。
     */
    @Override
    public synchronized void close() {

        // Closes the separately held database, if any, before the helper closes its own.
        if (mDatabase != null) {
            mDatabase.close();
        }
        super.close();
    }

    /**
     * Replaces the whole MakerListCache with the non-header entries of items; there is no
     * transaction, so a SQLiteException part way leaves the table with only the rows inserted so
     * far and returns false.
     */
    public boolean saveMakerList(ArrayList<MakerListItem> items) {
        SQLiteDatabase db = null;
        ContentValues values;
        try {
            db = getWritableDatabase();
            db.delete("MakerListCache", null, null);
            for (int i = 0; i < items.size(); i++) {
                MakerListItem item = items.get(i);
                // Group headers exist only in the list getMakerList builds and are never stored.
                if (!item.isGroup) {
                    values = new ContentValues();
                    values.put("makeId", item.id);
                    values.put("makerName", item.name);
                    values.put("count", item.count);
                    // The boolean is bound as 1 or 0, which getMakerItem and getMakerListInner
                    // turn back into a boolean by comparing with 1.
                    values.put("isPopular", item.isPopular);
                    db.insert("MakerListCache", null, values);
                }
            }
        } catch (SQLiteException e) {
            return false;
        } finally {
            db.close();
        }

        return true;
    }

    /**
     * Returns a blank MakerListItem, not null, when no row has makerId; null only on
     * SQLiteException. If several rows match, the first in table order wins.
     */
    public MakerListItem getMakerItem(int makerId) {
        SQLiteDatabase db = null;
        MakerListItem item = new MakerListItem();
        try {
            db = getReadableDatabase();

            String[] columns = { "makeId", "makerName", "count", "isPopular" };

            String[] param = { String.valueOf(makerId) };
            Cursor cursor = db.query("MakerListCache", columns, "makeId = ?",
                    param, null, null, null);
            // moveToFirst on an empty cursor just returns false; the count check below decides
            // whether the row is read.
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                item = new MakerListItem();
                item.id = cursor.getInt(cursor.getColumnIndex("makeId"));
                item.name = cursor.getString(cursor.getColumnIndex("makerName"));
                item.count = cursor.getInt(cursor.getColumnIndex("count"));
                item.isPopular = cursor.getInt(cursor
                        .getColumnIndex("isPopular")) == 1;
            }
            cursor.close();

        } catch (SQLiteException e) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return item;
    }

    /**
     * Returns the cached makers whose isPopular equals the argument, in table order, since no
     * ORDER BY is given; an empty list when none match and null on SQLiteException.
     */
    private ArrayList<MakerListItem> getMakerListInner(int isPopular) {
        SQLiteDatabase db = null;
        ArrayList<MakerListItem> items = new ArrayList<MakerListItem>();
        MakerListItem item;
        try {
            db = getReadableDatabase();

            String[] columns = { "makeId", "makerName", "count", "isPopular" };

            String[] param = { String.valueOf(isPopular) };
            Cursor cursor = db.query("MakerListCache", columns, "isPopular = ?",
                    param, null, null, null);
            cursor.moveToFirst();
            // Iterates getCount times, reading the current row and then moving to the next; the
            // same loop shape is used by the other list readers below.
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new MakerListItem();
                item.id = cursor.getInt(cursor.getColumnIndex("makeId"));
                item.name = cursor.getString(cursor.getColumnIndex("makerName"));
                item.count = cursor.getInt(cursor.getColumnIndex("count"));
                item.isPopular = cursor.getInt(cursor
                        .getColumnIndex("isPopular")) == 1;
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException e) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return items;
    }

    /**
     * Builds a sectioned list: a header item with the popular title, the popular makers, then a
     * header with the alphabet title and the other makers. A header is added even for an empty
     * section and skipped only when the query returned null. Example: 2 popular and 3 other makers
     * give 7 items, header, 2, header, 3.
     */
    public ArrayList<MakerListItem> getMakerList() {
        ArrayList<MakerListItem> list = new ArrayList<MakerListItem>();

        ArrayList<MakerListItem> popularItem = getMakerListInner(1);
        if (popularItem != null) {
            MakerListItem groupItem = new MakerListItem();
            groupItem.name = mContext
                    .getString(R.string.popularRankSectionHeader);
            groupItem.isGroup = true;
            list.add(groupItem);

            list.addAll(popularItem);
        }

        ArrayList<MakerListItem> alphabetItem = getMakerListInner(0);
        if (alphabetItem != null) {
            MakerListItem groupItem = new MakerListItem();
            groupItem.name = mContext.getString(R.string.alphabetSectionHeader);
            groupItem.isGroup = true;
            list.add(groupItem);

            list.addAll(alphabetItem);
        }
        return list;
    }

    /**
     * Keeps a single row: every earlier time is deleted, so only the last makeId saved has a time
     * and getModelListCacheTime returns -1 for every other maker.
     */
    public boolean saveModelListCacheTime(int makeId) {
        // Wall-clock milliseconds, which callers can compare with System.currentTimeMillis to
        // judge the age of the cached models.
        long nowTime = System.currentTimeMillis();

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete("ModelListCacheTime", null, null);

            ContentValues values = new ContentValues();
            values.put("makeId", makeId);
            values.put("time", nowTime);
            db.insert("ModelListCacheTime", null, values);

        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Returns -1 when the maker has no stored time or the query throws, so -1 is the value for no
     * usable cache.
     */
    public long getModelListCacheTime(int makeId) {
        long cacheTime = -1L;
        SQLiteDatabase db = null;
        try {

            db = getReadableDatabase();

            String[] columns = { "time" };
            String[] param = { String.valueOf(makeId) };
            Cursor cursor = db.query("ModelListCacheTime", columns,
                    "makeId = ?", param, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                cacheTime = cursor.getLong(cursor.getColumnIndex("time"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return cacheTime;
    }

    /**
     * Replaces only the rows of makeId, so other makers' cached models stay; there is no
     * transaction, so a failure returns false with some new rows possibly written.
     */
    public boolean saveModelListCache(int makeId, ArrayList<ModelListItem> items) {

        SQLiteDatabase db = null;
        ModelListItem item;
        ContentValues values;

        try {
            db = getWritableDatabase();

            String[] param = { String.valueOf(makeId) };
            db.delete("ModelListCache", "makeId = ?", param);

            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                values = new ContentValues();
                values.put("makeId", makeId);
                values.put("modelId", item.id);
                values.put("modelName", item.name);
                values.put("count", item.count);
                // The image column holds the thumbnail URL, read back into thumbnailUrl by
                // getModelListCache.
                values.put("image", item.thumbnailUrl);
                db.insert("ModelListCache", null, values);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * Returns the cached models of makeId in table order; an empty list when none exist and null
     * on SQLiteException.
     */
    public ArrayList<ModelListItem> getModelListCache(int makeId) {
        SQLiteDatabase db = null;
        ArrayList<ModelListItem> items = new ArrayList<ModelListItem>();
        ModelListItem item;
        try {
            db = getReadableDatabase();

            String[] columns = { "modelId", "modelName", "count", "image" };
            String[] param = { String.valueOf(makeId) };

            Cursor cursor = db.query("ModelListCache", columns, "makeId = ?",
                    param, null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new ModelListItem();
                item.id = cursor.getInt(cursor.getColumnIndex("modelId"));
                item.name = cursor.getString(cursor.getColumnIndex("modelName"));
                item.count = cursor.getInt(cursor.getColumnIndex("count"));
                item.thumbnailUrl = cursor.getString(cursor
                        .getColumnIndex("image"));
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return items;
    }

    /**
     * Looks up one browsing history row by itemId; null both when there is none and on
     * SQLiteException, and saveBrowzingHistory uses the null to choose between insert and update.
     * browzingTime, displacement and modelNo are not read here, only in getBrowzingHistoryList.
     */
    public BrowzingHistoryListItem getBrowzingHistory(int itemId) {
        SQLiteDatabase db = null;
        BrowzingHistoryListItem item = null;
        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(itemId) };

            Cursor cursor = db.query("BrowzingHistory", null, "itemId = ?",
                    param, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                item = new BrowzingHistoryListItem();

                item.itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
                item.imageUrl = cursor.getString(cursor
                        .getColumnIndex("imageUrl"));
                item.modelYear = cursor.getInt(cursor
                        .getColumnIndex("modelYear"));
                item.makeId = cursor.getInt(cursor.getColumnIndex("makeId"));
                item.makeName = cursor.getString(cursor
                        .getColumnIndex("makeName"));
                item.modelId = cursor.getInt(cursor.getColumnIndex("modelId"));
                item.modelName = cursor.getString(cursor
                        .getColumnIndex("modelName"));
                item.price = cursor.getString(cursor.getColumnIndex("price"));
                // The trimName column holds the odometer value; the update and insert methods
                // write it the same way.
                item.odometer = cursor
                        .getString(cursor.getColumnIndex("trimName"));
                item.transmissionId = cursor.getInt(cursor
                        .getColumnIndex("transmissionId"));
                item.transmissionName = cursor.getString(cursor
                        .getColumnIndex("transmissionName"));
                item.totalPrice = cursor.getString(cursor
                        .getColumnIndex("totalPrice"));
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return item;
    }

    /**
     * Rewrites every column of the rows with this itemId and refreshes browzingTime to now, which
     * moves the entry to the front of the newest-first list; true when at least one row changed.
     */
    private boolean updateBrowzingHistory(StockListItem item) {
        SQLiteDatabase db = null;
        int ret = 0;

        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("itemId", item.itemId);
            values.put("imageUrl", item.imageUrl);
            values.put("modelYear", item.modelYear);
            values.put("makeId", item.makeId);
            values.put("makeName", item.makeName);
            values.put("modelId", item.modelId);
            values.put("modelName", item.modelName);
            values.put("price", item.price);
            values.put("trimName", item.odometer);
            values.put("displacement", item.displacement);
            values.put("modelNo", item.modelNo);
            values.put("transmissionId", item.transmissionId);
            values.put("transmissionName", item.transmissionName);
            values.put("browzingTime", System.currentTimeMillis());
            values.put("totalPrice", item.totalPrice);

            // The where clause is built by concatenation; itemId is spliced into it as a number.
            ret = db.update("BrowzingHistory", values, "itemId = "
                    + item.itemId, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return ret > 0 ? true : false;
    }

    /**
     * SQLiteDatabase.insert returns the new row id or -1 on failure, so ret starting at -1 covers
     * both the failed insert and a thrown exception.
     */
    private boolean insertBrowzingHistory(StockListItem item) {
        SQLiteDatabase db = null;
        long ret = -1;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("itemId", item.itemId);
            values.put("imageUrl", item.imageUrl);
            values.put("modelYear", item.modelYear);
            values.put("makeId", item.makeId);
            values.put("makeName", item.makeName);
            values.put("modelId", item.modelId);
            values.put("modelName", item.modelName);
            values.put("price", item.price);
            values.put("trimName", item.odometer);
            values.put("displacement", item.displacement);
            values.put("modelNo", item.modelNo);
            values.put("transmissionId", item.transmissionId);
            values.put("transmissionName", item.transmissionName);
            values.put("browzingTime", System.currentTimeMillis());
            values.put("totalPrice", item.totalPrice);
            ret = db.insert("BrowzingHistory", null, values);

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return ret >= 0 ? true : false;
    }

    /**
     * Upserts the viewed item, then trims the history to the newest 40 entries. Returns true once
     * the save succeeded and the trim, if needed, did not throw.
     */
    public boolean saveBrowzingHistory(StockListItem item) {
        boolean saved = false;
        BrowzingHistoryListItem stockListItem = getBrowzingHistory(item.itemId);
        boolean updated = stockListItem != null ? updateBrowzingHistory(item)
                : insertBrowzingHistory(item);
        if (updated) {
            ArrayList<BrowzingHistoryListItem> browzingList = getBrowzingHistoryList();
            if (browzingList != null && browzingList.size() > 40) {
                // In the newest-first list index 40 is the 41st entry; deleting every row with
                // browzingTime at or below its time removes it and all older rows. Example: 41
                // rows leave 40; a row sharing the 41st time exactly is removed too, so fewer than
                // 40 can remain.
                stockListItem = browzingList.get(40);
                long browzingTime = stockListItem.browzingTime;

                SQLiteDatabase db = null;
                try {
                    db = getWritableDatabase();
                    String[] param = { String.valueOf(browzingTime) };
                    db.delete("BrowzingHistory", "browzingTime <= ?", param);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    // If the trim throws, false is returned although the item itself was saved.
                    return saved;
                } finally {
                    db.close();
                }
            }

            saved = true;
        }

        return saved;
    }

    /**
     * Two searches count as the same when all 19 criteria match, the 18 id and range fields plus
     * the special price flag; names are not compared.
     */
    public void saveSearchHistory(SearchHistoryItem searchItem) {

        // To check if the item is already stored && if st 100, keep the last 99
        if (noOverlappingSearch(searchItem)) {
            delete100thItem("SearchHistory");
            insertSearchHistoryItem(searchItem);
        } else {
            // Instead of saving a duplicate in SearchHistory, update
            // the searchdate of the already
            // existing one in Searchhistory
            updateOverlappingSearch(searchItem);
        }

    }

    /**
     * Updates the searchdate of every SearchHistory row with identical criteria, which moves them
     * to the top of getSearchConditionsHistoryList; _id and isbookmarked stay as they were.
     */
    private void updateOverlappingSearch(SearchHistoryItem searchItem) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("searchdate", System.currentTimeMillis());

            // Every criterion is passed as text; the search columns were created with text
            // affinity, so integers stored through ContentValues are kept as text such as 5 and
            // compare equal to the string 5.
            String[] param = { String.valueOf(searchItem.MakerID),
                    String.valueOf(searchItem.ModelID),
                    String.valueOf(searchItem.BodyStyleID),
                    String.valueOf(searchItem.TransmissionID),
                    String.valueOf(searchItem.ColorID),
                    String.valueOf(searchItem.YearFrom),
                    String.valueOf(searchItem.YearTo),
                    String.valueOf(searchItem.MonthFrom),
                    String.valueOf(searchItem.MonthTo),
                    String.valueOf(searchItem.MaximumPrice),
                    String.valueOf(searchItem.MinimumPrice),
                    String.valueOf(searchItem.FuelTypeId),
                    String.valueOf(searchItem.SteeringID),
                    String.valueOf(searchItem.MinimumDisplacement),
                    String.valueOf(searchItem.MaximumDisplacement),
                    String.valueOf(searchItem.Odometer),
                    String.valueOf(searchItem.Doors),
                    String.valueOf(searchItem.DriveTypeID),
                    String.valueOf(searchItem.isSpecialPrice ? 1 : 0) };

            db.update(
                    "SearchHistory",
                    values,
                    "makerId = ? and modelId = ? and bodystyleId = ? and transmissionid = ? and colorid = ? and yearfrom = ? and yearto = ? and monthfrom = ? and monthto = ? and maximumprice = ? and minimumprice = ? and fueltypeid = ? and steeringid = ? and minimumdisplacement = ? and maximumdisplacement = ? and odometer = ? and doors = ? and drivetypeid = ? and specialprice = ?",
                    param);

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * True when SearchHistoryBookmarked has at least one row with all 19 criteria equal to
     * searchItem; false when none or on SQLiteException.
     */
    public boolean isBookmarked(SearchHistoryItem searchItem) {
        SQLiteDatabase db = null;

        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(searchItem.MakerID),
                    String.valueOf(searchItem.ModelID),
                    String.valueOf(searchItem.BodyStyleID),
                    String.valueOf(searchItem.TransmissionID),
                    String.valueOf(searchItem.ColorID),
                    String.valueOf(searchItem.YearFrom),
                    String.valueOf(searchItem.YearTo),
                    String.valueOf(searchItem.MonthFrom),
                    String.valueOf(searchItem.MonthTo),
                    String.valueOf(searchItem.MaximumPrice),
                    String.valueOf(searchItem.MinimumPrice),
                    String.valueOf(searchItem.FuelTypeId),
                    String.valueOf(searchItem.SteeringID),
                    String.valueOf(searchItem.MinimumDisplacement),
                    String.valueOf(searchItem.MaximumDisplacement),
                    String.valueOf(searchItem.Odometer),
                    String.valueOf(searchItem.Doors),
                    String.valueOf(searchItem.DriveTypeID),
                    String.valueOf(searchItem.isSpecialPrice ? 1 : 0) };

            Cursor c = db.query(
                    "SearchHistoryBookmarked",
                    null,
                    "makerId = ? and modelId = ? and bodystyleId = ? and transmissionid = ? and colorid = ? and yearfrom = ? and yearto = ? and monthfrom = ? and monthto = ? and maximumprice = ? and minimumprice = ? and fueltypeid = ? and steeringid = ? and minimumdisplacement = ? and maximumdisplacement = ? and odometer = ? and doors = ? and drivetypeid = ? and specialprice = ?",
                    param, null, null, null);

            if (c == null) {
                return false;
            }

            int count = c.getCount();
            c.close();
            if (count <= 0) {
                return false;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }

        return true;
    }

    /**
     * True when no SearchHistory row has the same 19 criteria. A count(*) query always yields
     * exactly one row, so the result comes from the count; a SQLiteException also yields true, so
     * on error the search is inserted as new.
     */
    private boolean noOverlappingSearch(SearchHistoryItem searchItem) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            String[] param = { String.valueOf(searchItem.MakerID),
                    String.valueOf(searchItem.ModelID),
                    String.valueOf(searchItem.BodyStyleID),
                    String.valueOf(searchItem.TransmissionID),
                    String.valueOf(searchItem.ColorID),
                    String.valueOf(searchItem.YearFrom),
                    String.valueOf(searchItem.YearTo),
                    String.valueOf(searchItem.MonthFrom),
                    String.valueOf(searchItem.MonthTo),
                    String.valueOf(searchItem.MaximumPrice),
                    String.valueOf(searchItem.MinimumPrice),
                    String.valueOf(searchItem.FuelTypeId),
                    String.valueOf(searchItem.SteeringID),
                    String.valueOf(searchItem.MinimumDisplacement),
                    String.valueOf(searchItem.MaximumDisplacement),
                    String.valueOf(searchItem.Odometer),
                    String.valueOf(searchItem.Doors),
                    String.valueOf(searchItem.DriveTypeID),
                    String.valueOf(searchItem.isSpecialPrice ? 1 : 0) };

            Cursor cursor = db.query(
                    "SearchHistory",
                    new String[] { "count(*) as itemscount" },
                    "makerId = ? and modelId = ? and bodystyleId = ? and transmissionid = ? and colorid = ? and yearfrom = ? and yearto = ? and monthfrom = ? and monthto = ? and maximumprice = ? and minimumprice = ? and fueltypeid = ? and steeringid = ? and minimumdisplacement = ? and maximumdisplacement = ? and odometer = ? and doors = ? and drivetypeid = ? and specialprice = ?",
                    param, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int cval = cursor.getInt(cursor.getColumnIndex("itemscount"));
                cursor.close();
                if (cval <= 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return true;
        } finally {
            db.close();
        }
    }

    /**
     * Deletes the single row with the smallest _id when the table holds more than 99 rows. Since
     * _id follows insertion order and is not changed when updateOverlappingSearch refreshes
     * searchdate, the row removed is the earliest inserted, not the least recently searched. One
     * row goes per call, so a table already above 100 rows keeps its size across one trim and
     * insert.
     */
    private void delete100thItem(String searchHistoryTableName) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            Cursor cursor = db
                    .query(searchHistoryTableName,
                            new String[] { "count(*) as itemscount" }, null,
                            null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int cval = cursor.getInt(cursor.getColumnIndex("itemscount"));
                if (cval > MAXIMUM_NUMBER_OF_SEARCH_BOOKMARK_ITEMS) {
                    // The table name is concatenated into the statement; both callers pass one of
                    // the two fixed table names.
                    String sql2 = "delete from "
                            + searchHistoryTableName
                            + " where _id = (select _id from "
                            + searchHistoryTableName
                            + " order by _id asc limit(1))";
                    db.execSQL(sql2);
                }
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Stamps searchdate with the current time and copies isbookmarked from the item; names are
     * stored alongside ids so the lists can show them without lookups.
     */
    private void insertSearchHistoryItem(SearchHistoryItem searchItem) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("makerId", searchItem.MakerID);
            values.put("makerName", searchItem.MakerName);
            values.put("modelId", searchItem.ModelID);
            values.put("modelName", searchItem.ModelName);
            values.put("bodystyleId", searchItem.BodyStyleID);
            values.put("bodystyleName", searchItem.BodyStyleName);
            values.put("transmissionid", searchItem.TransmissionID);
            values.put("transmissionname", searchItem.TransmissionName);
            values.put("colorid", searchItem.ColorID);
            values.put("colorname", searchItem.ColorName);
            values.put("yearfrom", searchItem.YearFrom);
            values.put("yearto", searchItem.YearTo);
            values.put("monthfrom", searchItem.MonthFrom);
            values.put("monthto", searchItem.MonthTo);
            values.put("maximumprice", searchItem.MaximumPrice);
            values.put("minimumprice", searchItem.MinimumPrice);
            values.put("fueltypeid", searchItem.FuelTypeId);
            values.put("fueltypename", searchItem.FuelTypeName);
            values.put("steeringid", searchItem.SteeringID);
            values.put("steeringname", searchItem.SteeringName);
            values.put("minimumdisplacement", searchItem.MinimumDisplacement);
            values.put("maximumdisplacement", searchItem.MaximumDisplacement);
            values.put("odometer", searchItem.Odometer);
            values.put("doors", searchItem.Doors);
            values.put("drivetypeid", searchItem.DriveTypeID);
            values.put("drivetypename", searchItem.DriveTypeName);
            values.put("searchdate", System.currentTimeMillis());
            values.put("isbookmarked", searchItem.isBookmarked);
            values.put("specialprice", searchItem.isSpecialPrice ? 1 : 0);

            db.insert("SearchHistory", null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * item.id must be the SearchHistory _id: it is stored as the bookmark's bookmarkeditemid and
     * then used to set isbookmarked to 1 on that history row.
     */
    public void saveBookmarkedSearchHistory(SearchHistoryItem searchItem) {
        saveBookmarkedSearchHistoryInner(searchItem);
        updateToBookmarked(searchItem, true, false);
    }

    private void saveBookmarkedSearchHistoryInner(SearchHistoryItem searchItem) {
        // If the item is already there, it should not return here at all. So no
        // need to check if it exists before
        // saving
        delete100thItem("SearchHistoryBookmarked");
        insertBookmarkedSearchHistoryItem(searchItem);

    }

    /**
     * True while the bookmark table holds 99 rows or fewer, false from 100 on; on SQLiteException
     * it stays true. Example: with 99 rows a 100th bookmark may be added, with 100 it may not.
     */
    public boolean notMaximumBookmarkCount() {

        SQLiteDatabase db = null;
        boolean notyetmaximum = true;
        try {
            db = getWritableDatabase();

            Cursor cursor = db.query("SearchHistoryBookmarked",
                    new String[] { "count(*) as itemscount" }, null, null,
                    null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int cval = cursor.getInt(cursor.getColumnIndex("itemscount"));
                if (cval > MAXIMUM_NUMBER_OF_SEARCH_BOOKMARK_ITEMS) {
                    notyetmaximum = false;
                } else {
                    notyetmaximum = true;
                }
            } else {
                notyetmaximum = true;
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return notyetmaximum;
    }

    /**
     * Links the new bookmark back to its history row through bookmarkeditemid and stamps
     * searchdate with the current time.
     */
    private void insertBookmarkedSearchHistoryItem(SearchHistoryItem searchItem) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();

            values.put("makerId", searchItem.MakerID);
            values.put("makerName", searchItem.MakerName);
            values.put("modelId", searchItem.ModelID);
            values.put("modelName", searchItem.ModelName);
            values.put("bodystyleId", searchItem.BodyStyleID);
            values.put("bodystyleName", searchItem.BodyStyleName);
            values.put("transmissionid", searchItem.TransmissionID);
            values.put("transmissionname", searchItem.TransmissionName);
            values.put("colorid", searchItem.ColorID);
            values.put("colorname", searchItem.ColorName);
            values.put("yearfrom", searchItem.YearFrom);
            values.put("yearto", searchItem.YearTo);
            values.put("monthfrom", searchItem.MonthFrom);
            values.put("monthto", searchItem.MonthTo);
            values.put("maximumprice", searchItem.MaximumPrice);
            values.put("minimumprice", searchItem.MinimumPrice);
            values.put("fueltypeid", searchItem.FuelTypeId);
            values.put("fueltypename", searchItem.FuelTypeName);
            values.put("steeringid", searchItem.SteeringID);
            values.put("steeringname", searchItem.SteeringName);
            values.put("minimumdisplacement", searchItem.MinimumDisplacement);
            values.put("maximumdisplacement", searchItem.MaximumDisplacement);
            values.put("odometer", searchItem.Odometer);
            values.put("doors", searchItem.Doors);
            values.put("drivetypeid", searchItem.DriveTypeID);
            values.put("drivetypename", searchItem.DriveTypeName);
            values.put("searchdate", System.currentTimeMillis());
            values.put("bookmarkeditemid", searchItem.id);
            values.put("specialprice", searchItem.isSpecialPrice ? 1 : 0);

            db.insert("SearchHistoryBookmarked", null, values);
            // endTransaction sits on the success path only, after setTransactionSuccessful, so the
            // single insert is committed here.
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Restores a bookmark as it was. It keeps the given searchdate and bookmarkeditemid instead of
     * stamping the current time and the item id.
     */
    private void re_insertBookmarkedSearchHistoryItem(SearchHistoryItem searchItem) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            // The insert runs in a transaction that endTransaction in finally closes, committing
            // only when setTransactionSuccessful was reached.
            db.beginTransaction();
            ContentValues values = new ContentValues();

            values.put("makerId", searchItem.MakerID);
            values.put("makerName", searchItem.MakerName);
            values.put("modelId", searchItem.ModelID);
            values.put("modelName", searchItem.ModelName);
            values.put("bodystyleId", searchItem.BodyStyleID);
            values.put("bodystyleName", searchItem.BodyStyleName);
            values.put("transmissionid", searchItem.TransmissionID);
            values.put("transmissionname", searchItem.TransmissionName);
            values.put("colorid", searchItem.ColorID);
            values.put("colorname", searchItem.ColorName);
            values.put("yearfrom", searchItem.YearFrom);
            values.put("yearto", searchItem.YearTo);
            values.put("monthfrom", searchItem.MonthFrom);
            values.put("monthto", searchItem.MonthTo);
            values.put("maximumprice", searchItem.MaximumPrice);
            values.put("minimumprice", searchItem.MinimumPrice);
            values.put("fueltypeid", searchItem.FuelTypeId);
            values.put("fueltypename", searchItem.FuelTypeName);
            values.put("steeringid", searchItem.SteeringID);
            values.put("steeringname", searchItem.SteeringName);
            values.put("minimumdisplacement", searchItem.MinimumDisplacement);
            values.put("maximumdisplacement", searchItem.MaximumDisplacement);
            values.put("odometer", searchItem.Odometer);
            values.put("doors", searchItem.Doors);
            values.put("drivetypeid", searchItem.DriveTypeID);
            values.put("drivetypename", searchItem.DriveTypeName);
            // SearchDate is the text read by getSearchBookmarkedConditionsHistoryList and is
            // written back unchanged, so the restored row keeps its original time.
            values.put("searchdate", searchItem.SearchDate);
            values.put("bookmarkeditemid", searchItem.bookmarkedItemId);
            values.put("specialprice", searchItem.isSpecialPrice ? 1 : 0);

            db.insert("SearchHistoryBookmarked", null, values);
            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Sets isbookmarked on one SearchHistory row. Bookmarking uses item.id as the history _id;
     * unbookmarking uses item.id when the item came from the history list and
     * item.bookmarkedItemId when it came from the bookmark list. Example: bookmark row _id 7 with
     * bookmarkeditemid 42 clears history row 42; if that row no longer exists nothing changes.
     */
    public void updateToBookmarked(SearchHistoryItem item, boolean isbookmark,
            boolean isupdateFromBookmark) {

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            if (isbookmark) {
                values.put("isbookmarked", 1);
                // The id is concatenated into the where clause as a number.
                db.update("SearchHistory", values, "_id=" + item.id, null);
            } else {
                values.put("isbookmarked", 0);
                if (isupdateFromBookmark) {
                    db.update("SearchHistory", values, "_id=" + item.id, null);
                } else {
                    db.update("SearchHistory", values, "_id="
                            + item.bookmarkedItemId, null);
                }
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Removes only the history row; a bookmark pointing to it through bookmarkeditemid is left in
     * SearchHistoryBookmarked.
     */
    public void deleteSearchHistoryItem(SearchHistoryItem item) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            db.delete("SearchHistory", "_id = ?",
                    new String[] { String.valueOf(item.id) });
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void deleteBookmarkedSearchHistoryItem(SearchHistoryItem item,
            boolean isdeleteFromBookmarkBtn) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            // Reason : if it is deleted from the bookmark buttons, bookmarkeditem column should be referred to get
            // the corresponding item in searchhistory to be deleted.
            // Else : it is deleted from the delete button right beside the search item, and it is deleted based on
            // its corresponding id in the same table

            if (isdeleteFromBookmarkBtn) {
                // Example: item.id 42 from the history list deletes every bookmark whose
                // bookmarkeditemid is 42; with the flag false it deletes the bookmark whose own
                // _id is 42.
                db.delete("SearchHistoryBookmarked", "bookmarkeditemid=?",
                        new String[] { String.valueOf(item.id) });
            } else {
                db.delete("SearchHistoryBookmarked", "_id=?",
                        new String[] { String.valueOf(item.id) });
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void deleteBookmarkedSearchHistoryItemByDetail(
            SearchHistoryItem item, boolean isdeleteFromBookmarkBtn) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            // Comment from deleteBookmarkedSearchHistoryItem method
            // Reason : if it is deleted from the bookmark buttons, bookmarkeditem column should be referred to get
            // the corresponding item in searchhistory to be deleted.
            // Else : it is deleted from the delete button right beside the search item, and it is deleted based on
            // its corresponding id in the same table
            // Here the deletion is from detail activity and thus referred by item's full details.

            if (isdeleteFromBookmarkBtn) {
                db.delete("SearchHistoryBookmarked", "bookmarkeditemid=?",
                        new String[] { String.valueOf(item.id) });
            } else {
                // Every bookmark with the same 19 criteria is deleted, whatever its ids, so
                // duplicate bookmarks of one search all go.
                String[] param = { String.valueOf(item.MakerID),
                        String.valueOf(item.ModelID),
                        String.valueOf(item.BodyStyleID),
                        String.valueOf(item.TransmissionID),
                        String.valueOf(item.ColorID),
                        String.valueOf(item.YearFrom),
                        String.valueOf(item.YearTo),
                        String.valueOf(item.MonthFrom),
                        String.valueOf(item.MonthTo),
                        String.valueOf(item.MaximumPrice),
                        String.valueOf(item.MinimumPrice),
                        String.valueOf(item.FuelTypeId),
                        String.valueOf(item.SteeringID),
                        String.valueOf(item.MinimumDisplacement),
                        String.valueOf(item.MaximumDisplacement),
                        String.valueOf(item.Odometer),
                        String.valueOf(item.Doors),
                        String.valueOf(item.DriveTypeID),
                        String.valueOf(item.isSpecialPrice ? 1 : 0) };

                db.delete(
                        "SearchHistoryBookmarked",
                        "makerId = ? and modelId = ? and bodystyleId = ? and transmissionid = ? and colorid = ? and yearfrom = ? and yearto = ? and monthfrom = ? and monthto = ? and maximumprice = ? and minimumprice = ? and fueltypeid = ? and steeringid = ? and minimumdisplacement = ? and maximumdisplacement = ? and odometer = ? and doors = ? and drivetypeid = ? and specialprice = ?",
                        param);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Replaces SearchHistory with items, inserting from the last element to the first. Each insert
     * stamps the current time and gets a higher _id, so items.get(0) ends with the newest time and
     * highest _id and getSearchConditionsHistoryList returns the rows in the given order. Example:
     * A, B, C are inserted as C, B, A and read back as A, B, C. New _id values are assigned, so
     * ids held elsewhere, such as bookmarkeditemid, no longer match these rows; no trimming is
     * applied.
     */
    public void dropandinsertintoSearchConditionsHistory(
            ArrayList<SearchHistoryItem> items) {

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            // The delete runs on its own connection and is not rolled back if the inserts below
            // fail.
            db.delete("SearchHistory", null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // Insert from bottom
        for (int i = items.size() - 1; i > -1; i--) {
            insertSearchHistoryItem(items.get(i));
        }

    }

    /**
     * Replaces the bookmark table, inserting from the last element so the first element gets the
     * highest _id; the bookmark reader sorts by _id descending, so the given order is kept.
     * re_insert keeps each item's searchdate and bookmarkeditemid.
     */
    public void dropandinsertintoBookmarkedSearchHistory(
            ArrayList<SearchHistoryItem> items) {

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.delete("SearchHistoryBookmarked", null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        // Insert from bottom
        for (int i = items.size() - 1; i > -1; i--) {
            re_insertBookmarkedSearchHistoryItem(items.get(i));
        }
    }

    /**
     * A count of 0 or less means no limit. Rows come newest searchdate first, and of equal
     * searchdates (rows re-inserted within one millisecond) the last inserted first. Null names
     * become empty strings, while null ids read as 0 through getInt.
     */
    public ArrayList<SearchHistoryItem> getSearchConditionsHistoryList(int count) {
        SQLiteDatabase db = null;
        ArrayList<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>();
        SearchHistoryItem item;
        try {
            db = getReadableDatabase();
            String orderBy = "searchdate desc, _id desc";
            String limit = null;
            // Example: count 20 sends LIMIT 20; 0 or a negative count passes null, which means no
            // LIMIT clause.
            if (count > 0) {
                limit = String.valueOf(count);
            }
            Cursor cursor = db.query("SearchHistory", null, null, null, null,
                    null, orderBy, limit);
            // For an empty result the loop is skipped and an empty list is returned.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    item = new SearchHistoryItem();
                    item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.MakerID = cursor.getInt(cursor
                            .getColumnIndex("makerId"));
                    item.MakerName = cursor.getString(cursor
                            .getColumnIndex("makerName"));
                    if (item.MakerName == null) {
                        item.MakerName = "";
                    }
                    item.ModelID = cursor.getInt(cursor
                            .getColumnIndex("modelId"));
                    item.ModelName = cursor.getString(cursor
                            .getColumnIndex("modelName"));
                    if (item.ModelName == null) {
                        item.ModelName = "";
                    }
                    item.BodyStyleID = cursor.getInt(cursor
                            .getColumnIndex("bodystyleId"));
                    item.BodyStyleName = cursor.getString(cursor
                            .getColumnIndex("bodystyleName"));
                    if (item.BodyStyleName == null) {
                        item.BodyStyleName = "";
                    }
                    item.TransmissionID = cursor.getInt(cursor
                            .getColumnIndex("transmissionid"));
                    item.TransmissionName = cursor.getString(cursor
                            .getColumnIndex("transmissionname"));
                    if (item.TransmissionName == null) {
                        item.TransmissionName = "";
                    }
                    item.ColorID = cursor
                            .getInt(cursor.getColumnIndex("colorid"));
                    item.ColorName = cursor.getString(cursor
                            .getColumnIndex("colorname"));
                    if (item.ColorName == null) {
                        item.ColorName = "";
                    }
                    item.YearFrom = cursor.getInt(cursor
                            .getColumnIndex("yearfrom"));
                    item.YearTo = cursor.getInt(cursor
                            .getColumnIndex("yearto"));
                    item.MonthFrom = cursor.getInt(cursor
                            .getColumnIndex("monthfrom"));
                    item.MonthTo = cursor.getInt(cursor
                            .getColumnIndex("monthto"));
                    item.MaximumPrice = cursor.getInt(cursor
                            .getColumnIndex("maximumprice"));
                    item.MinimumPrice = cursor.getInt(cursor
                            .getColumnIndex("minimumprice"));
                    item.FuelTypeId = cursor.getInt(cursor
                            .getColumnIndex("fueltypeid"));
                    item.FuelTypeName = cursor.getString(cursor
                            .getColumnIndex("fueltypename"));
                    if (item.FuelTypeName == null) {
                        item.FuelTypeName = "";
                    }
                    item.SteeringID = cursor.getInt(cursor
                            .getColumnIndex("steeringid"));
                    item.SteeringName = cursor.getString(cursor
                            .getColumnIndex("steeringname"));
                    if (item.SteeringName == null) {
                        item.SteeringName = "";
                    }
                    item.MinimumDisplacement = cursor.getInt(cursor
                            .getColumnIndex("minimumdisplacement"));
                    item.MaximumDisplacement = cursor.getInt(cursor
                            .getColumnIndex("maximumdisplacement"));
                    item.Odometer = cursor.getInt(cursor
                            .getColumnIndex("odometer"));
                    item.Doors = cursor.getInt(cursor.getColumnIndex("doors"));
                    item.DriveTypeID = cursor.getInt(cursor
                            .getColumnIndex("drivetypeid"));
                    item.DriveTypeName = cursor.getString(cursor
                            .getColumnIndex("drivetypename"));
                    if (item.DriveTypeName == null) {
                        item.DriveTypeName = "";
                    }
                    // searchdate holds milliseconds and is read back as its decimal text, which
                    // re_insertBookmarkedSearchHistoryItem can write back unchanged.
                    item.SearchDate = cursor.getString(cursor
                            .getColumnIndex("searchdate"));
                    // isbookmarked is 1 or 0, set by insertSearchHistoryItem and
                    // updateToBookmarked.
                    item.isBookmarked = cursor.getInt(cursor
                            .getColumnIndex("isbookmarked"));
                    // Rows created before the special price column existed hold NULL there, which
                    // reads as 0 and so as false.
                    item.isSpecialPrice = cursor.getInt(cursor
                            .getColumnIndex("specialprice")) > 0;

                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return items;
    }

    /**
     * Bookmarks come newest _id first, limited to count when count is above 0. Null names become
     * empty strings, and bookmarkeditemid is read in place of isbookmarked, which this table
     * lacks; null on SQLiteException.
     */
    public ArrayList<SearchHistoryItem> getSearchBookmarkedConditionsHistoryList(
            int count) {
        SQLiteDatabase db = null;
        ArrayList<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>();
        SearchHistoryItem item;
        try {
            db = getReadableDatabase();

            String orderBy = "_id desc";
            String limit = null;
            if (count > 0) {
                limit = String.valueOf(count);
            }
            Cursor cursor = db.query("SearchHistoryBookmarked", null, null,
                    null, null, null, orderBy, limit);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    item = new SearchHistoryItem();
                    item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.MakerID = cursor.getInt(cursor
                            .getColumnIndex("makerId"));
                    item.MakerName = cursor.getString(cursor
                            .getColumnIndex("makerName"));
                    if (item.MakerName == null) {
                        item.MakerName = "";
                    }
                    item.ModelID = cursor.getInt(cursor
                            .getColumnIndex("modelId"));
                    item.ModelName = cursor.getString(cursor
                            .getColumnIndex("modelName"));
                    if (item.ModelName == null) {
                        item.ModelName = "";
                    }
                    item.BodyStyleID = cursor.getInt(cursor
                            .getColumnIndex("bodystyleId"));
                    item.BodyStyleName = cursor.getString(cursor
                            .getColumnIndex("bodystyleName"));
                    if (item.BodyStyleName == null) {
                        item.BodyStyleName = "";
                    }
                    item.TransmissionID = cursor.getInt(cursor
                            .getColumnIndex("transmissionid"));
                    item.TransmissionName = cursor.getString(cursor
                            .getColumnIndex("transmissionname"));
                    if (item.TransmissionName == null) {
                        item.TransmissionName = "";
                    }
                    item.ColorID = cursor
                            .getInt(cursor.getColumnIndex("colorid"));
                    item.ColorName = cursor.getString(cursor
                            .getColumnIndex("colorname"));
                    if (item.ColorName == null) {
                        item.ColorName = "";
                    }
                    item.YearFrom = cursor.getInt(cursor
                            .getColumnIndex("yearfrom"));
                    item.YearTo = cursor.getInt(cursor
                            .getColumnIndex("yearto"));
                    item.MonthFrom = cursor.getInt(cursor
                            .getColumnIndex("monthfrom"));
                    item.MonthTo = cursor.getInt(cursor
                            .getColumnIndex("monthto"));
                    item.MaximumPrice = cursor.getInt(cursor
                            .getColumnIndex("maximumprice"));
                    item.MinimumPrice = cursor.getInt(cursor
                            .getColumnIndex("minimumprice"));
                    item.FuelTypeId = cursor.getInt(cursor
                            .getColumnIndex("fueltypeid"));
                    item.FuelTypeName = cursor.getString(cursor
                            .getColumnIndex("fueltypename"));
                    if (item.FuelTypeName == null) {
                        item.FuelTypeName = "";
                    }
                    item.SteeringID = cursor.getInt(cursor
                            .getColumnIndex("steeringid"));
                    item.SteeringName = cursor.getString(cursor
                            .getColumnIndex("steeringname"));
                    if (item.SteeringName == null) {
                        item.SteeringName = "";
                    }
                    item.MinimumDisplacement = cursor.getInt(cursor
                            .getColumnIndex("minimumdisplacement"));
                    item.MaximumDisplacement = cursor.getInt(cursor
                            .getColumnIndex("maximumdisplacement"));
                    item.Odometer = cursor.getInt(cursor
                            .getColumnIndex("odometer"));
                    item.Doors = cursor.getInt(cursor.getColumnIndex("doors"));
                    item.DriveTypeID = cursor.getInt(cursor
                            .getColumnIndex("drivetypeid"));
                    item.DriveTypeName = cursor.getString(cursor
                            .getColumnIndex("drivetypename"));
                    if (item.DriveTypeName == null) {
                        item.DriveTypeName = "";
                    }
                    item.SearchDate = cursor.getString(cursor
                            .getColumnIndex("searchdate"));
                    // The link to the SearchHistory row that updateToBookmarked uses when a
                    // bookmark is removed from the bookmark list.
                    item.bookmarkedItemId = cursor.getInt(cursor
                            .getColumnIndex("bookmarkeditemid"));
                    item.isSpecialPrice = cursor.getInt(cursor
                            .getColumnIndex("specialprice")) > 0;

                    items.add(item);
                    cursor.moveToNext();
                }
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return items;
    }

    /**
     * Returns every browsing history row, newest browzingTime first; saveBrowzingHistory relies on
     * this order when it cuts at index 40. Null on SQLiteException.
     */
    public ArrayList<BrowzingHistoryListItem> getBrowzingHistoryList() {
        SQLiteDatabase db = null;
        ArrayList<BrowzingHistoryListItem> items = new ArrayList<BrowzingHistoryListItem>();
        BrowzingHistoryListItem item;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.query("BrowzingHistory", null, null, null, null,
                    null, "browzingTime desc");
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new BrowzingHistoryListItem();
                item.itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
                item.imageUrl = cursor.getString(cursor
                        .getColumnIndex("imageUrl"));
                item.modelYear = cursor
                        .getInt(cursor.getColumnIndex("modelYear"));
                item.makeId = cursor.getInt(cursor.getColumnIndex("makeId"));
                item.makeName = cursor.getString(cursor
                        .getColumnIndex("makeName"));
                item.modelId = cursor.getInt(cursor.getColumnIndex("modelId"));
                item.modelName = cursor.getString(cursor
                        .getColumnIndex("modelName"));
                item.price = cursor.getString(cursor.getColumnIndex("price"));
                item.odometer = cursor.getString(cursor
                        .getColumnIndex("trimName"));
                item.transmissionId = cursor.getInt(cursor
                        .getColumnIndex("transmissionId"));
                item.transmissionName = cursor.getString(cursor
                        .getColumnIndex("transmissionName"));
                item.browzingTime = cursor.getLong(cursor
                        .getColumnIndex("browzingTime"));
                item.displacement = cursor.getInt(cursor
                        .getColumnIndex("displacement"));
                item.modelNo = cursor.getString(cursor
                        .getColumnIndex("modelNo"));
                item.totalPrice = cursor.getString(cursor
                        .getColumnIndex("totalPrice"));
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return items;
    }

    /**
     * Replaces the whole BodyTypeListCache without a transaction; a SQLiteException part way
     * returns false with only the rows inserted so far.
     */
    public boolean saveBodyTypeList(ArrayList<BodyTypeListItem> items) {
        SQLiteDatabase db = null;
        ContentValues values;
        BodyTypeListItem item;
        try {
            db = getWritableDatabase();
            db.delete("BodyTypeListCache", null, null);
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                values = new ContentValues();
                values.put("bodyTypeId", item.id);
                values.put("bodyTypeName", item.name);
                values.put("count", item.count);
                db.insert("BodyTypeListCache", null, values);
            }

        } catch (SQLiteException e) {
            return false;
        } finally {
            db.close();
        }

        return true;
    }

    /**
     * Returns the cached body types in table order, an empty list when none and null on
     * SQLiteException.
     */
    public ArrayList<BodyTypeListItem> getBodyTypeList() {
        SQLiteDatabase db = null;
        ArrayList<BodyTypeListItem> items = new ArrayList<BodyTypeListItem>();
        BodyTypeListItem item;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.query("BodyTypeListCache", null, null, null,
                    null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new BodyTypeListItem();
                item.id = cursor.getInt(cursor.getColumnIndex("bodyTypeId"));
                item.name = cursor.getString(cursor
                        .getColumnIndex("bodyTypeName"));
                item.count = cursor.getInt(cursor.getColumnIndex("count"));
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException e) {
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return items;
    }

    /**
     * Replaces every maker's models inside one transaction; an exception skips
     * setTransactionSuccessful, so endTransaction rolls back to the previous list and false is
     * returned.
     */
    public boolean saveModelList(ArrayList<ModelListItem> items) {
        SQLiteDatabase db = null;
        ContentValues values;

        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // シリーズリスト削除
            db.delete("ModelList", null, null);

            // リスト保存
            for (int i = 0; i < items.size(); i++) {
                ModelListItem item = items.get(i);
                values = new ContentValues();
                values.put("makeId", item.makeId);
                values.put("modelId", item.id);
                values.put("modelName", item.name);
                db.insert("ModelList", null, values);
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Returns the stored models of makeId in table order, an empty list when none and null on
     * SQLiteException.
     */
    public ArrayList<ModelListItem> getModelList(int makeId) {
        SQLiteDatabase db = null;
        ArrayList<ModelListItem> items = new ArrayList<ModelListItem>();
        ModelListItem item;
        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(makeId) };

            Cursor cursor = db.query("ModelList", null, "makeId = ?", param,
                    null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new ModelListItem();
                item.id = cursor.getInt(cursor.getColumnIndex("modelId"));
                item.name = cursor.getString(cursor.getColumnIndex("modelName"));
                item.makeId = cursor.getInt(cursor.getColumnIndex("makeId"));
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return items;
    }

    /**
     * Returns a blank ModelListItem when no row matches both ids, and null only on
     * SQLiteException.
     */
    public ModelListItem getModelItem(int makeId, int modelId) {
        SQLiteDatabase db = null;
        ModelListItem item = new ModelListItem();

        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(makeId), String.valueOf(modelId) };

            Cursor cursor = db.query("ModelList", null,
                    "makeId = ? and modelId = ?", param, null, null, null);
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                item.id = cursor.getInt(cursor.getColumnIndex("modelId"));
                item.name = cursor.getString(cursor.getColumnIndex("modelName"));
                item.makeId = cursor.getInt(cursor.getColumnIndex("makeId"));
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

    /**
     * Sets registTime and updateTime on the caller's item to the same current time before
     * inserting; no check for an existing itemId is made here, existFavorite serves that.
     */
    public boolean saveFavoriteList(FavoriteListItem item) {
        SQLiteDatabase db = null;

        item.registTime = System.currentTimeMillis();
        item.updateTime = item.registTime;

        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("itemId", item.itemId);
            values.put("makerName", item.makerName);
            values.put("modelName", item.modelName);
            values.put("registTime", item.registTime);
            values.put("modelYear", item.modelYear);
            values.put("shopName", item.shopName);
            values.put("price", item.price);
            values.put("isPaytrade", item.isPaytrade);
            values.put("imageUrl", item.imageUrl);
            values.put("usdPrice", item.usdPrice);
            values.put("updateTime", item.updateTime);
            values.put("totalPrice", item.totalPrice);
            db.insert("FavoriteList", null, values);

        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    /**
     * sortId picks the order: 1 newest registration first, 2 oldest first, 3 usdPrice ascending, 4
     * usdPrice descending. Any other value leaves orderBy null, which gives table order.
     */
    public ArrayList<FavoriteListItem> getFavoriteList(int sortId) {
        SQLiteDatabase db = null;
        ArrayList<FavoriteListItem> items = new ArrayList<FavoriteListItem>();
        FavoriteListItem item;
        String orderBy = null;
        switch (sortId) {
        case 1: // 登録日（新）
            orderBy = "registTime desc";
            break;
        case 2: // 登録日（古）
            orderBy = "registTime asc";
            break;
        case 3: // 価格（昇順）
            orderBy = "usdPrice asc";
            break;
        case 4: // 価格（降順）
            orderBy = "usdPrice desc";
            break;
        }

        try {
            db = getReadableDatabase();
            Cursor cursor = db.query("FavoriteList", null, null, null, null,
                    null, orderBy);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new FavoriteListItem();
                item.itemId = cursor.getInt(cursor.getColumnIndex("itemId"));
                item.makerName = cursor.getString(cursor
                        .getColumnIndex("makerName"));
                item.modelName = cursor.getString(cursor
                        .getColumnIndex("modelName"));
                item.registTime = cursor.getLong(cursor
                        .getColumnIndex("registTime"));
                item.modelYear = cursor
                        .getInt(cursor.getColumnIndex("modelYear"));
                item.shopName = cursor.getString(cursor
                        .getColumnIndex("shopName"));
                item.price = cursor.getString(cursor.getColumnIndex("price"));
                item.isPaytrade = cursor.getInt(cursor
                        .getColumnIndex("isPaytrade"));
                item.imageUrl = cursor.getString(cursor
                        .getColumnIndex("imageUrl"));
                item.usdPrice = cursor
                        .getInt(cursor.getColumnIndex("usdPrice"));
                item.updateTime = cursor.getLong(cursor
                        .getColumnIndex("updateTime"));
                item.totalPrice = cursor.getString(cursor
                        .getColumnIndex("totalPrice"));
                items.add(item);

                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return items;
    }

    /**
     * Returns true even when no row had itemId; false only on SQLiteException.
     */
    public boolean deleteFavoriteList(int itemId) {
        SQLiteDatabase db = null;
        boolean deleted = true;

        try {
            db = getWritableDatabase();

            String[] param = { String.valueOf(itemId) };
            db.delete("FavoriteList", "itemId = ?", param);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }

        return deleted;
    }

    /**
     * Empties FavoriteList; true unless the delete throws.
     */
    public boolean deleteAllFavoriteList() {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            db.delete("FavoriteList", null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
        }

        return true;
    }

    /**
     * The return inside try still runs finally, so the cursor and database are closed before the
     * result reaches the caller.
     */
    public boolean existFavorite(int itemId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = getReadableDatabase();
            String[] param = { String.valueOf(itemId) };
            cursor = db.query("FavoriteList", null, "itemId = ?", param, null,
                    null, null);

            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * Sets updateTime on the caller's item and rewrites the stored row. registTime and totalPrice
     * are not among the written columns, so they keep their stored values and sorting by
     * registration is unaffected. True when at least one row changed.
     */
    public boolean updateFavorite(FavoriteListItem item) {
        SQLiteDatabase db = null;
        boolean updated = false;
        // 更新日時
        item.updateTime = System.currentTimeMillis();

        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("itemId", item.itemId);
            values.put("makerName", item.makerName);
            values.put("modelName", item.modelName);
            values.put("modelYear", item.modelYear);
            values.put("shopName", item.shopName);
            values.put("price", item.price);
            values.put("isPaytrade", item.isPaytrade);
            values.put("imageUrl", item.imageUrl);
            values.put("usdPrice", item.usdPrice);
            values.put("updateTime", item.updateTime);

            // itemId is concatenated into the where clause as a number.
            long update = db.update("FavoriteList", values, "itemId="
                    + item.itemId, null);
            if (update > 0) {
                updated = true;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return updated;
    }

    /**
     * Returns every message template in table order, null on SQLiteException.
     */
    public ArrayList<MessageTempleteItem> getMessageTempleteList() {
        SQLiteDatabase db = null;
        ArrayList<MessageTempleteItem> items = new ArrayList<MessageTempleteItem>();
        MessageTempleteItem item;
        try {
            db = getReadableDatabase();
            Cursor cursor = db.query("MessageTemplete", null, null, null, null,
                    null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new MessageTempleteItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.name = cursor.getString(cursor.getColumnIndex("name"));
                item.text = cursor.getString(cursor.getColumnIndex("text"));
                items.add(item);

                cursor.moveToNext();
            }
            cursor.close();

        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            db.close();
        }
        return items;
    }

    /**
     * True when at least one template with this id was deleted.
     */
    public boolean deleteMessageTemplete(int id) {
        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            db = getWritableDatabase();

            int delete = db.delete("MessageTemplete", "id = ?",
                    new String[] { String.valueOf(id) });
            if (delete > 0) {
                ret = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return ret;
    }

    /**
     * No id is put, so the table assigns it; insert returns the new row id or -1, and only a
     * positive id counts as success.
     */
    public boolean insertMessageTemplete(MessageTempleteItem item) {
        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", item.name);
            values.put("text", item.text);
            long insert = db.insert("MessageTemplete", null, values);
            if (insert > 0) {
                ret = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return ret;
    }

    /**
     * Rewrites name and text of the template with item.id; true when a row changed.
     */
    public boolean updateMessageTemplete(MessageTempleteItem item) {
        SQLiteDatabase db = null;
        boolean ret = false;

        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", item.name);
            values.put("text", item.text);
            long update = db.update("MessageTemplete", values, "id=" + item.id,
                    null);
            if (update > 0) {
                ret = true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        return ret;
    }

    /**
     * Returns the first PortList row with portId, or null when none exists or the query throws;
     * the cursor is closed before the early return and finally closes the database.
     */
    public PortListItem selectPort(int portId) {
        SQLiteDatabase db = null;

        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(portId) };
            Cursor cursor = db.query("PortList", null, "portId=?", param, null,
                    null, null);

            if (cursor.getCount() > 0) {
                PortListItem port = new PortListItem();
                cursor.moveToFirst();
                port.portId = cursor.getInt(cursor.getColumnIndex("portId"));
                port.portName = cursor.getString(cursor
                        .getColumnIndex("portName"));
                port.countryNumber = cursor.getInt(cursor
                        .getColumnIndex("countryNumber"));
                cursor.close();

                return port;
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return null;
    }

    /**
     * Returns the ports whose countryNumber matches, in table order; null on SQLiteException.
     */
    public ArrayList<PortListItem> selectPortList(int countryNumber) {
        SQLiteDatabase db = null;
        ArrayList<PortListItem> items = new ArrayList<PortListItem>();
        PortListItem port;

        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(countryNumber) };
            Cursor cursor = db.query("PortList", null, "countryNumber=?",
                    param, null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                port = new PortListItem();
                port.portId = cursor.getInt(cursor.getColumnIndex("portId"));
                port.portName = cursor.getString(cursor
                        .getColumnIndex("portName"));
                port.countryNumber = cursor.getInt(cursor
                        .getColumnIndex("countryNumber"));
                items.add(port);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            db.close();
        }
        return items;
    }

    /**
     * Builds one placeholder per id. Example: three ids give portId in(?,?,?), the trailing comma
     * removed, with the ids bound as text. Rows come in table order, not the order of nearPortIDs.
     * With an empty list the removal takes the opening parenthesis, giving portId in), which
     * SQLite rejects, so the method returns null; selectPortListUseNearestPort only passes
     * non-empty lists.
     */
    public ArrayList<PortListItem> selectNearPortList(
            ArrayList<Integer> nearPortIDs) {
        SQLiteDatabase db = null;
        ArrayList<PortListItem> items = new ArrayList<PortListItem>();
        PortListItem port;

        try {
            db = getReadableDatabase();

            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("portId in(");
            for (int i : nearPortIDs) {
                whereBuilder.append("?,");
            }
            whereBuilder.deleteCharAt(whereBuilder.length() - 1);
            whereBuilder.append(")");

            String where = whereBuilder.toString();
            String[] param = new String[nearPortIDs.size()];
            for (int i = 0; i < param.length; i++) {
                param[i] = String.valueOf(nearPortIDs.get(i));
            }
            Cursor cursor = db.query("PortList", null, where, param, null, null,
                    null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                port = new PortListItem();
                port.portId = cursor.getInt(cursor.getColumnIndex("portId"));
                port.portName = cursor.getString(cursor
                        .getColumnIndex("portName"));
                port.countryNumber = cursor.getInt(cursor
                        .getColumnIndex("countryNumber"));
                items.add(port);
                cursor.moveToNext();
            }

            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            db.close();
        }
        return items;
    }

    // 国番号ごとの最寄り港ID（該当なしは空リスト）
    private ArrayList<Integer> getNearestPortIDs(int countryNumber) {
        ArrayList<Integer> portIDs = new ArrayList<Integer>();
        // Several country numbers map to the same port ids; any number not listed falls to default
        // and yields an empty list.
        switch (countryNumber) {
        case 28:
            portIDs.add(125);
            break;
        case 40:
            portIDs.add(9123);
            break;
        case 72:
            portIDs.add(21958);
            break;
        case 108:
            portIDs.add(16640);
            portIDs.add(27728);
            break;
        case 180:
            portIDs.add(16640);
            portIDs.add(27728);
            portIDs.add(21958);
            break;
        case 203:
            portIDs.add(9123);
            break;
        case 288:
            portIDs.add(11281);
            break;
        case 398:
            portIDs.add(8815);
            portIDs.add(21521);
            break;
        case 404:
            portIDs.add(16640);
            break;
        case 417:
            portIDs.add(8815);
            portIDs.add(21521);
            break;
        case 426:
            portIDs.add(21958);
            break;
        case 450:
            portIDs.add(17023);
            break;
        case 454:
            portIDs.add(27728);
            portIDs.add(21958);
            break;
        case 496:
            portIDs.add(21521);
            break;
        case 508:
            portIDs.add(17665);
            break;
        case 516:
            portIDs.add(21958);
            break;
        case 566:
            portIDs.add(18879);
            break;
        case 646:
            portIDs.add(16640);
            portIDs.add(27728);
            break;
        case 703:
            portIDs.add(20637);
            break;
        case 710:
            portIDs.add(21958);
            break;
        case 716:
            portIDs.add(16640);
            portIDs.add(27728);
            portIDs.add(17665);
            portIDs.add(21958);
            break;
        case 728:
            portIDs.add(16640);
            break;
        case 748:
            portIDs.add(21958);
            break;
        case 756:
            portIDs.add(9123);
            break;
        case 800:
            portIDs.add(16640);
            portIDs.add(27728);
            break;
        case 834:
            portIDs.add(16640);
            portIDs.add(27728);
            break;
        case 894:
            portIDs.add(27728);
            portIDs.add(17665);
            portIDs.add(21958);
            break;
        default:
            break;
        }
        return portIDs;
    }

    /**
     * When a fixed list of port ids exists for countryNumber, only those ports are returned,
     * whatever their own countryNumber column holds; otherwise the ports stored for that country
     * are returned. Example: 404 returns port 16640; a number outside the switch returns
     * selectPortList of that number.
     */
    public ArrayList<PortListItem> selectPortListUseNearestPort(int countryNumber) {

        ArrayList<Integer> portIDs = getNearestPortIDs(countryNumber);
        if (portIDs != null && portIDs.size() > 0) {
            return selectNearPortList(portIDs);
        } else {
            return selectPortList(countryNumber);
        }

    }

    /**
     * Returns the inspections whose countryId matches, in table order; null on SQLiteException.
     */
    public ArrayList<InspectionItem> selectInspectionList(int countryNumber) {
        SQLiteDatabase db = null;
        ArrayList<InspectionItem> items = new ArrayList<InspectionItem>();
        InspectionItem item;

        try {
            db = getReadableDatabase();

            String[] param = { String.valueOf(countryNumber) };
            Cursor cursor = db.query("Inspection", null, "countryId=?", param,
                    null, null, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                item = new InspectionItem();
                item.id = cursor.getInt(cursor.getColumnIndex("id"));
                item.countryId = cursor.getInt(cursor
                        .getColumnIndex("countryId"));
                item.inspectionId = cursor.getInt(cursor
                        .getColumnIndex("inspectionId"));
                item.inspectionName = cursor.getString(cursor
                        .getColumnIndex("inspectionName"));
                items.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } finally {
            db.close();
        }
        return items;
    }

    /**
     * Replaces the whole LogisticsTarget table inside one transaction, so a failure rolls back to
     * the previous contents and returns false.
     */
    public boolean saveLogisticsTarget(ArrayList<LogisticsTargetItem> items) {
        SQLiteDatabase db = null;
        ContentValues values;

        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // 物流対象リスト削除
            db.delete("LogisticsTarget", null, null);

            // リスト保存
            for (int i = 0; i < items.size(); i++) {
                LogisticsTargetItem item = items.get(i);
                values = new ContentValues();
                values.put("dischargePortId", item.dischargePortId);
                // The item's consigneeCountryId is stored in the consigneeCountry column, which
                // isLogisticsTarget matches against.
                values.put("consigneeCountry", item.consigneeCountryId);
                db.insert("LogisticsTarget", null, values);
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * @param countryId
     * @param dischargePortId
     * @return true:物流管轄
     */
    public boolean isLogisticsTarget(String countryId, String dischargePortId) {
        // A row with a NULL consigneeCountry matches any country for its port. Example: a stored
        // row with port 5 and NULL country makes the call with port 5 true for every countryId;
        // false is returned when nothing matches or on SQLiteException.
        SQLiteDatabase db = null;
        boolean ret = false;
        try {
            db = getReadableDatabase();
            // The port comes first in the array because the first placeholder in the where clause
            // is dischargePortId.
            String[] param = { String.valueOf(dischargePortId),
                    String.valueOf(countryId) };

            Cursor cursor = db
                    .query("LogisticsTarget",
                            null,
                            "dischargePortId=? and (consigneeCountry= ? or consigneeCountry is null)",
                            param, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                ret = true;
            }
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return ret;
    }

}
