/*
 * Shows one channel on a phone: a 16:9 preview player above a program-guide list, with seven day
 * buttons that pick which day's guide to load. The channel comes from the fragment arguments in
 * onCreateView, then onActivityCreated registers a network receiver, wires the views and calls
 * initData. initData takes one of two paths by isFromPortal: FlyTV channels get their play URL by
 * a five-digit service id and must look up their channel code before the guide can load, while
 * portal channels use the channel code for both. Background work runs through AbsLoadDataHelp
 * objects, and the three kept handles let a newer request interrupt an older one of the same kind.
 * windowPlayFlag decides whether reconnects, onResume and the full-screen button act on live play
 * or on playback.
 */
package com.telritec.ott.live.fragment.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.common.utils.UID;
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
import com.telritec.ott.live.adapter.phone.PhoneEpgItemAdapterNew;
import com.telritec.ott.live.broadcast.ReserveReceiver;
import com.telritec.ott.live.data.LiveConstant;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.player.AvitVideoView;
import com.telritec.ott.live.provider.EpgOperation;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivityIOS;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/****************************************************
 * 
 * @Description:手机专用EPGFragment
 *
 *
 ******************************************************/
@SuppressLint("ValidFragment")
public class EpgFragmentNew2 extends BaseFragment {
	/**
	 * Static, so every instance shares it; a value of -1 makes initData show a network-error toast
	 * after starting its loads.
	 */
	public static int m_asg_flag = LiveConstant.getAsgFlag();
	
	/**
	 * 频道对象
	 */
	private CommonChannelInfo mChannnelInfo;

	/**
	 * ActivityContext
	 */
	private Activity mActicity;

	/**
	 * EPG日期选择【RadioGroup】
	 */
	private RadioGroup mRadioGroup;

	/**
	 * 节目单数据对象列表
	 */
	private List<EPGEventAttribute> mEpgDataList;

	/**
	 * EPGListView
	 */
	private ListView mEpgListView;

	/**
	 * 节目预告Adapter Note:如果mEPGAdapter为空，则初始化mEPGAdapter，然后设置Adapter
	 */
	private PhoneEpgItemAdapterNew mEpgItemAdapter;

	/** 标题栏名称 */
	private TextView mTitlteNameView;

	/**
	 * Created lazily by channelAuthority on first use, shown while authorization runs and
	 * dismissed when its result arrives.
	 */
	private WaitingDialog dialog;
	
	/**
	 * 引用播放器（缩略图、全屏...）
	 */
	public AvitVideoView mPreviewVideoView;

	/**
	 * Assigned in initWidget only after the player listeners are attached; those listeners read it
	 * only when they fire, by which time it is set.
	 */
	public ProgressBar mProgressBar;

	/** 当前频道的播放地址 */
	public String mUrl = "";

	/** 默认选择“今天” */
	public int dayPosition = 6;

	/** 播放模式：0=直播；1=回放 */
	public int windowPlayFlag = 0;

	private AudioManager mAudioManager;

	/**
	 * 是否已执行过onResume, true时出错重连才恢复直播。
	 */
	private boolean doResume = false;

	/** 音频流类型（音乐） */
	private int streamType = AudioManager.STREAM_MUSIC;
	
	/**
	 * Read together with ChannelFragmentNew.isAuthrity in initData to decide whether the portal
	 * guide loads.
	 */
	private boolean isLiveAuth = false;

	/* =======================数据加载接口================================ */
	AbsLoadDataHelp loadPlayerFromPortalHld = null;
	/**
	 * Each handle holds the latest request of its kind: a new request calls notifyInterrupt on the
	 * previous one before replacing it, and onPause interrupts both guide handles.
	 */
	AbsLoadDataHelp loadEpgByFlyTvHld = null;
	AbsLoadDataHelp loadEpgHld = null;


	/************************** Override ************************************/
	public EpgFragmentNew2() {

	}

