/*
 * Lists response command names; Null is an ordinary constant, not Java null.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Response_Command {
    UpdateResult, UpdateResponse, Null;
}
