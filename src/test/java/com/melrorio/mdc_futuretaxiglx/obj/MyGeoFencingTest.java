/*
 * Checks that MyGeoFencing, given the file of a zone database written through MyDataBaseHelper,
 * finds zones only between open() and close(), and returns 0 before opening, after closing, or for
 * a path where no file exists. The stored diamond and its expected lookups come from
 * MyDataBaseHelperTest, which receives FindZone as a function.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Zones found in a zone database file of their own. */
@RunWith(RobolectricTestRunner.class)
public class MyGeoFencingTest {

    @Test
    public void findsZonesInAZoneFileOnlyWhileOpen() throws Exception {
        MyDataBaseHelper zones = new MyDataBaseHelper(RuntimeEnvironment.getApplication(), "Client/Zones", "Zones.db");
        zones.checkDataBase();
        MyDataBaseHelperTest.storeDiamond(zones);

        MyGeoFencing fence = new MyGeoFencing(zones.getDBFile());
        assertEquals(0, fence.FindZone(51.0, 0.5));
        fence.open();
        MyDataBaseHelperTest.checkDiamond(fence::FindZone);
        fence.close();
        assertEquals(0, fence.FindZone(51.0, 0.5));

        // No file exists at this path, yet open() throws nothing here and lookups simply return 0.
        MyGeoFencing missing = new MyGeoFencing(zones.getDBFile() + ".none");
        missing.open();
        assertEquals(0, missing.FindZone(51.0, 0.5));
    }
}
