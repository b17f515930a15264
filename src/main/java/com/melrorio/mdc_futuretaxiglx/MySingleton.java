/*
 * Declares an empty public class that has no fields or methods.
 */
package com.melrorio.mdc_futuretaxiglx;

public class MySingleton {
}