	/**
	 * Only channel_info is kept, under the key trans_channel_info, which onCreateView reads back;
	 * the other parameters are not stored.
	 */
	public EpgFragmentNew2(CommonChannelInfo channel_info, int match_flytv, int asg, int channel_position, List<CommonChannelInfo> channelList) {
		Bundle bdl = new Bundle();
		bdl.putSerializable("trans_channel_info", channel_info);
		// Putting the channel in the arguments lets it survive when the system recreates the
		// fragment through the empty constructor.
		EpgFragmentNew2.this.setArguments(bdl);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: initWidget finds views through the activity, so it needs the view
		// made in onCreateView, and initData needs both mChannnelInfo from onCreateView and the
		// player set up by initWidget.
		super.onActivityCreated(savedInstanceState);
		// 添加
		registerReceiver();
		initWidget();
		initData();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActicity == null) {
            mActicity = getActivity();
        }

        // The channel is read from the arguments only once; a channel swapped in later by
        // onActivityResult is not overwritten on view recreation.
        if (getArguments() != null && mChannnelInfo == null) {
            mChannnelInfo = (CommonChannelInfo) getArguments().get("trans_channel_info");
        }

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Volume keys then control the music stream, the same stream initWidget sets on the
        // preview player.
        mActicity.setVolumeControlStream(streamType);

