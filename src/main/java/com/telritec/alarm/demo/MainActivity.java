/*
 * Lists alarms from an AlarmService tied to AlarmReciver. onCreate copies in the initial list, and
 * later lists arrive through updateUIThread as message 257. The handler replaces the shared list's
 * contents and refreshes the adapter, and onDestroy releases the service.
 */
package com.telritec.alarm.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telritec.alarm.abs.AlarmService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    AlarmService<Demo> service;
    List<Demo> list = new ArrayList<Demo>();
    BaseAdapter adapter;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (adapter != null && list != null) {
                @SuppressWarnings("unchecked")
                List<Demo> list = (List<Demo>)msg.obj;
                MainActivity.this.list.clear();
                MainActivity.this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }

    };
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        service = new AlarmService<Demo>(this, AlarmReciver.class) {
            @Override
            public void updateUIThread(List<Demo> alarmList) {
                if (handler != null) {
                    // 只保留最新的一次刷新
                    handler.removeMessages(257);
                    handler.obtainMessage(257, alarmList).sendToTarget();
                }
            }
        };
        list.addAll(service.getAlarmList());
        // The adapter keeps this same list object, so the clear and addAll in the handler are what
        // it shows after notifyDataSetChanged.
        adapter = new alarmAdapter(MainActivity.this, list);
        listView.setAdapter(adapter);
        Log.e("MainActivity", "taskId = " + getTaskId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (service != null) {
            service.release();
        }
    }
}
