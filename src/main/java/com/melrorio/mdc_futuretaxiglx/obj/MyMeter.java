/*
 * Keeps a running taxi fare from distance and elapsed time under a stepped tariff. StartMeter
 * clears the trip state, loads the tariff through SetMeterTariff and seeds the fare with the
 * first-distance fee. SetMeterTariff turns each band's fee into the distance one FareUnit buys.
 * During the trip the caller feeds AddDistance and IncreaseMeterTime, and CalculateFare turns what
 * has accrued since the last charge into whole FareUnit increments, using Prev_Distance and
 * Prev_Time_Distance as shared checkpoints. CalculateShadow separately prices a given mileage
 * against a supplied set of band fees.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

/**
 * Meter class to control Fare Calculations.
 */

public class MyMeter {

    // Fare calculation
    public String MeterType = "None";

    /**
     * Only when true does StartMeter load the tariff, mark the meter Hired and seed the fare;
     * otherwise the trip stays ForHire at zero.
     */
    public boolean Enabled = false;
    public boolean ExtrasEnabled = true;
    public boolean ExtrasOnce = true;
    public boolean ChangeTariff = false;
    public boolean ChangeFare = false;
    /**
     * Copied into MeterTimeResumed by every reset, so it decides whether time charging runs from
     * the start of a trip.
     */
    public boolean WTDefault = false;

    /**
     * Number of IncreaseMeterTime ticks before Trafic_Timer_S starts counting: with 0 the first
     * tick counts, with 60 the 61st tick is the first to count.
     */
    public int WTDelay = 0;
    /**
     * Amount added per charge step, whether by distance or by time; SetMeterTariff and
     * CalculateShadow divide it by the fees to get a distance per step, so it must be set before a
     * tariff is loaded.
     */
    public double FareUnit = .10;
    /**
     * Only overwritten by a non-zero minimum in SetMeterTariff and not cleared by ResetMeter, so
     * it carries over between trips; the fare arithmetic in this class does not read it.
     */
    public double MinFare = 0.0;

    public boolean ShadowsEnabled = false;
    public boolean ShowSubsidize = false;
    public boolean MeterResetEnabled = false;

    /**
     * CalculateFare only charges while this is below 105.
     */
    public int Tariff = 0;

    /**
     * Becomes the opening CalculatedFare in StartMeter.
     */
    public double FirstDistanceFee = 2.20;
    /**
     * Distance per step in the first band; in CalculateFare it only moves the distance checkpoint
     * and adds no fare.
     */
    public double FirstMileageUnit = 0.10;
    public double FirstDistanceMileage = 1.20;

    /**
     * After SetMeterTariff the MileageUnit fields hold the distance bought by one FareUnit, not a
     * fee, and the DistanceMileage fields hold each band's upper distance limit.
     */
    public double SecondMileageUnit = 0.10;
    public double SecondDistanceMileage = 5.00;

    public double ThirdMileageUnit = 0.10;
    public double ThirdDistanceMileage = 15.00;

    public double FourthMileageUnit = 0.10;
    public double FourthDistanceMileage = 25.00;

    public double ExtraMileageUnit = 0.10;

    /**
     * Counted time ticks per extra FareUnit; 0 turns time charging off.
     */
    public int TraficFareIncrease = 27;

    /**
     * Takes ForHire, Hired or Stopped; only MeterStopped reads it, so CalculateFare and
     * IncreaseMeterTime work the same whatever its value.
     */
    public String MeterStatus = "ForHire";
    /**
     * Gates Trafic_Timer_S; within this class only ResetMeter changes it, setting it to WTDefault.
     */
    public boolean MeterTimeResumed = false;

    /**
     * Distance already charged for; CalculateFare advances it in whole steps, so leftover distance
     * carries into the next call.
     */
    private double Prev_Distance = 0.0;
    /**
     * Value of Trafic_Timer_S already charged for; it is moved up to the current timer whenever a
     * distance step is taken, so time only charges while distance is not being charged.
     */
    private int Prev_Time_Distance = 0;
    private int Trafic_Timer_S = 0;

