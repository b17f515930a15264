/*
 * Builds MyJob with its long constructor, varying only the flag-down flag, the detail text, the
 * pickup and drop-off addresses and the from-coordinates. It checks that the detail is split on
 * "SubPickup:(n)" markers, that each part is joined to the '#'-separated pickup address with the
 * same number, and that CurrentPOBStage selects the current part. The status chosen by flag-down,
 * drop-off splitting and coordinate parsing are also checked.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A job's detail parsed into pickups, addresses and stages. */
@RunWith(RobolectricTestRunner.class)
public class MyJobTest {

    /**
     * Only the flag and the last few texts change between tests; every other constructor argument
     * is fixed.
     */
    static MyJob job(boolean flagDown, String detail, String pickups, String dropOffs, String from) {
        return new MyJob("J7", "10:00", "", 4, 5, flagDown, "", "", "", "", 1, "", "Cash", "", false,
                0, 0, 0, 0, 0, 0, detail, "Airport", pickups, dropOffs, from, "51.6", "A1", "OK");
    }

    @Test
    public void pickupsAddressesAndStages() {
        // Addresses pair with detail parts by number, not position: (2) is listed first but still
        // joins detail (2). With only two detail parts, stage 2 has no pickup even though address
        // (9) exists.
        MyJob job = job(false,
                "SubPickup:(1)Name: Ann Pickup: 1 High St Tel: 0123 Fare: 10SubPickup:(2)Bob Acc: 55 Name: Di Passenger: Cy Pickup: 2 Low Rd Comment: ring",
                "SubPickup:(2)2#Low Rd#York#YO1 2BB#North YorkshireSubPickup:(1)1#High StSubPickup:(9)9#Nowhere",
                "5#Quay#Hull#HU1 1AA", "51.5,-0.12");

        MyJob.PickUpInfo first = job.getCurrentJobPickup();
        assertEquals("Ann", first.Name);
        assertEquals("1 High St", first.Pickup);
        assertEquals("0123", first.Tel);
        // The street is the second '#' field of address (1); "1#High St" has no third field, so
        // City is empty.
        assertEquals("High St", job.getCurrentJobStreet());
        assertEquals("", first.City);

        job.CurrentPOBStage = 1;
        MyJob.PickUpInfo second = job.getCurrentJobPickup();
        // The name joins the Name, then the Passenger, then the text straight after the bracket:
        // "Di, Cy, Bob".
        assertEquals("Di, Cy, Bob", second.Name);
        assertEquals("2 Low Rd", second.Pickup);
        assertEquals("York", second.City);
        assertEquals("YO1 2BB", second.PostCode);
        assertEquals("North Yorkshire", second.State);

        job.CurrentPOBStage = 2;
        assertNull(job.getCurrentJobPickup());
        // Past the last pickup, the current detail falls back to the whole detail and the street
        // to "".
        assertEquals(job.getJobDetail(), job.getCurrentJobDetail());
        assertEquals("", job.getCurrentJobStreet());

        // The drop-off "5#Quay#Hull#HU1 1AA" has four fields, so there is no state; "51.5,-0.12"
        // fills FromCoordsLat.
        assertEquals("Hull", job.DestCity);
        assertEquals("", job.DestState);
        assertEquals(51.5, job.FromCoordsLat, 0);
        assertEquals(0, job.ToCoordsLat, 0);
        assertEquals("A1", job.accId);
        assertEquals(MyJob.CarJobStatus.JOBOFFERSTATE.getValue(), job.Status);
    }

    @Test
    public void detailWithoutMarkersAndShortAddresses() {
        MyJob job = job(true, "Pickup: Station", "", "1#Quay#Hull#HU1#Humber", "bad");
        // Detail without a SubPickup marker is one pickup numbered "1".
        assertEquals("1", job.getCurrentJobPickup().ID);
        assertEquals("Station", job.getCurrentJobPickup().Pickup);
        assertEquals("Humber", job.DestState);
        // "2#Dock" has too few fields, so the drop-off parsed earlier stays.
        job.ParseDropOffAddress("2#Dock");
        assertEquals("Quay", job.DestStreet);
        assertEquals(MyJob.CarJobStatus.POBVIEW.getValue(), job.Status);
        assertEquals(0, job.FromCoordsLat, 0);

        // no closing bracket: the whole text is one pickup
        job.setJobDetail("SubPickup:(1 Pickup: Mill");
        assertEquals("SubPickup:(1 Pickup: Mill", job.getCurrentJobDetail());
        // an empty detail keeps the pickups
        job.setJobDetail("");
        assertEquals("SubPickup:(1 Pickup: Mill", job.getCurrentJobDetail());

        assertEquals("<j>J7</j>", job.JobIdAsString());
        // A byte with a status name gives that name; 0x24 has none, so its decimal value, "36", is
        // returned.
        assertEquals("POB", MyJob.CarJobStatus.getText((byte) 0x23));
        assertEquals("36", MyJob.CarJobStatus.getText((byte) 0x24));
    }
}
