/*
 * Handles a fired alarm by cancelling any toast this receiver showed before and toasting the name
 * and trigger time of the Demo in the intent. It then posts CLEAN_NOTIFY to its InnerHandler,
 * which starts MainActivity with the context set here.
 */
package com.telritec.alarm.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.telritec.alarm.abs.AbsAlarmReceiver;

public class AlarmReciver extends AbsAlarmReceiver<Demo> {
    Toast old = null;
    InnerHandler handler = new InnerHandler();
    public AlarmReciver() {
        super();
    }

    @Override
    public void dealAlarm(Context context, Intent intent) {
        if (old != null) {
            old.cancel();
        }
        Log.d("AlarmReciver", context.getPackageName());
        handler.setContext(context);
        // The Demo is read from the extra keyed by its class name. If that extra is absent, no
        // toast appears, but MainActivity is still started.
        Demo demo = (Demo)intent.getSerializableExtra(Demo.class.getName());
        if (demo != null) {
            StringBuffer buffer = new StringBuffer(demo.getName());
            buffer.append("\n").append(demo.getTime());
            if (old != null) {
                old.cancel();
            }
            old = Toast.makeText(context, buffer.toString(), Toast.LENGTH_SHORT);
            old.show();
        }
        // 通知 handler 重新打开 MainActivity
        Message msg = Message.obtain(handler, InnerHandler.CLEAN_NOTIFY);
        msg.sendToTarget();
    }

}
