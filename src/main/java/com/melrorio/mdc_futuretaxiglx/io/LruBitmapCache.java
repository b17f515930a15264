/*
 * Empty class with no fields or methods.
 */
package com.melrorio.mdc_futuretaxiglx.io;

public class LruBitmapCache {
}
