/*
 * Stand-in for com.pax.poslink.POSLinkAndroid (PAX terminal SDK, not served by any registry).
 * The SDK registers its USB and AIDL listeners here; the HTTP link of this stand-in needs none.
 */
package com.pax.poslink;

import android.content.Context;

public class POSLinkAndroid {
    public static void initPOSListener(Context context, CommSetting commSetting) {
    }
}
