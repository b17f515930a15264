/*
 * Declares a public class that has no fields and no methods.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

public class HttpDownloadManager {
}
