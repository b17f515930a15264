/*
 * A broadcast receiver whose onReceive is empty, so any broadcast delivered to it has no effect.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoAnswerIntentService extends BroadcastReceiver {

    public AutoAnswerIntentService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