    /**
     * Not used by the fare arithmetic here; ResetMeter zeroes the extras and waiting-time values.
     */
    public double ExtrasFare = 0.0;
    public boolean ExtrasChanged = false;

    private int JobTimer_S = 0;
    public double CalculatedFare = 0.0;
    public double DistanceTravelled = 0.0;

    public double WTFare = 0.0;
    private int WT_S = 0;

    /**
     * Set to true on every fare change, reset or start; this class never sets it back to false.
     */
    public boolean meterFaresChanged = false;

    //Get job time in whole minutes
    public double getJobTime() {
        // The int division happens before widening to double, so 119 ticks give 1.0.
        return JobTimer_S / 60;
    }

    public void setWT(int WTMins) {
        // WT_S is otherwise only zeroed by ResetMeter.
        WT_S = WTMins * 60;
    }

    public int getWT() {
        // Integer division drops any seconds beyond a whole minute.
        return WT_S / 60;
    }

    public void SetMeterTariff(int iTariff, double dFirstDistanceFee, double dFirstMileageUnit, double dSecondMileageUnit,
                               double dSecondDistanceMileage, double dThirdMileageUnit, double dThirdDistanceMileage,
                               double dFourthMileageUnit, double dFourthDistanceMileage, double dExtraMileageUnit,
                               int iTraficFareIncrease, int iWeatingTimeDelay, double dMinimumFare) {
        // A zero band fee stores a step of 0, which makes CalculateFare pass over that band.
        Tariff = iTariff;

        FirstDistanceFee = dFirstDistanceFee;
        // The first band's limit comes from dFirstMileageUnit, and its step is that limit divided
        // by how many FareUnits the first fee holds: 1.20 * 0.10 / 2.20 gives about 0.0545.
        FirstDistanceMileage = dFirstMileageUnit;
        if (FirstDistanceFee != 0) {
            FirstMileageUnit = FirstDistanceMileage * FareUnit / FirstDistanceFee;
        } else
            FirstMileageUnit = 0;

        SecondDistanceMileage = dSecondDistanceMileage;
        if (dSecondMileageUnit != 0) {
            // Example: a fee of 2.00 gives 0.10 / 2.00 = 0.05 distance per step.
            SecondMileageUnit = FareUnit / dSecondMileageUnit;
        } else
            SecondMileageUnit = 0;

        ThirdDistanceMileage = dThirdDistanceMileage;
        if (dThirdMileageUnit != 0) {
            ThirdMileageUnit = FareUnit / dThirdMileageUnit;
        } else
            ThirdMileageUnit = 0;

        FourthDistanceMileage = dFourthDistanceMileage;
        if (dFourthMileageUnit != 0) {
            FourthMileageUnit = FareUnit / dFourthMileageUnit;
        } else
            FourthMileageUnit = 0;

        if (dExtraMileageUnit != 0) {
            ExtraMileageUnit = FareUnit / dExtraMileageUnit;
        } else
            ExtraMileageUnit = 0;

        TraficFareIncrease = iTraficFareIncrease;
        // A zero minimum keeps the previous MinFare.
        if (dMinimumFare != 0) {
            MinFare = dMinimumFare;
        }

    }

    /**
     * Clears all per-trip state but not the tariff rates, MinFare or Enabled, and marks the fare
     * as changed.
     */
    private void ResetMeter() {

        MeterStatus = "ForHire";
        MeterTimeResumed = WTDefault;
        Prev_Distance = 0.0;
        Prev_Time_Distance = 0;
        Trafic_Timer_S = 0;

        JobTimer_S = 0;
        ExtrasFare = 0.0;
        CalculatedFare = 0.0;
        DistanceTravelled = 0.0;
        WTFare = 0.0;
        WT_S = 0;
        meterFaresChanged = true;
        ExtrasChanged = false;
    }

