/*
 * Binds one channel's EPG events to phone list rows and handles what each row offers: live
 * viewing, in-window playback of past events and reservation of future ones. getView compares the
 * current time with each event's begin and end to choose whether a row shows the live-now label,
 * the playback button or an enabled alarm checkbox, and routes taps to liveClick or playBackClick.
 * playBackClick checks login and, for non-portal channels, resolves the channel code through
 * getChannelCodeViaServiceID; playBackInWindow then checks channel authority in the background,
 * and on success getPlayBackUrl loads the URL into the fragment's preview view. Reservation
 * results are kept per position in mCheckMap and mEpgIdMap, and mWaitFlag is held while an add or
 * delete request runs. skipToPlayBack later passes the static playBackUrl and the preview's
 * current position to the full-screen player.
 */
package com.telritec.ott.live.adapter.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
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
import com.telritec.ott.live.fragment.phone.EpgFragmentNew2;
import com.telritec.ott.live.fragment.phone.LoginFragmentInf;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivityIOS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneEpgItemAdapterNew extends AbsBaseAdapter<EPGEventAttribute> {
	/**
	 * Channel whose events are listed; click handlers dereference it, so setmChannelInfo must run
	 * before rows are tapped. getChannelCodeViaServiceID and the click paths write a resolved
	 * channel code and poId back into it, and later requests read them from here.
	 */
	private CommonChannelInfo mChannelInfo;
	
	private static LoginFragmentInf mLoginClick;
	
	private int is_match = LiveConstant.getMatchFlyTvFlag();
	private  int is_asg = LiveConstant.getAsgFlag();
	/**
	 * Keyed by list position: true once a reservation at that position succeeded or a delete
	 * failed. getView reads it together with mEpgIdMap to restore the checkbox state.
	 */
	Map<Integer, Boolean> mCheckMap = new HashMap<Integer, Boolean>();
	/**
	 * Epg id that was reserved at each position, so a reused position that now holds a different
	 * event is not shown as checked.
	 */
	Map<Integer, String> mEpgIdMap = new HashMap<Integer, String>();
	
	EpgFragmentNew2 mFragment;
	/**
	 * True from the start of an add or delete reservation request until its completion callback
	 * runs; the checkbox handler shows a wait toast while it is set.
	 */
	private boolean mWaitFlag = false;
	
	/**
	 * Set by getPlayBackUrl when a URL loads, and read by skipToPlayBack for the full-screen
	 * player.
	 */
	public static String playBackUrl;
	private boolean isPlayBack = false;
	
	private PlayerProvider mPlayerProvider;
	   public static int playBackPosition;
	   /**
	    * Row chosen for playback, or -1 for none; getView highlights this row only when
	    * day_position_record also matches the fragment's current day.
	    */
	   private int playBackItemPosition=-1;
	   /**
	    * Day index at which playBackItemPosition was recorded, so the highlight does not carry
	    * over to the same row index on another day.
	    */
	   public int day_position_record=6;
	   
	   /**
	    * Per-position enabled flags for row views, grown on demand by setConvertViewEnable.
	    */
	   private List<Boolean> listConvertViewEnable=new ArrayList<Boolean>();
	   
	/**
	 * Pads the list with false up to the index, then stores the flag; e.g. with size 2 and
	 * position 4, indexes 2, 3 and 4 are added and index 4 is set.
	 */
	private void setConvertViewEnable(int position, boolean enable) {
		while(listConvertViewEnable.size() <= position) {
			listConvertViewEnable.add(false);
		}
		listConvertViewEnable.set(position, enable);
	}

	public boolean isPlayBack() {
		return isPlayBack;
	}

	public void setPlayBack(boolean isPlayBack) {
		this.isPlayBack = isPlayBack;
	}

	/**
	 * The fragment supplies dayPosition, the progress bar, the preview view and windowPlayFlag,
	 * which the click and playback paths read and write.
	 */
	public PhoneEpgItemAdapterNew(EpgFragmentNew2 fragment) {
		super();
		mFragment = fragment;
		
		mPlayerProvider = new PlayerProvider();
	}

	public CommonChannelInfo getmChannelInfo() {
		return mChannelInfo;
	}

	public void setmChannelInfo(CommonChannelInfo mChannelInfo) {
		this.mChannelInfo = mChannelInfo;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hld = null;
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.phone_live_epg_item_new, null);
			hld = new ViewHolder();
			
			hld.mBtnPlayBack = (ImageButton) convertView.findViewById(R.id.imageButton_playback);
			hld.mChkAlarm 	 = (CheckBox) convertView.findViewById(R.id.checkBox_alarm);
			hld.mEvent       = (TextView) convertView.findViewById(R.id.textView_event_name);
			hld.mLiveNow	 = (TextView) convertView.findViewById(R.id.textView_live_now);
			
			convertView.setTag(hld);
		} else {
			hld = (ViewHolder) convertView.getTag();
		}
		
		// Any exception while binding, including a time string that does not parse, hides the
		// row's controls and drops its click handlers, so no recycled state is left on it.
		try {
			final EPGEventAttribute data_item = mList.get(position);
			// Controls are reset first because a recycled view may still carry the previous
			// event's state.
			hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
			hld.mBtnPlayBack.setEnabled(false);
			hld.mChkAlarm.setVisibility(View.INVISIBLE);
			hld.mChkAlarm.setEnabled(false);
			// The begin time is in yyyy-MM-dd HH:mm:ss form, so characters 11 to 15 are HH:mm;
			// e.g. a begin of yyyy-MM-dd 20:30:00 gives 20:30.
			String time = data_item.getBeginTime().substring(11, 16);
			hld.mEvent.setText(time+"  "+data_item.getEventName());
			hld.mEvent.setTextColor(Color.parseColor("#f4f4f4"));
			
			String begin_time = data_item.getBeginTime();
			String end_time = data_item.getEndTime();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			Date date_time_begin = formatter.parse(begin_time);
			Date date_time_end = formatter.parse(end_time);
			// The checks use strict comparisons: live when begin < now < end, past when now > end,
			// future when now < begin.
			if(curDate.compareTo(date_time_begin) >0 && curDate.compareTo(date_time_end)<0){
				setConvertViewEnable(position, true);
				hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
				hld.mBtnPlayBack.setEnabled(false);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mLiveNow.setVisibility(View.VISIBLE);
				hld.mChkAlarm.setEnabled(false);
				hld.mLiveNow.setText(mContext.getString(R.string.live_now));
				hld.mLiveNow.setTextColor(Color.parseColor("#2b98ed"));
				hld.mEvent.setText(time+"  "+data_item.getEventName());
				hld.mEvent.setTextColor(Color.parseColor("#2b98ed"));
			}else{
				hld.mLiveNow.setVisibility(View.INVISIBLE);
			}
			
			// Past event: only the playback button is shown and enabled.
			if(curDate.compareTo(date_time_end) >0){
				setConvertViewEnable(position, true);
				hld.mBtnPlayBack.setVisibility(View.VISIBLE);
				hld.mBtnPlayBack.setEnabled(true);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
				hld.mChkAlarm.setEnabled(false);
			}
			
			// Future event: the row view is disabled and the alarm checkbox is enabled, though it
			// stays invisible.
			if(curDate.compareTo(date_time_begin)<0){
				setConvertViewEnable(position, false);
				hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
				hld.mBtnPlayBack.setEnabled(false);
				hld.mChkAlarm.setVisibility(View.INVISIBLE);
		         hld.mChkAlarm.setEnabled(true);
			}
			// The enabled flag is read back at the same index it was just stored at.
			convertView.setEnabled(listConvertViewEnable.get(position));
			// && binds tighter than ||, so the title is blue when this is the playback row on the
			// recorded day, or when the live-now label is visible.
			if((day_position_record==mFragment.dayPosition)&&position==(playBackItemPosition)&&playBackItemPosition!=-1||hld.mLiveNow.getVisibility()==View.VISIBLE){
				hld.mEvent.setTextColor(Color.parseColor("#2b98ed"));
			}else{
				hld.mEvent.setTextColor(Color.parseColor("#f4f4f4"));
			}
				
			//回放
			hld.mBtnPlayBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playBackClick(position);
					notifyDataSetChanged();
				}
			});
			
			// Chooses the action from the playback button's visibility, which the time checks
			// above set: invisible leads to live, visible to playback.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.findViewById(R.id.imageButton_playback).getVisibility()==View.INVISIBLE){
						liveClick();
						notifyDataSetChanged();
					}else{
						if(v.findViewById(R.id.imageButton_playback).getVisibility()==View.VISIBLE){
							playBackClick(position);
							notifyDataSetChanged();
						}
					}	
				}
			});
			//预约
			final CheckBox check_alarm =  hld.mChkAlarm;
			check_alarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// While a reservation request runs, further taps only show the wait message.
					if(mWaitFlag) {
						LargeToast.makeText(mContext, mContext.getString(R.string.wait_text), Toast.LENGTH_LONG).show();
					} else if(!mChannelInfo.isFromPortal()) {
						//非门户频道：登录后通过serviceID获取频道code
						boolean is_login = UserOperateProvider.getInstance().isLogin();
						if(!is_login) {
							check_alarm.setChecked(false);
						} else {
							String channel_code = getChannelCodeViaServiceID(mChannelInfo.getServiceId());
							if(channel_code==null){
							    LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed), Toast.LENGTH_LONG).show();
							    return;
						    }else{
							    mChannelInfo.setChannelCode(channel_code);
							}
						}
					}else{
						//门户频道：未登录则取消勾选
						boolean is_login = UserOperateProvider.getInstance().isLogin();
						if(!is_login) {
							check_alarm.setChecked(false);
						} 
					}
				}
			});
			// The checkbox is checked only if this position was recorded as reserved and the
			// recorded epg id equals this event's id.
			boolean is_check = false;
			if(mCheckMap.get(position)!=null){
				is_check = mCheckMap.get(position).booleanValue();
			}
			String epg_id ="";
			if(mEpgIdMap.get(position)!=null){
				epg_id = mEpgIdMap.get(position);
			}
			if(is_check) {
				if(data_item.getEpgId().compareTo(epg_id) == 0) {
					hld.mChkAlarm.setChecked(true);
				} else {
					hld.mChkAlarm.setChecked(false);
				}
			} else {
				hld.mChkAlarm.setChecked(false);
			}
		} catch(Exception e) {
			AvitLog.e("PhoneEpgItemAdapterNew", "bind epg item failed at " + position + " : " + e);
			hld.mBtnPlayBack.setVisibility(View.INVISIBLE);
			hld.mChkAlarm.setVisibility(View.INVISIBLE);
			hld.mLiveNow.setVisibility(View.INVISIBLE);
			hld.mBtnPlayBack.setOnClickListener(null);
			hld.mChkAlarm.setOnClickListener(null);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
	
	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
		}
	};
	
	/**
	 * Hands playback back to the fragment's live data and clears the playback highlight by
	 * resetting playBackItemPosition to -1.
	 */
	private void liveClick(){
		//直播点击逻辑
		mFragment.initData();
		mFragment.windowPlayFlag=0;
        playBackItemPosition=-1;
        mFragment.mProgressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * Records the position and day for the highlight before the login check, so they stay set even
	 * when playback does not start.
	 */
	private void playBackClick(int position){
		//回放点击逻辑
		playBackPosition = position;
		playBackItemPosition = position;
		day_position_record = mFragment.dayPosition;
		
		// The progress bar is shown before the login check and is hidden again here when the user
		// is not logged in.
		mFragment.mProgressBar.setVisibility(View.VISIBLE);
		if(!mChannelInfo.isFromPortal()) {
			//非门户频道：需登录，获取频道code后回放
			boolean is_login = UserOperateProvider.getInstance().isLogin();
			if(is_login) {
					String channel_code = getChannelCodeViaServiceID(mChannelInfo.getServiceId());
					
					if(channel_code==null){
						LargeToast.makeText(mContext, mContext.getString(R.string.worning_flytv_channel_code_failed), 1).show();
						mFragment.mProgressBar.setVisibility(View.GONE);
						
					}else{
						mChannelInfo.setChannelCode(channel_code);
						playBackInWindow(position);
					}
			} else {
				// Not logged in: the progress bar is hidden and nothing is played.
				mFragment.mProgressBar.setVisibility(View.GONE);
			}
		} else {
			//门户频道：登录后回放
			boolean is_login = UserOperateProvider.getInstance().isLogin();
            if(is_login) {
				playBackInWindow(position);
			} else {
				mFragment.mProgressBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Cancels a reservation in the background. A null result or a code other than 200 re-checks
	 * the box and re-records the epg id; 200 unchecks it and reloads the reservation list.
	 */
	protected void deleteReserveOperate(final CheckBox checkBox,
			final EPGEventAttribute data_item, 
			final int position) {
		mWaitFlag = true;
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				mWaitFlag = false;
				if(obj==null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
					checkBox.setChecked(true);
					mCheckMap.put(position, true);
					mEpgIdMap.put(position, data_item.getEpgId());
				} else {
					MessageCode msg = (MessageCode)obj;
					if(msg.getResponseCode() == 200) {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_cancle_success), Toast.LENGTH_SHORT).show();
						checkBox.setChecked(false);
						mCheckMap.put(position, false);
						
						//取消预约成功刷新预约列表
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
				Object o = null;
				try{
					// On ProviderException the exception's object becomes the result; a null one
					// is reported as a network error.
					o = EpgReserveProvider.getInstance().deleteReserse(mChannelInfo.getChannelCode(), data_item.getEpgId(), "delete");
				}catch (ProviderException e) {
					e.printStackTrace();
					o = e.getExceptionObject();
				}
				return o;
			}}.start();
	}
	
	
	/**
	 * Adds a reservation in the background. Only response code 200 checks the box and records the
	 * epg id; a null result or any other code leaves it unchecked.
	 */
	protected void addReserveOperate(final CheckBox checkBox,
			final EPGEventAttribute data_item,
			final int position) {
		mWaitFlag = true;
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				mWaitFlag = false;
				if(obj==null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
					checkBox.setChecked(false);
					mCheckMap.put(position, false);
				} else {
					MessageCode msg = (MessageCode)obj;
					if(msg.getResponseCode() == 200) {
						LargeToast.makeText(mContext, mContext.getString(R.string.reserve_success), Toast.LENGTH_SHORT).show();
						checkBox.setChecked(true);
						mCheckMap.put(position, true);
						mEpgIdMap.put(position, data_item.getEpgId());
						
						//预约成功刷新预约列表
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
				Object o = null;
				try{
					o = EpgReserveProvider.getInstance().addReserve(mChannelInfo, data_item, "add");
				}catch (ProviderException e) {
					e.printStackTrace();
					o = e.getExceptionObject();
				}
				return o;
			}}.start();
	}
    /**
     * The pending authority check from playBackInWindow; a new call runs notifyInterrupt on the
     * previous one before replacing it.
     */
    AbsLoadDataHelp playBackInWindowHld = null;
    private void playBackInWindow(final int position){
    	if(playBackInWindowHld != null ) {
			playBackInWindowHld.notifyInterrupt();
		}
		playBackInWindowHld = new AbsLoadDataHelp() {
		@Override
		public void loadDataCompleted(Object obj) {
			if (obj == null) {
				LargeToast.makeText(mContext, R.string.network_err, 1).show();
				mFragment.mProgressBar.setVisibility(View.GONE);
			} else {
				// Flag 0 means playback is allowed and the URL is fetched with the progress bar
				// still showing; any other flag hides the bar and opens the pay dialog for this
				// channel.
				int flag = (Integer) obj;
				if (flag != 0) {
					mFragment.mProgressBar.setVisibility(View.GONE);
				}
               Log.d("PlayBackAuth", "playBackAuth:::::"+flag); 
				if (flag == 0) {
					
					    getPlayBackUrl(position);
				   
				} else {
					LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo(); 
					info.channelInfo =  mChannelInfo;
					PayDialogIOS d = new PayDialogIOS(mContext, false, null, info,
							LiveProvider.orderChannel, true);
					d.show();
				}
			}
		}

		@Override
		public Object loadData() {
			Object o;
			try {
				String user_code = UserOperateProvider.getInstance()
						.getUserCode();
				o = UserOperateProvider.getInstance().getChannelAuthority(
						user_code, mChannelInfo.getChannelCode(), mChannelInfo.getPoId(), 2);
			} catch (ProviderException e) {
				e.printStackTrace();
				o = e.getExceptionObject();
			}

			return o;
		}
	}; 
		// Submitted through AvitApplication.submit, while the other tasks here call start
		// directly.
		AvitApplication.submit(playBackInWindowHld);
	}
    
    /**
     * Fetches the playback URL for the event at this position with the resolved channel code. On
     * failure loadData returns the ProviderException itself, so the completion step separates the
     * cases with instanceof.
     */
    private void getPlayBackUrl(final int position){

		new AbsLoadDataHelp(){ 
		@Override  
		public void loadDataCompleted(Object obj) {
			if(obj instanceof ProviderException) {
	            ProviderException exception = (ProviderException)obj; 
	            if(exception.getExceptionObject() == null) {
	            	String msg = exception.getMessage();
					// A null or empty exception message falls back to the network error string.
					if (null == msg || msg.length() <= 0) {
						msg = mContext.getResources().getString(R.string.network_err);
					}
					LargeToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	            } else if (exception.getExceptionObject() instanceof MessageCode){
		            		MessageCode msg = (MessageCode)exception.getExceptionObject();
		            		if(msg.getResponseCode() != 200) {
		            			LargeToast.makeText(mContext, exception.getExceptionObject().toString(), Toast.LENGTH_SHORT).show();
		            		}
	            }
			} else {
				// On success the URL is stored in the static field, loaded into the preview view,
				// and windowPlayFlag is set to 1.
				Log.d("PlayBackInWindow", "playBackInWindow:::::>>>" + obj);
				playBackUrl = (String) obj;
				mFragment.mPreviewVideoView.setVideoPath((String) obj);
				mFragment.windowPlayFlag=1;
				
			}
			
			
		}

		@Override
		public Object loadData() {
			Object o;
			try {
				PlayerProvider.PlayerInfo playerInfo = new PlayerProvider.PlayerInfo();
				playerInfo.attribute = mList.get(position);
				playerInfo.channelCode = mChannelInfo.getChannelCode();
				o = mPlayerProvider.epgPlayLoad.getData(playerInfo);
				Log.d("PlayBackURL", "playBackUrl::::>"+o);
			} catch (ProviderException e) {
				e.printStackTrace();
				o = e;
			}
			return o;
		}
	}.start();
}
    
    
    
	/**
	 * Checks channel authority again before opening the full-screen player; a null result shows a
	 * network error, and a flag other than 0 opens the pay dialog.
	 */
	public void skipToPlayBack(final int position){
		AvitLog.e("skipToPlayBack", "current epg position : "+ position);
		new AbsLoadDataHelp(){
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj==null) {
                   
					LargeToast.makeText(mContext, R.string.network_err, Toast.LENGTH_LONG).show();
				} else {
					int flag = (Integer)obj;
					if(flag==0) {
						Intent intent = new Intent(mContext,PlayerActivityIOS.class);
						intent.putExtra("replaying",true);
						PlayerActivityIOS.VideoInfo info = new PlayerActivityIOS.VideoInfo();
						info.channelCode = mChannelInfo.getChannelCode();
						info.index = position;
						// The player receives the whole event list and this index.
						info.eventAttrList = mList;
						long duration = mFragment.mPreviewVideoView.getDuration();
						AvitLog.e("skipToPlayBack", "current play back duration : "+ duration);
						// The variable is reused: only the preview's current position is put into
						// the intent as PLAYBACK_RECORD.
						duration = mFragment.mPreviewVideoView.getCurrentPosition();
						AvitLog.e("skipToPlayBack", "current play back position : "+ duration);
						intent.putExtra("PLAYBACK_RECORD", duration);
						intent.putExtra("PLAYBACK_URL",playBackUrl);
						intent.putExtra("VIDEO_INFO",info);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// isPlayBack is set before the player starts; callers read it through
						// isPlayBack().
						isPlayBack = true;
						mContext.startActivity(intent);
					} else {
						LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo(); 
						info.channelInfo =  mChannelInfo;
						PayDialogIOS d = new PayDialogIOS(mContext, false, null, info,
								LiveProvider.orderChannel, true);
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
			}}.start();
	}
	//通过serviceID比较，获得频道code
	public String getChannelCodeViaServiceID(int service_id){
		String channel_code = null;
		List<CommonChannelInfo> channel_code_list= new ArrayList<CommonChannelInfo>();
		try {
			channel_code_list = LiveProvider.getInstance(mContext).getChannelList("", "", false);
			if(channel_code_list!=null && !channel_code_list.isEmpty()){
				for(int i = 0; i <channel_code_list.size(); i++){
					int temp_id = channel_code_list.get(i).getServiceId();
					if(service_id == temp_id){
						channel_code = channel_code_list.get(i).getChannelCode();
						mChannelInfo.setChannelCode(channel_code);
						// poId is set from the matched channel's code, as the code reads.
						mChannelInfo.setPoId(channel_code_list.get(i).getChannelCode());
					}
				}
			}else{
				channel_code = null;
			}
		} catch (ProviderException e) {
			e.printStackTrace();
		}
		return channel_code;
	}
	/**
	 * Reads the checkbox after the tap: checked leads to an add request, unchecked to a delete.
	 * Exceptions are swallowed.
	 */
	public void reserveOperate(final CheckBox checkBox,
			final EPGEventAttribute data_item, 
			final int position){
		try{
			boolean btnLabel = checkBox.isChecked();
                    
				if(btnLabel){
					addReserveOperate(checkBox, data_item, position);
				}
				else{
					deleteReserveOperate(checkBox, data_item, position);
				}
		}
		catch(Exception e){
			
		}

	}
	
	/**
	 * Reloads the user's reservations. A MessageCode result is shown as code:message, and a list
	 * is passed to the alarm service so alarms match the server.
	 */
	public void loadReserveList() {
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if(obj==null) {
					LargeToast.makeText(mContext, mContext.getString(R.string.network_err), Toast.LENGTH_LONG).show();
				} else if(obj instanceof MessageCode) {
					MessageCode msg = (MessageCode)obj;
					LargeToast.makeText(mContext,msg.getResponseCode()+":"+msg.getMessage(),Toast.LENGTH_LONG).show();
				} else {
					List<ReserveInfo> data_list = (List<ReserveInfo>)obj;
					try {
						ReserveReceiver.getAlarmService().setAlarmList(data_list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Object loadData() {
				Object o = null;
				try{
					o = EpgReserveProvider.getInstance().getReserveList(true);
				}catch (ProviderException e) {
					e.printStackTrace();
					o = e.getExceptionObject();
				}
				return o;
			}}.start();
	}
	
	/**
	 * Static, so the value is shared by every adapter instance.
	 */
	public static void setLoginFragment(LoginFragmentInf LoginClick) {
		mLoginClick = LoginClick;
	}
	
	/**
	 * Views looked up once at inflation and kept in the row's tag; the event's time is shown
	 * inside mEvent's text.
	 */
	public static class ViewHolder {
		public TextView mBeginTime;
		public TextView mEvent;
		public ImageButton mBtnPlayBack;
		public CheckBox mChkAlarm;
		public TextView mLiveNow;
	}
	

	
}
