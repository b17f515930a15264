/*
 * Declares a public class with no fields and no methods, so it carries no state or behaviour.
 */
package com.melrorio.mdc_futuretaxiglx.mediaplayer;







public class ffmpegDriver
{




}
