/*
 * Stores the application context in the static CONTEXT when the app is created, for code that has
 * no context of its own.
 */
package com.telritec.alarm.demo;

import android.app.Application;
import android.content.Context;

public class DemoApplication extends Application {

    public static Context CONTEXT;
    public DemoApplication() {
        super();
    }

    @Override
    public void onCreate() {
        CONTEXT = getApplicationContext();
        super.onCreate();
    }


}