    public void StartMeter(int iTariff, double dFirstDistanceFee, double dFirstMileageUnit, double dSecondMileageUnit,
                           double dSecondDistanceMileage, double dThirdMileageUnit, double dThirdDistanceMileage,
                           double dFourthMileageUnit, double dFourthDistanceMileage, double dExtraMileageUnit,
                           int iTraficFareIncrease, int iWeatingTimeDelay, double dMinimumFare) {

        // Resetting first means a disabled meter still ends at ForHire with zero fare.
        ResetMeter();
        if (Enabled == true) {

            SetMeterTariff(iTariff, dFirstDistanceFee, dFirstMileageUnit, dSecondMileageUnit,
                    dSecondDistanceMileage, dThirdMileageUnit, dThirdDistanceMileage, dFourthMileageUnit,
                    dFourthDistanceMileage, dExtraMileageUnit, iTraficFareIncrease, iWeatingTimeDelay, dMinimumFare);

            MeterStatus = "Hired";
            // The opening fare is the raw first-distance fee; the first band then adds nothing
            // until distance passes FirstDistanceMileage.
            CalculatedFare = dFirstDistanceFee;
        }

        meterFaresChanged = true;
    }

    public void CLearMeter() {
        ResetMeter();
    }

    public boolean MeterStopped() {
        if (MeterStatus.equals("Stopped")) {
            return true;
        } else
            return false;
    }

    public void StopMeter() {
        MeterStatus = "Stopped";
    }

    public void ResumeMeter() {
        MeterStatus = "Hired";
    }

    public void IncreaseMeterTime() {

        // Each call is one tick; getJobTime and getWT read ticks as seconds by dividing by 60, and
        // Trafic_Timer_S only advances after WTDelay ticks while MeterTimeResumed is set.
        JobTimer_S++;

        if (JobTimer_S > WTDelay) {
            if (MeterTimeResumed) {
                Trafic_Timer_S++;
            }
        }
    }

    public void AddDistance(double dDistanceStepAdd) {
        // Distance only accumulates here; CalculateFare turns it into fare.
        DistanceTravelled = DistanceTravelled + dDistanceStepAdd;
    }

