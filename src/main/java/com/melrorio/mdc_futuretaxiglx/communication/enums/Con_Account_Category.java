/*
 * Lists the account categories; Null is an ordinary constant, not Java null.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Account_Category {
    Taxi,
    Limousine,
    RideShare,
    Delivery,
    Bus,
    SchoolBus,
    HealthCare,
    EzCare,
    Null
}