        //容器清空，防止重复加载占用空间
        container.removeAllViews();
        
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.phone_live_epg_layout, container, false);
        
		ImageButton btn_backButton = (ImageButton) v.findViewById(R.id.ibtn_back);
		btn_backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActicity.onBackPressed();
			}
		});
		// initTitle reads mChannnelInfo, so it must run after the channel is taken from the
		// arguments above.
		initTitle(v);
        //阻断触摸事件
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes every touch on the root, so touches do not reach views
                // lying underneath this fragment.
                return true;
            }
        });
        
        UID.getUID(getActivity());
        
        // Native player libraries are loaded once per process, and profiling started here is ended
        // by native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        return v;
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Log.v(LOG_TAG, "onActivityResult(requestCode<" + requestCode + ">, resultCode<" + resultCode + ">, Intent<" + data + ">)");
		// 256 is the request code skip2LivePlayer starts the full-screen player with; only result
		// 257 rebinds the channel, every other result leaves this screen as it was.
		if (256 == requestCode) {// 播放界面返回
			if (257 == resultCode) {
				new AbsLoadDataHelp() {
					@Override
					public void loadDataCompleted(Object obj) {
						mTitlteNameView.setText(mChannnelInfo.getCaption());// 切换频道后设置频道名称
						initData();// 播放url、epg
					}

					@Override
					public Object loadData() {
						
						// A missing extra yields 0, which then matches only a channel whose
						// service id is 0.
						int srvId = data.getIntExtra("player_channel_srvId", 0);
						List<CommonChannelInfo> list = LiveProvider.getInstance(getActivity()).getMergeChanneList(false);
						int idx = -1;
						if(list != null){
							// The loop does not break, so with duplicate ids the last match wins:
							// ids [5, 7, 5] and srvId 5 give idx 2. No match leaves mChannnelInfo
							// unchanged.
							for(int i = 0; i < list.size(); i++){
								
								if(list.get(i).getServiceId() == srvId){
									idx = i;
								}
							}
							if(idx >= 0){
								mChannnelInfo = list.get((idx));
							}
						}
						// The chosen channel travels through the mChannnelInfo field, not the
						// return value, so loadDataCompleted ignores its argument.
						return null;
					}
				}.start();
				
			}
		} 
	}

	/*
	* 功能：初始化控件
	* 需要：
	* 返回：
	*/
	private void initWidget() {
		// The list, player, progress bar and button are all found through the activity, so they
		// must already be in its view hierarchy.
		mEpgListView = (ListView) mActicity.findViewById(R.id.listView_epg);

		// The adapter is built once and reused; it receives this fragment so it can call back into
		// it.
		if (mEpgItemAdapter == null) {
			mEpgItemAdapter = new PhoneEpgItemAdapterNew(this);
		}
		mEpgListView.setAdapter(mEpgItemAdapter);

		mPreviewVideoView = (AvitVideoView) mActicity.findViewById(R.id.videoView_preview);
		mPreviewVideoView.setStreamType(streamType);
		
		ViewGroup.LayoutParams lp = mPreviewVideoView.getLayoutParams();
		lp.width = AvitApplication.getWidth();
		// Height follows width at 16:9 using integer division, for example 1080 wide gives 9720 /
		// 16 = 607 pixels.
		lp.height = AvitApplication.getWidth() * 9 / 16;
		mPreviewVideoView.setLayoutParams(lp);

		mPreviewVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// Play starts as soon as the source is prepared, and the loading spinner is
				// hidden.
				mPreviewVideoView.start();
				mProgressBar.setVisibility(View.GONE);
			}
		});

		mPreviewVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(IMediaPlayer mp, int what, int arg2) {
				AvitLog.e(LOG_TAG, "onError(MediaPlayer mp<" + (mp == null ? "null" : mp.toString()) + ">, int what<" + what + ">, int extra<" + arg2 + ">)");

				mProgressBar.setVisibility(View.GONE);

				// Stopping is wrapped separately so a failure here does not skip the reconnect
				// attempt below.
				try {
					mPreviewVideoView.stopPlayback();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 自动重连
				try {
					// If mChannnelInfo is null this throws, the outer catch swallows it and no
					// reconnect is scheduled.
					AvitLog.e(LOG_TAG, mChannnelInfo.toString());
					// Only this exact what/extra pair schedules a retry; any other error just
					// stops playback.
					if (what == -10000 && arg2 == 0) {
						try {
							mProgressBar.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The retry waits 500 ms after the stop above before setting a new source.
						mPreviewVideoView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// In playback mode the retry reuses the static playback URL and
								// position kept by other classes; live mode retries only after
								// onResume has run and a URL is known.
								if(windowPlayFlag == 1){
									mPreviewVideoView.setVideoPath(PhoneEpgItemAdapterNew.playBackUrl);
									mPreviewVideoView.seekTo(PlayerActivityIOS.playBackRecord);
								}else{
									if (mChannnelInfo != null && mChannnelInfo.getUrl() != null && doResume) {
										mPreviewVideoView.setVideoPath(mChannnelInfo.getUrl());
									}
								}
								
							}
						}, 500);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true reports the error as handled to the player.
				return true;
			}
		});

		mPreviewVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				AvitLog.e(LOG_TAG, "onCompletion(MediaPlayer mp<" + (mp == null ? "null" : mp.toString()) + ">");

				// The end of a stream is treated as a failure, since live play is not expected to
				// finish.
				LargeToast.makeText(mActicity, getString(R.string.video_player_err_hint), Toast.LENGTH_LONG).show();

				mProgressBar.setVisibility(View.GONE);

				try {
					mPreviewVideoView.stopPlayback();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 自动重连
				try {
					AvitLog.e(LOG_TAG, mChannnelInfo.toString());
					// Only FlyTV channels that already have a channel code refetch their URL from
					// the portal; portal channels get only the toast.
					if (!mChannnelInfo.isFromPortal() && mChannnelInfo.getChannelCode() != null) {
						loadPlayerFromPortal(mChannnelInfo.getChannelCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mProgressBar = (ProgressBar) mActicity.findViewById(R.id.progressBar_video);

		ImageButton btn_full = (ImageButton) mActicity.findViewById(R.id.imageButton_fullscreen);	
		btn_full.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 0 opens the full-screen live player; mode 1 asks the adapter to replay the
				// item at the static playback position.
				switch (windowPlayFlag) {
				case 0:
					skip2LivePlayer();
					break;
				case 1:
					mEpgItemAdapter.skipToPlayBack(PhoneEpgItemAdapterNew.playBackPosition);
					break;
				default:
					break;
				}
			
			}
		});
		initRadioGroup();
	}

	/*
	* 功能：全屏处理
	* 需要：
	* 返回：空
	*/
	protected void fullLive() {
		// Screen metrics are read fresh each call, so the result follows the current orientation.
		DisplayMetrics dm = new DisplayMetrics();
		mActicity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Width and height are swapped on purpose: a portrait 1080 by 1920 screen sets WIDTH 1920
		// and HEIGHT 1080. These static fields are shared by every AvitVideoView.
		AvitVideoView.HEIGHT = dm.widthPixels;
		AvitVideoView.WIDTH = dm.heightPixels;

		mPreviewVideoView.requestFocus();
		mPreviewVideoView.requestLayout();

	}

	private void initTitle(View v) {
		mTitlteNameView = (TextView) v.findViewById(R.id.tv_title);
		// Without a channel or caption the generic live title is shown instead.
		if (mChannnelInfo != null && mChannnelInfo.getCaption() != null) {
			mTitlteNameView.setText(mChannnelInfo.getCaption());// EPG界面显示频道名称
		} else {
			mTitlteNameView.setText(getString(R.string.live_title));
		}
		((ImageButton)v.findViewById(R.id.ibtn_search)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 打开LiveFullPlayerActivityNew
	 */
	protected void skip2LivePlayer() {
		try {
			// The preview is paused so it does not keep playing behind the full-screen player.
			mPreviewVideoView.pause();
			String url = mChannnelInfo.getUrl();
			Intent intent = new Intent(mActicity, LiveFullPlayerActivityNew.class);
			intent.putExtra("live_url", url);
			intent.putExtra("PAD", false);
			if (mChannnelInfo != null) {
				intent.putExtra("player_channel_srvId", mChannnelInfo.getServiceId());
			}
			intent.putExtra("player_phone", true);
			// The fragment arguments, including trans_channel_info, are copied into the intent
			// alongside the explicit extras.
			intent.putExtras(getArguments());
			// The request code 256 is the one onActivityResult checks for.
			mActicity.startActivityForResult(intent, 256);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/*
	* 功能：启动日期的按钮处理
	* 需要：
	* 返回：空
    */
	private void initRadioGroup() {
		// EPG 日期
		mRadioGroup = (RadioGroup) mActicity.findViewById(R.id.radioGroup_epg);

		((RadioButton) mActicity.findViewById(R.id.radio0)).setText(EpgOperation.getSimpleDateOffHistory(6));
		((RadioButton) mActicity.findViewById(R.id.radio1)).setText(EpgOperation.getSimpleDateOffHistory(5));
		((RadioButton) mActicity.findViewById(R.id.radio2)).setText(EpgOperation.getSimpleDateOffHistory(4));
		((RadioButton) mActicity.findViewById(R.id.radio3)).setText(EpgOperation.getSimpleDateOffHistory(3));
		((RadioButton) mActicity.findViewById(R.id.radio4)).setText(EpgOperation.getSimpleDateOffHistory(2));
		((RadioButton) mActicity.findViewById(R.id.radio5)).setText(getString(R.string.yesterday));
		((RadioButton) mActicity.findViewById(R.id.radio6)).setText(getString(R.string.today));

		// The default is checked before the listener is set, so it triggers no load; initData
		// loads today's guide itself.
		mRadioGroup.check(R.id.radio6);// 默认选择“今天”
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons are labeled oldest first: radio0 is six days back, radio5 yesterday and
				// radio6 today. An unknown id falls through to 0.
				int index = 0;
				if (checkedId == R.id.radio0) {
					index = 0;
				}
				if (checkedId == R.id.radio1) {
					index = 1;
				}
				if (checkedId == R.id.radio2) {
					index = 2;
				}
				if (checkedId == R.id.radio3) {
					index = 3;
				}
				if (checkedId == R.id.radio4) {
					index = 4;
				}
				if (checkedId == R.id.radio5) {
					index = 5;
				}
				if (checkedId == R.id.radio6) {
					index = 6;
				}
				// dayPosition keeps the button index, while the request needs days back, so 6 -
				// index maps radio6 to 0 (today) and radio5 to 1 (yesterday).
				EpgFragmentNew2.this.dayPosition = index;

				// 转换index,
				index = 6 - index;
				Log.d("laird", "index:" + index);
				// FlyTV channels go through a service-id lookup to find their channel code first;
				// portal channels pass their code straight to loadEpg.
				if (!mChannnelInfo.isFromPortal()) {
					int service_id = mChannnelInfo.getServiceId();
					loadFlyTvEPG(service_id, index);
				} else {
					loadEpg(index, mChannnelInfo.getChannelCode());
				}
			
			}
		});

	}

	/*
	* 功能：设置radioBtn 被选中效果
	* 需要：today_index: 0~6 对应 radio0~radio6
	* 返回：空
    */
	private void setRadioBtnChecked(int today_index) {
		// The chosen button is checked, relabeled as today and colored; once the listener is set,
		// a change of check also loads that day's guide. Indexes outside 0 to 6 check radio0
		// without relabeling.
		String today = getString(R.string.today);
		switch (today_index) {
		case 0:
			mRadioGroup.check(R.id.radio0);
			((RadioButton) mActicity.findViewById(R.id.radio0)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio0)).setTextColor(getResources().getColor(R.color.blue_bright));
			break;
		case 1:
			mRadioGroup.check(R.id.radio1);
			((RadioButton) mActicity.findViewById(R.id.radio1)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio1)).setTextColor(getResources().getColor(R.color.blue_bright));

			break;
		case 2:
			mRadioGroup.check(R.id.radio2);
			((RadioButton) mActicity.findViewById(R.id.radio2)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio2)).setTextColor(getResources().getColor(R.color.blue_bright));

			break;
		case 3:
			mRadioGroup.check(R.id.radio3);
			((RadioButton) mActicity.findViewById(R.id.radio3)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio3)).setTextColor(getResources().getColor(R.color.blue_bright));

			break;
		case 4:
			mRadioGroup.check(R.id.radio4);
			((RadioButton) mActicity.findViewById(R.id.radio4)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio4)).setTextColor(getResources().getColor(R.color.blue_bright));

			break;
		case 5:
			mRadioGroup.check(R.id.radio5);
			((RadioButton) mActicity.findViewById(R.id.radio5)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio5)).setTextColor(getResources().getColor(R.color.blue_bright));

			break;
		case 6:
			mRadioGroup.check(R.id.radio6);
			((RadioButton) mActicity.findViewById(R.id.radio6)).setText(today);
			((RadioButton) mActicity.findViewById(R.id.radio6)).setTextColor(getResources().getColor(R.color.blue_bright));
			break;

		default:
			mRadioGroup.check(R.id.radio0);
			break;
		}

	}


	/**
	 * 功能：获取播放界面数据
	 * 需要：空
	 * 返回：空
	 */
	public void initData() {
		// 0 means today in the days-back scheme that loadEpg and the radio listener use.
		int today_index = 0;
		if (!mChannnelInfo.isFromPortal()) {
			int service_id = mChannnelInfo.getServiceId();
			loadPlayerFromFlyTv(service_id);
			loadFlyTvEPG(service_id, today_index);
		} else {
			loadPlayerFromPortal(mChannnelInfo.getChannelCode());
			// The guide loads when isLiveAuth is false, or when both flags are true; only
			// isLiveAuth true with isAuthrity false skips it.
			if (ChannelFragmentNew.isAuthrity && isLiveAuth) {
				loadEpg(today_index, mChannnelInfo.getChannelCode());
			}else if(!isLiveAuth){
				loadEpg(today_index, mChannnelInfo.getChannelCode());
			}
		}

		if(m_asg_flag == -1){
			LargeToast.makeText(mActicity, getString(R.string.network_error), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 功能：获取播放URL（FlyTV）【无判权】
	 *
	 * @param service_id
	 */
	public void loadPlayerFromFlyTv(final int service_id) {
		// This request is started directly and kept in no handle, so neither a newer request nor
		// onPause interrupts it.
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				String url = (String)obj;
				if (url == null) {// 播放URL 错误
					LargeToast.makeText(mActicity, getString(R.string.play_url_is_wrong), Toast.LENGTH_LONG).show();
					// With no URL the player is given an empty path.
					mPreviewVideoView.setVideoPath("");
				} else {
					mUrl = url;
					// The URL is stored on the channel too, because the error reconnect and the
					// full-screen player read it from there.
					mChannnelInfo.setUrl(mUrl);
					try {
						mPreviewVideoView.setVideoPath(mUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}

			@Override
			public Object loadData() {// serviceId 格式化为5位字符串后请求FlyTV接口
				// Service ids are zero-padded to five digits: 42 becomes "00042", while a longer
				// id such as 123456 stays as is.
				NumberFormat nf = new DecimalFormat("00000");
				String id2string = nf.format(service_id);
				String channel_url = FlyTVProvider.getInstance().getLiveUrl(id2string);
				return channel_url;
			}

		}.start();
	}

	
	/**
	 * 功能：获取播放URL（Portal）【需判权 】
	 *
	 * @param channel_code
	 */
	public void loadPlayerFromPortal(final String channel_code) {
		// Unlike the guide handles, this one is not interrupted in onPause.
		if (loadPlayerFromPortalHld != null) {
			loadPlayerFromPortalHld.notifyInterrupt();
		}
		
		loadPlayerFromPortalHld = new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object result) {
				
				// A null result means no URL, so any current playback is stopped.
				if (result == null) {// 播放URL 错误
					LargeToast.makeText(mActicity, mActicity.getString(R.string.play_url_is_wrong), Toast.LENGTH_SHORT).show();
					mPreviewVideoView.stopPlayback();
					
				} else if (result instanceof MessageCode) {
					MessageCode msg = (MessageCode) result;
					Integer code = msg.getResponseCode();
					// Any code other than 200 shows the server message and stops playback; a 200
					// message leaves the player as it is.
					if(code != 200){
						LargeToast.makeText(mActicity, msg.getMessage(), Toast.LENGTH_SHORT).show();
						mPreviewVideoView.stopPlayback();
					}

				} else {
					String url = (String) result;
					// An invalid URL is only logged and is still passed to the player.
					if (!URLUtil.isValidUrl(url)){
						AvitLog.e(LOG_TAG, "ERROR : INAVLID play url --" + url);
					}

					mUrl = url;
					mChannnelInfo.setUrl(mUrl);
					
					try {
						mPreviewVideoView.setVideoPath(mUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Object loadData() {
				Object liveUrl;
				try {
					liveUrl = LivePlayerProvider.getInstance(mActicity).getLiveUrl(channel_code);
				} catch (ProviderException e) {
					e.printStackTrace();
					// A failure returns the object carried by the exception, and loadDataCompleted
					// sorts the result by its type.
					liveUrl = e.getExceptionObject();
				}
				return liveUrl;
			}
		};
		
		// Submitted to the application's shared executor, not started directly, so the handle
		// above can interrupt it.
		AvitApplication.submit(loadPlayerFromPortalHld);
	}

	/**
	 * FlyTV获取EPG
	 *
	 * @param service_id
	 * @param index      ：between【0 to 6】
	 */
	public void loadFlyTvEPG(final int service_id, final int index) {
		
		if (loadEpgByFlyTvHld != null) {
			loadEpgByFlyTvHld.notifyInterrupt();
		}
		loadEpgByFlyTvHld = new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object obj) {
				
				// A null result, which covers an empty channel list or a service id with no match,
				// empties the guide, but only once a guide list has loaded before.
				if (obj == null) {
					if (mEpgDataList != null) {
						mEpgDataList.clear();
						mEpgItemAdapter.setList(new ArrayList<EPGEventAttribute>(0));
					}
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					LargeToast.makeText(mActicity, msg.toString(), Toast.LENGTH_LONG).show();
					if (mEpgDataList != null) {
						mEpgDataList.clear();
						mEpgItemAdapter.setList(new ArrayList<EPGEventAttribute>(0));
					}
					
				} else{
					// On success the code is stored on the channel for later portal calls, then
					// the guide loads for the same day.
					String channel_code = (String) obj;
					mChannnelInfo.setChannelCode(channel_code);
					loadEpg(index, channel_code);
				}
			}

			@Override
			public Object loadData() {
				String channel_code = null;
				List<CommonChannelInfo> channel_list = new ArrayList<CommonChannelInfo>();
				try {
					channel_list = LiveProvider.getInstance(mActicity).getChannelList("", "", false);
					if (channel_list != null && !channel_list.isEmpty()) {
						// No break, so when several channels share the service id the last one's
						// code is used.
						for (int i = 0; i < channel_list.size(); i++) {
							int temp_id = channel_list.get(i).getServiceId();
							if (service_id == temp_id) {
								channel_code = channel_list.get(i).getChannelCode();
							}
						}
					} else {
						return null;
					}
					return channel_code;
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}
		};
		AvitApplication.submit(loadEpgByFlyTvHld);
	}

	/**
	 * 功能：获取EPG节目单
	 *
	 * @param today_index ：between【0 to 6】
	 */
	public void loadEpg(final int today_index, final String channel_code) {
		if (loadEpgHld != null) {
			loadEpgHld.notifyInterrupt();
		}
		loadEpgHld = new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				
				// A null result is only logged; the list shown so far stays as it is.
				if (obj == null) {
					MLog.i(Thread.currentThread().getStackTrace(), "mEpgDataList is null ...");
				} else {	
					// mEpgDataList is set here from the latest request's result. The adapter gets
					// its own copy, so later clears of mEpgDataList do not empty the displayed list.
					mEpgDataList = (List<EPGEventAttribute>) obj;
					// The adapter gets the current channel before its list so its items refer to
					// the channel they were loaded for.
					mEpgItemAdapter.setmChannelInfo(mChannnelInfo);
					List<EPGEventAttribute> tmpList = new ArrayList<EPGEventAttribute>();
					tmpList.addAll(mEpgDataList);
					mEpgItemAdapter.setList(tmpList);
					// Scrolling runs after the adapter has the new list, so the positions match
					// the rows.
					loactionListView(mEpgDataList, mEpgListView);
				}
				
			}

			@Override
			public Object loadData() {
				try {
					// The day is passed as days back from today, 0 to 6.
					List<EPGEventAttribute> epgList = LiveProvider.getInstance(mActicity).getEpgListOffDate(today_index, channel_code);
					MLog.i(Thread.currentThread().getStackTrace(), "mEpgDataList.size:" + epgList.size());
					return epgList;
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}

			}
		};
		
		AvitApplication.submit(loadEpgHld);
	}

	/**
	 * 获取预订信息
	 */
	public void loadReserveList() {
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {

				// A null result is ignored; a message is shown as a toast, and a list replaces the
				// alarm service's reservation list.
				if (obj == null) {//错误
				} else if (obj instanceof MessageCode) {
					MessageCode msg = (MessageCode) obj;
					LargeToast.makeText(mActicity, msg.toString(), Toast.LENGTH_LONG).show();
				} else {
					List<ReserveInfo> data_list = (List<ReserveInfo>) obj;
					try {
						ReserveReceiver.getAlarmService().setAlarmList(data_list);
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
	 * 功能：当前日期的记录中，获取当前时间的记录的索引，然后定位，数据更新完成后，执行
	 *
	 * @param data_list
	 * @param listView
	 */
	private void loactionListView(List<EPGEventAttribute> data_list, ListView listView) {
		if (data_list != null) {
			try {
				// Each row whose interval strictly contains now issues a scroll, and there is no
				// break, so the last such row wins. For a show from 20:00 to 21:00, now 20:30
				// matches, but now exactly 20:00 does not.
				for (int i = 0; i < data_list.size(); i++) {
					String begin_time = data_list.get(i).getBeginTime();
					String end_time = data_list.get(i).getEndTime();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					// Times are parsed in the default time zone; one unparseable time ends the
					// whole loop through the catch below.
					Date date_time_begin = formatter.parse(begin_time);
					Date date_time_end = formatter.parse(end_time);
					if (curDate.compareTo(date_time_begin) > 0 && curDate.compareTo(date_time_end) < 0) {
						listView.smoothScrollToPosition(i);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}


	/*
	* 功能：恢复回放
	* 需要：
	* 返回：空
	*/
	@Override
	public void onResume() {
		super.onResume();
		// 恢复场景处理
		if (windowPlayFlag == 1) {
			// In playback mode the static URL and position are reloaded, since onPause released
			// the player.
			mPreviewVideoView.setVideoPath(PhoneEpgItemAdapterNew.playBackUrl);
			mPreviewVideoView.seekTo(PlayerActivityIOS.playBackRecord);
		} else if (mChannnelInfo != null && mChannnelInfo.getUrl() != null) {
		}
		// From now on the error listener may reconnect live play.
		doResume = true;
	}

	/*
	* 功能：释放播放器，中断EPG加载
	* 需要：
	* 返回：空
	*/
	@Override
	public void onPause() {
		super.onPause();
		if (mPreviewVideoView != null) {
			// The player is released on every pause, which frees the decoder while the screen is
			// hidden.
			mPreviewVideoView.release(true);
		}
		// Pending guide requests are interrupted so they do not finish into a paused screen; the
		// portal URL request is left running.
		if (loadEpgHld != null) {
			loadEpgHld.notifyInterrupt();
		}
		
		if (loadEpgByFlyTvHld != null) {
			loadEpgByFlyTvHld.notifyInterrupt();
		}
	}

	/*
	* 功能：EPG页面退出，播放器停止播放
	* 需要：
	* 返回：空
	*/
	@Override
	public void onDestroy() {
		// Unregistering comes before super.onDestroy while the activity can still be reached.
		unregisterReceiver();
		
		// The list or player may never have been set up; any failure here is ignored so teardown
		// continues.
		try{
			mEpgListView.setAdapter(null);
			mPreviewVideoView.release(true);
		}catch (Exception e) {
			
		}
		
		// Pairs with the native_profileBegin call in onCreateView.
		IjkMediaPlayer.native_profileEnd();
		
		super.onDestroy();
	}

	/*
	* 功能：注册网络变化广播
	* 需要：
	* 返回：空
	*/
	private void registerReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//WIFI开关
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//网络状态变化
			// Three actions are registered, but onReceive acts only on
			// NETWORK_STATE_CHANGED_ACTION.
			this.getActivity().registerReceiver(wifiReceiver, new IntentFilter(filter));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	* 功能：解除网络广播变化注册
	* 需要：
	* 返回：空
	*/
	private void unregisterReceiver() {
		try {
			// Any failure, such as the receiver not being registered, is caught and logged.
			this.getActivity().unregisterReceiver(wifiReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络状态的监听
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		// Remembers that a disconnect was seen, so a CONNECTED report with no drop before it, such
		// as one arriving right after registration, does not reload.
		private boolean isDisconnect = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {//网络状态变化

				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					
					switch (state) {
					case CONNECTED:
						// After a drop, reconnecting reloads the URL and today's guide through
						// initData, then clears the flag.
						if(isDisconnect){
							initData();
							isDisconnect = false;
						}
						
						break;
					case DISCONNECTING:
						isDisconnect = true;
						// The player is released as the network goes away instead of waiting for
						// it to fail.
						mPreviewVideoView.release(false);
						LargeToast.makeText(getActivity(), getString(R.string.wifi_state_disconnected), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			}
		}
	};
	
	/**
	 * 频道鉴权
	 */
	private void channelAuthority(){

		// 显示菊花
		try {
			// The dialog is created once, with a transparent background and no loading text, then
			// reused.
			if (dialog == null) {
				dialog = new WaitingDialog(mActicity);
				dialog.setBackground(android.R.color.transparent);
				dialog.hideMessage(true);// 是否显示正在加载...
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The same info object is captured by the background call and by the pay dialog, so both
		// see this channel.
		final LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
		{
			info.channelInfo = mChannnelInfo;
			info.intParam = 1;
		}
		
		new AbsLoadDataHelp() {

			@Override
			public void loadDataCompleted(Object result) {

				try {
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result == null) {
					// A null result shows the playback error toast and nothing else.
					LargeToast.makeText(getActivity().getApplicationContext(), getString(R.string.video_player_err_hint), Toast.LENGTH_LONG).show();
					
				} else if (result instanceof MessageCode) {

					MessageCode msg = (MessageCode) result;
					Integer code = msg.getResponseCode();
			
					// Only a 200 response acts; the same object is then read as OperationBeans for
					// its subscription flag, and other codes do nothing.
					if (code == 200) {
						OperationBeans bean = (OperationBeans) result;
						// A subscribed channel sets the static flag shared with ChannelFragmentNew
						// and fetches the URL; otherwise the flag is cleared and the pay dialog
						// opens.
						if (bean.getSubFlag() == 0) {// 0---已授权
							ChannelFragmentNew.isAuthrity = true;
							loadPlayerFromPortal(mChannnelInfo.getChannelCode());

						} else {
							ChannelFragmentNew.isAuthrity = false;
							PayDialogIOS d = new PayDialogIOS(mActicity, false, null, info, LiveProvider.orderChannel, false);
							d.show();
						}
					}
					
				}

			}

			@Override
			public Object loadData() {
				
				try {
					return LiveProvider.getInstance(mActicity).channelAuthority.getData(info);
				} catch (ProviderException e) {
					e.printStackTrace();
					return e.getExceptionObject();
				}
			}

		}.start();

	}
	
	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling runs authorization again, but only for a logged-in user.
			if (UserOperateProvider.getInstance().isLogin()) {
				EpgFragmentNew2.this.channelAuthority();
			}				
		}
	};
}
