/*
 * Checks how SetupValueSingleton moves meter and tariff settings into and out of
 * MeterValueSingleton's futureMeter and futureMeterTariff. One test saves values to the
 * preferences, swaps in new objects and loads them back. The others feed server key and value
 * pairs through setMeterTariffValue, setMeterConfigValue and setFDTariffValue, then read the
 * fields those calls set. Each test begins from new singletons, so no value leaks from one test
 * into the next.
 */
package com.melrorio.mdc_futuretaxiglx.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeterTariff;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The meter settings: kept in the preferences and set one by one from the server. */
@RunWith(RobolectricTestRunner.class)
public class SetupValueSingletonMeterTest {

    private Context context;
    private SetupValueSingleton setup;
    private MeterValueSingleton meter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Resets both static instances first, so the getInstance on the next line yields a new or
        // just-made meter, never one left by an earlier test.
        setup = SetupValueSingletonTest.freshSingletons();
        meter = MeterValueSingleton.getInstance();
    }

    @Test
    public void savedMeterLoadsBack() {
        meter.futureMeter.MeterType = "Internal";
        meter.futureMeter.ChangeTariff = true;
        meter.futureMeter.WTDelay = 30;
        meter.futureMeter.FareUnit = 0.25;
        meter.futureMeterTariff.DayTime = 6.0;
        meter.futureMeterTariff.FD_Fri_NightTar = 4;
        meter.futureMeterTariff.TarName[0] = "Day";
        meter.futureMeterTariff.TarName[9] = "Night";
        meter.futureMeterTariff.TarFirstDistanceFee[9] = 3.5;
        meter.futureMeterTariff.TarWaitingTime[4] = 60;
        setup.saveMeterVariables(context);

        // New, empty objects replace the saved ones, so every assertion below can pass only if
        // loadMeterVariables refilled the fields from the preferences.
        meter.futureMeter = new MyMeter();
        meter.futureMeterTariff = new MyMeterTariff();
        setup.loadMeterVariables(context);
        assertEquals("Internal", meter.futureMeter.MeterType);
        assertTrue(meter.futureMeter.ChangeTariff);
        assertEquals(30, meter.futureMeter.WTDelay);
        assertEquals(0.25, meter.futureMeter.FareUnit, 0);
        assertEquals(6.0, meter.futureMeterTariff.DayTime, 0);
        assertEquals(4, meter.futureMeterTariff.FD_Fri_NightTar);
        assertEquals("Day", meter.futureMeterTariff.TarName[0]);
        assertEquals("Night", meter.futureMeterTariff.TarName[9]);
        assertEquals(3.5, meter.futureMeterTariff.TarFirstDistanceFee[9], 0);
        assertEquals(60, meter.futureMeterTariff.TarWaitingTime[4]);
    }

    @Test
    public void tariffValuesTakeSlotsCountedFromOne() {
        // Slot numbers in the keys start at 1: Name_1 lands in TarName[0] and Name_10 in
        // TarName[9].
        setup.setMeterTariffValue("Name_1", "Day");
        setup.setMeterTariffValue("Name_10", "Night");
        setup.setMeterTariffValue("FirstDistanceFee_4", "2.5");
        // FirstDistance_4 fills TarFirstDistanceMileage at index 3, a field whose name differs
        // from the key.
        setup.setMeterTariffValue("FirstDistance_4", "1.5");
        setup.setMeterTariffValue("Shadow_2", "3");
        MyMeterTariff t = meter.futureMeterTariff;
        assertEquals("Day", t.TarName[0]);
        assertEquals("Night", t.TarName[9]);
        assertEquals(2.5, t.TarFirstDistanceFee[3], 0);
        assertEquals(1.5, t.TarFirstDistanceMileage[3], 0);
        assertEquals(3, t.TarShadow[1]);

        // slots outside 1 to 10 and values that do not parse change nothing
        setup.setMeterTariffValue("Name_0", "x");
        setup.setMeterTariffValue("Name_11", "x");
        // TarWaitingTime holds whole numbers, so "1.5" fails to parse and slot 1 stays 0.
        setup.setMeterTariffValue("WaitingTime_2", "1.5");
        assertEquals("Day", t.TarName[0]);
        // TarName[1] was never set, so null here shows that neither Name_0 nor Name_11 was written
        // into it.
        assertNull(t.TarName[1]);
        assertEquals(0, t.TarWaitingTime[1]);
    }

    @Test
    public void meterConfigValuesSetTheMeter() {
        setup.setMeterConfigValue("MeterType", "Internal");
        setup.setMeterConfigValue("MeterEnabled", "True");
        // Only "true" in any letter case turns a flag on, so "yes" leaves ExtrasEnabled false.
        setup.setMeterConfigValue("ExtrasEnabled", "yes");
        // The WTDefault key sets MeterTimeResumed, a field with a different name.
        setup.setMeterConfigValue("WTDefault", "TRUE");
        setup.setMeterConfigValue("MinFare", "3.2");
        assertEquals("Internal", meter.futureMeter.MeterType);
        assertTrue(meter.futureMeter.Enabled);
        assertFalse(meter.futureMeter.ExtrasEnabled);
        assertTrue(meter.futureMeter.MeterTimeResumed);
        assertEquals(3.2, meter.futureMeter.MinFare, 0);

        setup.setMeterConfigValue("WTDelay", "12");
        // A value that is not a number keeps the 12 set just before.
        setup.setMeterConfigValue("WTDelay", "soon");
        assertEquals(12, meter.futureMeter.WTDelay);
    }

    @Test
    public void fdTariffValuesSetTimesAndZeroBasedTariffs() {
        // The time "7:15" is stored as 7.15.
        setup.setFDTariffValue("DayTime", "7:15");
        setup.setFDTariffValue("NightTime", "23");
        // Tariff numbers sent counting from 1 are stored counting from 0: "3" gives 2 and "1"
        // gives 0, while "x" leaves FD_Mon_DayTar at 8.
        setup.setFDTariffValue("Sun_DayTar", "3");
        setup.setFDTariffValue("Sat_NightTar", "1");
        setup.setFDTariffValue("Mon_DayTar", "x");
        MyMeterTariff t = meter.futureMeterTariff;
        assertEquals(7.15, t.DayTime, 1e-9);
        assertEquals(24.0, t.NightTime, 0);
        assertEquals(2, t.FD_Sun_DayTar);
        assertEquals(0, t.FD_Sat_NightTar);
        assertEquals(8, t.FD_Mon_DayTar);
    }
}
