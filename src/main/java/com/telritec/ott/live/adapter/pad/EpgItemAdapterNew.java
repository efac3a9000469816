/*
 * Binds a channel's programme-guide rows into list views and marks each row by comparing the
 * current time with its begin and end times: live now, ended (playback button shown) or not yet
 * started (alarm checkbox enabled). Clicking an ended row checks login and the channel code, then
 * asks for channel authority in the background. A result of 0 fetches a playback URL into the
 * fragment's preview video view; any other result opens a pay dialog. skipToPlayBack repeats the
 * authority check and opens the full-screen player at the preview's current position. Reservation
 * add and delete run in the background and record per-position state in two maps that getView
 * reads back. setmChannelInfo must be called before any click, since every click path reads
 * mChannelInfo.
 */
package com.telritec.ott.live.adapter.pad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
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
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.fragment.pad.LiveFragmentEpg;
import com.telritec.ott.live.fragment.pad.LiveFragmentNew;
import com.telritec.ott.live.fragment.pad.LoginDialogInf;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivityIOS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgItemAdapterNew extends AbsBaseAdapter<EPGEventAttribute> {
	/**
	 * Static, so one login callback set through setLoginDialog is shared by every adapter
	 * instance.
	 */
	private static LoginDialogInf mLoginClick;

	/**
	 * Caches the child views of one inflated row; it is stored as the view tag so recycled rows
	 * skip the findViewById lookups.
	 */
	public static class ViewHolder {
		/** CheckBox */
		public CheckBox mChkAlarm;
		/** TextView , begin-time */
		public TextView mBeginTime;
		/** TextView , event-name */
		public TextView mEvent;
		/** 尝试回看按钮*/
		public ImageButton mBtnPlayBack;
		/** 正在播出标识*/
		public TextView mLiveNow;
		}
	LiveFragmentEpg mFragment;
	private CommonChannelInfo mChannelInfo;
	private int is_asg = LiveConstant.getAsgFlag();
	/**
	 * Reserved state keyed by list position; mEpgIdMap keeps the epg id reserved at that position,
	 * so getView shows a check only when the row now at that position has the same epg id.
	 */
	Map<Integer, Boolean> mCheckMap = new HashMap<Integer, Boolean>();
	Map<Integer, String> mEpgIdMap =  new HashMap<Integer, String>();

	/**
	 * Set when an add or delete request starts and cleared in its completion callback; while set,
	 * tapping the alarm only shows a wait toast.
	 */
	private boolean mWaitFlag = false;
	private boolean isPlayBack = false;
	private PlayerProvider mPlayerProvider;
	/**
	 * Static, so the last playback row and, below, the last fetched playback URL are shared across
	 * instances; skipToPlayBack passes playBackUrl to the full-screen player.
	 */
	public static int playBackPosition;
	public static String playBackUrl;
	/**
	 * -1 means no row is playing back; otherwise getView highlights this row.
	 */
	public int playBackItemPosition = -1;

	/**
	 * Compared with the fragment's dayPosition so the playback highlight shows only in the day
	 * list where playback began: playback started at day 3, item 5 does not highlight item 5 of
	 * day 4.
	 */
	public int day_position_record = 6; //据点击item时的dayposition，记录着看回看时的day
	public EpgItemAdapterNew(Context mContext, LiveFragmentEpg mFragment){
		this.mFragment = mFragment;
		mPlayerProvider = new PlayerProvider();
	}

	public boolean isPlayBack() {
		return isPlayBack;
	}

	public void resetPlayBackItemPosition(){
		playBackItemPosition = -1;
	}

	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}

	public CommonChannelInfo getmChannelInfo() {
		return mChannelInfo;
	}

	public void setmChannelInfo(CommonChannelInfo mChannelInfo) {
		this.mChannelInfo = mChannelInfo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hld;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_epg_item, null);
			hld = new ViewHolder();
			hld.mBtnPlayBack = (ImageButton)convertView.findViewById(R.id.imageButton_playback);
			hld.mChkAlarm = (CheckBox) convertView.findViewById(R.id.checkBox_alarm);
			hld.mEvent = (TextView) convertView.findViewById(R.id.textView_event_name);
			hld.mLiveNow = (TextView)convertView.findViewById(R.id.textView_live_now);
			convertView.setTag(hld);
		} else {
			hld = (ViewHolder) convertView.getTag();
		}

		try {
			final EPGEventAttribute data_item = mList.get(position);
			// Reset to hidden and disabled first, because a recycled view keeps the controls of
			// whatever row it showed before.
			hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
			hld.mBtnPlayBack.setEnabled(false);
			hld.mChkAlarm.setVisibility(View.INVISIBLE);
			hld.mChkAlarm.setEnabled(false);
			//event 为时间+节目名
			String time = data_item.getBeginTime().substring(11, 16);
			hld.mEvent.setText(time + "  " + data_item.getEventName());
			hld.mEvent.setTextColor(Color.parseColor("#f4f4f4"));

			String begin_time = data_item.getBeginTime();
			String end_time = data_item.getEndTime();
			// A begin or end time in another format throws ParseException, which the catch handles
			// by hiding every control on the row.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate    =   new    Date(System.currentTimeMillis()); //获取当前时间
			Date date_time_begin =  formatter.parse(begin_time);
			Date date_time_end = formatter.parse(end_time);
			// Strictly between begin and end counts as live now. At exactly the begin or end
			// instant none of the three branches runs, so the row keeps the hidden defaults and
			// its enabled flag comes from whatever listConvertViewEnable already holds.
			if (curDate.compareTo(date_time_begin) > 0 && curDate.compareTo(date_time_end) < 0) {
				setConvertViewEnable(position, true);
				hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
				hld.mBtnPlayBack.setEnabled(false);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mLiveNow.setVisibility(View.VISIBLE);
				hld.mChkAlarm.setEnabled(false);
				hld.mLiveNow.setText(mContext.getString(R.string.live_now));
				hld.mLiveNow.setTextColor(Color.parseColor("#2b98ed"));
				hld.mEvent.setText(time + "  " + data_item.getEventName());
				hld.mEvent.setTextColor(Color.parseColor("#2b98ed"));
			}else{
				hld.mLiveNow.setVisibility(View.INVISIBLE);
			}
			// Ended programme: the row stays enabled and the playback button is shown.
			if (curDate.compareTo(date_time_end) > 0) {
				setConvertViewEnable(position, true);
				hld.mBtnPlayBack.setVisibility(View.VISIBLE);
				hld.mBtnPlayBack.setEnabled(true);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mChkAlarm.setEnabled(false);
			}
			// Not yet started: the row is disabled and the alarm checkbox is enabled.
			if (curDate.compareTo(date_time_begin) < 0) {
				setConvertViewEnable(position, false);
				hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
				hld.mBtnPlayBack.setEnabled(false);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mChkAlarm.setEnabled(true);
			}

			convertView.setEnabled(listConvertViewEnable.get(position));

			// && binds tighter than ||, so the row is highlighted when it is the playback row of
			// the recorded day, or when it is live now.
			if(day_position_record == mFragment.dayPosition && position == playBackItemPosition&&playBackItemPosition != -1 ||hld.mLiveNow.getVisibility() == View.VISIBLE) {
				hld.mEvent.setTextColor(Color.parseColor("#2b98ed"));
			}else{
				hld.mEvent.setTextColor(Color.parseColor("#f4f4f4"));
			}

			// Listeners are rebound on every bind because each closure captures this call's
			// position, which changes when a view is recycled.
			hld.mBtnPlayBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					playBackClick(position);
					notifyDataSetChanged();
				}

			});

			hld.mLiveNow.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					liveClick();
					notifyDataSetChanged();
				}
			});

			// A whole-row click is routed by the playback button's visibility: invisible (live or
			// upcoming rows) restarts live play, visible starts playback of this row.
			convertView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					if(view.findViewById(R.id.imageButton_playback).getVisibility() == View.INVISIBLE) {
						liveClick();
						notifyDataSetChanged();
					}else if(view.findViewById(R.id.imageButton_playback).getVisibility() == View.VISIBLE){
						playBackClick(position);
						notifyDataSetChanged();
					}
				}
			});
			final CheckBox check_alarm = hld.mChkAlarm;
			// Alarm taps only check the wait flag and login: a logged-out user gets the box
			// unchecked, and a logged-in non-portal channel has its channel code resolved by
			// service id.
			check_alarm.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (mWaitFlag) {
						LargeToast.makeText(mContext, mContext.getString(R.string.wait_text), Toast.LENGTH_LONG).show();
					} else {
						if(mChannelInfo.isFromPortal()){
							boolean is_login = UserOperateProvider.getInstance().isLogin();
							if(!is_login){
								check_alarm.setChecked(false);
							}
						}else{
							boolean is_login = UserOperateProvider.getInstance().isLogin();
							if(!is_login){
								check_alarm.setChecked(false);
							}else{
							String channel_code = getChannelCodeViaServiceID(mChannelInfo.getServiceId());
							if(channel_code == null){
								LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed), Toast.LENGTH_LONG).show();
							}else{
								mChannelInfo.setChannelCode(channel_code);
							}
						   }
						}
					}
				}
			});
			// Restores the reserved state recorded by the add and delete callbacks for this
			// position.
			boolean is_check =  false;
			if (mCheckMap.get(position)!=null) {
				is_check = mCheckMap.get(position);
			}
			String epg_id = "";
			if (mEpgIdMap.get(position)!=null) {
				epg_id = mEpgIdMap.get(position);
			}

			if (is_check) {
				if (data_item.getEpgId().compareTo(epg_id)==0) {
					hld.mChkAlarm.setChecked(true);
				}else{
					hld.mChkAlarm.setChecked(false);
				}
			}else{
				hld.mChkAlarm.setChecked(false);
			}

		} catch (Exception e) {
			// Any binding failure leaves the row with no visible controls and no click handlers,
			// so a recycled view cannot fire handlers bound for an earlier row.
			AvitLog.e("EpgItemAdapterNew", "bind epg item failed at " + position + " : " + e);
			hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
			hld.mChkAlarm.setVisibility(View.INVISIBLE);
			hld.mLiveNow.setVisibility(View.INVISIBLE);
			hld.mBtnPlayBack.setOnClickListener(null);
			hld.mLiveNow.setOnClickListener(null);
			hld.mChkAlarm.setOnClickListener(null);
			convertView.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Pads the list with false up to the index before setting it: with size 2 and position 4,
	 * false is added at 2, 3 and 4, then index 4 is set.
	 */
	private void setConvertViewEnable(int position, boolean enable) {
		while (listConvertViewEnable.size() <= position) {
			listConvertViewEnable.add(false);
		}
		listConvertViewEnable.set(position, enable);
	}

	/**
	 * windowPlayFlag 0 marks the preview window as live; getPlayBackUrl sets it to 1 for playback.
	 */
	private void liveClick(){
		mFragment.initPlay();
		mFragment.windowPlayFlag = 0;
		resetPlayBackItemPosition(); //直播时重置回看条目位置
	}


	/**
	 * Position and day are recorded before the login check, so the highlight moves even when the
	 * user is logged out and no playback starts. Portal channels need only a login; other channels
	 * also need a channel code resolved from the service id.
	 */
	private void playBackClick(final int position){
		playBackPosition = position;
		playBackItemPosition = position;
		day_position_record = mFragment.dayPosition; //记录看回看时的dayPosition
		if(mChannelInfo.isFromPortal()){
			boolean is_login = UserOperateProvider.getInstance().isLogin();
			if(is_login){
				playBackInWindow(position);
			}
		}else{
			boolean is_login = UserOperateProvider.getInstance().isLogin();
			if(!is_login){
			}else{
				String channel_code = getChannelCodeViaServiceID(mChannelInfo.getServiceId());
				if(channel_code == null){
					LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed), Toast.LENGTH_LONG).show();
				}else{
					mChannelInfo.setChannelCode(channel_code);
					playBackInWindow(position);
				}
			}
		}
	}

	/**
	 * 删除预约的线程处理
	 */
	protected void deleteReserveOperate(CheckBox checkBox, final EPGEventAttribute data_item, final int position){
		// Completion outcomes: null restores the check and re-records the epg id; response 200
		// unchecks the box and refreshes the alarm list; any other response restores the check.
		final CheckBox wkChk = checkBox;
		mWaitFlag = true;
		AbsLoadDataHelp hld = new AbsLoadDataHelp() {
			@SuppressWarnings("rawtypes")
			public void loadDataCompleted(final Object obj) {
				mWaitFlag = false;
				if (obj == null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
					wkChk.setChecked(true);
					mCheckMap.put(position, true);
					mEpgIdMap.put(position, data_item.getEpgId());
				} else {
					MessageCode msg = (MessageCode)obj;
					if (msg.getResponseCode() == 200) {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_success), Toast.LENGTH_SHORT).show();
						wkChk.setChecked(false);
						mCheckMap.put(position, false);
						loadReserveList();
					} else {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_failed), Toast.LENGTH_SHORT).show();
						wkChk.setChecked(true);
						mCheckMap.put(position, true);
						mEpgIdMap.put(position, data_item.getEpgId());

					}
				}
			}
			@Override
			public Object loadData() {
				Object data = null;
				try {
					// On ProviderException its payload is returned instead, so the completion sees
					// a MessageCode or null.
					data = EpgReserveProvider.getInstance().deleteReserse(mChannelInfo.getChannelCode(), data_item.getEpgId(),"delete");

				} catch (ProviderException e) {
					e.printStackTrace();
					data = e.getExceptionObject();
				}
				return data;
			}
		};
		hld.start();

	}

	/**
	 * 添加预约的线程处理
	 */
	protected void addReserveOperate(CheckBox checkBox, final EPGEventAttribute data_item, final int position) {
		// Mirrors the delete flow, except the epg id is recorded only when the add succeeds with
		// 200; null or any other response unchecks the box.
		final CheckBox wkChk = checkBox;
		mWaitFlag = true;
		AbsLoadDataHelp hld = new AbsLoadDataHelp() {
			@SuppressWarnings("rawtypes")
			public void loadDataCompleted(final Object obj) {
				mWaitFlag = false;
				if (obj == null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
					wkChk.setChecked(false);
					mCheckMap.put(position, false);
				} else {
					MessageCode msg = (MessageCode)obj;
					if (msg.getResponseCode() == 200) {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_success), Toast.LENGTH_SHORT).show();
						wkChk.setChecked(true);
						mCheckMap.put(position, true);

						mEpgIdMap.put(position, data_item.getEpgId());
						loadReserveList();
					} else {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_failed), Toast.LENGTH_SHORT).show();
						wkChk.setChecked(false);
						mCheckMap.put(position, false);
					}
				}
			}
			@Override
			public Object loadData() {

				Object data = null;
				try {
					data = EpgReserveProvider.getInstance().addReserve(mChannelInfo, data_item,"add");
				} catch (ProviderException e) {
					e.printStackTrace();
					data = e.getExceptionObject();
				}
				return data;
			}
		};
		hld.start();
	}

	/**
	 * Kept so a new playback click interrupts the previous pending authority check before
	 * submitting another one.
	 */
	AbsLoadDataHelp playBackInWindowHld = null;

	private void playBackInWindow(final int position){
		if (playBackInWindowHld != null) {
			playBackInWindowHld.notifyInterrupt();
		}
		playBackInWindowHld = new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if (obj==null) {
					LargeToast.makeText(mContext,R.string.network_err, Toast.LENGTH_LONG).show();
				}else{
					// Authority result 0 goes on to fetch the playback URL; any other value opens
					// a pay dialog for this channel.
					int flag = (Integer)obj;
					if(flag == 0)
					{
						getPlayBackUrl(position);
					}else{
						LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
						info.channelInfo = mChannelInfo;
						PayDialogIOS d =new PayDialogIOS(
								mContext, false, null,info,LiveProvider.orderChannel,true);
						d.show();
					}
				}
			}
			@Override
			public Object loadData() {
				Object data = null;
				try
				{
					String user_code = UserOperateProvider.getInstance().getUserCode();
					data = UserOperateProvider.getInstance().getChannelAuthority(user_code, mChannelInfo.getChannelCode(), mChannelInfo.getPoId(),2);
				}catch (ProviderException e)
				{
					e.printStackTrace();
					data = e.getExceptionObject();
				}
				return data;
			}
		};

		// Runs through the application's submit rather than start(), unlike the other background
		// loads here.
		AvitApplication.submit(playBackInWindowHld);
	}

	/**
	 * loadData returns either the URL string or the ProviderException itself, not its payload, so
	 * the completion tells them apart with instanceof. An exception without a payload shows its
	 * message, or the network error text when the message is empty. A MessageCode payload with a
	 * code other than 200 shows its text, and code 200 shows nothing.
	 */
	private void getPlayBackUrl(final int position){
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if (obj instanceof ProviderException) {
					ProviderException exception = (ProviderException)obj;
					if (exception.getExceptionObject() == null) {
						String msg = exception.getMessage();
						if (msg == null || msg.length() <= 0) msg = mContext.getResources().getString(R.string.network_err);
						LargeToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					} else {
						if (exception.getExceptionObject() instanceof MessageCode) {
							MessageCode msg = (MessageCode)exception.getExceptionObject();
							if (msg.getResponseCode() != 200) {
								LargeToast.makeText(mContext, exception.getExceptionObject().toString(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// Stored statically so skipToPlayBack can hand the same URL to the full-screen
					// player.
					playBackUrl = (String)obj;
					LiveFragmentEpg.mPreviewVideoView.setVideoPath((String)obj);
					mFragment.windowPlayFlag = 1;
				}
			}

			@Override
			public Object loadData() {
				Object data = null;
				try {
					PlayerProvider.PlayerInfo playerInfo = new PlayerProvider.PlayerInfo();
					// The row is read from mList on the background thread when the load runs, not
					// when the click happened.
					playerInfo.attribute = mList.get(position);
					playerInfo.channelCode = mChannelInfo.getChannelCode();
					data = (String) mPlayerProvider.epgPlayLoad.getData(playerInfo);
				} catch (ProviderException e) {
					e.printStackTrace();
					data = e;
				}
				return data;
			}

		}.start();
	}


	/**
	 * 回看时跳转至全屏回看
	 *
	 * @param position epg 条目位置
	 */
	public void skipToPlayBack(final int position){

		// Repeats the channel authority check, then opens the full-screen player for this row or
		// shows the pay dialog.
		AvitLog.e("skipToPlayBack", "current epg position : " + position);
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					LargeToast.makeText(mContext, R.string.network_err, Toast.LENGTH_LONG).show();
				} else {
					int flag = (Integer)obj;
					if(flag == 0)
					{
						Intent intent = new Intent(mContext, PlayerActivityIOS.class);
						intent.putExtra("replaying", true);
						PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
						info.channelCode = mChannelInfo.getChannelCode();
						info.index = position;
						info.eventAttrList = mList;
						// duration first holds the total length, for the log only. It is then
						// overwritten with the current position, which is what PLAYBACK_RECORD
						// carries so the full-screen player can continue from there.
						long duration = LiveFragmentEpg.mPreviewVideoView.getDuration();
						AvitLog.e("skipToPlayBack", "current play back duration : " + duration);
						duration = LiveFragmentEpg.mPreviewVideoView.getCurrentPosition();
						AvitLog.e("skipToPlayBack", "current play back position : " + duration);
						intent.putExtra("PLAYBACK_RECORD", duration);
						intent.putExtra("PLAYBACK_URL", playBackUrl);
						intent.putExtra("VIDEO_INFO", info);
						// Starting an activity from a non-Activity context requires
						// FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						isPlayBack = true;
						mContext.startActivity(intent);
					}else{
						LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
						info.channelInfo = mChannelInfo;
						// This pay dialog is built on LiveFragmentNew's static activity, while the
						// in-window path uses mContext.
						PayDialogIOS d =new PayDialogIOS(
								LiveFragmentNew.mActivity, false, null,info,LiveProvider.orderChannel,true);
						d.show();
					}
				}
			}
			@Override
			public Object loadData() {
				Object data = null;
				try
				{
					String user_code = UserOperateProvider.getInstance().getUserCode();
					data = UserOperateProvider.getInstance().getChannelAuthority(user_code, mChannelInfo.getChannelCode(), mChannelInfo.getPoId(),2);
				}
				catch (ProviderException e)
				{
					e.printStackTrace();
					data = e.getExceptionObject();
				}
				return data;
			}
		}.start();
	}

	/*
	* 通过service id查找频道号，并更新当前频道信息
	* */
	public String getChannelCodeViaServiceID(int service_id) {
		// Scans the full channel list for the service id and writes the matched channel code and
		// poId into mChannelInfo. If several channels match, the last one wins. Returns null when
		// the list is null or empty, nothing matches, or the provider throws.
		String channel_code = null;
		List<CommonChannelInfo> channel_list = new ArrayList<CommonChannelInfo>();
		try {
			channel_list = LiveProvider.getInstance(mContext).getChannelList("", "", false);
			if(channel_list == null||channel_list.isEmpty()) {
			}else{
				for (int i = 0; i < channel_list.size(); i++) {
					int temp_id = channel_list.get(i).getServiceId();
					if (service_id == temp_id) {
						channel_code = channel_list.get(i).getChannelCode();
						mChannelInfo.setChannelCode(channel_code);
						mChannelInfo.setPoId(channel_list.get(i).getPoId());

					}
				}
			}
		} catch (ProviderException e) {
			e.printStackTrace();
		}
		return channel_code;
	}

	/**
	 * The checkbox state after the toggle picks the request: checked adds a reservation, unchecked
	 * deletes one. Any exception here is swallowed.
	 */
	public void reserveOperate(CheckBox checkBox, final EPGEventAttribute data_item, final int position) {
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
	 * 预约刷新
	 */
	public void loadReserveList() {
		// Reloads the reservations. A MessageCode result is shown as "code:message"; a list
		// replaces the alarm service's alarm list.
		new AbsLoadDataHelp() {

			@SuppressWarnings({"rawtypes", "unchecked"})
			public void loadDataCompleted(final Object obj) {
				if (obj == null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
				} else {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode)obj;
						LargeToast.makeText(mContext, msg.getResponseCode() + ":" + msg.getMessage(), Toast.LENGTH_LONG).show();

					} else {
						List<ReserveInfo> data_list = (List<ReserveInfo>)obj;
						try {
							ReserveReceiver.getAlarmService().setAlarmList(data_list);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public Object loadData() {
				Object data = null;
				try {
					data = EpgReserveProvider.getInstance().getReserveList(true);
				} catch (ProviderException e) {
					e.printStackTrace();
					data = e.getExceptionObject();
				}
				return data;
			}
		}.start();
	}
	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};
	/**
	 * One enabled flag per position, grown on demand by setConvertViewEnable and read when each
	 * row is bound.
	 */
	private List<Boolean> listConvertViewEnable = new ArrayList<Boolean>();

	/**
	 * Static setter, so it replaces the login callback for every instance.
	 */
	public static void setLoginDialog(LoginDialogInf LoginClick) {
		mLoginClick = LoginClick;
	}
}
