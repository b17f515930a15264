/*
 * Tests the helper that keeps jobs, messages, commands and zones in an SQLite file under
 * Documents/Client/Database; each test starts from a store that setUp's check finds missing. Jobs
 * go in through insertToJobsTable and come back as string arrays read by column index, and some
 * tests open the file directly with SQLiteDatabase to check tables or backdate a row. Zone lookup
 * is tested with a stored diamond, a bounding box row in IncZones plus edge rows in RowZones,
 * which FindZone queries with latitude first.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.melrorio.mdc_futuretaxiglx.communication.models.InclZoneModel;
import com.melrorio.mdc_futuretaxiglx.communication.models.RowZoneModel;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** The job store: its file and tables, jobs, messages, commands and zones. */
@RunWith(RobolectricTestRunner.class)
public class MyDataBaseHelperTest {

    MyDataBaseHelper db;

    /**
     * A job with fixed values apart from id, completion flag and fare; the insert must return
     * true.
     */
    void insertJob(String id, String completed, double fare) {
        assertTrue(db.insertToJobsTable(completed, 0x23, 0, id, "10:00", "", 4, 5, "false", "Ann", "0123", "", 1, "", "Cash",
                fare, 2.25, 1.0, 0.5, 3.0, 60, "Pickup: " + id, "", "", "", 51.5, -0.1, 51.6, -0.2));
    }

    static File csv(String name, String text) throws Exception {
        // CSV files are written to the app's data storage path, and the bulk imports are given
        // that file.
        File f = new File(MyFileIO.getDataStoragePath(RuntimeEnvironment.getApplication()), name);
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    /** Zone 4 on hexagon 7: a diamond through (-1,51) (0,50) (1,51) (0,52) in the box long -1..1, lat 50..52. */
    static void storeDiamond(MyDataBaseHelper db) {
        ArrayList<InclZoneModel> box = new ArrayList<>();
        box.add(new InclZoneModel());
        box.get(0).setZoneNo("4");
        box.get(0).setDetail("7,Diamond,-1,50,1,52");
        // The detail carries the hexagon number, a name and the box as long -1..1, lat 50..52;
        // zone 4 comes from setZoneNo.
        db.BulkToIncZonesTable(box);
        ArrayList<RowZoneModel> edges = new ArrayList<>();
        String[] details = {"4,7,-1,51,0,50,-1,50", "4,7,0,50,1,51,1,50", "4,7,-1,51,0,52,1,52", "4,7,0,52,1,51,-1,52",
                // near vertical: skipped, though every point is above it
                "4,7,-1,50,1,52,6000,-100000"};
        for (int i = 0; i < details.length; i++) {
            edges.add(new RowZoneModel());
            edges.get(i).setRef(Integer.toString(i + 1));
            edges.get(i).setDetail(details[i]);
        }
        // All five edge rows are stored, the near-vertical one included, and 5 is the count
        // returned.
        assertEquals(5, db.BulkToRowZonesTable(edges));
    }

    /** The zone number plus one inside the diamond, 0 outside it. */
    static void checkDiamond(java.util.function.BiFunction<Double, Double, Integer> findZone) {
        // Worked case: at long 0.5 the lower edge (0,50)-(1,51) lies at lat 50.5 and the upper
        // edge (1,51)-(0,52) at 51.5; lat 51.0 is between them, so the result is zone 4 + 1 = 5.
        assertEquals(5, (int) findZone.apply(51.0, 0.5));
        assertEquals(5, (int) findZone.apply(51.0, -0.5));
        // in the box, below and above the diamond
        assertEquals(0, (int) findZone.apply(50.2, 0.9));
        // At long 0.9 the lower edge lies at lat 50.9 and the upper at 51.1, so 50.2 and 51.95 are
        // outside the diamond though inside the box.
        assertEquals(0, (int) findZone.apply(51.95, 0.9));
        // on the box border
        assertEquals(0, (int) findZone.apply(51.0, 1.0));
        // Long 1.0 on the box's edge counts as outside, as does lat 53, which is past the box's
        // top.
        assertEquals(0, (int) findZone.apply(53.0, 0.0));
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test new app directories, so this first check finds no store.
        db = new MyDataBaseHelper(RuntimeEnvironment.getApplication(), "Client/Database", "FutureTaxi.db");
        assertFalse(db.checkDataBase());
    }

    @Test
    public void createsTheFileAndEveryTable() throws Exception {
        // Only the checks ran between setUp's false and this true, so the first check left the
        // file and tables behind.
        assertTrue(db.checkDataBase());
        assertTrue(new File(db.getDBFile()).getPath().endsWith("Documents/Client/Database/FutureTaxi.db"));
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDBFile(), null, SQLiteDatabase.OPEN_READONLY);
        for (String table : new String[]{"zones", "messages", "commandList", "Jobs", "RowZones", "IncZones"})
            assertTrue(table, db.isTableExists(sql, table));
        sql.close();
    }

