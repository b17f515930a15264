/*
 * Lists the two payment currencies that the payment code can name.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Pay_Currency {
    USD, GBP;
}
