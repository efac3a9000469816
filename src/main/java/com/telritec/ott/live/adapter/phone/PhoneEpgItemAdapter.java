/*
 * Binds one channel's EPG rows and handles their playback and reminder actions. getView compares
 * the current time with each event's begin and end. Ended events get an enabled playback button,
 * the running event is labelled live and drawn blue, and future events get a reminder checkbox,
 * pre-checked when the provider's reservation list holds their EPG id. Checkbox clicks add or
 * delete a reservation on a background AbsLoadDataHelp task, then reload the list into the alarm
 * service. Playback first checks channel authority and opens either the player or a pay dialog.
 * Non-portal channels resolve their channel code from the service id before either action.
 */
package com.telritec.ott.live.adapter.phone;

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
import com.telritec.ott.live.fragment.phone.ChannelFragmentNew;
import com.telritec.ott.live.fragment.phone.LoginFragmentInf;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.player.PlayerActivityIOS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneEpgItemAdapter extends AbsBaseAdapter<EPGEventAttribute> {

	private static LoginFragmentInf mLoginClick;
	/**
	 * Must be set through setmChannelInfo before any row is clicked, because both click handlers
	 * dereference it.
	 */
	private CommonChannelInfo mChannelInfo;
	private int is_match = LiveConstant.getMatchFlyTvFlag();
	private int is_asg = LiveConstant.getAsgFlag();
	/**
	 * Maps a row position to whether its reminder is checked. getView writes it when a reservation
	 * matches, the add and delete callbacks update it, and getView reads it back to set the
	 * checkbox.
	 */
	Map<Integer, Boolean> mCheckMap = new HashMap<Integer, Boolean>();
	/**
	 * Maps a row position to the EPG id that was checked there. getView compares this id with the
	 * row's own id, so a stale entry cannot check a different event at the same position.
	 */
	Map<Integer, String> mEpgIdMap = new HashMap<Integer, String>();
	/**
	 * True while an add or delete request is in flight; checkbox clicks during that time only show
	 * a wait toast.
	 */
	private boolean mWaitFlag = false;

	public boolean isPlayBack() {
		return isPlayBack;
	}

	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}

	/**
	 * Set to true when the player activity is launched for playback.
	 */
	private boolean isPlayBack = false;

	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};

	public CommonChannelInfo getmChannelInfo() {
		return mChannelInfo;
	}

	public void setmChannelInfo(CommonChannelInfo mChannelInfo) {
		this.mChannelInfo = mChannelInfo;
	}

	public static class ViewHolder {
		public ImageButton mBtnPlayBack;
		public CheckBox mChkAlarm;
		public TextView mEvent;
		public TextView mBeginTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hld;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.phone_live_epg_item, null);
			hld = new ViewHolder();
			hld.mBtnPlayBack = (ImageButton) convertView.findViewById(R.id.imageButton_playback);
			hld.mChkAlarm = (CheckBox) convertView.findViewById(R.id.checkBox_alarm);
			hld.mEvent = (TextView) convertView.findViewById(R.id.textView_event_name);
			convertView.setTag(hld);
		} else {
			hld = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding, such as a ParseException from an unexpected time layout or
		// a null field, is swallowed, and the row is returned as far as it was set up.
		try {
			EPGEventAttribute data_item = mList.get(position);
			// Both controls are reset first because the view may be recycled from a row in another
			// state; the time branches below then enable the right one.
			hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
			hld.mBtnPlayBack.setEnabled(false);
			hld.mChkAlarm.setVisibility(View.INVISIBLE);
			hld.mChkAlarm.setEnabled(false);

			String time = data_item.getBeginTime().substring(11, 16);
			hld.mEvent.setText(time + "  " + data_item.getEventName());
			hld.mEvent.setTextColor(Color.parseColor("#f4f4f4"));
			String begin_time = data_item.getBeginTime();
			String end_time = data_item.getEndTime();
			// Times must follow this pattern. A time that cannot be parsed throws into the catch
			// block, leaving both controls hidden.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			Date date_time_begin = formatter.parse(begin_time);
			Date date_time_end = formatter.parse(end_time);
			// The comparisons are strict. When the current time equals the begin or the end
			// exactly, none of the three branches match, so the row keeps hidden controls and the
			// default colour.
			if (curDate.compareTo(date_time_begin) > 0 && curDate.compareTo(date_time_end) < 0) {
				hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
				hld.mBtnPlayBack.setEnabled(false);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mChkAlarm.setEnabled(false);
				hld.mEvent.setText(mContext.getString(R.string.live_now) + time + "  " + data_item.getEventName());
				hld.mEvent.setTextColor(Color.parseColor("#2b98ed"));
			}
			if (curDate.compareTo(date_time_end) > 0) {
				hld.mBtnPlayBack.setVisibility(View.VISIBLE);
				hld.mBtnPlayBack.setEnabled(true);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mChkAlarm.setEnabled(false);
			}
			if (curDate.compareTo(date_time_begin) < 0) {
				hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
				hld.mBtnPlayBack.setEnabled(false);
				hld.mChkAlarm.setVisibility(View.VISIBLE);
				hld.mChkAlarm.setEnabled(true);
				// Pre-checking only happens for logged-in users. Each reserved item's EPG id is
				// compared with this row's id, and a match is recorded in both maps.
				boolean is_login = UserOperateProvider.getInstance().isLogin();
				if (is_login) {
					List<ReserveInfo> data_list = EpgReserveProvider.getInstance().getmReserveList();
					if (data_list != null) {
						int size = data_list.size();
						for (int i = 0; i < size; i++) {
							String tmp_id = data_list.get(i).getEpgAttribute().getEpgId();
							if (data_item.getEpgId().equals(tmp_id)) {
								hld.mChkAlarm.setChecked(true);
								mCheckMap.put(position, true);
								mEpgIdMap.put(position, data_item.getEpgId());
							}
						}
					}
				}
			}

			// Listeners are reattached on every bind and capture this call's position and
			// data_item, so a recycled view acts on the row it now shows.
			hld.mBtnPlayBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-portal channel needs its channel code resolved from the service id
					// first; a failed lookup shows a warning. Clicks from users who are not logged
					// in do nothing.
					if(!mChannelInfo.isFromPortal()) {
						boolean is_login = UserOperateProvider.getInstance().isLogin();
						if(is_login){
						String channel_code = getChannelCodeViaServiceID(mChannelInfo.getServiceId());
					
							if (channel_code == null) {
								LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed), Toast.LENGTH_LONG).show();
							} else {
								mChannelInfo.setChannelCode(channel_code);
								skipToPlayBack(position);
							}
						}
					} else {
						boolean is_login = UserOperateProvider.getInstance().isLogin();
						if(is_login){
							skipToPlayBack(position);
						}
					}
				}
			});
			final CheckBox check_alarm = hld.mChkAlarm;
			check_alarm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mWaitFlag) {
						LargeToast.makeText(mContext, mContext.getString(R.string.wait_text), Toast.LENGTH_LONG).show();
						return;
					}
					if(!mChannelInfo.isFromPortal()) {
						boolean is_login = UserOperateProvider.getInstance().isLogin();
						if (!is_login) {
							// CompoundButton toggles its state before onClick runs, so this undoes
							// the tick for a user who is not logged in.
							check_alarm.setChecked(false);
						} else {
							
							String channel_code = getChannelCodeViaServiceID(mChannelInfo.getServiceId());
							if (channel_code == null) {
								LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed), Toast.LENGTH_LONG).show();
								// The lookup failed, so the toggle the click just made is
								// reverted.
								check_alarm.setChecked(!check_alarm.isChecked());
							} else {
								mChannelInfo.setChannelCode(channel_code);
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
			});
			// The final state comes from the maps: checked only if the map says so and the stored
			// id equals this row's id. For example, if event A was checked at position 3 and the
			// list now shows event B there, the ids differ and the box is unchecked.
			boolean is_check = false;
			if (mCheckMap.get(position) != null) {
				is_check = mCheckMap.get(position).booleanValue();
			}
			String epg_id = "";
			if (mEpgIdMap.get(position) != null) {
				epg_id = mEpgIdMap.get(position);
			}
			if (is_check) {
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
	 * Deletes the reservation in the background. A null result or a response code other than 200
	 * restores the checked state and both maps. A 200 response unchecks the box and reloads the
	 * reservation list. mWaitFlag blocks other checkbox clicks until the callback runs.
	 */
	protected void deleteReserveOperate(final CheckBox checkBox, final EPGEventAttribute data_item, final int position) {
		mWaitFlag = true;
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				mWaitFlag = false;
				if (obj == null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
					checkBox.setChecked(true);
					mCheckMap.put(position, true);
					mEpgIdMap.put(position, data_item.getEpgId());
				} else {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() == 200) {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_success), Toast.LENGTH_SHORT).show();
						checkBox.setChecked(false);
						mCheckMap.put(position, false);
						loadReserveList();
					} else {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_failed), Toast.LENGTH_SHORT).show();
						checkBox.setChecked(true);
						mCheckMap.put(position, true);
						mEpgIdMap.put(position, data_item.getEpgId());
					}
				}
			}

			@Override
			public Object loadData() {
				Object o;
				try {
					o = EpgReserveProvider.getInstance().deleteReserse(mChannelInfo.getChannelCode(), data_item.getEpgId(), "delete");
				} catch (ProviderException e) {
					e.printStackTrace();
					// On failure, the exception's object is passed to loadDataCompleted instead of
					// a result; that callback treats it as null or casts it to MessageCode.
					o = e.getExceptionObject();
				}
				return o;
			}
		}.start();
	}

	/**
	 * Mirror of deleteReserveOperate. Success (200) checks the box, records the EPG id and reloads
	 * the list. A null result or any other code leaves the box unchecked and the map false.
	 */
	protected void addReserveOperate(final CheckBox checkBox, final EPGEventAttribute data_item, final int position) {
		mWaitFlag = true;
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				mWaitFlag = false;
				if (obj == null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
					checkBox.setChecked(false);
					mCheckMap.put(position, false);
				} else {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() == 200) {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_success), Toast.LENGTH_SHORT).show();
						checkBox.setChecked(true);
						mCheckMap.put(position, true);
						mEpgIdMap.put(position, data_item.getEpgId());
						loadReserveList();
					} else {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_failed), Toast.LENGTH_SHORT).show();
						checkBox.setChecked(false);
						mCheckMap.put(position, false);
					}
				}
			}

			@Override
			public Object loadData() {
				Object o;
				try {
					o = EpgReserveProvider.getInstance().addReserve(mChannelInfo, data_item, "add");
				} catch (ProviderException e) {
					e.printStackTrace();
					o = e.getExceptionObject();
				}
				return o;
			}
		}.start();
	}

	/**
	 * Checks channel authority in the background using the user code, channel code and poId. An
	 * Integer result of 0 launches PlayerActivityIOS in replay mode with the whole event list and
	 * this row's index. Any other value opens a pay dialog hosted on ChannelFragmentNew.mActivity.
	 */
	private void skipToPlayBack(final int position) {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					LargeToast.makeText(mContext, R.string.network_err, Toast.LENGTH_LONG).show();
				} else {

					int flag = (Integer) obj;
					if (flag == 0) {
						Intent intent = new Intent(mContext, PlayerActivityIOS.class);
						intent.putExtra("replaying", true);
						PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
						info.channelCode = mChannelInfo.getChannelCode();
						info.index = position;
						info.eventAttrList = mList;
						intent.putExtra("VIDEO_INFO", info);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
						// an Activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						isPlayBack = true;
						mContext.startActivity(intent);
					} else {
						LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
						info.channelInfo = mChannelInfo;
						PayDialogIOS d = new PayDialogIOS(ChannelFragmentNew.mActivity, false, null, info, LiveProvider.orderChannel, true);
						d.show();
					}
				}
			}

			@Override
			public Object loadData() {
				Object o;
				try {
					String user_code = UserOperateProvider.getInstance().getUserCode();
					o = UserOperateProvider.getInstance().getChannelAuthority(user_code, mChannelInfo.getChannelCode(), mChannelInfo.getPoId(), 2);
				} catch (ProviderException e) {
					e.printStackTrace();
					o = e.getExceptionObject();
				}
				return o;
			}
		}.start();
	}

	/**
	 * Scans the full channel list for an entry with this service id. The loop does not break, so
	 * the last match wins, and that match's channel code is also written into mChannelInfo.
	 * Returns null when the list is null or empty, nothing matches, or the provider throws.
	 */
	public String getChannelCodeViaServiceID(int service_id) {
		String channel_code = null;
		List<CommonChannelInfo> unused_list = new ArrayList<CommonChannelInfo>();
		try {
			List<CommonChannelInfo> channel_list = LiveProvider.getInstance(mContext).getChannelList("", "", false);
			if (channel_list == null || channel_list.isEmpty()) {
				channel_code = null;
			} else {
				for (int i = 0; i < channel_list.size(); i++) {
					int temp_id = channel_list.get(i).getServiceId();
					if (service_id == temp_id) {
						channel_code = channel_list.get(i).getChannelCode();

						mChannelInfo.setChannelCode(channel_code);
						mChannelInfo.setPoId(channel_list.get(i).getChannelCode());
					}
				}
			}
		} catch (ProviderException e) {
			e.printStackTrace();
		}

		return channel_code;
	}

	/**
	 * The click has already toggled the box, so checked means the user asked to add a reservation
	 * and unchecked means delete.
	 */
	public void reserveOperate(CheckBox checkBox, EPGEventAttribute data_item, int position) {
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
	 * Fetches the reservation list in the background. A MessageCode result is shown as
	 * "code:message". A list is handed to the alarm service so reminders match the server, and any
	 * failure there is only printed.
	 */
	public void loadReserveList() {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
				} else {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode) obj;
						LargeToast.makeText(mContext, msg.getResponseCode() + ":" + msg.getMessage(), Toast.LENGTH_LONG).show();
					} else {

						List<ReserveInfo> data_list = (List<ReserveInfo>) obj;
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
				Object object;
				try {
					object = EpgReserveProvider.getInstance().getReserveList(true);
				} catch (ProviderException e) {
					e.printStackTrace();
					object = e.getExceptionObject();
				}
				return object;
			}
		}.start();
	}

	/**
	 * Static, so one listener is shared by every instance of this adapter.
	 */
	public static void setLoginFragment(LoginFragmentInf LoginClick) {
		mLoginClick = LoginClick;
	}
}
