/*
 * Shows a dialog listing DLNA renderer devices and sends a chosen media URL, title and MIME type
 * to the picked device. One shared instance holds the context from the latest getInstance call.
 * The static device list is replaced when the dialog opens and whenever the registered callback
 * reports a change. Callback changes are posted to a handler, which updates the tips, removes the
 * spinner and refreshes the adapter. The handler uses the dialog, progress bar and tips view that
 * showSelectDialog creates, so that method must run before any message is handled.
 */
package com.telritec.ott.playshift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.dlna.AvitDlnaCallback;
import com.telritec.dlna.imp.AvitDlnaManagerImp;
import com.telritec.dlna.model.AvitDlnaTransport;
import com.telritec.ott.common.ui.AvitIOSInputDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.garsaria.dlna.dmp.DeviceItem;

import java.util.List;

public class PlayShiftOptDlna {

    private static final int MSG_DEVICE_FOUND = 0x01;
    private static final int MSG_DEVICE_FOUND_NONE = 0x02;

    /**
     * Shared by the adapter, the click listener and the callback; whoever assigned it last decides
     * what the list shows.
     */
    private static List<DeviceItem> mDeviceItemList = null;
    private static PlayShiftOptDlna INSTANCE = new PlayShiftOptDlna();

    /**
     * Replaced on every getInstance call and later cast to Activity on item click, so it must be
     * an Activity when a device is picked.
     */
    private static Context mContext = null;

    AvitIOSInputDialog selectDlg;
    ProgressBar progressBar;
    TextView tipsTextView;

    public static PlayShiftOptDlna getInstance(Context context) {
        mContext = context;
        return INSTANCE;
    }

    private PlayShiftOptDlna() {
    }

    /**
     * A Handler built without a looper binds to the thread that first loads this class, because
     * the singleton is created during class initialisation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is removed from the dialog on any message, whether or not devices were
            // found.
            selectDlg.removeView(progressBar);
            switch (msg.what) {
                case MSG_DEVICE_FOUND:
                    hideNoDeviceTips();
                    break;
                case MSG_DEVICE_FOUND_NONE:
                    progressBar.setVisibility(View.GONE);
                    showNoDeviceTips(mContext.getString(R.string.search_device_failed));
                    break;
            }

            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Reads the static list directly, so the count and labels follow whatever list was last
     * assigned.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hld = null;
            if (convertView == null) {
                hld = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.stb_list_item, null);
                hld.mStbIP = (TextView) convertView.findViewById(R.id.textView1);
                hld.mSelectFlag = (ImageView) convertView.findViewById(R.id.imageView1);
                convertView.setTag(hld);
            } else {
                hld = (ViewHolder) convertView.getTag();
            }

            if (mDeviceItemList != null && mDeviceItemList.size() > 0) {
                // The device's toString is the label shown.
                hld.mStbIP.setText(mDeviceItemList.get(position).toString());
            }

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mDeviceItemList.get(position);
        }

        @Override
        public int getCount() {
            return mDeviceItemList.size();
        }
    };

    static class ViewHolder {
        TextView mStbIP;
        ImageView mSelectFlag;
    }

    private AvitDlnaCallback avitDlnaCallback;

    /**
     * The callback object is created once and reused, so repeated calls register the same
     * instance.
     */
    public void registerDlnaListener() {
        if (avitDlnaCallback == null) {
            avitDlnaCallback = new AvitDlnaCallback() {
                @Override
                public void dmrChange(List<DeviceItem> list) {
                    mDeviceItemList = list;
                    // An empty report posts only the no-device message. Any report with devices
                    // drops pending messages, including the 5-second timeout queued by
                    // showSelectDialog, so only the newest result is queued.
                    if (list.isEmpty()) {
                        mHandler.removeMessages(MSG_DEVICE_FOUND_NONE);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_DEVICE_FOUND_NONE));
                    } else {
                        mHandler.removeMessages(MSG_DEVICE_FOUND_NONE);
                        mHandler.removeMessages(MSG_DEVICE_FOUND);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_DEVICE_FOUND));
                    }
                }

                @Override
                public void dmrPlayError(String s) {

                }

                @Override
                public void dmrPlayPosition(String s, String s1) {

                }

                @Override
                public void dmrSearch() {

                }
            };
        }
        AvitDlnaManagerImp.getInstance().registAvitDlnaCallback(avitDlnaCallback);
    }

    /**
     * Does nothing if registerDlnaListener was never called.
     */
    private void unregisterAvitCallBack() {
        if (null != avitDlnaCallback) {
            AvitDlnaManagerImp.getInstance().unregistAvitDlnaCallback(avitDlnaCallback);
        }
    }

    /**
     * Each call builds a new dialog, list, spinner and tips view and replaces the fields the
     * handler uses.
     */
    public void showSelectDialog(final String title, final String url, final String mimeType) {

        mDeviceItemList = AvitDlnaManagerImp.getInstance().getDmrList();
        selectDlg = new AvitIOSInputDialog(mContext);

        ListView listView = new ListView(mContext);
        listView.setDivider(new ColorDrawable(0xf3999da3)); //设置分割线的颜色
        listView.setDividerHeight(1);
        selectDlg.setContentView(listView);
        selectDlg.setTitle(R.string.device_list);

        listView.setAdapter(mAdapter);


        // Sends the chosen device the URL with its MIME type and title, then closes the dialog.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LargeToast.makeText(mContext, mContext.getString(R.string.match_success),
                        Toast.LENGTH_LONG).show();
                AvitDlnaTransport avitDlnaTransport =
                        new AvitDlnaTransport(mDeviceItemList.get(position), url);
                avitDlnaTransport.setMimeType(mimeType);
                avitDlnaTransport.setName(title);

                AvitDlnaManagerImp.getInstance().flyDmr((Activity) mContext,
                        avitDlnaTransport);
                selectDlg.dismiss();
            }
        });

        progressBar = new ProgressBar(mContext);

        // The tips view and the spinner share these full-width parameters and are stacked in that
        // order.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        progressBar.setPadding(10, 0, 10, 0);

        tipsTextView = new TextView(mContext);
        tipsTextView.setTextColor(Color.BLACK);
        tipsTextView.setPadding(10, 10, 10, 10);
        tipsTextView.setGravity(Gravity.LEFT);
        selectDlg.addContentView(tipsTextView, layoutParams);
        tipsTextView.setVisibility(View.GONE);

        selectDlg.addContentView(progressBar, layoutParams);
        progressBar.setVisibility(View.GONE);

        // With no devices yet, shows a searching hint and spinner. If no callback reports devices
        // within 5000 ms, the handler shows the failure text.
        if (mDeviceItemList.isEmpty()) {
            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText(mContext.getString(R.string.search_device));
            progressBar.setVisibility(View.VISIBLE);
            mHandler.removeMessages(MSG_DEVICE_FOUND_NONE);
            mHandler.sendEmptyMessageDelayed(MSG_DEVICE_FOUND_NONE, 5000);
        }


        mAdapter.notifyDataSetChanged();
        selectDlg.show();
    }

    private void showNoDeviceTips(String tips) {
        tipsTextView.setText(tips);
        tipsTextView.setVisibility(View.VISIBLE);
    }

    private void hideNoDeviceTips() {
        tipsTextView.setText("");
        tipsTextView.setVisibility(View.GONE);
    }

}
