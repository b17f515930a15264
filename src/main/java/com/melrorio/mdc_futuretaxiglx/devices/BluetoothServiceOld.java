package com.melrorio.mdc_futuretaxiglx.devices;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

/**
 * The Bluetooth link with the older calls: the adapter comes from the context, and start()
 * listens on the secure serial port service only.
 */
public class BluetoothServiceOld extends BluetoothService {

    public BluetoothServiceOld(Context context, Handler handler) {
        super(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter(), handler);
    }

    public void start() {
        start(true, false);
    }
}
