/*
 * Lists the payment processor identifiers, split by region and mode.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Pay_Processor {
    stripe_uk, stripe_uk_live, stripe_uk_test,
    stripe_us, stripe_us_live, stripe_us_test;
}