    public double CalculateFare() {
        try {

            // Bands are tested in order of their upper limits; a band whose step is 0 is passed
            // over, so distance in it is charged by the next band with a non-zero step.
            if (Tariff < 105) {

                if (DistanceTravelled <= FirstDistanceMileage && FirstMileageUnit != 0) {
                    // In the first band distance is only checkpointed, because the opening fee
                    // already covers it.
                    if (DistanceTravelled - Prev_Distance > FirstMileageUnit) {
                        Prev_Time_Distance = Trafic_Timer_S;
                        Prev_Distance = DistanceTravelled;
                    }
                } else if (DistanceTravelled <= SecondDistanceMileage && SecondMileageUnit != 0) {
                    // With step 0.05, Prev_Distance 1.20 and DistanceTravelled 1.32, the loop adds
                    // 0.10 twice, leaving Prev_Distance at 1.30 and 0.02 carried forward.
                    if (DistanceTravelled - Prev_Distance > SecondMileageUnit) {
                        Prev_Time_Distance = Trafic_Timer_S;
                        while (DistanceTravelled - Prev_Distance > SecondMileageUnit) {
                            CalculatedFare = CalculatedFare + FareUnit;
                            Prev_Distance = Prev_Distance + SecondMileageUnit;
                            meterFaresChanged = true;
                        }
                    }
                } else if (DistanceTravelled <= ThirdDistanceMileage && ThirdMileageUnit != 0) {
                    if (DistanceTravelled - Prev_Distance > ThirdMileageUnit) {
                        Prev_Time_Distance = Trafic_Timer_S;
                        while (DistanceTravelled - Prev_Distance > ThirdMileageUnit) {
                            CalculatedFare = CalculatedFare + FareUnit;
                            Prev_Distance = Prev_Distance + ThirdMileageUnit;
                            meterFaresChanged = true;
                        }
                    }
                } else if (DistanceTravelled <= FourthDistanceMileage && FourthMileageUnit != 0) {
                    if (DistanceTravelled - Prev_Distance > FourthMileageUnit) {
                        Prev_Time_Distance = Trafic_Timer_S;
                        while (DistanceTravelled - Prev_Distance > FourthMileageUnit) {
                            CalculatedFare = CalculatedFare + FareUnit;
                            Prev_Distance = Prev_Distance + FourthMileageUnit;
                            meterFaresChanged = true;
                        }
                    }
                } else if (ExtraMileageUnit != 0) {
                    if (DistanceTravelled - Prev_Distance > ExtraMileageUnit) {
                        Prev_Time_Distance = Trafic_Timer_S;
                        while (DistanceTravelled - Prev_Distance > ExtraMileageUnit) {
                            CalculatedFare = CalculatedFare + FareUnit;
                            Prev_Distance = Prev_Distance + ExtraMileageUnit;
                            meterFaresChanged = true;
                        }
                    }
                }

                if (TraficFareIncrease != 0) {
                    // With TraficFareIncrease 27, timer 60 and checkpoint 0, two FareUnits are
                    // added and the checkpoint moves to 54, carrying 6 ticks forward.
                    while (Trafic_Timer_S - Prev_Time_Distance > TraficFareIncrease) {
                        CalculatedFare = CalculatedFare + FareUnit;
                        Prev_Time_Distance = Prev_Time_Distance + TraficFareIncrease;
                        meterFaresChanged = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return CalculatedFare;
    }

    public double CalculateShadow(double ShadowMilage, double ShadowFare, double dFirstDistanceMileage,
                                  double dSecondMileageFee, double dSecondDistanceMileage,
                                  double dThirdMileageFee, double dThirdDistanceMileage,
                                  double dFourthMileageFee, double dFourthDistanceMileage,
                                  double dExtraMileageFee) {
        try {

            // Prices ShadowMilage on top of ShadowFare using the given fees, not the loaded
            // tariff, sharing only FareUnit; each fee becomes a distance per step as in
            // SetMeterTariff, and a zero fee leaves its step 0 so that band is skipped.
            double FareStep = FareUnit;
            double SecondMileageStep = 0.0;
            if (dSecondMileageFee != 0) {
                SecondMileageStep = FareStep / dSecondMileageFee;
            }
            double ThirdMileageStep = 0.0;
            if (dThirdMileageFee != 0) {
                ThirdMileageStep = FareStep / dThirdMileageFee;
            }
            double FourthMileageStep = 0.0;
            if (dFourthMileageFee != 0) {
                FourthMileageStep = FareStep / dFourthMileageFee;
            }
            double ExtraMileageStep = 0.0;
            if (dExtraMileageFee != 0) {
                ExtraMileageStep = FareStep / dExtraMileageFee;
            }

            // Work back from the farthest band to the first one
            if (ExtraMileageStep != 0) {
                // The extra band runs down to the fourth limit itself, while each lower band stops
                // one step above its own limit, so a leftover part step is not charged.
                while (ShadowMilage > dFourthDistanceMileage) {
                    ShadowFare = ShadowFare + FareStep;
                    ShadowMilage = ShadowMilage - ExtraMileageStep;
                }
            }

            if (FourthMileageStep != 0) {
                while (ShadowMilage > dThirdDistanceMileage + FourthMileageStep) {
                    ShadowFare = ShadowFare + FareStep;
                    ShadowMilage = ShadowMilage - FourthMileageStep;
                }
            }

            if (ThirdMileageStep != 0) {
                while (ShadowMilage > dSecondDistanceMileage + ThirdMileageStep) {
                    ShadowFare = ShadowFare + FareStep;
                    ShadowMilage = ShadowMilage - ThirdMileageStep;
                }
            }

            if (SecondMileageStep != 0) {
                // With step 0.05, first limit 1.20 and mileage 1.40, three steps are added as
                // mileage drops to 1.35, 1.30 and 1.25, and 1.25 ends the loop, adding 0.30.
                while (ShadowMilage > dFirstDistanceMileage + SecondMileageStep) {
                    ShadowFare = ShadowFare + FareStep;
                    ShadowMilage = ShadowMilage - SecondMileageStep;
                }
            }

        } catch (Exception e) {
        }

        return ShadowFare;
    }
}
