/*
 * Keeps a local SQLite store of zones, commands, messages, jobs with fares, and two zone-geometry
 * tables in one file under the app's data storage folder, and offers create, clear, insert, update
 * and query helpers for them. Each method opens that file itself with SQLiteDatabase.openDatabase
 * at the path from getDBFile and closes it before returning, so no connection is held between
 * calls, and onCreate and onUpgrade do nothing. checkDataBase has to run before the other calls,
 * because it creates the file and any missing tables; without them the other calls fail and return
 * false, 0, empty lists or null. Zone geometry is loaded in bulk from CSV files or model lists
 * into IncZones and RowZones. FindZone then turns a latitude and longitude into a zone number
 * using those two tables.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.melrorio.mdc_futuretaxiglx.communication.models.InclZoneModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.RowZoneModel;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MyDataBaseHelper extends SQLiteOpenHelper {

    protected String TAG = "DBHelper";

    /**
     * Table names are concatenated straight into SQL text by the methods below, so they must stay
     * valid unquoted SQLite identifiers; the columns each table gets are fixed by the CREATE
     * statements in checkTables.
     */
    public final String ZONES_TABLE_NAME = "zones";
    public final String MESSAGES_TABLE_NAME = "messages";
    public final String COMMANDS_TABLE_NAME = "commandList";
    public final String JOBS_TABLE_NAME = "Jobs";
    public final String ROWZONES_TABLE_NAME = "RowZones";
    public final String INCZONES_TABLE_NAME = "IncZones";
    private final double MaxAlpha = 10000; // slopes at or above this are treated as vertical lines

    /**
     * Folder relative to MyFileIO's data storage path and the file name inside it; getDBFile joins
     * them into the one path every method opens.
     */
    String DATABASE_PATH, DATABASE_NAME;
    /**
     * Used only to ask MyFileIO for the storage path whenever a path is built.
     */
    private Context context;

    public MyDataBaseHelper(Context context, String path, String name) {
        // Version 1 with no cursor factory; the name goes to the base helper, but every method
        // here works on the file built by getDBFile from path and name.
        super(context, name, null, 1);
        this.context = context;
        this.DATABASE_NAME = name;
        this.DATABASE_PATH = path;
    }

    /**
     * Builds only the folder, which createDB creates when missing; File joins the child under
     * stor, so the leading slash still yields storage/path.
     */
    private File getDBPath() {
        String stor = MyFileIO.getDataStoragePath(context);
        return new File(stor, "/" + this.DATABASE_PATH);
    }

    /**
     * Returns the absolute path storage/path/name; if building it throws, an empty string comes
     * back and the openDatabase calls that use it fail and take their own error paths.
     */
    public String getDBFile() {
        String dbFile = "";
        try {
            String stor = MyFileIO.getDataStoragePath(context);
            File dbFolder = new File(stor, this.DATABASE_PATH);
            dbFile = new File(dbFolder, this.DATABASE_NAME).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dbFile;
    }

    /**
     * Checks if the database exists, creates it if it doesn't and makes sure all tables exist.
     *
     * @return true if it already existed, false if it had to be created
     */
    public boolean checkDataBase() throws IOException {

        boolean result;

        // A read-only open serves as the probe, so a missing or unreadable file makes checkDB
        // return false.
        result = checkDB();
        if (!result) {// database not exist
            createDB();
        }
        checkTables(); // each time we check if all tables has been created
        // The result reports the state before this call, so a first run returns false even though
        // the file and tables now exist.
        return result;
    }

    /**
     * Creates the folder before openOrCreateDatabase, because SQLite cannot create a file in a
     * folder that does not exist; errors are only logged, and checkTables afterwards then finds no
     * file and returns false.
     */
    private void createDB() {
        File path;
        try {
            path = getDBPath();
            if (!path.exists())
                path.mkdirs();
            // Open/Create the database
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path.getPath() + "/" + DATABASE_NAME, null);
            // Closed at once; only the file is needed here, the tables come from checkTables.
            db.close();
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "C: DB", e);
        }
    }

    /**
     * Checks if the database file can be opened.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDB() {
        SQLiteDatabase db = null;
        try {
            // OPEN_READONLY throws instead of creating the file, which is what makes this open
            // usable as an existence test.
            db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException sqle) {
            //database does't exist yet.
            sqle.printStackTrace();
        }

        if (db != null) {
            db.close();
        }

        // True means the file opened read-only just now; the connection is already closed again.
        return db != null;
    }

    /**
     * Exceptions from the base close are swallowed so that closing never throws to the caller.
     */
    @Override
    public synchronized void close() {
        try {
            super.close();
        } catch (Exception e) {
        }
    }

    /**
     * Left empty because tables are created by checkTables against the file from getDBFile, not
     * through the helper's callbacks.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Drops all six tables and recreates them empty, so every stored zone, job, message and
     * command is lost; a drop that fails is only printed, and checkTables then leaves that table
     * as it was.
     */
    public void rebuildAllTables() {
        removeTable(ZONES_TABLE_NAME);
        removeTable(MESSAGES_TABLE_NAME);
        removeTable(COMMANDS_TABLE_NAME);
        removeTable(JOBS_TABLE_NAME);
        removeTable(ROWZONES_TABLE_NAME);
        removeTable(INCZONES_TABLE_NAME);
        checkTables();
    }

    /**
     * IF EXISTS makes a missing table a no-op. Returns true once the file opened, even if the DROP
     * itself threw and was only printed; false only when opening fails.
     */
    public boolean removeTable(String TableName) {
        try {
            String myQuery = "DROP TABLE IF EXISTS " + TableName;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            try {
                db.execSQL(myQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (db != null) {
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * checkTables runs first so each DELETE finds its table; rows are removed but the table
     * definitions stay.
     */
    public void clearAllTables() {
        checkTables();
        clearTable(ZONES_TABLE_NAME);
        clearTable(MESSAGES_TABLE_NAME);
        clearTable(COMMANDS_TABLE_NAME);
        clearTable(JOBS_TABLE_NAME);
        clearTable(ROWZONES_TABLE_NAME);
        clearTable(INCZONES_TABLE_NAME);
    }

    /**
     * Creates only the zones table, with the same statement as checkTables; keep the two
     * definitions identical, because whichever runs first fixes the columns. Returns false when
     * the file can't be opened or the CREATE throws.
     */
    public boolean makeZONESTables() {
        boolean result = false;
        try {
            if (this.checkDB()) {

                SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);

                // zone table check
                if (!isTableExists(db, ZONES_TABLE_NAME)) {
                    String createTable = "CREATE TABLE " + ZONES_TABLE_NAME + " (zone TEXT, ZoneNo TEXT, SubZone TEXT)";
                    db.execSQL(createTable);
                }

                result = true;
                if (db != null) {
                    db.close();
                }
            }
        } catch (SQLiteException sle) {
            Log.d("MyDataBaseHelper", "DB Table: ", sle);
        }
        return result;
    }

    /**
     * Creates only the commands table, with the same statement as checkTables, and returns false
     * under the same conditions as makeZONESTables.
     */
    public boolean makeCOMMANDSTables() {
        boolean result = false;
        try {
            if (this.checkDB()) {

                SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);

                // command table check
                if (!isTableExists(db, COMMANDS_TABLE_NAME)) {
                    String createTable = "CREATE TABLE " + COMMANDS_TABLE_NAME + " (command TEXT PRIMARY KEY)";
                    db.execSQL(createTable);
                }

                result = true;
                if (db != null) {
                    db.close();
                }
            }
        } catch (SQLiteException sle) {
            Log.d("MyDataBaseHelper", "DB Table: ", sle);
        }
        return result;
    }

    /**
     * Creates each of the six tables that is missing and leaves existing ones untouched, so a
     * column added to a CREATE here never reaches a table that already exists. Returns true only
     * when the file opened and every needed CREATE ran; an SQLiteException skips the remaining
     * creates and returns false.
     */
    public boolean checkTables() {
        boolean result = false;
        try {
            if (this.checkDB()) {

                SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);

                // Zone table check
                if (!isTableExists(db, ZONES_TABLE_NAME)) {
                    String createTable = "CREATE TABLE " + ZONES_TABLE_NAME + " (zone TEXT, ZoneNo TEXT, SubZone TEXT)";
                    db.execSQL(createTable);
                }

                // command table check
                if (!isTableExists(db, COMMANDS_TABLE_NAME)) {
                    // The primary key on command makes a second insert of the same text fail; see
                    // insertToCommandsTable for how that failure is handled.
                    String createTable = "CREATE TABLE " + COMMANDS_TABLE_NAME + " (command TEXT PRIMARY KEY)";
                    db.execSQL(createTable);
                }

                // message table check
                if (!isTableExists(db, MESSAGES_TABLE_NAME)) {
                    // The literal name matches MESSAGES_TABLE_NAME, so the two have to change
                    // together.
                    String createTable = "CREATE TABLE messages (message TEXT)";
                    db.execSQL(createTable);
                }

                // Job table check
                if (!isTableExists(db, JOBS_TABLE_NAME)) {
                    // Column names are repeated verbatim in the insert, update and select
                    // statements below. jobDate holds yyyy-MM-dd text compared by
                    // removeFromJobsTable, and JobCompeleted holds text that the queries compare
                    // with 'false'.
                    String createTable = " create table " + JOBS_TABLE_NAME + " (id integer primary key autoincrement, " +
                            "jobDate TEXT, JobCompeleted TEXT, Status INTEGER, CurrentPOBStage INTEGER, JobID TEXT, " +
                            "StartedTime TEXT, Header TEXT, FromZone INTEGER, ToZone INTEGER, FlagDownJob TEXT, " +
                            "Name TEXT, PhoneNumber TEXT, Comment TEXT, JobTariff INTEGER, JobNewTariff TEXT, " +
                            "PayType TEXT, JobFare REAL, JobExtraFare REAL, JobWTFare REAL, JobSubsidizedFare REAL, " +
                            "JobMileage REAL, JobWT INTEGER, JobDetail TEXT, Destination TEXT, PickupsPC TEXT, " +
                            "DropOffsPC TEXT, FromCoordsLat REAL, FromCoordsLong REAL, ToCoordsLat REAL, ToCoordsLong REAL);";
                    db.execSQL(createTable);
                }

                // Row Zones table check
                if (!isTableExists(db, ROWZONES_TABLE_NAME)) {
                    // Each row is one edge of a zone outline: start and end points, plus Slope and
                    // Intercept from which FindZone computes latitude = Slope * longitude +
                    // Intercept. Hexa links the edge to the IncZones rows that have the same Hexa
                    // value.
                    String createTable = " create table " + ROWZONES_TABLE_NAME + " (id integer primary key autoincrement, " +
                            "Ref INTEGER, ZoneNo INTEGER, Hexa INTEGER, StartPointLong REAL, StartPointLat REAL, EndPointLong REAL, " +
                            "EndPointLat REAL, Slope REAL, Intercept REAL);";
                    db.execSQL(createTable);
                }

                // Inc Zones table check
                if (!isTableExists(db, INCZONES_TABLE_NAME)) {
                    // Each row is a bounding box of minimum and maximum longitude and latitude. It
                    // carries the ZoneNo that FindZone reports and the Hexa value that selects the
                    // box's edges in RowZones.
                    String createTable = " create table " + INCZONES_TABLE_NAME + " (id integer primary key autoincrement, ZoneNo INTEGER, Hexa INTEGER, " +
                            "Name TEXT, MinLong REAL, MinLat REAL, MaxLong  REAL, MaxLat REAL);";
                    db.execSQL(createTable);
                }

                result = true;
                if (db != null) {
                    db.close();
                }
            }
        } catch (SQLiteException sle) {
            Log.d("MyDataBaseHelper", "DB Table: ", sle);
        }
        return result;
    }

    /**
     * Both counts go through getRecordCount, so a missing table reads as 0 rather than raising an
     * error.
     */
    public int INCZONES_Count() {
        return getRecordCount(INCZONES_TABLE_NAME);
    }

    public int ROWZONES_Count() {
        return getRecordCount(ROWZONES_TABLE_NAME);
    }

    /**
     * The caller keeps ownership of db and only the cursor is closed here. Any error is printed
     * and gives false, as do a null argument or a closed connection.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null) {
            return false;
        }
        int count = 0;
        Cursor cursor = null;
        try {
            if (!db.isOpen()) {
                return false;
            }
            // The table name is bound as a parameter, so unlike the other queries here it is not
            // pasted into the SQL text.
            cursor = db.rawQuery("select DISTINCT tbl_name from " + "sqlite_master" +
                    " where tbl_name = ?", new String[]{tableName});
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * Deletes every row inside one transaction; an SQLException rolls back and is printed. As with
     * removeTable, true means only that the file opened.
     */
    public boolean clearTable(String tableName) {
        try {
            String myQuery = "delete from " + tableName;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            try {
                db.beginTransaction();
                try {
                    SQLiteStatement sql = db.compileStatement(myQuery);
                    sql.execute();
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
            }
            if (db != null) {
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compiles and executes the SELECT without reading any rows back. The caller therefore learns
     * only whether the file opened (true) or not (false), and errors from the statement itself are
     * printed.
     */
    public boolean selectTable(String tableName) {
        try {
            String myQuery = "select * from " + tableName;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                SQLiteStatement sql = db.compileStatement(myQuery);
                sql.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getRecordCount(String tableName) {

        int count = 0;

        try {
            // The whole table is loaded into a cursor just to read its row count. 0 comes back
            // both for an empty table and for any failure, such as a missing table.
            String myQuery = "select * from " + tableName;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor c = db.rawQuery(myQuery, null);
            if (c != null) {
                count = c.getCount();
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "getColumnList: ", e);
        }
        return count;
    }

    /**
     * Table and column names are joined into the SQL text unescaped. Returns one string per row in
     * cursor order, nulls included. A failure while reading keeps the rows already read, and a
     * failed open gives an empty list.
     */
    public ArrayList<String> getColumnList(String tableName, String columnName) {

        ArrayList<String> queryList = new ArrayList<String>();

        try {
            String myQuery = "select " + columnName + " from " + tableName;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            Cursor c = db.rawQuery(myQuery, null);
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        String s = c.getString(c.getColumnIndex(columnName));
                        queryList.add(s);
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "getColumnList: ", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "getColumnList: ", e);
        }
        return queryList;
    }

    public ArrayList<String[]> selectAllZones() {

        ArrayList<String[]> queryList = new ArrayList<String[]>();

        try {
            // Returns rows as {zone, ZoneNo, SubZone}. The list is empty when the table is empty
            // or the query fails, and null only when the file can't be opened.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                Cursor c = db.rawQuery("select zone, ZoneNo, SubZone from " + ZONES_TABLE_NAME, null);

                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String[] strings = {c.getString(c.getColumnIndex("zone")),
                                    c.getString(c.getColumnIndex("ZoneNo")),
                                    c.getString(c.getColumnIndex("SubZone"))};
                            queryList.add(strings);
                            c.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null)
                        c.close();
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "selectAllJobs: ", e);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            return null;
        }
        return queryList;
    }

    /**
     * Each call opens the file, runs one transaction and closes it again. An SQLException is
     * logged and rolled back but still returns true. false means the open failed or some other
     * exception escaped, such as the IllegalArgumentException bindString throws for a null value.
     */
    public boolean insertToZonesTable(String zone, String zoneNo, String subZone) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "insert into " + ZONES_TABLE_NAME + " (zone, ZoneNo, SubZone) values (?,?,?)";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindString(1, zone);
                s.bindString(2, zoneNo);
                s.bindString(3, subZone);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("MyDataBaseHelper", "DB Insert zones1: ", e);
                e.printStackTrace();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached and
                // otherwise rolls back; closing in the same finally releases the file on either
                // path.
                db.endTransaction();
                if (db != null) {
                    db.close();
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "DB Insert zones2: ", e);
            return false;
        }
    }

    /**
     * command is the table's primary key, so inserting text that is already stored raises a
     * constraint error, which is an SQLException. It is logged, the transaction rolls back, and
     * the method still returns true.
     */
    public boolean insertToCommandsTable(String command) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "insert into " + COMMANDS_TABLE_NAME + " (command) values (?)";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindString(1, command);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.d("MyDataBaseHelper", "DB Insert Commands: ", e);
                e.printStackTrace();
            } finally {
                db.endTransaction();
                if (db != null) {
                    db.close();
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "DB Insert Commands: ", e);
            return false;
        }
    }

    /**
     * Messages have no key, so the same text can be stored more than once; failure handling is the
     * same as in the other single-row inserts.
     */
    public boolean insertToMessagesTable(String message) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "insert into " + MESSAGES_TABLE_NAME + " (message) values (?)";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindString(1, message);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                if (db != null) {
                    db.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes every row whose text equals message exactly, so duplicates go together. No match is
     * not an error and still returns true.
     */
    public boolean removeFromMessagesTable(String message) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "delete from " + MESSAGES_TABLE_NAME + " where message = ?";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindString(1, message);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                if (db != null) {
                    db.close();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns every job whose JobCompeleted text is exactly 'false', as 31 strings per row in
     * select-list order with id first. Numbers become text through Integer.toString or
     * Double.toString, so a fare of 12.5 becomes "12.5". An empty list means no open jobs or a
     * query error; null means the file could not be opened.
     */
    public ArrayList<String[]> selectUncompeletedJobs() {

        ArrayList<String[]> queryList = new ArrayList<String[]>();

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                String myQuery = "select id, jobDate, JobCompeleted, Status, CurrentPOBStage, JobID, StartedTime, Header, FromZone, ToZone, " +
                        "FlagDownJob, Name, PhoneNumber, Comment, JobTariff, JobNewTariff, PayType, JobFare, JobExtraFare, JobWTFare, JobSubsidizedFare, " +
                        "JobMileage, JobWT, JobDetail, Destination, PickupsPC, DropOffsPC, FromCoordsLat, FromCoordsLong, ToCoordsLat, ToCoordsLong from " + JOBS_TABLE_NAME +
                        " where JobCompeleted = 'false'";

                Cursor c = db.rawQuery(myQuery, null);

                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            // The array is positional, so the select list, this array and the Jobs
                            // schema must keep the same order; a new column has to be added in all
                            // three places in step.
                            String[] strings = {Integer.toString(c.getInt(c.getColumnIndex("id"))),
                                    c.getString(c.getColumnIndex("jobDate")),
                                    c.getString(c.getColumnIndex("JobCompeleted")),
                                    Integer.toString(c.getInt(c.getColumnIndex("Status"))),
                                    Integer.toString(c.getInt(c.getColumnIndex("CurrentPOBStage"))),
                                    c.getString(c.getColumnIndex("JobID")),
                                    c.getString(c.getColumnIndex("StartedTime")),
                                    c.getString(c.getColumnIndex("Header")),
                                    Integer.toString(c.getInt(c.getColumnIndex("FromZone"))),
                                    Integer.toString(c.getInt(c.getColumnIndex("ToZone"))),
                                    c.getString(c.getColumnIndex("FlagDownJob")),
                                    c.getString(c.getColumnIndex("Name")),
                                    c.getString(c.getColumnIndex("PhoneNumber")),
                                    c.getString(c.getColumnIndex("Comment")),
                                    Integer.toString(c.getInt(c.getColumnIndex("JobTariff"))),
                                    c.getString(c.getColumnIndex("JobNewTariff")),
                                    c.getString(c.getColumnIndex("PayType")),
                                    Double.toString(c.getDouble(c.getColumnIndex("JobFare"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("JobExtraFare"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("JobWTFare"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("JobSubsidizedFare"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("JobMileage"))),
                                    Integer.toString(c.getInt(c.getColumnIndex("JobWT"))),
                                    c.getString(c.getColumnIndex("JobDetail")),
                                    c.getString(c.getColumnIndex("Destination")),
                                    c.getString(c.getColumnIndex("PickupsPC")),
                                    c.getString(c.getColumnIndex("DropOffsPC")),
                                    Double.toString(c.getDouble(c.getColumnIndex("FromCoordsLat"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("FromCoordsLong"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("ToCoordsLat"))),
                                    Double.toString(c.getDouble(c.getColumnIndex("ToCoordsLong")))};
                            queryList.add(strings);
                            c.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null)
                        c.close();
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "selectUncompeletedJobs: ", e);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            return null;
        }
        return queryList;
    }

    /**
     * Returns seven strings per job: Status, JobID, StartedTime, FromZone, JobDetail, PayType and
     * a total. Every row is included whatever its completion state; null and empty-list results
     * mean the same as in selectUncompeletedJobs.
     */
    public ArrayList<String[]> selectAllJobs() {

        ArrayList<String[]> queryList = new ArrayList<String[]>();

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                String myQuery = "select Status, JobID, StartedTime, FromZone, JobDetail, PayType, JobFare, JobExtraFare, JobWTFare from " + JOBS_TABLE_NAME;

                Cursor c = db.rawQuery(myQuery, null);

                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            String[] strings = {Integer.toString(c.getInt(c.getColumnIndex("Status"))),
                                    c.getString(c.getColumnIndex("JobID")),
                                    c.getString(c.getColumnIndex("StartedTime")),
                                    Integer.toString(c.getInt(c.getColumnIndex("FromZone"))),
                                    c.getString(c.getColumnIndex("JobDetail")),
                                    c.getString(c.getColumnIndex("PayType")),
                                    String.format("%.2f", (c.getDouble(c.getColumnIndex("JobFare")) +
                                            c.getDouble(c.getColumnIndex("JobExtraFare")) +
                                            c.getDouble(c.getColumnIndex("JobWTFare"))))
                            };
                            queryList.add(strings);
                            c.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (c != null)
                        c.close();
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "selectAllJobs: ", e);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            return null;
        }
        return queryList;
    }

    public boolean removeFromJobsTable(int days) {
        try {
            String myQuery = "delete from " + JOBS_TABLE_NAME;
            // With days above 0, deletes jobs whose jobDate is earlier than the date that many
            // days ago; with 0 or less there is no WHERE, and every job is deleted.
            if (days > 0)
                myQuery += " where jobDate < ?";

            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                SQLiteStatement sql = db.compileStatement(myQuery);
                if (days > 0) {
                    // yyyy-MM-dd text compares as strings in date order, which is why a plain <
                    // works. With days 7, a job stored eight days ago goes and one stored seven
                    // days ago stays, because its date equals the cut-off.
                    SimpleDateFormat defDateFrmt = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, -1 * days);
                    String dateString = defDateFrmt.format(calendar.getTime());
                    sql.bindString(1, dateString);
                }
                sql.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds one job row stamped with today's date as jobDate; id is assigned by AUTOINCREMENT. Bind
     * positions 1 to 30 follow the column list in the SQL, so the parameters and binds must move
     * together. Returns true even when an SQLException rolled the insert back, and false when
     * opening fails or a null string reaches bindString.
     */
    public boolean insertToJobsTable(String JobCompeleted, int Status, int CurrentPOBStage, String JobID, String StartedTime,
                                     String Header, int FromZone, int ToZone, String FlagDownJob, String Name, String PhoneNumber,
                                     String Comment, int JobTariff, String JobNewTariff, String PayType, double JobFare, double JobExtraFare,
                                     double JobWTFare, double JobSubsidizedFare, double JobMileage, int JobWT, String JobDetail, String Destination,
                                     String PickupsPC, String DropOffsPC, double FromCoordsLat, double FromCoordsLong, double ToCoordsLat, double ToCoordsLong) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                SimpleDateFormat defDateFrmt = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                Calendar calendar = Calendar.getInstance();
                // The date is taken here rather than passed in, so the age cut in
                // removeFromJobsTable counts from the day the row was stored. Both methods use the
                // same pattern and the default time zone.
                String dateString = defDateFrmt.format(calendar.getTime());
                String sql = "insert into " + JOBS_TABLE_NAME +
                        "( jobDate, JobCompeleted, Status, CurrentPOBStage, JobID, StartedTime, Header, FromZone, ToZone," +
                        " FlagDownJob, Name, PhoneNumber, Comment, JobTariff, JobNewTariff, PayType, JobFare, JobExtraFare," +
                        " JobWTFare, JobSubsidizedFare, JobMileage, JobWT, JobDetail, Destination, PickupsPC, DropOffsPC," +
                        " FromCoordsLat, FromCoordsLong, ToCoordsLat, ToCoordsLong)" +
                        " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindString(1, dateString);
                // JobCompeleted is stored as given; the select and update queries treat only the
                // exact text 'false' as an open job.
                s.bindString(2, JobCompeleted);
                s.bindLong(3, Status);
                s.bindLong(4, CurrentPOBStage);
                s.bindString(5, JobID);
                s.bindString(6, StartedTime);
                s.bindString(7, Header);
                s.bindLong(8, FromZone);
                s.bindLong(9, ToZone);
                s.bindString(10, FlagDownJob);
                s.bindString(11, Name);
                s.bindString(12, PhoneNumber);
                s.bindString(13, Comment);
                s.bindLong(14, JobTariff);
                s.bindString(15, JobNewTariff);
                s.bindString(16, PayType);
                s.bindDouble(17, JobFare);
                s.bindDouble(18, JobExtraFare);
                s.bindDouble(19, JobWTFare);
                s.bindDouble(20, JobSubsidizedFare);
                s.bindDouble(21, JobMileage);
                s.bindLong(22, JobWT);
                s.bindString(23, JobDetail);
                s.bindString(24, Destination);
                s.bindString(25, PickupsPC);
                s.bindString(26, DropOffsPC);
                s.bindDouble(27, FromCoordsLat);
                s.bindDouble(28, FromCoordsLong);
                s.bindDouble(29, ToCoordsLat);
                s.bindDouble(30, ToCoordsLong);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                if (db != null) {
                    db.close();
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "insertToJobsTable: ", e);
            return false;
        }
    }

    /**
     * Overwrites the descriptive and fare fields of every row whose JobID matches, whether
     * completed or not; jobDate, JobCompeleted, Status and CurrentPOBStage are kept. Always
     * returns 0, so callers cannot tell whether a row matched or the update failed.
     */
    public int updateJobDetailTable(String JobID, String StartedTime, String Header, int FromZone, int ToZone,
                                    String FlagDownJob, String Name, String PhoneNumber, String Comment, int JobTariff,
                                    String JobNewTariff, String PayType, double JobFare, double JobExtraFare, double JobWTFare,
                                    double JobSubsidizedFare, double JobMileage, int JobWT, String JobDetail, String Destination,
                                    String PickupsPC, String DropOffsPC, double FromCoordsLat, double FromCoordsLong, double ToCoordsLat,
                                    double ToCoordsLong) {

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "update " + JOBS_TABLE_NAME +
                        " set  StartedTime = ?, Header = ?, FromZone = ?, ToZone = ?, FlagDownJob = ?, Name = ?, PhoneNumber = ?," +
                        " Comment = ?, JobTariff = ?, JobNewTariff = ?, PayType = ?, JobFare = ?, JobExtraFare = ?, JobWTFare = ?," +
                        " JobSubsidizedFare = ?, JobMileage = ?, JobWT = ?, JobDetail = ?, Destination = ?, PickupsPC = ?, DropOffsPC = ?, " +
                        "FromCoordsLat = ?, FromCoordsLong = ?, ToCoordsLat = ?, ToCoordsLong = ? " +
                        " where JobID = ? ";

                SQLiteStatement s = db.compileStatement(sql);
                s.bindString(1, StartedTime);
                s.bindString(2, Header);
                s.bindLong(3, FromZone);
                s.bindLong(4, ToZone);
                s.bindString(5, FlagDownJob);
                s.bindString(6, Name);
                s.bindString(7, PhoneNumber);
                s.bindString(8, Comment);
                s.bindLong(9, JobTariff);
                s.bindString(10, JobNewTariff);
                s.bindString(11, PayType);
                s.bindDouble(12, JobFare);
                s.bindDouble(13, JobExtraFare);
                s.bindDouble(14, JobWTFare);
                s.bindDouble(15, JobSubsidizedFare);
                s.bindDouble(16, JobMileage);
                s.bindLong(17, JobWT);
                s.bindString(18, JobDetail);
                s.bindString(19, Destination);
                s.bindString(20, PickupsPC);
                s.bindString(21, DropOffsPC);
                s.bindDouble(22, FromCoordsLat);
                s.bindDouble(23, FromCoordsLong);
                s.bindDouble(24, ToCoordsLat);
                s.bindDouble(25, ToCoordsLong);
                // JobID binds last, as parameter 26, because it sits in the WHERE clause after the
                // 25 SET values.
                s.bindString(26, JobID);
                s.execute();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "updateJobDetailTable: ", e);
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "updateJobDetailTable1: ", e);
        }
        return 0;
    }

    /**
     * Updates progress and fare figures only while the row's JobCompeleted is still 'false'. Once
     * a call sets it to any other text, later calls for that JobID match nothing. Returns 0
     * whatever happens.
     */
    public int updateJobsTable(String JobID, String JobCompeleted, int Status, int CurrentPOBStage, int JobTariff,
                               double JobFare, double JobExtraFare, double JobWTFare, double JobSubsidizedFare, double JobMileage, int JobWT) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "update " + JOBS_TABLE_NAME +
                        " set  JobCompeleted = ?, Status = ?, CurrentPOBStage = ?, JobTariff = ?, JobFare = ?, JobExtraFare = ?," +
                        " JobWTFare = ?, JobSubsidizedFare = ?, JobMileage = ?, JobWT = ? " +
                        " where JobID = ? and JobCompeleted = 'false' ";
                SQLiteStatement s = db.compileStatement(sql);

                s.bindString(1, JobCompeleted);
                s.bindLong(2, Status);
                s.bindLong(3, CurrentPOBStage);
                s.bindLong(4, JobTariff);
                s.bindDouble(5, JobFare);
                s.bindDouble(6, JobExtraFare);
                s.bindDouble(7, JobWTFare);
                s.bindDouble(8, JobSubsidizedFare);
                s.bindDouble(9, JobMileage);
                s.bindLong(10, JobWT);
                s.bindString(11, JobID);
                s.execute();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "updateJobsTable: ", e);
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "updateJobsTable1: ", e);
        }
        return 0;
    }

    /**
     * Renames an open job: the row that currently holds FDjobID receives JobID. The first argument
     * is the new value written and the second is the value looked up. Completed rows are not
     * touched, and the method returns 0 in every case.
     */
    public int updateFDJobID(String JobID, String FDjobID) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "update " + JOBS_TABLE_NAME +
                        " set  JobID = ?" +
                        " where JobID = ? and JobCompeleted = 'false' ";
                SQLiteStatement s = db.compileStatement(sql);

                s.bindString(1, JobID);
                s.bindString(2, FDjobID);
                s.execute();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "updateFDJobID: ", e);
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "updateFDJobID: ", e);
        }
        return 0;
    }

    /**
     * Sets PayType on every row with that JobID, completed or not. PayType comes first in the
     * argument list, unlike the other update methods. Returns 0 in every case.
     */
    public int updatePaymentType(String PayType, String JobID) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "update " + JOBS_TABLE_NAME +
                        " set  PayType = ?" +
                        " where JobID = ?";
                SQLiteStatement s = db.compileStatement(sql);

                s.bindString(1, PayType);
                s.bindString(2, JobID);
                s.execute();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "updatePaymentType: ", e);
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "updatePaymentType: ", e);
        }
        return 0;
    }

    /**
     * Replaces only JobDetail on every row with that JobID, completed or not; returns 0 in every
     * case.
     */
    public int updateJobDetail(String JobID, String JobDetail) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            try {
                String sql = "update " + JOBS_TABLE_NAME +
                        " set  JobDetail = ?" +
                        " where JobID = ? ";
                SQLiteStatement s = db.compileStatement(sql);

                s.bindString(1, JobDetail);
                s.bindString(2, JobID);
                s.execute();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "updateJobDetail: ", e);
            } finally {
                db.endTransaction();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "updateJobDetail: ", e);
        }
        return 0;
    }

    /**
     * Uses the caller's open connection and leaves closing it to the caller, giving each row its
     * own transaction. An SQLException is printed and that row is skipped, but true is still
     * returned.
     */
    private boolean insertToIncZonesTable(SQLiteDatabase db, int ZoneNo, int Hexa, String Name,
                                          double MinLong, double MinLat, double MaxLong, double MaxLat) {
        try {
            db.beginTransaction();
            try {
                String sql = "insert into " + INCZONES_TABLE_NAME +
                        "( ZoneNo, Hexa, Name, MinLong, MinLat, MaxLong, MaxLat)" +
                        " values (?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindLong(1, ZoneNo);
                s.bindLong(2, Hexa);
                s.bindString(3, Name);
                s.bindDouble(4, MinLong);
                s.bindDouble(5, MinLat);
                s.bindDouble(6, MaxLong);
                s.bindDouble(7, MaxLat);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "insertToJobsTable: ", e);
            return false;
        }
    }

    public void BulkToIncZonesTable(File CSVFile) {

        // The table is cleared before the file is even opened, so an unreadable file or a failed
        // open leaves IncZones empty.
        clearTable(INCZONES_TABLE_NAME);

        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "BulkToIncZonesTable1: ", e);
            return;
        }

        BufferedReader bReader = null;
        try {
            bReader = new BufferedReader(new FileReader(CSVFile));
        } catch (Exception e) {
            // file cannot be read; nothing to import
        }
        // A file that could not be opened leaves bReader null, and then only the database close
        // below runs.
        if (bReader != null) {
            try {
                String mLine;
                while ((mLine = bReader.readLine()) != null) {
                    // Each line needs seven comma-separated fields: ZoneNo, Hexa, Name, MinLong,
                    // MinLat, MaxLong, MaxLat, e.g. 3,12,North,-0.20,51.40,-0.10,51.50. There is
                    // no quoting, so a comma inside Name shifts the fields. A short or non-numeric
                    // line throws and ends the import, keeping the rows inserted before it.
                    String[] line = mLine.split(",");
                    int ZoneNo = Integer.parseInt(line[0]);
                    int Hexa = Integer.parseInt(line[1]);
                    String Name = line[2];
                    double MinLong = Double.parseDouble(line[3]);
                    double MinLat = Double.parseDouble(line[4]);
                    double MaxLong = Double.parseDouble(line[5]);
                    double MaxLat = Double.parseDouble(line[6]);

                    // Inserts reuse this one connection but each row commits separately, so an
                    // import that stops part way leaves its earlier rows in place.
                    insertToIncZonesTable(db, ZoneNo, Hexa, Name, MinLong, MinLat, MaxLong, MaxLat);
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "BulkToIncZonesTable: ", e);
            } finally {
                try {
                    bReader.close();
                } catch (Exception e) {
                    // ignored, the database is still closed below
                }
            }
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "BulkToIncZonesTable1: ", e);
            }
        }
    }

    /**
     * ZoneNo comes from getZoneNo, and the other six fields from getDetail split on commas in the
     * order Hexa, Name, MinLong, MinLat, MaxLong, MaxLat. The count returned is the number of
     * models handed to insert before a parse error stopped the loop, not the number of rows the
     * database accepted.
     */
    public int BulkToIncZonesTable(ArrayList<InclZoneModel> incZones) {
        clearTable(INCZONES_TABLE_NAME);

        int cnt = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            for (InclZoneModel aZone : incZones) {
                String zoneNo = aZone.getZoneNo();
                String[] aParams = aZone.getDetail().split(",");
                insertToIncZonesTable(db, Integer.parseInt(zoneNo), Integer.parseInt(aParams[0]),
                        aParams[1], Double.parseDouble(aParams[2]), Double.parseDouble(aParams[3]),
                        Double.parseDouble(aParams[4]), Double.parseDouble(aParams[5]));
                cnt += 1;
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "BulkToIncZonesTable1: ", e);
        }
        return cnt;
    }

    /**
     * Same pattern as insertToIncZonesTable: the caller's connection is used, each edge is its own
     * transaction, and a failed statement is printed while true is still returned.
     */
    private boolean insertToRowZonesTable(SQLiteDatabase db, int Ref, int ZoneNo, int Hexa,
                                          double StartPointLong, double StartPointLat, double EndPointLong, double EndPointLat,
                                          double Slope, double Intercept) {
        try {
            db.beginTransaction();
            try {
                String sql = "insert into " + ROWZONES_TABLE_NAME +
                        "( Ref, ZoneNo, Hexa, StartPointLong, StartPointLat, EndPointLong," +
                        " EndPointLat, Slope, Intercept)" +
                        " values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                SQLiteStatement s = db.compileStatement(sql);
                s.bindLong(1, Ref);
                s.bindLong(2, ZoneNo);
                s.bindLong(3, Hexa);
                s.bindDouble(4, StartPointLong);
                s.bindDouble(5, StartPointLat);
                s.bindDouble(6, EndPointLong);
                s.bindDouble(7, EndPointLat);
                s.bindDouble(8, Slope);
                s.bindDouble(9, Intercept);
                s.execute();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "insertToRowZonesTable: ", e);
            return false;
        }
    }

    public void BulkToRowZonesTable(File CSVFile) {

        // As with IncZones, the table is emptied before the file is read, so a missing file leaves
        // RowZones empty.
        clearTable(ROWZONES_TABLE_NAME);

        SQLiteDatabase db;
        try {
            db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "BulkToRowZonesTable1: ", e);
            return;
        }

        BufferedReader bReader = null;
        try {
            bReader = new BufferedReader(new FileReader(CSVFile));
        } catch (Exception e) {
            // file cannot be read; nothing to import
        }
        if (bReader != null) {
            try {
                String mLine;
                while ((mLine = bReader.readLine()) != null) {
                    // Nine fields per line: Ref, ZoneNo, Hexa, start longitude and latitude, end
                    // longitude and latitude, Slope, Intercept. Longitudes come before latitudes,
                    // and FindZone uses longitude as the horizontal axis of each edge.
                    String[] line = mLine.split(",");

                    int Ref = Integer.parseInt(line[0]);
                    int ZoneNo = Integer.parseInt(line[1]);
                    int Hexa = Integer.parseInt(line[2]);
                    double StartPointLong = Double.parseDouble(line[3]);
                    double StartPointLat = Double.parseDouble(line[4]);
                    double EndPointLong = Double.parseDouble(line[5]);
                    double EndPointLat = Double.parseDouble(line[6]);
                    double Slope = Double.parseDouble(line[7]);
                    double Intercept = Double.parseDouble(line[8]);

                    // A short or malformed line throws before this call, ending the loop with the
                    // earlier edges kept.
                    insertToRowZonesTable(db, Ref, ZoneNo, Hexa, StartPointLong, StartPointLat,
                            EndPointLong, EndPointLat, Slope, Intercept);
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "BulkToRowZonesTable: ", e);
            } finally {
                try {
                    bReader.close();
                } catch (Exception e) {
                    // ignored, the database is still closed below
                }
            }
        }
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "BulkToRowZonesTable1: ", e);
            }
        }
    }

    /**
     * Ref comes from getRef, and getDetail must hold eight comma-separated fields in the order
     * ZoneNo, Hexa, start longitude, start latitude, end longitude, end latitude, Slope,
     * Intercept. The count returned is the number of models processed before any parse error.
     */
    public int BulkToRowZonesTable(ArrayList<RowZoneModel> rowZones) {
        clearTable(ROWZONES_TABLE_NAME);
        int cnt = 0;
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
            for (RowZoneModel aZone : rowZones) {
                String Ref = aZone.getRef();
                String[] aParams = aZone.getDetail().split(",");
                insertToRowZonesTable(db, Integer.parseInt(Ref), Integer.parseInt(aParams[0]),
                        Integer.parseInt(aParams[1]), Double.parseDouble(aParams[2]), Double.parseDouble(aParams[3]),
                        Double.parseDouble(aParams[4]), Double.parseDouble(aParams[5]),
                        Double.parseDouble(aParams[6]), Double.parseDouble(aParams[7]));
                cnt += 1;
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "BulkToRowZonesTable1: ", e);
        }
        return cnt;
    }

    /**
     * Returns the ZoneNo plus one of the first IncZones box whose outline contains the point, or 0
     * when none does or anything fails. The box test is done in SQL. The outline test applies the
     * even-odd rule to the RowZones edges that share the box's Hexa value.
     */
    public int FindZone(double Lat, double Long) {

        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDBFile(), null, SQLiteDatabase.OPEN_READONLY);
            try {
                String stLat = Double.toString(Lat);
                String stLong = Double.toString(Long);

                // Strict comparisons, so a point lying exactly on a box border is not matched by
                // that box. Coordinates enter the SQL as Double.toString text rather than bound
                // parameters.
                String myQuery = "select *  from " + INCZONES_TABLE_NAME +
                        " where MinLong < " + stLong + " and MaxLong > " + stLong + " and MinLat < " + stLat + " and MaxLat > " + stLat;

                Cursor c = db.rawQuery(myQuery, null);
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            int zoneNo = c.getInt(c.getColumnIndex("ZoneNo"));

                            // Look on the Hexagon
                            // In the present of point Find the Sub-Hexa which is related to current point
                            boolean found = false;

                            // finding Hexa number
                            String myQuery2 = "select *  from " + ROWZONES_TABLE_NAME +
                                    " where Hexa = " + Integer.toString(c.getInt(c.getColumnIndex("Hexa")));

                            Cursor c2 = db.rawQuery(myQuery2, null);
                            try {
                                if (c2.getCount() > 0) {
                                    double X1, swap, X2, a, b;
                                    c2.moveToFirst();
                                    while (!c2.isAfterLast()) {

                                        // 1- Is Point inside the lines range?
                                        X1 = c2.getDouble(c2.getColumnIndex("StartPointLong"));
                                        X2 = c2.getDouble(c2.getColumnIndex("EndPointLong"));
                                        // to have X1 ,is smaller than X2
                                        if (X1 > X2) {
                                            // Edges may be stored in either direction, and
                                            // PointOnTopOfTheLine needs minLng <= maxLng for its
                                            // range test.
                                            swap = X1;
                                            X1 = X2;
                                            X2 = swap;
                                        }

                                        // Slope and Intercept are used as stored and the end-point
                                        // latitudes are never read, so the two values must
                                        // describe the same line as the stored points for the test
                                        // to follow the real edge.
                                        a = c2.getDouble(c2.getColumnIndex("Slope"));
                                        b = c2.getDouble(c2.getColumnIndex("Intercept"));

                                        // 2- each line above the point toggles whether it is inside (near-vertical lines are skipped)
                                        if (a < 5000.0 && PointOnTopOfTheLine(Lat, Long, X1, X2, a, b)) {
                                            // Worked case: for a point inside a convex outline,
                                            // one edge in its longitude range runs below it, so
                                            // found flips once to true. A point above the outline
                                            // has two edges below it, flipping to true and back to
                                            // false, and a point below the outline has none.
                                            found = !found;
                                        }
                                        c2.moveToNext();
                                    }
                                }
                            } catch (Exception e) {
                                // keep the result of the lines checked so far
                            } finally {
                                if (c2 != null)
                                    c2.close();
                            }

                            // First match wins, so when boxes overlap, the row order of the box
                            // query decides the zone. The database is closed here because
                            // returning skips the close near the end of the method.
                            if (found) {
                                if (c != null)
                                    c.close();
                                if (db != null) {
                                    db.close();
                                }
                                // Adding one keeps 0 free to mean no zone: ZoneNo 4 is returned as
                                // 5.
                                return zoneNo + 1;
                            }
                            c.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    // no zone found; the database is closed below
                } finally {
                    if (c != null)
                        c.close();
                }
            } catch (Exception e) {
                Log.d("MyDataBaseHelper", "FindZone: ", e);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            Log.d("MyDataBaseHelper", "FindZone1: ", e);
        }
        // Reached when no box contains the point, when each candidate's edge count is even, or
        // after any error.
        return 0;
    }

    /**
     * True when lng lies within [minLng, maxLng) and the point is strictly above the line at that
     * longitude. Example: slp 0.5, intercept 1 and lng 1 give a line latitude of 1.5; lat 1.6 is
     * above, lat 1.5 is not.
     */
    private boolean PointOnTopOfTheLine(double lat, double lng, double minLng, double maxLng, double slp, double intercept) {
        boolean result = false;
        // Inclusive at the lower end only, so a border passing through a vertex is crossed once.
        if (minLng <= lng && maxLng > lng) // Only check the related points here
        {
            if (slp < MaxAlpha) {
                // line is not vertical
                double lineLat = slp * lng + intercept;
                if (lat > lineLat) {
                    result = true;
                }
            }
        }
        return result;
    }
}