    @Test
    public void jobsAreInsertedUpdatedSelectedAndRemoved() {
        // Rows come back in insertion order, J1 first.
        insertJob("J1", "false", 10.5);
        insertJob("J2", "false", 4);
        List<String[]> all = db.selectAllJobs();
        assertEquals(2, all.size());
        assertEquals("J1", all.get(0)[1]);
        // 13.75 is the fare 10.50 plus the 2.25 and 1.0 that follow it in the insert; the total is
        // stored to two decimals, so the expected value is formatted the same way.
        assertEquals(String.format("%.2f", 13.75), all.get(0)[6]);

        // Marks J1 completed with new run values, so its total becomes 20 + 1 = 21.00.
        db.updateJobsTable("J1", "true", 0x27, 2, 3, 20, 1, 0, 0, 7.5, 120);
        // a completed job takes no further run updates
        db.updateJobsTable("J1", "false", 0x23, 0, 1, 1, 0, 0, 0, 0, 0);
        // J1 still reads as J1 at index 1 afterwards, while J2 is addressed as J3 from here on.
        db.updateFDJobID("J9", "J1");
        db.updateFDJobID("J3", "J2");
        db.updatePaymentType("Card", "J1");
        db.updateJobDetail("J3", "Pickup: Quay");
        // This later full update replaces the pickup set just before it, so "Pickup: Dock" is what
        // is read back.
        db.updateJobDetailTable("J3", "11:00", "", 6, 7, "false", "Bob", "0456", "", 2, "", "Account",
                9, 0, 0, 0, 1, 0, "Pickup: Dock", "Airport", "", "", 0, 0, 0, 0);

        List<String[]> open = db.selectUncompeletedJobs();
        // Only J2, now J3, is open, since J1 was completed.
        assertEquals(1, open.size());
        // In open-job rows the job id is at index 5, the name at 11 and the pickup at 23.
        assertEquals("J3", open.get(0)[5]);
        assertEquals("Pickup: Dock", open.get(0)[23]);
        assertEquals("Bob", open.get(0)[11]);
        all = db.selectAllJobs();
        assertEquals("J1", all.get(0)[1]);
        assertEquals("Card", all.get(0)[5]);
        assertEquals(String.format("%.2f", 21.0), all.get(0)[6]);

        // J1 dated ten days back goes with a week's limit, today's stays
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getDBFile(), null, SQLiteDatabase.OPEN_READWRITE);
        // Backdates J1 directly in SQL.
        sql.execSQL("update Jobs set jobDate = ? where JobID = ?", new Object[]{"2000-01-01", "J1"});
        sql.close();
        db.removeFromJobsTable(7);
        assertEquals(1, db.getRecordCount(db.JOBS_TABLE_NAME));
        // A limit of 0 days removes today's job too.
        db.removeFromJobsTable(0);
        assertEquals(0, db.getRecordCount(db.JOBS_TABLE_NAME));
    }

    @Test
    public void zonesCommandsAndMessages() {
        db.insertToZonesTable("North", "3", "3a");
        assertEquals("3a", db.selectAllZones().get(0)[2]);
        assertTrue(db.insertToCommandsTable("LOGON"));
        // A duplicate command still returns true but is stored only once.
        assertTrue(db.insertToCommandsTable("LOGON"));
        assertEquals(1, db.getRecordCount(db.COMMANDS_TABLE_NAME));
        db.insertToMessagesTable("hello");
        db.insertToMessagesTable("hello");
        db.insertToMessagesTable("bye");
        // Removing by text deletes every row with that text, so both "hello" rows go.
        db.removeFromMessagesTable("hello");
        assertEquals(List.of("bye"), db.getColumnList(db.MESSAGES_TABLE_NAME, "message"));
    }

    @Test
    public void tablesAreClearedRemovedAndRebuilt() {
        insertJob("J1", "false", 1);
        db.insertToMessagesTable("m");
        // Rows are deleted but the tables stay, so counts read 0 and later inserts work.
        db.clearAllTables();
        assertEquals(0, db.getRecordCount(db.JOBS_TABLE_NAME));
        assertEquals(0, db.getRecordCount(db.MESSAGES_TABLE_NAME));

        insertJob("J1", "false", 1);
        // Dropping Jobs succeeds, and the count for a missing table reads 0.
        assertTrue(db.removeTable(db.JOBS_TABLE_NAME));
        assertEquals(0, db.getRecordCount(db.JOBS_TABLE_NAME));
        db.insertToMessagesTable("m");
        // Rebuilding empties messages and recreates Jobs, so the insert after it counts 1.
        db.rebuildAllTables();
        assertEquals(0, db.getRecordCount(db.MESSAGES_TABLE_NAME));
        insertJob("J2", "false", 1);
        assertEquals(1, db.getRecordCount(db.JOBS_TABLE_NAME));
    }

    @Test
    public void zoneImportsFromFilesAndListsStopAtTheFirstBadEntry() throws Exception {
        // The third line's zone number "x" stops the import, so the well-formed "Lost" line after
        // it is not stored.
        db.BulkToIncZonesTable(csv("inc.csv", "3,7,North,-0.2,51.4,-0.1,51.5\n4,8,South,-0.2,51.3,-0.1,51.4\nx,9,Bad,0,0,0,0\n5,9,Lost,0,0,1,1\n"));
        assertEquals(2, db.INCZONES_Count());
        // The second line has too few fields and is not stored, which leaves one row.
        db.BulkToRowZonesTable(csv("row.csv", "1,3,7,-0.2,51.4,-0.1,51.4,0,51.4\n2,3,7\n"));
        assertEquals(1, db.ROWZONES_Count());
        // A missing file empties the table, so the two rows stored before are gone.
        db.BulkToIncZonesTable(new File("missing.csv"));
        assertEquals(0, db.INCZONES_Count());

        ArrayList<InclZoneModel> list = new ArrayList<>();
        for (String detail : new String[]{"7,North,-0.2,51.4,-0.1,51.5", "8,South"}) {
            InclZoneModel z = new InclZoneModel();
            z.setZoneNo("3");
            z.setDetail(detail);
            list.add(z);
        }
        // "8,South" has too few fields; the value returned is the number of rows stored, 1.
        assertEquals(1, db.BulkToIncZonesTable(list));
        assertEquals(1, db.INCZONES_Count());
    }

    @Test
    public void findZoneTestsTheBoxThenTheEdgesAbove() {
        storeDiamond(db);
        checkDiamond(db::FindZone);
    }

    @Test
    public void missingFileGivesEmptyResults() {
        // A helper on a path with no store: every read and write reports empty, false, null or
        // zero without throwing.
        MyDataBaseHelper none = new MyDataBaseHelper(RuntimeEnvironment.getApplication(), "Nowhere", "none.db");
        assertFalse(none.checkTables());
        assertFalse(none.insertToJobsTable("false", 0, 0, "J", "", "", 0, 0, "", "", "", "", 0, "", "", 0, 0, 0, 0, 0, 0, "", "", "", "", 0, 0, 0, 0));
        assertNull(none.selectAllJobs());
        assertNull(none.selectUncompeletedJobs());
        assertEquals(0, none.getRecordCount("Jobs"));
        assertFalse(none.removeTable("Jobs"));
        assertEquals(0, none.FindZone(51.5, -0.1));
    }
}
