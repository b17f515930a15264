package com.melrorio.mdc_futuretaxiglx.singleton;

import com.melrorio.mdc_futuretaxiglx.obj.MyMeter;
import com.melrorio.mdc_futuretaxiglx.obj.MyMeterTariff;

/**
 * Process-wide holder for the current meter and tariff. It is created on the first getInstance
 * call, together with both of them.
 */
public class MeterValueSingleton {
    private static final String PREF_TAXI_METER_VALUE = "taxi_meter_value";

    private static MeterValueSingleton mInstance = null;

    public static MeterValueSingleton getInstance(){
        if(mInstance == null) {
            mInstance = new MeterValueSingleton();
        }

        return mInstance;
    }

    public MyMeter futureMeter = new MyMeter();
    public MyMeterTariff futureMeterTariff = new MyMeterTariff();

    private MeterValueSingleton() { }

}
