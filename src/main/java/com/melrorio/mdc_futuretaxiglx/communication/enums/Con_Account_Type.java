/*
 * Lists the account roles; Null is an ordinary constant, not Java null.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Account_Type {
    Client,
    Company,
    Customer,
    Driver,
    Employee,
    Marketer,
    Member,
    Passenger,
    Provider,
    Null
}
