/*
 * Enum with the two value kinds CURRENCY and PERCENTAGE.
 */
package com.melrorio.mdc_futuretaxiglx.util;

public enum ValueType {
    CURRENCY,
    PERCENTAGE
}
