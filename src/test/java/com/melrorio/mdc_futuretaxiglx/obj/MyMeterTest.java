package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The taximeter's fare steps, waiting time, shadow fare and states. */
public class MyMeterTest {

    /** Flag fall 2.20, first band 1 mile, then 2.00, 1.00, 0.50, 0.25 a mile up to 5, 15, 25 miles. */
    static MyMeter hire(int tariff, int waitingStep) {
        MyMeter m = new MyMeter();
        m.Enabled = true;
        m.StartMeter(tariff, 2.20, 1.0, 2.0, 5.0, 1.0, 15.0, 0.5, 25.0, 0.25, waitingStep, 0, 0);
        return m;
    }

    static double drive(MyMeter m, double miles) {
        m.AddDistance(miles);
        return m.CalculateFare();
    }

    @Test
    public void fareStepsThroughEachBand() {
        MyMeter m = hire(1, 0);
        assertEquals("Hired", m.MeterStatus);
        // the flag fall covers the first band
        assertEquals(2.20, drive(m, 0.5), 1e-9);
        assertEquals(2.20, drive(m, 0.49), 1e-9);
        // 0.23 mile at 0.05 a step: four steps, the rest carries over
        assertEquals(2.60, drive(m, 0.23), 1e-9);
        assertEquals(6.60, drive(m, 4.0), 1e-9);
        assertEquals(11.60, drive(m, 10.0), 1e-9);
        assertEquals(14.10, drive(m, 10.0), 1e-9);
        assertEquals(25.22, m.DistanceTravelled, 1e-9);
    }

    @Test
    public void zeroFeeBandsAndHighTariffsChargeNothing() {
        MyMeter m = new MyMeter();
        m.Enabled = true;
        m.StartMeter(0, 2.20, 1.0, 0, 5.0, 1.0, 15.0, 0, 0, 0, 0, 0, 0);
        // no second band: 3.05 miles are charged at the third band's 0.10 a step from the start
        assertEquals(5.20, drive(m, 3.05), 1e-9);

        MyMeter high = hire(105, 1);
        high.IncreaseMeterTime();
        high.IncreaseMeterTime();
        assertEquals(2.20, drive(high, 3.0), 1e-9);

        MyMeter off = new MyMeter();
        off.StartMeter(1, 2.20, 1.0, 2.0, 5.0, 1.0, 15.0, 0.5, 25.0, 0.25, 0, 0, 0);
        assertEquals("ForHire", off.MeterStatus);
        assertEquals(0, off.CalculatedFare, 0);
    }

    @Test
    public void waitingTimeCountsAfterTheDelayAndRestartsWithDistance() {
        MyMeter m = new MyMeter();
        m.Enabled = true;
        m.WTDefault = true;
        m.WTDelay = 3;
        m.StartMeter(1, 2.20, 1.0, 2.0, 5.0, 1.0, 15.0, 0.5, 25.0, 0.25, 5, 0, 0);
        for (int i = 0; i < 8; i++) m.IncreaseMeterTime();
        // 5 waiting seconds past the delay: not yet more than 5
        assertEquals(2.20, m.CalculateFare(), 1e-9);
        m.IncreaseMeterTime();
        assertEquals(2.30, m.CalculateFare(), 1e-9);
        // a distance charge moves the waiting mark
        for (int i = 0; i < 5; i++) m.IncreaseMeterTime();
        assertEquals(2.30, drive(m, 0.99), 1e-9);
        assertEquals(2.70, drive(m, 0.23), 1e-9);
        for (int i = 0; i < 5; i++) m.IncreaseMeterTime();
        assertEquals(2.70, m.CalculateFare(), 1e-9);

        for (int i = 0; i < 100; i++) m.IncreaseMeterTime();
        assertEquals(1.0, m.getJobTime(), 0);
        m.setWT(4);
        assertEquals(4, m.getWT());

        MyMeter paused = hire(1, 1);
        for (int i = 0; i < 30; i++) paused.IncreaseMeterTime();
        assertEquals(2.20, paused.CalculateFare(), 1e-9);
    }

    @Test
    public void stopResumeAndClear() {
        MyMeter m = hire(1, 0);
        drive(m, 2.0);
        m.StopMeter();
        assertTrue(m.MeterStopped());
        m.ResumeMeter();
        assertFalse(m.MeterStopped());
        assertEquals("Hired", m.MeterStatus);
        m.CLearMeter();
        assertEquals("ForHire", m.MeterStatus);
        assertEquals(0, m.CalculatedFare, 0);
        assertEquals(0, m.DistanceTravelled, 0);
    }

    @Test
    public void shadowFareWorksBackThroughTheBands() {
        MyMeter m = new MyMeter();
        // 3.02 miles: 40 steps of 0.05 down to 1.02
        assertEquals(6.20, m.CalculateShadow(3.02, 2.20, 1.0, 2.0, 5.0, 1.0, 15.0, 0.5, 25.0, 0.25), 1e-9);
        // 7.03 miles: 20 steps of 0.1 to 5.03, then 80 of 0.05
        assertEquals(12.20, m.CalculateShadow(7.03, 2.20, 1.0, 2.0, 5.0, 1.0, 15.0, 0.5, 25.0, 0.25), 1e-9);
        // inside the first band only the given fare
        assertEquals(2.20, m.CalculateShadow(0.9, 2.20, 1.0, 2.0, 5.0, 1.0, 15.0, 0.5, 25.0, 0.25), 1e-9);
    }
}
