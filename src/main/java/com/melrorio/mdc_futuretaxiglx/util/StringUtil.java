/*
 * Tells whether an editable text value holds at least one character, treating null as empty.
 */
package com.melrorio.mdc_futuretaxiglx.util;

import android.text.Editable;

public class StringUtil {

    public static boolean isValueSet(Editable value) {
        return (
                value != null
                        && value.toString().length() > 0);
    }
}
