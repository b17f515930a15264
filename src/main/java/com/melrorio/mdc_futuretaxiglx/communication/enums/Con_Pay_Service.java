/*
 * Lists the payment operations; Null is an ordinary constant, not Java null.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Pay_Service {
    create_customer, capture_customer,
    charge_customer, refund_customer,
    payoff, Null;
}
