/*
 * Stores up to ten tariff definitions in parallel arrays indexed by tariff number, plus a weekly
 * table that picks a tariff for each day, split into day and night. Times are kept as hours plus
 * minutes/100: setDayTime and setNightTime set the boundaries that isDayTime compares against.
 * getFDTarif formats a Date into that form, decides day or night and returns the matching weekday
 * field. Any failure in getFDTarif yields tariff 9.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hold meter information data to be called upon during job.
 */

public class MyMeterTariff {

    /**
     * Each index is one tariff slot; the same index across all arrays describes one tariff.
     */
    public String[] TarName = new String[10];
    public double[] TarFirstDistanceFee = new double[10];
    public double[] TarFirstDistanceMileage = new double[10];
    public double[] TarSecondMileageFee = new double[10];
    public double[] TarUpToSecondDistanceMileage = new double[10];
    public double[] TarThirdMileageFee = new double[10];
    public double[] TarUpToThirdDistanceMileage = new double[10];
    public double[] TarFourthMileageFee = new double[10];
    public double[] TarUpToFourthDistanceMileage = new double[10];
    public double[] TarExtraMileageFee = new double[10];
    public int[] TarTraficFareIncrease = new int[10];
    public int[] TarWaitingTime = new int[10];
    public int[] TarShadow = new int[10];
    public double[] TarMinFare = new double[10];

    /**
     * Clock times encoded as hours + minutes/100, e.g. 6.30 for 06:30; order is kept because
     * minutes stay below 60.
     */
    public double DayTime = 6.30;
    public double NightTime = 24.00;

    /**
     * Tariff returned for each weekday by day or night; the defaults give 8 by day and 9 at night.
     */
    public int FD_Sun_DayTar = 8;
    public int FD_Sun_NightTar = 9;
    public int FD_Mon_DayTar = 8;
    public int FD_Mon_NightTar = 9;
    public int FD_Tue_DayTar = 8;
    public int FD_Tue_NightTar = 9;
    public int FD_Wed_DayTar = 8;
    public int FD_Wed_NightTar = 9;
    public int FD_Thr_DayTar = 8;
    public int FD_Thr_NightTar = 9;
    public int FD_Fri_DayTar = 8;
    public int FD_Fri_NightTar = 9;
    public int FD_Sat_DayTar = 8;
    public int FD_Sat_NightTar = 9;

    public void setDayTime(String MyTime) {

        try {
            String str[] = MyTime.split(":");
            if (str.length > 1) {
                // Input such as "07:15" gives 7.15; a string without a colon leaves the old value,
                // and a non-number is swallowed the same way.
                DayTime = Integer.parseInt(str[0].trim()) + ((double) Integer.parseInt(str[1].trim())) / 100;
            }
        } catch (Exception e) {
        }

    }

    public void setNightTime(String MyTime) {
        try {
            String str[] = MyTime.split(":");
            if (str.length > 1) {
                NightTime = Integer.parseInt(str[0].trim()) + ((double) Integer.parseInt(str[1].trim())) / 100;
            }
        } catch (Exception e) {
        }
    }

    public void setDayNightTime(String DayStartTime, String NightStartTime) {
        setDayTime(DayStartTime);
        setNightTime(NightStartTime);
    }

    private boolean isDayTime(String CurrTimeString) {
        // Used when the time cannot be parsed, and counts as day under the default boundaries.
        double dCurrentTime = 6.30;
        try {
            String str[] = CurrTimeString.split(":");
            if (str.length > 1) {
                dCurrentTime = Integer.parseInt(str[0].trim()) + ((double) Integer.parseInt(str[1].trim())) / 100;
            }
        } catch (Exception e) {
        }

        try {
            // When DayTime is before NightTime, day is the inclusive range between them; otherwise
            // night is the inclusive range from NightTime to DayTime and all else is day. With
            // defaults 6.30 and 24.00, 05:59 gives 5.59 and is night, while 06:30 is day.
            if (DayTime < NightTime) {
                if (dCurrentTime >= DayTime && dCurrentTime <= NightTime) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (dCurrentTime >= NightTime && dCurrentTime <= DayTime) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            return true;
        }
    }

    public int getFDTarif(Date dateFD) {

        try {
            // A null date throws here, and the catch returns 9.
            if (dateFD.equals("")) {
                return 9;
            } else {

                // HH:mm gives 24-hour text such as 18:05, which isDayTime turns into 18.05.
                SimpleDateFormat simpleTime = new SimpleDateFormat("HH:mm", Locale.UK);
                String strCurrentTime = simpleTime.format(dateFD);
                // Date.getDay() is 0 for Sunday; shift to 1 = Sunday ... 7 = Saturday
                int iWeekDay = dateFD.getDay() + 1;

                // Check day or night
                boolean bDayTime = isDayTime(strCurrentTime);
                if (bDayTime) {
                    if (iWeekDay == 1)
                        return FD_Sun_DayTar;
                    else if (iWeekDay == 2)
                        return FD_Mon_DayTar;
                    else if (iWeekDay == 3)
                        return FD_Tue_DayTar;
                    else if (iWeekDay == 4)
                        return FD_Wed_DayTar;
                    else if (iWeekDay == 5)
                        return FD_Thr_DayTar;
                    else if (iWeekDay == 6)
                        return FD_Fri_DayTar;
                    else if (iWeekDay == 7)
                        return FD_Sat_DayTar;
                    else
                        return 9;
                } else {
                    if (iWeekDay == 1)
                        return FD_Sun_NightTar;
                    else if (iWeekDay == 2)
                        return FD_Mon_NightTar;
                    else if (iWeekDay == 3)
                        return FD_Tue_NightTar;
                    else if (iWeekDay == 4)
                        return FD_Wed_NightTar;
                    else if (iWeekDay == 5)
                        return FD_Thr_NightTar;
                    else if (iWeekDay == 6)
                        return FD_Fri_NightTar;
                    else if (iWeekDay == 7)
                        return FD_Sat_NightTar;
                    else
                        return 9;
                }
            }
        } catch (Exception e) {
            return 9;
        }
    }

}
