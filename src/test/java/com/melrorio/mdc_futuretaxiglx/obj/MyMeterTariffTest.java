/*
 * Checks that MyMeterTariff reads "H:MM" day and night start times as decimals whose hundredths
 * hold the minutes (7:45 becomes 7.45), and that getFDTarif picks a tariff index from the weekday
 * and from whether the time lies in the day window. weekTariffs sets only Sunday, Monday and
 * Saturday; Tuesday by day gives 8, and Friday night and a null date give 9.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** Day and night tariffs by weekday and time. */
public class MyMeterTariffTest {

    /**
     * Shifts the fixed Sunday by dayOfWeek - SUNDAY days; MONDAY (2) - SUNDAY (1) adds one day.
     */
    static Date at(int dayOfWeek, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.JANUARY, 7, hour, minute, 0); // a Sunday
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek - Calendar.SUNDAY);
        return c.getTime();
    }

    static MyMeterTariff weekTariffs() {
        MyMeterTariff t = new MyMeterTariff();
        t.FD_Sun_DayTar = 0; t.FD_Sun_NightTar = 1;
        t.FD_Mon_DayTar = 2; t.FD_Mon_NightTar = 3;
        t.FD_Sat_DayTar = 4; t.FD_Sat_NightTar = 5;
        return t;
    }

    @Test
    public void dayAndNightTimesAreReadAsHoursAndMinutes() {
        MyMeterTariff t = new MyMeterTariff();
        // Spaces around the hours and minutes are trimmed.
        t.setDayNightTime("7:45", " 22 : 05 ");
        assertEquals(7.45, t.DayTime, 1e-9);
        assertEquals(22.05, t.NightTime, 1e-9);
        // Text without a colon, or with parts that are not numbers, leaves the earlier values
        // unchanged.
        t.setDayTime("745");
        t.setNightTime("ab:cd");
        assertEquals(7.45, t.DayTime, 1e-9);
        assertEquals(22.05, t.NightTime, 1e-9);
    }

    @Test
    public void tariffFollowsWeekdayAndTime() {
        MyMeterTariff t = weekTariffs();
        t.setDayNightTime("6:30", "22:00");
        assertEquals(0, t.getFDTarif(at(Calendar.SUNDAY, 12, 0)));
        // With day 6:30 to 22:00, both ends count as day: 6:29 is night, 6:30 and 22:00 are day,
        // and 22:01 is night.
        assertEquals(1, t.getFDTarif(at(Calendar.SUNDAY, 6, 29)));
        assertEquals(2, t.getFDTarif(at(Calendar.MONDAY, 6, 30)));
        assertEquals(2, t.getFDTarif(at(Calendar.MONDAY, 22, 0)));
        assertEquals(3, t.getFDTarif(at(Calendar.MONDAY, 22, 1)));
        assertEquals(4, t.getFDTarif(at(Calendar.SATURDAY, 9, 0)));
        assertEquals(8, t.getFDTarif(at(Calendar.TUESDAY, 9, 0)));
        assertEquals(9, t.getFDTarif(at(Calendar.FRIDAY, 23, 0)));
        assertEquals(9, t.getFDTarif(null));
    }

    @Test
    public void dayStartingAfterNightWrapsPastMidnight() {
        MyMeterTariff t = weekTariffs();
        // When the day start (20.00) comes after the night start (4.00), the day runs across
        // midnight. 23:30 and 2:00 are day, while 12:00 and the 4:00 boundary itself are night.
        t.setDayNightTime("20:00", "4:00");
        assertEquals(2, t.getFDTarif(at(Calendar.MONDAY, 23, 30)));
        assertEquals(2, t.getFDTarif(at(Calendar.MONDAY, 2, 0)));
        assertEquals(3, t.getFDTarif(at(Calendar.MONDAY, 12, 0)));
        assertEquals(3, t.getFDTarif(at(Calendar.MONDAY, 4, 0)));
    }
}
