/*
 * Pops up a centred list of the TV devices held in the application's mTVDeviceList and connects to
 * the one tapped. Constructing a DeviceView shows the window at once. A row tap marks the row
 * selected, connects on a new thread, calls the DeviceNameText callback and dismisses; a dismissal
 * without a selection calls NotConnectText instead. Callers therefore set both callbacks right
 * after construction, before the user can tap a row.
 */
package com.syvovio.third.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.DeviceAdapter;

public class DeviceView {
    private int position = 0;
    /**
     * Set only by a row tap, before dismiss, so the dismiss listener can tell a selection from a
     * cancel.
     */
    private boolean isConnnect=false;
    private DeviceAdapter mAdapter;

    public DeviceView(Activity context, View v) {
        showDeviceWindow(context,v);
    }

	public void showDeviceWindow(final Activity context, View v) {
		// A new window is built on every call, so isShowing is false here and only the activity's
		// finishing state decides whether it appears.
		DeviceWindow mDeviceWindow = new DeviceWindow(context);
		if ((!mDeviceWindow.isShowing()) && (!context.isFinishing())) {
			mDeviceWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
		mDeviceWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// mNotConnectText may be unset and is null-checked here, unlike mDeviceNameText in
				// the click handler.
				if (!isConnnect&&mNotConnectText!=null) {
					mNotConnectText.info();
				}
			}
		});
	}

	//弹出设备选择列表
    public class DeviceWindow extends PopupWindow {
        private Context mContext;
        private View mDeviceView;
        private ListView mListView;

        public DeviceWindow(Context context) {
            super(context);
            mContext=context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDeviceView = inflater.inflate(R.layout.device_list_layout, null);
            mListView = (ListView)mDeviceView.findViewById(R.id.listview);
            mAdapter = new DeviceAdapter((Activity)context, ((AvitApplication)mContext.getApplicationContext()).mTVDeviceList);
            mListView.setAdapter(mAdapter);
            mListView.setCacheColorHint(Color.TRANSPARENT);
            setContentView(mDeviceView);
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            // A non-null background together with outside touch lets a tap outside the list
            // dismiss the popup, which then counts as no selection.
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            mListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int arg2, long arg3) {
                    mAdapter.changIsSelect(arg2);
                    // Stored in the outer field because the worker thread reads it after this
                    // callback returns.
                    position=arg2;
                    // preConnect and then socketConnect run in order on a separate thread with the
                    // chosen device's IP, so the popup closes without waiting for the connection.
                    new Thread(){
                        public void run() {
                            ((AvitApplication)mContext.getApplicationContext()).preConnect(((AvitApplication)mContext.getApplicationContext()).mTVDeviceList.get(position).getDeviceIP());
                            ((AvitApplication)mContext.getApplicationContext()).socketConnect(((AvitApplication)mContext.getApplicationContext()).mTVDeviceList.get(position).getDeviceIP());
                        };
                    }.start();
                    // Requires setDeviceNameText to have been called, because the callback is used
                    // without a null check.
                    mDeviceNameText.chang();
                    isConnnect=true;
                    dismiss();
                }
            });
        }
    }
    
  //获取当前选择设备名称
    public DeviceNameText mDeviceNameText;
    public void setDeviceNameText(DeviceNameText mDeviceNameText){
        this.mDeviceNameText=mDeviceNameText;
    }
    
    //显示未连接提示
    public NotConnectText mNotConnectText;
    public void setNotConnectText(NotConnectText mNotConnectText){
        this.mNotConnectText=mNotConnectText;
    }
    
    public interface DeviceNameText{
        void chang();
    }
    
    public interface NotConnectText{
        void info();
    }
}
