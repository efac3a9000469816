/*
 * Drives the pad live-TV screen: a channel list, a seven-day EPG list chosen by radio buttons, and
 * a small preview player with a full-screen button. Channels come from two sources.
 * mergePortalList loads the portal list and mergeFlyTvList loads the FlyTv list; both merge into
 * the static mChannelList under channelListLock and then call refreshList. refreshList marks the
 * current row and, depending on the channel's source, cableShareIsReady and isLiveAuth, starts
 * URL, EPG and authority loads, each built as an AbsLoadDataHelp whose loadData result is handled
 * in loadDataCompleted. The static m_current_position indexes mChannelList and is read by every
 * load callback, the pay handler and PadLiveHandler, so it must stay within the list's size.
 */
package com.telritec.ott.live.fragment.pad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.ui.RecyclingListView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.bean.operation.ReserveInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.live.EpgReserveProvider;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.activity.LiveFullPlayerActivityNew;
import com.telritec.ott.live.adapter.pad.ChannelItemAdapter;
import com.telritec.ott.live.adapter.pad.EpgItemAdapter;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.player.AvitMediaController;
import com.telritec.ott.live.player.AvitVideoView;
import com.telritec.ott.live.provider.EpgOperation;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LiveFragmentNew extends BaseFragment  {
	/**
	 * Both flags are read from LiveConstant once, when the class is loaded, and are not refreshed
	 * afterwards.
	 */
	public static int m_match_falg = LiveConstant.getMatchFlyTvFlag();
	public static int m_asg_flag = LiveConstant.getAsgFlag();
	/*
	 * 当前播放到第几个频道
	 */
	public static int m_current_position = 0;
	/**
	 * Static, so the list outlives fragment instances and the static loaders can reach it; the two
	 * merges and clearChannel modify it while holding channelListLock.
	 */
	private static List<CommonChannelInfo> mChannelList;
	private Object channelListLock = new Object();
	/**
	 * Last EPG list fetched by loadEpg; it is static so the static loadEpg callback and
	 * loactionListView can use it.
	 */
	private static List<EPGEventAttribute> mEpgDataList;
	private static ListView mEpgListView;
	private WaitingDialog dialog;
	private static EpgItemAdapter mEpgItemAdapter;
	private ChannelItemAdapter mChannelAdapter;
	private RecyclingListView listView_channel;
	private RadioGroup mRadioGroup;
	private AvitMediaController mController;
	private static AvitVideoView mPreviewVideoView;
	/**
	 * Set by channelAuthority from the subscription flag: true after subFlag 0, false otherwise;
	 * the day buttons use it to decide whether a portal channel's EPG may load.
	 */
	private static boolean isAuthrity;
	public static Activity mActivity;
	/**
	 * Each message moves m_current_position to msg.what, as PadLiveHandler below shows.
	 */
	public PadLiveHandler handler = new PadLiveHandler();
	/**
	 * When true, channel loads also merge the FlyTv list, and refreshList and onResume play every
	 * channel through its FlyTv URL.
	 */
	private boolean cableShareIsReady = false;
	private static LoginDialogInf mLoginClick;
	/**
	 * When true, portal channels need a login and a passed channelAuthority check before they
	 * play; when false, their EPG and URL load directly.
	 */
	private boolean isLiveAuth = false;
	private ImageFetcher fetcher;
	
	/**
	 * Read only when a channel load starts, in onActivityCreated or onActivityResult, so setting
	 * it later does not change a list that is already loaded.
	 */
	public void setCableShareIsReady(boolean b) {
		cableShareIsReady = b;
	}
	
	/**
	 * Saves the channel at m_current_position in mCurrentChannel before emptying the list, so the
	 * next refreshList can find it again by equality and restore the selection; a null or empty
	 * list leaves mCurrentChannel unchanged.
	 */
	public void clearChannel() {
		synchronized (channelListLock) {
			if(mChannelList!=null && !mChannelList.isEmpty()) {
				mCurrentChannel = mChannelList.get(m_current_position);
				mChannelList.clear();				
			}
		}
	}
	
	/**
	 * Builds a probe CommonChannelInfo that carries only srvId and looks it up with indexOf, so a
	 * match depends on how CommonChannelInfo.equals compares entries. An id that is not found
	 * gives -1, which becomes 0, and a null list also gives 0.
	 */
	public int getCurrentPos(int srvId) {
		int idx = 0;
		if(mChannelList!=null) {
			CommonChannelInfo vo = new CommonChannelInfo();
			vo.setServiceId(srvId);
			idx = mChannelList.indexOf(vo);
			idx = idx < 0?0:idx;
		}
		return idx;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Empties the container before inflating; because inflate is called with attachToRoot
		// false, the returned view is added by the fragment machinery rather than here.
		container.removeAllViews();
		View v = inflater.inflate(R.layout.live_tv_layout, container, false);
		TextView txv = (TextView) v.findViewById(R.id.textViewTitle);
		txv.setText(R.string.live_title);
		return v;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// Kept static but refreshed on each creation, so it follows the current activity.
		if (mActivity != this.getActivity()) {
			mActivity = this.getActivity();
		}
		// Thumbnail cache settings: subdirectory .thumbs, with 0.3 of the available memory for the
		// memory cache.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, ".thumbs");
		cacheParams.setMemCacheSizePercent(0.3f);
		// The fetcher is built once per instance; onDestroy closes its cache and sets it back to
		// null.
		if(fetcher==null) {
			fetcher = new ImageFetcher(mActivity,AvitApplication.getNormalImageWidth(),AvitApplication.getNormalImageHeight());
			fetcher.addImageCache(getFragmentManager(), cacheParams);
			fetcher.setLoadingImage(R.drawable.weizhijiemu);
			fetcher.setImageFadeIn(true);
			fetcher.setReflect(false);
		}
		// A caller can preselect a channel by service id, but getCurrentPos only finds it when
		// mChannelList is already filled from an earlier load; otherwise the position is 0.
		Bundle bd = getArguments();
		if(bd!=null) {
			int idx = bd.getInt("player_channel_srvId", 0);
			m_current_position = getCurrentPos(idx);
		}
		// The views must be set up before the merges start, because the merge callbacks call
		// refreshList, which writes to listView_channel, the radio group state and the preview
		// player.
		iniListView();
		initRadioGroup();
		initVideoView();
		// An empty list loads both sources; a filled list keeps its entries and only re-merges the
		// FlyTv channels when cable sharing is ready.
		if ( mChannelList == null || mChannelList.isEmpty()) {
			if (cableShareIsReady) {
				mergeFlyTvList();
			}
			mergePortalList();
		} 
		else {
			if (cableShareIsReady) {
				mergeFlyTvList();
			}
		}
	}
	
	/**
	 * Saved arguments from the last onActivityResult; result() consumes them once the portal
	 * reload has rebuilt the channel list.
	 */
	private Intent data;
	private int requestCode;
	private int resultCode;
	private boolean isResult = false;
	
	@Override
	public void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		MLog.v(Thread.currentThread().getStackTrace(), "onActivityResult(requestCode<" + requestCode + ">, resultCode<" + resultCode + ">, Intent<" + data + ">)");
		isResult = true;
		this.requestCode=requestCode;
		this.resultCode=resultCode;
		this.data=data;
		mChannelList.clear();
		AvitLog.i(LOG_TAG, "~~~onActivityResult_cableShareIsReady:" + cableShareIsReady);
		if (cableShareIsReady) {
			mergeFlyTvList();
		}
		mergePortalList();			
	}
	/**
	 * Acts only on the full-screen request code paired with its result code. It maps the returned
	 * service id to a row, selects that row in the list and in the adapter's static mSelectItem,
	 * and restarts EPG and preview for it.
	 */
	private void result(){
		isResult = false;
		if(RESULT_FOR_FULL_ACTIVITY == requestCode && RESULT_FROM_FULL_ACTIVITY == resultCode){
			int srvId = data.getExtras().getInt("player_channel_srvId",0);
			int index = getCurrentPos(srvId);
			index = index<0?0:index;
			ChannelItemAdapter.activity_type = 1;
			m_current_position = index;
			ChannelItemAdapter.mSelectItem = index;		
			if ( mChannelList != null && !mChannelList.isEmpty()) {
				Log.i(LOG_TAG, "~~~onActivityResult_mChannelList:" + mChannelList.toString());
				listView_channel.setSelection(index);
				listView_channel.setItemChecked(index, true);
				refreshEpgAndPreview(index, mChannelList);
			}			
		}		
	}
	
	private void iniListView() {
		listView_channel = (RecyclingListView) getView().findViewById(R.id.listView_channel);
		mEpgListView = (ListView) getView().findViewById(R.id.listView_epg);
		// The channel adapter is reused when the view is recreated, but the EPG adapter is rebuilt
		// each time.
		if(mChannelAdapter == null){
			mChannelAdapter = new ChannelItemAdapter(mActivity);
		}
		ChannelItemAdapter.setActivity_type(1);
		
		mChannelAdapter.setImageFetcher(fetcher);
		AvitLog.d("iniListView", "listView_channel" + listView_channel);
		AvitLog.d("iniListView", "mChannelAdapter" + mChannelAdapter);
		if(listView_channel!=null) {
			listView_channel.setAdapter(mChannelAdapter);
		}
		mEpgItemAdapter = new EpgItemAdapter(mActivity);
		if(mEpgListView!=null) {
			mEpgListView.setAdapter(mEpgItemAdapter);
		}
		listView_channel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ChannelItemAdapter.mSelectItem = m_current_position;
		// A row click resets the day buttons to today, remembers the channel in mCurrentChannel
		// and reloads EPG and preview for that row.
		listView_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clears the highlight on the row view that was selected before, then checks the
				// new row.
				if (parent.getSelectedView()!=null)
					parent.getSelectedView().setSelected(false);
				listView_channel.setItemChecked(position, true);
				m_current_position = position;
				ChannelItemAdapter.mSelectItem = position;
				if(mChannelList!=null&& !mChannelList.isEmpty() ) {
					EpgOperation deal_epg = new EpgOperation(mActivity);  
					int today_index  = deal_epg.getCurrentDayIndex();
					// The radio listener is already installed here, so if the checked button
					// changes, check() also fires onCheckedChanged and loads that day's EPG for
					// the new position.
					setRadioBtnChecked(today_index);
					mCurrentChannel = mChannelList.get(m_current_position);
					refreshEpgAndPreview(position,mChannelList);
				}
			}
		});
		
	}

	/**
	 * The parameter shadows the static list. A FlyTv channel (isFromPortal false) loads its URL
	 * from FlyTVProvider and its EPG through the portal code matched by service id. A portal
	 * channel either goes through login and channelAuthority when isLiveAuth is set, or loads its
	 * EPG and URL directly.
	 */
	protected void refreshEpgAndPreview(int position,List<CommonChannelInfo> mChannelList) {
		EpgOperation deal_epg = new EpgOperation(mActivity);
		int today_index = deal_epg.getCurrentDayIndex();
		MLog.i(Thread.currentThread().getStackTrace(), "position:" + position);
		CommonChannelInfo info = mChannelList.get(position);
		MLog.i(Thread.currentThread().getStackTrace(),"CommonChannelInfo:"+info.toString());
		if (!info.isFromPortal()) {
			// channel from flytv
			Log.d(LOG_TAG, "#!! 加载预览播放");
			int service_id = info.getServiceId();
			loadPlayerFromFlyTv(service_id);
			loadFlyTvEPG(service_id, today_index);
		} else {
			// channel from portal
			if (isLiveAuth) {
				// Without a login the EPG is still loaded here and channelPlayProcess only pauses
				// the preview; with a login, channelAuthority loads the EPG itself once the check
				// completes.
				if(!UserOperateProvider.getInstance().isLogin()) {
					loadEpg(today_index, info.getChannelCode());
				}				
				Log.d(LOG_TAG, "#!! 增加频道授权");
				channelPlayProcess(info.getChannelCode());
			} else {
					loadEpg(today_index, info.getChannelCode());
					loadPlayerFromPortal(info.getChannelCode());	
			}
		}
	}

	/**
	 * The seven buttons radio0 to radio6 stand for day indexes 0 to 6 as counted by EpgOperation.
	 */
	private void initRadioGroup() {
		mRadioGroup = (RadioGroup) getView().findViewById(R.id.radioGroup_epg);
		EpgOperation deal_epg = new EpgOperation(mActivity);
		int today_index = deal_epg.getCurrentDayIndex();
		// Today is checked before the listener is registered, so this first check triggers no EPG
		// load.
		setRadioBtnChecked(today_index);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any id outside radio0 to radio6 falls back to day 0.
						int index = 0;
						if (checkedId == R.id.radio0) {
							index = 0;
						} else if (checkedId == R.id.radio1) {
							index = 1;
						} else if (checkedId == R.id.radio2) {
							index = 2;
						} else if (checkedId == R.id.radio3) {
							index = 3;
						} else if (checkedId == R.id.radio4) {
							index = 4;
						} else if (checkedId == R.id.radio5) {
							index = 5;
						} else if (checkedId == R.id.radio6) {
							index = 6;
						}
						if(mChannelList == null){
							return;
						}
						if(mChannelList.isEmpty()){
							return;
						}
						// Stops a position left over from a longer list from indexing past the end
						// of the current one.
						if(m_current_position > mChannelList.size() - 1){
							return;
						}
						CommonChannelInfo info = mChannelList.get(m_current_position);
						if (!info.isFromPortal()) {
							loadFlyTvEPG(info.getServiceId(), index);
						} else {
							// A portal EPG loads when live authorisation is off, or when it is on
							// and the last channelAuthority call succeeded; in every other case
							// nothing loads.
							if (isAuthrity && isLiveAuth) {
								loadEpg(index, info.getChannelCode());
							} else if(!isLiveAuth){
								loadEpg(index, info.getChannelCode());
							}
						}
					}
				}); 
	}

	/**
	 * Checks the button for today_index and relabels it with the today string in blue. Indexes
	 * outside 0 to 6 only check radio0, without relabelling, and labels set earlier on other
	 * buttons are not reset here.
	 */
	private void setRadioBtnChecked(int today_index) {
		String today = getString(R.string.today);
		switch (today_index) {
		case 0:
			mRadioGroup.check(R.id.radio0);
			((RadioButton) getView().findViewById(R.id.radio0)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio0))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 1:
			mRadioGroup.check(R.id.radio1);
			((RadioButton) getView().findViewById(R.id.radio1)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio1))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 2:
			mRadioGroup.check(R.id.radio2);
			((RadioButton) getView().findViewById(R.id.radio2)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio2))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 3:
			mRadioGroup.check(R.id.radio3);
			((RadioButton) getView().findViewById(R.id.radio3)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio3))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 4:
			mRadioGroup.check(R.id.radio4);
			((RadioButton) getView().findViewById(R.id.radio4)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio4))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 5:
			mRadioGroup.check(R.id.radio5);
			((RadioButton) getView().findViewById(R.id.radio5)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio5))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 6:
			mRadioGroup.check(R.id.radio6);
			((RadioButton) getView().findViewById(R.id.radio6)).setText(today);
			((RadioButton) getView().findViewById(R.id.radio6))
					.setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		default:
			mRadioGroup.check(R.id.radio0);
			break;
		}
	}

	private void initVideoView() {
		// While this activity is in front, the volume keys adjust the music stream the preview
		// plays on.
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mPreviewVideoView = (AvitVideoView) getView().findViewById(R.id.videoView_preview);
		mController = new AvitMediaController(mActivity);
		mPreviewVideoView.setMediaController(mController);
		ImageButton full_btn = (ImageButton) getView().findViewById(R.id.imageButton_fullscreen);
		// Full screen opens only when live authorisation is off, the user is logged in, or cable
		// sharing is ready. It passes the current URL and service id, and RESULT_FOR_FULL_ACTIVITY
		// lets result() recognise the return.
		full_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mChannelList != null && !mChannelList.isEmpty()){
					// Any exception, such as a position past the end of the list, is swallowed and
					// the tap does nothing.
					try{
						if(!isLiveAuth || UserOperateProvider.getInstance().isLogin() || cableShareIsReady){
							String url = mChannelList.get(m_current_position).getUrl();
							Intent intent = new Intent(mActivity, LiveFullPlayerActivityNew.class);
							intent.putExtra("live_url", url);
							intent.putExtra("player_channel_srvId",mChannelList.get(m_current_position).getServiceId());
							intent.putExtra("PAD", true);
							Bundle bdl = new Bundle();
							intent.putExtras(bdl);
							mActivity.startActivityForResult(intent, RESULT_FOR_FULL_ACTIVITY);
						}
					}catch(Exception e){
						
					}
				}
			}
		});
		
		// Playback starts as soon as the source is prepared, so setting a video path is enough to
		// start the preview.
		mPreviewVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener(){

			@Override
			public void onPrepared(IMediaPlayer mp) {
				mPreviewVideoView.start();
			}});
		mPreviewVideoView
				.setOnErrorListener(new tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener() {
					// With live authorisation on, this stops playback and, for a logged-in user,
					// re-runs channelAuthority for the current channel. The error toast shows in
					// every case, and returning true marks the error as handled.
					public boolean onError(IMediaPlayer mp, int what, int extra) {
						AvitLog.e(LOG_TAG, "onError(MediaPlayer mp<"
								+ (mp != null ? mp.toString() : "null")
								+ ">, int what<" + what + ">, int extra<"
								+ extra + ">)");
						if(isLiveAuth){
							try{
								mPreviewVideoView.stopPlayback();
								if(!UserOperateProvider.getInstance().isLogin()){
									Log.d("LiveDebug","显示PAD上的登录对话框");
								}else{
									channelAuthority(mChannelList.get(m_current_position).getChannelCode());
								}
							}catch(Exception e){
								e.printStackTrace();
							}							
						}
						LargeToast.makeText(mActivity, getString(R.string.video_player_err_hint),Toast.LENGTH_LONG).show();
						return true;
					}
				});
		// When the stream ends, the preview stops instead of restarting.
		mPreviewVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(IMediaPlayer mp) {
				AvitLog.e(LOG_TAG, "onError(MediaPlayer mp<"
						+ (mp != null ? mp.toString() : "null")
						+ ">");
				try{
					mPreviewVideoView.stopPlayback();
				}catch(Exception e){
					e.printStackTrace();
				}		
			}});
	} 
	
	/**
	 * When a dialog that uses this listener is cancelled by a logged-in user, the authority check
	 * runs again for the current channel.
	 */
	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if(UserOperateProvider.getInstance().isLogin()){
				channelAuthority(mChannelList.get(m_current_position).getChannelCode());
			}
		}
		 
	 };

	 /**
	  * The default merge marks channels present in both lists as not from the portal.
	  */
	 public void mergePortalList(){
		 mergePortalList(false);
	 }

	 /**
	  * Merges the current list into the fresh portal list. Each existing channel that equals a new
	  * entry gives that entry its URL and caption, and fromPortal is set to refreshList; existing
	  * channels missing from the portal list are appended. Example: current [A, B], portal [B, C]
	  * gives [B', C, A], and a current A at 0 moves to 2.
	  */
	 public void mergePortalList(final boolean refreshList) {
		new AbsLoadDataHelp() {
			 
			@Override
			public void loadDataCompleted(Object obj) {
				// A null result shows the network error toast; a MessageCode with a code other
				// than 200 shows that code and its message. Neither changes the list.
				if (obj == null) {
					LargeToast.makeText(mActivity, R.string.network_err, Toast.LENGTH_SHORT).show();
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() != 200) {
						LargeToast.makeText(mActivity, msg.getResponseCode()
								+ ": " + msg.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					@SuppressWarnings("unchecked")
					List<CommonChannelInfo> list = (List<CommonChannelInfo>) obj;
					synchronized (channelListLock) {
						if (mChannelList == null) {
							mChannelList = new ArrayList<CommonChannelInfo>();
						}
						if(mChannelList.size() > 0) {
							CommonChannelInfo cur = mChannelList.get(m_current_position);
							for(CommonChannelInfo info:mChannelList) {
								int idx = list.indexOf(info);
								if(idx>=0) {
									CommonChannelInfo tmp = list.get(idx);
									if(refreshList) {
										tmp.setFromPortal(true);
									} else {
										tmp.setFromPortal(false);
									}
									tmp.setUrl(info.getUrl());
									tmp.setCaption(info.getCaption());
									list.set(idx, tmp);
								} else {
									list.add(info);
								}
							}
							// Every old channel stays in list, either matched or appended, so this
							// finds the previously current channel at its new index.
							m_current_position = list.indexOf(cur);
							mChannelList.clear();
							mChannelList.addAll(list);
						} else {
							mChannelList.addAll(list);
						}
					}
					refreshList();
				}
				// Runs after every portal callback, error branches included, so a pending
				// full-screen result is applied even when the reload failed.
				if(isResult){
					result();
				}
			}
			
			// A ProviderException is printed and an empty list is returned, which the callback
			// merges as no new channels.
			public Object loadData() {
				List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
					try {
						List<CommonChannelInfo> clist = LiveProvider.getInstance(getActivity()).getChannelList("","",false);	
						if(clist!=null && clist.size() > 0) {
							list.addAll(clist);
						}
			                         
					} catch (ProviderException e) {
						e.printStackTrace();
					}

				return list;
			}
		}.start();
	}

	/**
	 * Channel to reselect on the next refreshList; set by clearChannel and by row clicks, and
	 * cleared once refreshList has used it.
	 */
	public CommonChannelInfo mCurrentChannel;
	/**
	 * Merges in the other direction: the current order is kept. Each FlyTv channel equal to an
	 * existing entry overwrites that entry's caption and URL and marks it not from the portal; new
	 * FlyTv channels are appended. Example: current [B, C] and FlyTv [C, D] give [B, C', D].
	 * m_current_position is not moved and isResult is not checked.
	 */
	public void mergeFlyTvList() {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					LargeToast.makeText(mActivity, R.string.network_err, Toast.LENGTH_SHORT).show();
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() != 200) {
						LargeToast.makeText(mActivity, msg.getResponseCode()
								+ ": " + msg.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					@SuppressWarnings("unchecked")
					List<CommonChannelInfo> list = (List<CommonChannelInfo>) obj;
					synchronized (channelListLock) {
						if (mChannelList == null) {
							mChannelList = new ArrayList<CommonChannelInfo>();
						}
						if(mChannelList.size() > 0) {
							List<CommonChannelInfo> tmpList = new ArrayList<CommonChannelInfo>(mChannelList);
							for(CommonChannelInfo info:list) {
								int idx = tmpList.indexOf(info);
								if(idx>=0) {
									// tmpList is a shallow copy, so this entry is the same object
									// the old list held and is updated in place.
									CommonChannelInfo tmp = tmpList.get(idx);
									tmp.setFromPortal(false);
									tmp.setCaption(info.getCaption());
									tmp.setUrl(info.getUrl());
									tmpList.set(idx, tmp);
								} else {
									tmpList.add(info);
								}
							}
							mChannelList.clear();
							mChannelList.addAll(tmpList);
						} else {
							mChannelList.addAll(list);
						}
					}
					refreshList();
				}				
			}

			@Override
			public Object loadData() {
				List<CommonChannelInfo> list = new ArrayList<CommonChannelInfo>();
					try {
						List<CommonChannelInfo> flist = LiveProvider.getInstance(getActivity()).getFlytvChannelList();					
						if(flist != null && flist.size() > 0) {
							list.addAll(flist);
						}
					} catch (ProviderException e) {
						e.printStackTrace();
					}

				return list;
			}
		}.start();
	}
	
	/**
	 * Pushes the merged list into the adapter, restores the selection, then starts playback and
	 * EPG loading for the selected row.
	 */
	private void refreshList(){
		if(mChannelAdapter==null) {
			mChannelAdapter = new ChannelItemAdapter(mActivity);
		}
		// The adapter's static activity_type follows whether the full-screen player is currently
		// showing.
		if(LiveFullPlayerActivityNew.full_screen){
			ChannelItemAdapter.activity_type = 2;
		}else{
			ChannelItemAdapter.activity_type = 1;
		}
		synchronized (channelListLock) {
			mChannelAdapter.setList(mChannelList);			
		}
		
		// A remembered channel takes precedence over m_current_position; if it is no longer in the
		// list, row 0 is used.
		if(mCurrentChannel!=null) {
			int idx = mChannelList.indexOf(mCurrentChannel);
			idx = idx < 0?0:idx;
			m_current_position = idx;
			mCurrentChannel = null;
		}
		listView_channel.setItemChecked(m_current_position, true); 
		listView_channel.setSelection(m_current_position); 
		ChannelItemAdapter.mSelectItem = m_current_position;
		EpgOperation deal_epg = new EpgOperation(mActivity);  
		int today_index  = deal_epg.getCurrentDayIndex();
		if(mChannelList != null && !mChannelList.isEmpty()){
			CommonChannelInfo info = mChannelList.get(m_current_position);
			// With cable sharing ready, even portal channels play through FlyTv by their service
			// id.
			if(!info.isFromPortal() || cableShareIsReady) {
				int service_id = info.getServiceId();
				loadPlayerFromFlyTv(service_id);
				loadFlyTvEPG(service_id, today_index);
			} else {
				if(isLiveAuth){
					channelPlayProcess(info.getChannelCode());
				} else {							
					String current_channel_code = info.getChannelCode();
					loadEpg(today_index, current_channel_code);
					loadPlayerFromPortal(current_channel_code);
				}
			}
		}
	}
	/**
	 * Static so the pay handler and authority callbacks can call it. loadData stores the fetched
	 * list in mEpgDataList and returns it, or returns the exception object on a ProviderException.
	 * The callback ignores null; otherwise it shows mEpgDataList for the current channel and
	 * scrolls to the programme on air now.
	 */
	public static void loadEpg(final int today_index, final String channel_code) {
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if(obj==null) {
					return;
				}
				if(mChannelList!=null&& !mChannelList.isEmpty()) {
					mEpgItemAdapter.setmChannelInfo(mChannelList.get(m_current_position));
					mEpgItemAdapter.setList(mEpgDataList);	
					loactionListView(mEpgDataList, mEpgListView);
				}
			}

			@Override
			public Object loadData() {
				try {
					mEpgDataList = LiveProvider.getInstance(mActivity).getEpgList(today_index, channel_code);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
				return mEpgDataList;
			}

		}.start();
	}
	/**
	 * Formats the service id as five digits with leading zeros (for example 123 becomes 00123) and
	 * asks FlyTVProvider for the live URL. On success the URL is stored on the current channel and
	 * set on the preview, which starts once prepared; a null URL shows a toast and pauses.
	 */
	public void loadPlayerFromFlyTv(final int service_id){
		MLog.testTaskPrintlf();
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				String url = (String) obj;				
				Log.d(LOG_TAG, "#!! loadPlayerFromFlyTv url-->" + url);
				if(url==null){
					LargeToast.makeText(mActivity, getString(R.string.play_url_is_wrong), Toast.LENGTH_LONG).show();
					mPreviewVideoView.pause();
					return;
				}
				MLog.i(Thread.currentThread().getStackTrace(),"FromFlyTV_obj_url:"+obj.toString());
				if(mChannelList!=null&& !mChannelList.isEmpty()) {
					mChannelList.get(m_current_position).setUrl(url);
					try {
						mPreviewVideoView.setVideoPath(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			}

			@Override
			public Object loadData() {
				NumberFormat nf = new DecimalFormat("00000");
				String id2string = nf.format(service_id);
				String channel_url = FlyTVProvider.getInstance().getLiveUrl(id2string);				
				return channel_url;
			}

		}.start();
	}
	/**
	 * A null result pauses the preview, and a MessageCode with a code other than 200 shows its
	 * message and pauses. Any other result is taken as the URL string, saved on the current
	 * channel and played.
	 */
	public static void loadPlayerFromPortal(final String channel_code) {
		MLog.testTaskPrintlf();
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				if(obj==null) {
					mPreviewVideoView.pause();
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if (msg.getResponseCode() != 200) {
						LargeToast.makeText(mActivity,
								msg.getMessage(), Toast.LENGTH_SHORT).show();
						mPreviewVideoView.pause();
					}
				} else {
					if(mChannelList!=null&& !mChannelList.isEmpty()) {
						String url = (String) obj;
						MLog.d(Thread.currentThread().getStackTrace(),"#!! OTT 967 url-->"+url);
						if (url!=null) {
							mChannelList.get(m_current_position).setUrl(url);							
							try {
								mPreviewVideoView.setVideoPath(url);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			@Override
			public Object loadData() {
				Object url = null;
				try {
					url = LivePlayerProvider.getInstance(mActivity).getLiveUrl(channel_code);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
				return url;
			}
		}.start();
	}
	
	/**
	 * The portal EPG is keyed by channel code, so loadData fetches the whole portal channel list
	 * and takes the code of the entry with this service id: the last one if several match, null if
	 * none does. A null result empties the shown EPG, a MessageCode is toasted and also empties
	 * it, and a code is stored on the current channel before loadEpg fetches the chosen day.
	 */
	public void loadFlyTvEPG(final int service_id, final int index){
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				if (obj == null) {
					if (mEpgDataList != null) {
						mEpgDataList.clear();
						mEpgItemAdapter.setList(mEpgDataList);
					}
				} else if(obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;					
					LargeToast.makeText(mActivity, msg.getResponseCode()+":"+ msg.getMessage(), Toast.LENGTH_LONG).show();	
					if (mEpgDataList != null) {
						mEpgDataList.clear();
						mEpgItemAdapter.setList(mEpgDataList);
					}
				} else {
					if(mChannelList!=null&& !mChannelList.isEmpty()) {
						String channel_code = (String) obj;						
						mChannelList.get(m_current_position).setChannelCode(channel_code);
						loadEpg(index, channel_code);
					}
					
				}

			}

			@Override
			public Object loadData() {		
				List<CommonChannelInfo> channel_list = new ArrayList<CommonChannelInfo>();
				String channel_code = null;
					try {
						channel_list = LiveProvider.getInstance(mActivity).getChannelList("","",false);
						if (channel_list != null && !channel_list.isEmpty()) {
							for(int i=0;i<channel_list.size();i++){
								int temp_id = channel_list.get(i).getServiceId();
								if(service_id == temp_id ){
									channel_code = channel_list.get(i).getChannelCode();
								}
							}
						}
						return channel_code;

					} catch (ProviderException e) {
						e.printStackTrace();
						return e.getExceptionObject();
					}
			}
		}.start();
	}
	
	/**
	 * Fetches the reservation list and hands it to ReserveReceiver's alarm service; a MessageCode
	 * result is shown as a toast and a null result is ignored.
	 */
	public void loadReserveList() {
		new AbsLoadDataHelp() {

			@SuppressWarnings("unchecked")
			@Override
			public void loadDataCompleted(Object obj) {
				if (obj != null) {
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode) obj;
						LargeToast.makeText(mActivity,
								msg.getResponseCode() + ":" + msg.getMessage(), Toast.LENGTH_LONG)
								.show();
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
	 * 自动定位到对应的节目预告的位置
	 */
	private static void loactionListView(List<EPGEventAttribute> data_list,
			ListView listView) {
		// Parses each programme's begin and end with the pattern yyyy-MM-dd HH:mm:ss and selects
		// the row whose range strictly contains the current time. If several rows match, the last
		// one wins; one unparsable time ends the scan and keeps whatever selection was made before
		// it.
		if (data_list != null) {
			try {
				for (int position = 0; position < data_list.size(); position++) {
					String begin_time = data_list.get(position).getBeginTime();
					String end_time = data_list.get(position).getEndTime();
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					Date date_time_begin = formatter.parse(begin_time);
					Date date_time_end = formatter.parse(end_time);
					if (curDate.compareTo(date_time_begin) > 0
							&& curDate.compareTo(date_time_end) < 0) {
						listView.setSelection(position);
					} 
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Acts only when a list and a preview already exist, that is, on a fragment that has
		// loaded channels before.
		if(mChannelList != null && !mChannelList.isEmpty() && mPreviewVideoView!=null) {
			// Lets the image fetcher resume the work that onPause told it to abandon.
			fetcher.setExitTasksEarly(false);
			if(mChannelAdapter!=null) {
				mChannelAdapter.notifyDataSetChanged();
			}
			// refreshList reselects the row and starts EPG and URL loading; the steps below then
			// set the stored URL right away.
			refreshList();
            	Log.d(LOG_TAG, "#!! 1173 onresume() playUrl-->" + mChannelList.get(m_current_position).getUrl());
            	if(cableShareIsReady) {	
            		if(m_current_position > mChannelList.size()-1 || mChannelList.get(m_current_position).getUrl() == null) {
            			return;
            		}
            		AvitLog.i(LOG_TAG, "~~~onResum_mChannelList.toString:" + mChannelList.toString());
            		if (mChannelList.get(m_current_position).getUrl()!=null) mPreviewVideoView.setVideoPath(mChannelList.get(m_current_position).getUrl());
            	} else {
            		// With live authorisation on, playback resumes only for a logged-in user;
            		// without it, initPlay always runs.
            		if(isLiveAuth){
            			if(UserOperateProvider.getInstance().isLogin()) {
                			initPlay();
                		}
                	} else {
            				initPlay();
            		}
            	}
		}
	}
	
	/**
	 * Shows a toast and returns when the position is past the list or the current channel has no
	 * URL yet; otherwise it sets the stored URL on the preview.
	 */
	private void initPlay() {
		if(m_current_position > mChannelList.size()-1 || mChannelList.get(m_current_position).getUrl() == null) {
			LargeToast.makeText(this.getActivity().getApplicationContext(), getString(R.string.play_url_is_wrong), Toast.LENGTH_LONG).show();
			return;
		}
		AvitLog.i(LOG_TAG, "~~~onResum_mChannelList.toString:" + mChannelList.toString());
		if (mChannelList.get(m_current_position).getUrl()!=null) mPreviewVideoView.setVideoPath(mChannelList.get(m_current_position).getUrl());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pauses the preview, then has the image fetcher drop pending work and flush its cache.
		if(mPreviewVideoView.isPlaying()) {
			mPreviewVideoView.pause();
		}
		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		fetcher.flushCache();
	}
	
	@Override
	public void onStop() {
		// Releases the preview player on every stop; playback starts again only through a later
		// setVideoPath from onResume or one of the loads.
		mPreviewVideoView.release(true);
		super.onStop();
	}
	
	/**
	 * Registers the same login callback with the EPG adapter and in the static mLoginClick.
	 */
	public void setLoginDialog(LoginDialogInf loginClick) {
		EpgItemAdapter.setLoginDialog(loginClick);
		setChannelLoginDialog(loginClick);
	}
	
	@Override
	public void onDestroy() {
		if (mController != null)mController.release();
		listView_channel.setAdapter(null);
		mEpgListView.setAdapter(null);
		// The image cache is closed and the fetcher set to null, so a new instance builds its own
		// in onActivityCreated.
		fetcher.closeCache();
		fetcher = null;
		super.onDestroy();
	}
	
	
	/**
	 * Without a login this only pauses the preview; with a login it hands off to channelAuthority,
	 * which plays the channel on success.
	 */
	public void channelPlayProcess(String channel_code) {				
		if (!UserOperateProvider.getInstance().isLogin()) {							
			mPreviewVideoView.pause();
		} else {
			channelAuthority(channel_code);
		}
	}
	
	/**
	 * Request code for the full-screen player, and the result code it is expected to send back;
	 * result() acts only on this pair.
	 */
	private static final int RESULT_FOR_FULL_ACTIVITY = 0x0100;
	private static final int RESULT_FROM_FULL_ACTIVITY = 0x0101;
	// 鉴权判断
	private void channelAuthority(final String channel_code) {
		try {
			if (dialog == null) {
				dialog = new WaitingDialog(mActivity);
				dialog.setBackground(android.R.color.transparent);
				dialog.hideMessage(true);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}        
		// The channel is captured when the check starts, so the pay dialog refers to that channel
		// even if the selection moves during the load.
		LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
		info.channelInfo = mChannelList.get(m_current_position);		
		info.intParam = 1;
		new AbsLoadDataHelp() {
			
			@Override
			public void loadDataCompleted(Object obj) {				
				if(dialog != null){
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}				
				if (obj == null) {
					LargeToast.makeText(getActivity().getApplicationContext(),
							getString(R.string.play_url_is_wrong),
							Toast.LENGTH_LONG).show();
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					if  (msg.getResponseCode() == 200) {
						OperationBeans bean = (OperationBeans) obj;
						if (bean.getSubFlag() == 0) {
							isAuthrity = true;
							loadPlayerFromPortal(channel_code);
						} else {
							isAuthrity = false;
							mPreviewVideoView.pause();
							PayDialogIOS d = new PayDialogIOS(mActivity,false,null,info,LiveProvider.orderChannel,true);
							d.show();
							
						}
					}
				}

				EpgOperation deal_epg = new EpgOperation(mActivity);
				int today_index = deal_epg.getCurrentDayIndex();
				loadEpg(today_index, channel_code);
			}
			
			@Override
			public Object loadData() {
				try {
					return LiveProvider.getInstance(mActivity).channelAuthority.getData(info);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		}.start();
	
	}
	
	/**
	 * Handles payment outcomes sent as message 290 with an OperationBeans: subFlag 0 loads the URL
	 * of the channel selected at that moment, and any other value shows a payment failure toast.
	 * Other message codes are ignored.
	 */
	public static Handler handlerPadPay = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 290:
				OperationBeans beans = (OperationBeans)msg.obj;

				if (beans.getSubFlag() == 0) {
					// 支付成功
					loadPlayerFromPortal(mChannelList.get(m_current_position).getChannelCode());
				} else {
					LargeToast.makeText(mActivity,
							R.string.pay_failed, Toast.LENGTH_SHORT).show();
				}
	
				break;
			}
		};
	};
	
	public static void setChannelLoginDialog(LoginDialogInf LoginClick){
		mLoginClick = LoginClick;
	}
	
	/**
	 * Any message moves the current position to msg.what with no bounds check, so senders must
	 * pass a valid row index of mChannelList.
	 */
	public class PadLiveHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			m_current_position = msg.what;

		}
	}
}
