/*
 * Checks that the pay menu's cash and account choices write the payment type into the current
 * job's row, and what the status shows when no job is current.
 */
package com.melrorio.mdc_futuretaxiglx.devices;

import static org.junit.Assert.assertEquals;

import com.melrorio.mdc_futuretaxiglx.FutureTaxiGlx;
import com.melrorio.mdc_futuretaxiglx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayMenuTest {

    @After
    public void tearDown() {
        Rig.resetSetup();
    }

    @Test
    public void cashAndAccountRecordThePaymentTypeOfTheCurrentJob() {
        FutureTaxiGlx screen = Rig.mainScreen();
        // rv_top_r_btn is cash; with no current job, only the status changes.
        Rig.pick(screen, R.id.btn_pay, R.id.rv_top_r_btn);
        assertEquals("No job picked: Paid by cash", Rig.status(screen));

        Rig.pickNewJob(screen, "J7");
        Rig.pick(screen, R.id.btn_pay, R.id.rv_top_r_btn);
        assertEquals("Cash", Rig.payType(screen, "J7"));
        assertEquals("Paid by cash", Rig.status(screen));

        // rv_mid_l_btn marks the same job as Account, overwriting Cash.
        Rig.pick(screen, R.id.btn_pay, R.id.rv_mid_l_btn);
        assertEquals("Account", Rig.payType(screen, "J7"));
    }
}
