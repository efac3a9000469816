/*
 * Handler that starts MainActivity in a new task on any message, whatever its what value. It uses
 * the context last passed to setContext, so setContext must run before a message is handled.
 */
package com.telritec.alarm.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class InnerHandler extends Handler {
    // 闹钟触发后发给 handler 的消息
    static final int CLEAN_NOTIFY = 0x1001;
    Context context;
    public InnerHandler() {
        super();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent1);
    }
}
