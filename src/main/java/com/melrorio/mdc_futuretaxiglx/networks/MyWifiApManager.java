/*
 * Controls the device's Wi-Fi hotspot by calling WifiManager methods through reflection. Each call
 * logs a failure and returns a default result when the method is absent or throws. The hotspot
 * state comes back as an integer and is mapped onto the order of WIFI_AP_STATE. getClientList
 * reads the kernel ARP table on a new thread, probes each entry, and passes the list to a listener
 * on the main looper. The last three methods set a public enum field on a WifiConfiguration by the
 * constant's name.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

public class MyWifiApManager {
    private Context context;
    /**
     * System Wi-Fi service from the constructor's context; every reflective call below is invoked
     * on this object.
     */
    private final WifiManager mWifiManager;

    public MyWifiApManager (Context context)
    {
        this.context = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Order matters: getWifiApState picks a constant by index, so 0 is DISABLING and 3 is ENABLED.
     * Reordering or inserting constants changes that mapping.
     */
    public enum WIFI_AP_STATE
    {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED
    }

    /**
     * Enables or disables access point mode with the specified
     * configuration. Wi-Fi station mode is turned off before enabling.
     * @param wifiConfig SSID, security and channel details as
     *   part of WifiConfiguration
     * @return {@code true} if the operation succeeds, {@code false} otherwise
     */
    public boolean setWifiApEnabled(WifiConfiguration wifiConfig, boolean enabled)
    {
        // Station Wi-Fi is turned off only when enabling. A failure there is printed, and the
        // hotspot call still goes ahead.
        if (enabled)
        {
            try
            {
                mWifiManager.setWifiEnabled(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            // Looked up on the runtime class. A missing method, a security error or an invocation
            // failure is caught below and yields false.
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(mWifiManager, wifiConfig, enabled);
        }
        catch (Exception e)
        {
            Log.e(this.getClass().toString(), "", e);
            return false;
        }
    }

    /**
     * Gets the Wi-Fi AP state.
     * @return {@link WIFI_AP_STATE}
     * @see #isWifiApEnabled()
     */
    public WIFI_AP_STATE getWifiApState()
    {
        try
        {
            Method method = mWifiManager.getClass().getMethod("getWifiApState");

            int stateCode = ((Integer) method.invoke(mWifiManager));

            // State codes may be offset by 10
            if (stateCode >= 10)
            {
                stateCode = stateCode - 10;
            }

            // Example: a raw code of 13 becomes 3 and maps to WIFI_AP_STATE_ENABLED. A code that
            // falls outside 0 to 4 after the shift throws an index error, which the catch turns
            // into FAILED.
            return WIFI_AP_STATE.class.getEnumConstants()[stateCode];
        }
        catch (Exception e)
        {
            Log.e(this.getClass().toString(), "", e);
            return WIFI_AP_STATE.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * Return whether Wi-Fi AP is enabled or disabled.
     * @return {@code true} if Wi-Fi AP is enabled
     * @see #getWifiApState()
     * */
    public boolean isWifiApEnabled()
    {
        // Any other state reads as false, including FAILED caused by a reflection error.
        return getWifiApState() == WIFI_AP_STATE.WIFI_AP_STATE_ENABLED;
    }

    /**
     * Gets the Wi-Fi AP Configuration.
     * @return AP details in {@link WifiConfiguration}
     */
    public WifiConfiguration getWifiApConfiguration()
    {
        try
        {
            Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(mWifiManager);
        }
        catch (Exception e)
        {
            Log.e(this.getClass().toString(), "", e);
            // Null stands for any reflection failure, so a caller has to check the result before
            // using it.
            return null;
        }
    }

    /**
     * Sets the Wi-Fi AP Configuration.
     * @return {@code true} if the operation succeeded, {@code false} otherwise
     */
    public boolean setWifiApConfiguration(WifiConfiguration wifiConfig)
    {
        try
        {
            Method method = mWifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            return (Boolean) method.invoke(mWifiManager, wifiConfig);
        }
        catch (Exception e)
        {
            Log.e(this.getClass().toString(), "", e);
            return false;
        }
    }

    public void getClientList(boolean onlyReachables, FinishScanListener finishListener) {
        // Uses a 300 ms reachability timeout for each entry.
        getClientList(onlyReachables, 300, finishListener);
    }

        /**
         * Entries are probed one after another, so one scan can take up to the timeout multiplied
         * by the number of ARP entries.
         */
        public void getClientList(boolean onlyReachables, int reachableTimeout, FinishScanListener finishListener) {
        Runnable fnLookup = new Runnable() {
            @Override
            public void run() {
                BufferedReader br = null;
                final ArrayList result = new ArrayList();

                try {
                    try {
                        // Each ARP line lists the IP address, hardware type, flags, MAC address,
                        // mask and interface, separated by runs of spaces.
                        br = new BufferedReader(new FileReader("/proc/net/arp"));
                        String line;
                        while ((line = br.readLine()) != null) {
                            String[] splitted = line.split(" +");
                            if ((splitted != null) && (splitted.length >= 4)) {
                                String mac = splitted[3];
                                // Only lines whose fourth column has the colon-separated MAC shape
                                // pass; the header row fails this check.
                                if (mac.matches("..:..:..:..:..:..")) {
                                    // Probed even when onlyReachables is false, because every
                                    // result records reachability. Column 5 is taken as the
                                    // interface name.
                                    boolean isReachable = InetAddress.getByName(splitted[0]).isReachable(reachableTimeout);
                                    if (!onlyReachables || isReachable) {
                                        result.add(new ClientScanResult(splitted[0], splitted[3],
                                                splitted[5], isReachable));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure stops reading further lines, but the entries collected so far
                        // are still delivered.
                        Log.e(this.getClass().toString(), e.toString());
                    }
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            Log.e(this.getClass().toString(), e.getMessage());
                        }
                    }
                }

                // Posted to the main looper, so onFinishScan runs on the UI thread once the scan
                // ends, even after a failure.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        finishListener.onFinishScan(result);
                    }
                });
            }
        };

        new Thread(fnLookup).start();
    }



    /**
     * Sets ipAssignment on the object returned by getIpConfiguration, not on the WifiConfiguration
     * itself. Every reflection failure is thrown to the caller.
     */
    public void setIpAssignment_old(String assign , WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Method method = wifiConf.getClass().getMethod("getIpConfiguration");
        Object ipConfiguration = method.invoke(wifiConf);
        setEnumField(ipConfiguration, assign, "ipAssignment");
    }

    public void setIpAssignment(String assign , WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {

        // Sets ipAssignment directly on the WifiConfiguration; throws NoSuchFieldException when
        // the class has no public field of that name.
        setEnumField(wifiConf, assign, "ipAssignment");
    }

    @SuppressWarnings("unchecked")
    public void setEnumField(Object obj, String value, String name)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {

        // getField finds only public fields, including inherited ones. Enum.valueOf needs the
        // exact constant name and throws IllegalArgumentException for any other string.
        Field f = obj.getClass().getField(name);
        f.set(obj, Enum.valueOf((Class<Enum>) f.getType(), value));
    }


}
