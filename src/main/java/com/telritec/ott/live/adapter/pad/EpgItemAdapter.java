/*
 * Adapter for a pad-screen list of EPG events on one channel. Each row shows the event's start
 * time and name, and the current time puts the row in one of three states: live now (highlighted),
 * ended (a playback button) or upcoming (a reservation checkbox). Reservation state lives in
 * mCheckMap and mEpgIdMap, keyed by row position, and it is rebuilt from EpgReserveProvider's list
 * and from the results of add and delete requests. Those requests, the playback authority check
 * and the reservation reload each run through an AbsLoadDataHelp: its loadData result is passed to
 * loadDataCompleted, which updates the UI. mWaitFlag blocks a second reservation click while one
 * request is pending.
 */
package com.telritec.ott.live.adapter.pad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.fragment.pad.LiveFragmentNew;
import com.telritec.ott.live.fragment.pad.LoginDialogInf;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.player.PlayerActivityIOS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PAD版epg节点项的数据类
 */
public class EpgItemAdapter extends AbsBaseAdapter<EPGEventAttribute> {

    /**
     * Holds a row's subviews in the view's tag, so a recycled row reuses them instead of calling
     * findViewById again.
     */
    public static class ViewHolder {
        public TextView mBeginTime;
        public TextView mEvent;
        public CheckBox mChkAlarm;
        public ImageButton mBtnPlayBack;
    }

    private static LoginDialogInf mLoginClick;

    /**
     * Channel whose events are listed. The click handlers dereference it, so it must be set before
     * a row is clicked. getChannelCodeViaServiceID overwrites its channel code and PoId.
     */
    private CommonChannelInfo mChannelInfo;

    private int is_asg = LiveConstant.getAsgFlag();

    /**
     * Position-to-reserved flag. It is read together with mEpgIdMap, so a position counts as
     * reserved only while it still shows the same event id.
     */
    Map<Integer, Boolean> mCheckMap = new HashMap<Integer, Boolean>();

    /**
     * Position-to-event-id recorded whenever a position is marked reserved. A false entry in
     * mCheckMap leaves the old id here, which is harmless because the check flag gates it.
     */
    Map<Integer, String> mEpgIdMap = new HashMap<Integer, String>();

    /**
     * True from the start of an add or delete reservation request until its completion callback
     * runs. While it is set, checkbox clicks only show a wait message.
     */
    private boolean mWaitFlag = false;
    /**
     * Set to true just before the player activity is launched for playback. It is otherwise
     * changed only through setPlayBack.
     */
    private boolean isPlayBack = false;

    private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    public EpgItemAdapter(Context mContext) {
    }

    /**
     * @return the isPlayBack
     */
    public boolean isPlayBack() {
        return isPlayBack;
    }

    /**
     * @param isPlayBack the isPlayBack to set
     */
    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    /**
     * @return the mChannelInfo
     */
    public CommonChannelInfo getmChannelInfo() {
        return mChannelInfo;
    }

    /**
     * @param mChannelInfo the mChannelInfo to set
     */
    public void setmChannelInfo(CommonChannelInfo mChannelInfo) {
        this.mChannelInfo = mChannelInfo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder hld = null;
        // No recycled view is available, so the row layout is inflated and its views are cached in
        // a new holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_epg_item, null);
            hld = new ViewHolder();
            hld.mBtnPlayBack = (ImageButton) convertView.findViewById(R.id.imageButton_playback);
            hld.mChkAlarm = (CheckBox) convertView.findViewById(R.id.checkBox_alarm);
            hld.mEvent = (TextView) convertView.findViewById(R.id.textView_event_name);
            convertView.setTag(hld);
        } else {
            hld = (ViewHolder) convertView.getTag();
        }

