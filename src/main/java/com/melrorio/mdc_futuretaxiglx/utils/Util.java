package com.melrorio.mdc_futuretaxiglx.utils;

/**
 * Small lookups for the payment terminal setup.
 */
public class Util {

    /**
     * Position of value in list, or -1 when it is missing or null.
     */
    public static int findStringId(String[] list, String value) {
        if (list == null || value == null) return -1;
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(value)) return i;
        }
        return -1;
    }
}
