/*
 * Stand-in for com.pax.poslink.ProcessTransResult (PAX terminal SDK, not served by any
 * registry): the outcome of one PosLink.ProcessTrans call.
 */
package com.pax.poslink;

public class ProcessTransResult {
    public enum ProcessTransResultCode { OK, TimeOut, ERROR }

    public ProcessTransResultCode Code = ProcessTransResultCode.ERROR;
    public String Msg = "";
}