        try {
            final EPGEventAttribute data_item = mList.get(position);

            // Check current event
            hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
            // Both controls are reset first because recycled rows keep the state of the event they
            // showed before. The time branches below then re-enable only what applies.
            hld.mBtnPlayBack.setEnabled(false);
            hld.mChkAlarm.setVisibility(View.INVISIBLE);
            hld.mChkAlarm.setEnabled(false);

            // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" string are the hour and minute. A
            // begin time with hour 20 and minute 30 yields "20:30".
            String time = data_item.getBeginTime().substring(11, 16);
            hld.mEvent.setText(time + "  " + data_item.getEventName());
            hld.mEvent.setTextColor(Color.parseColor("#f4f4f4"));

            String begin_time = data_item.getBeginTime();
            String end_time = data_item.getEndTime();
            // This pattern must match the event's time strings. A string in another layout makes
            // parse throw, and the catch at the end skips the rest of the row setup.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            Date date_time_begin = formatter.parse(begin_time);
            Date date_time_end = formatter.parse(end_time);

            // Live only when strictly inside the interval. At exactly the begin or end instant,
            // none of the three comparisons match, and the row keeps both controls hidden.
            if (curDate.compareTo(date_time_begin) > 0 && curDate.compareTo(date_time_end) < 0) {
                hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
                hld.mBtnPlayBack.setEnabled(false);
                hld.mChkAlarm.setVisibility(View.INVISIBLE);
                hld.mChkAlarm.setEnabled(false);
                hld.mEvent.setText(mContext.getString(R.string.live_now) + time + "  "
                        + data_item.getEventName());
                hld.mEvent.setTextColor(Color.parseColor("#2b98ed"));
            }

            // Event has ended, so only the playback button is usable.
            if (curDate.compareTo(date_time_end) > 0) { // 回看
                hld.mBtnPlayBack.setVisibility(View.VISIBLE);
                hld.mBtnPlayBack.setEnabled(true);
                hld.mChkAlarm.setVisibility(View.INVISIBLE);
                hld.mChkAlarm.setEnabled(false);
            }

            // Event has not started, so the reservation checkbox is shown. It is pre-checked when
            // a logged-in user's reserve list already holds this event id.
            if (curDate.compareTo(date_time_begin) < 0) { // 预约
                hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
                hld.mBtnPlayBack.setEnabled(false);
                hld.mChkAlarm.setVisibility(View.VISIBLE);
                hld.mChkAlarm.setEnabled(true);

                boolean is_login = UserOperateProvider.getInstance().isLogin();
                if (is_login) {
                    List<ReserveInfo> data_list = EpgReserveProvider
                            .getInstance().getmReserveList();
                    if (data_list != null) {
                        int size = data_list.size();
                        for (int i = 0; i < size; i++) {
                            String tmp_id = data_list.get(i).getEpgAttribute()
                                    .getEpgId();
                            if (data_item.getEpgId().equals(tmp_id)) {
                                hld.mChkAlarm.setChecked(true);
                                // Records the match in both maps so the restore step further down
                                // keeps the box checked.
                                mCheckMap.put(position, true);
                                mEpgIdMap.put(position, data_item.getEpgId());
                            }
                        }
                    }
                }
            }

            // Playback needs a logged-in user; when logged out, a click does nothing. For a
            // channel not from the portal, the channel code is first looked up by service id, and
            // a failed lookup shows a warning instead of playing.
            hld.mBtnPlayBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (mChannelInfo.isFromPortal() == false) {
                        String channel_code = null;
                        boolean is_login = UserOperateProvider.getInstance().isLogin();
                        if (is_login) {
                            channel_code = getChannelCodeViaServiceID(mChannelInfo
                                    .getServiceId());
                            if (channel_code == null) {
                                LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed),
                                                    Toast.LENGTH_LONG).show();
                            } else {
                                mChannelInfo.setChannelCode(channel_code);
                                skipToPlayBack(position);
                            }
                        }
                    } else {
                        boolean is_login = UserOperateProvider.getInstance().isLogin();
                        if (is_login) {
                            skipToPlayBack(position);
                        }
                    }
                }
            });

            // Copied into a final local so the click listener can read and change the box it was
            // attached to.
            final CheckBox check_alarm = hld.mChkAlarm;
            check_alarm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (mWaitFlag) {
                        LargeToast.makeText(mContext, mContext.getString(R.string.wait_text),
                                            Toast.LENGTH_LONG).show();
                    } else {

                        if (mChannelInfo.isFromPortal() == false) {
                            String channel_code = null;
                            boolean is_login = UserOperateProvider.getInstance().isLogin();
                            if (!is_login) {
                                // Logged-out users cannot reserve, so the toggle the click just
                                // applied is undone by forcing the box unchecked.
                                check_alarm.setChecked(false);

                            } else {
                                channel_code = getChannelCodeViaServiceID(mChannelInfo
                                        .getServiceId());
                                if (channel_code == null) {
                                    LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed),
                                                        Toast.LENGTH_LONG).show();
                                    // CompoundButton toggles its checked state before calling the
                                    // click listener, so inverting it here restores the state
                                    // shown before the click.
                                    check_alarm.setChecked(!check_alarm.isChecked());
                                } else {
                                    mChannelInfo.setChannelCode(channel_code);
                                    // Called only after the channel code is stored on
                                    // mChannelInfo, because addReserve and deleteReserse use that
                                    // channel data.
                                    reserveOperate(check_alarm, data_item, position);
                                }
                            }
                        } else {
                            boolean is_login = UserOperateProvider.getInstance().isLogin();
                            if (!is_login) {
                                check_alarm.setChecked(false);
                            } else {
                                reserveOperate(check_alarm, data_item, position);
                            }
                        }
                    }
                }
            });

            // set checkbox state
            boolean is_check = false;
            // Restores the box from the maps. If position 3 was recorded with event id A but now
            // shows event B, the ids differ and the box is unchecked.
            if (mCheckMap.get(position) != null) {
                is_check = (boolean)mCheckMap.get(position);
            }
            String epg_id = "";
            if (mEpgIdMap.get(position) != null) {
                epg_id = mEpgIdMap.get(position);
            }
            if (is_check == true) {
                if (data_item.getEpgId().compareTo(epg_id) == 0) {
                    hld.mChkAlarm.setChecked(true);
                } else {
                    hld.mChkAlarm.setChecked(false);
                }
            } else {
                hld.mChkAlarm.setChecked(false);
            }

        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Cancels one reservation. On success the box and map go unchecked and the reserve list is
     * reloaded. On a null result or a non-200 response code, the box and both maps are set back to
     * reserved, since the click had already unchecked it.
     */
    protected void deleteReserveOperate(final CheckBox checkBox, final EPGEventAttribute data_item,
            final int position) {

        mWaitFlag = true;
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {

                // Cleared before any result handling, so every outcome frees the next reservation
                // click.
                mWaitFlag = false;

                if (obj == null) {
                    LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG)
                            .show();
                    checkBox.setChecked(true);
                    mCheckMap.put(position, true);
                    mEpgIdMap.put(position, data_item.getEpgId());

                } else {
                    MessageCode msg = (MessageCode) obj;
                    if (msg.getResponseCode() == 200) {
                        LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_success),
                                            Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                        mCheckMap.put(position, false);

                        loadReserveList();

                    } else {
                        LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_failed),
                                            Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(true);
                        mCheckMap.put(position, true);
                        mEpgIdMap.put(position, data_item.getEpgId());
                    }
                }
            }

            @Override
            public Object loadData() {
                try {
                    // A ProviderException yields its exception object in place of a result, and
                    // loadDataCompleted casts that object to MessageCode.
                    return EpgReserveProvider.getInstance().deleteReserse(
                            mChannelInfo.getChannelCode(), data_item.getEpgId(),
                            "delete");
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }

        }.start();

    }

    /**
     * Adds one reservation, mirroring deleteReserveOperate. A 200 response code marks the position
     * reserved in both maps and reloads the reserve list. A null result or any other code unchecks
     * the box and clears the flag in mCheckMap.
     */
    protected void addReserveOperate(final CheckBox checkBox, final EPGEventAttribute data_item,
            final int position) {

        mWaitFlag = true;

        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {

                mWaitFlag = false;

                if (obj == null) {
                    LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG)
                            .show();
                    checkBox.setChecked(false);
                    mCheckMap.put(position, false);
                } else {
                    MessageCode msg = (MessageCode) obj;
                    if (msg.getResponseCode() == 200) {
                        LargeToast.makeText(mContext, mContext.getString(R.string.reserve_success),
                                            Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(true);
                        mCheckMap.put(position, true);
                        mEpgIdMap.put(position, data_item.getEpgId());

                        loadReserveList();

                    } else {
                        LargeToast.makeText(mContext, mContext.getString(R.string.reserve_failed),
                                            Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                        mCheckMap.put(position, false);
                    }
                }
            }

            @Override
            public Object loadData() {
                try {
                    return EpgReserveProvider.getInstance().addReserve(mChannelInfo,
                            data_item, "add");
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }

        }.start();

    }

    /**
     * Asks for the user's authority on the channel, passing the user code, channel code, PoId and
     * the literal 2. A result of 0 opens the player in replay mode at this row, with the whole
     * event list attached. Any other integer opens the pay dialog for the channel, and a null
     * result shows a network error.
     */
    private void skipToPlayBack(final int position) {

        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null) {
                    LargeToast.makeText(mContext, R.string.network_err,
                                        Toast.LENGTH_LONG).show();
                } else {
                    int flag = (Integer) obj;
                    if (flag == 0) {
                        Intent intent = new Intent(mContext,
                                PlayerActivityIOS.class);
                        intent.putExtra("replaying", true);
                        PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
                        info.channelCode = mChannelInfo.getChannelCode();
                        info.index = position;
                        // The player gets the adapter's full list plus this row's index, not a
                        // single event.
                        info.eventAttrList = mList;
                        intent.putExtra("VIDEO_INFO", info);
                        // Lets the activity start from a context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        isPlayBack = true;
                        mContext.startActivity(intent);
                    } else {
                        LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
                        info.channelInfo = mChannelInfo;
                        // The pay dialog is hosted by the activity held in LiveFragmentNew's
                        // static field, not by mContext.
                        PayDialogIOS d = new PayDialogIOS(LiveFragmentNew.mActivity,false,null,info,LiveProvider.orderChannel,true);
                        d.show();
                    }
                }
            }

            @Override
            public Object loadData() {

                try {
                    String user_code = UserOperateProvider.getInstance().getUserCode();
                    return UserOperateProvider
                            .getInstance().getChannelAuthority(user_code,
                                    mChannelInfo.getChannelCode(),
                                    mChannelInfo.getPoId(),
                                    2);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }

        }.start();

    }

    /**
     * Runs synchronously inside the click handlers. It fetches the channel list with empty filters
     * and scans it for the given service id. On a match it also writes the channel code and PoId
     * into mChannelInfo. If several channels share the id, the last one wins. It returns null when
     * the list is null or empty, no channel matches, or the provider throws.
     */
    public String getChannelCodeViaServiceID(int service_id) {

        String channel_code = null;
        List<CommonChannelInfo> channel_list = new ArrayList<CommonChannelInfo>();
        try {
            channel_list = LiveProvider.getInstance(mContext).getChannelList("", "", false);

            if (channel_list != null && !channel_list.isEmpty()) {
                for (int i = 0; i < channel_list.size(); i++) {
                    int temp_id = channel_list.get(i).getServiceId();
                    if (service_id == temp_id) {
                        channel_code = channel_list.get(i).getChannelCode();
                        mChannelInfo.setChannelCode(channel_code);
                        mChannelInfo.setPoId(channel_list.get(i).getPoId());
                    }
                }
            } else {
                channel_code = null;
            }
        } catch (ProviderException e) {
            e.printStackTrace();
        }
        return channel_code;

    }

    /**
     * Chooses the request from the box's state after the click toggled it: checked means add,
     * unchecked means delete.
     */
    public void reserveOperate(final CheckBox checkBox,
            final EPGEventAttribute data_item, final int position) {

        try {

            if (checkBox.isChecked()) {
                addReserveOperate(checkBox, data_item, position);

            } else {
                deleteReserveOperate(checkBox, data_item, position);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Reloads the user's reservations by calling getReserveList with true. A null result shows a
     * network error, and a MessageCode result shows its code and message. Any other result is
     * treated as the list and handed to the alarm service.
     */
    public void loadReserveList() {

        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object obj) {
                if (obj == null) {
                    LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG)
                            .show();
                } else if (obj instanceof MessageCode) {
                    MessageCode msg = (MessageCode) obj;
                    LargeToast.makeText(mContext, msg.getResponseCode() + ":"
                            + msg.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // Any result other than null or MessageCode is assumed to be the reservation
                    // list.
                    @SuppressWarnings("unchecked")
                    List<ReserveInfo> data_list = (List<ReserveInfo>) obj;

                    try {
                        // Failures while setting alarms are only printed, so the UI flow
                        // continues.
                        ReserveReceiver.getAlarmService().setAlarmList(
                                data_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public Object loadData() {
                try {
                    return EpgReserveProvider.getInstance().getReserveList(true);
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e.getExceptionObject();
                }
            }

        }.start();

    }

    /**
     * @param LoginClick the loginClick to set
     */
    public static void setLoginDialog(LoginDialogInf LoginClick) {
        // Static, so the value is shared by every instance of this adapter.
        mLoginClick = LoginClick;
    }

}
