/*
 * Shows a long toast with the receiving context and the intent's name extra, cancelling any toast
 * this instance showed before.
 */
package com.telritec.alarm.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class TestReciver extends BroadcastReceiver {
    Toast old = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (old != null) {
            old.cancel();
        }
        old = Toast.makeText(context, context + "\nname = "+ intent.getStringExtra("name"), Toast.LENGTH_LONG);
        old.show();
    }

}
