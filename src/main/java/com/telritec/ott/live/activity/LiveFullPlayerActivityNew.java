/*
 * Runs a full-screen live TV player on an ijk-based video view, with a side channel list, a
 * stream-quality dropdown and gesture controls. onCreate reads the intent extras and registers a
 * network receiver. Each onResume calls init(), which wires the player listeners and loads the
 * channel list. Tapping a channel or flinging sideways switches channel: the URL comes from FlyTV
 * by zero-padded service id, or from the portal by channel code, optionally after an authority
 * check that may open a pay dialog. Exiting returns the current srvId and URL to the caller with
 * result code 257 or 258.
 */
package com.telritec.ott.live.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.bitmapfun.ui.RecyclingListView;
import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.AvitVerticalSeekBar;
import com.telritec.ott.common.ui.ChooseRateDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.MLog;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.CommonChannelInfo;
import com.telritec.ott.data.bean.operation.OperationBeans;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.flytv.FlyTVProvider;
import com.telritec.ott.live.R;
import com.telritec.ott.live.adapter.pad.ChannelItemAdapter;
import com.telritec.ott.live.dlg.LoginDialogIOS;
import com.telritec.ott.live.dlg.PayDialogIOS;
import com.telritec.ott.live.fragment.pad.LoginDialogInf;
import com.telritec.ott.live.player.AvitMediaController;
import com.telritec.ott.live.player.AvitVideoView;
import com.telritec.ott.live.provider.LivePlayerProvider;
import com.telritec.ott.live.provider.LiveProvider;
import com.telritec.ott.log.AvitLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LiveFullPlayerActivityNew extends FragmentActivity{
	private static final String LOG_TAG = LiveFullPlayerActivityNew.class.getSimpleName();
	
	/**
	 * Current playback URL, replaced whenever a channel URL is resolved. It is read by the error
	 * retry and returned in the result intent, and being static it outlives the instance.
	 */
	private static String m_url ;
	private AvitVideoView mFullVideoView;
	
	private AudioManager mAudioManager;
	private ImageFetcher fetcher;
	private GestureDetector mGestureDetector;
	private AvitMediaController mMediaController;

	private List<CommonChannelInfo> mDataList;
	private RecyclingListView mChannleListView;
	/**
	 * Set true in onCreate and false on every exit path (back, backToLive, backTologonfragment,
	 * onDestroy); public and static so it can be read from outside.
	 */
	public static boolean full_screen;
	private ImageView mIvChannelLogo;
	private ChannelItemAdapter mChannelAdapter;
	private Animation.AnimationListener mAnimationListener;
	private Map<String,String> channel_logo_map = null;
	private int screenWidth = AvitApplication.getWidth();
	private boolean from_phone = false ;
	private int reserve_player;
	private ListView displayList;
	private ChooseRateDialog.Adapter displayAdapter;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy. refreshList
	 * uses it, and it serves as the context for the waiting and pay dialogs.
	 */
	private static LiveFullPlayerActivityNew activity;
	private Button btn_rate;
	/**
	 * Index into mDataList of the selected channel, mirrored into ChannelItemAdapter.mSelectItem
	 * whenever it changes.
	 */
	public static int m_channnel_position = 0;
	/**
	 * Reset on each ACTION_DOWN and cleared by any scroll or fling, so onTouchEvent toggles the
	 * controller only for a plain tap.
	 */
	private static boolean isSingleTap = true;
	/**
	 * Passed to the merged channel list query; refreshList updates it before rebuilding.
	 */
	private static boolean CSISREADY = false;
	private int mMaxVolume = -1;
	/**
	 * Stream volume captured at the start of a gesture; -1 means it has not been read yet.
	 */
	private int mVolume = -1;
	private int streamType = AudioManager.STREAM_MUSIC;
	private WaitingDialog dialog;
	private boolean is_pad = true;
	/**
	 * Chooses how portal channels start in loadChannelUrl: false plays them directly, true sends
	 * them through the login and authority check.
	 */
	private boolean isLiveAuth=false;
	private LoginDialogInf mLoginClick;

	/**
	 * A quarter of the app width when the instance is built; with a width of 1920 a fling must
	 * travel more than 480 px horizontally to switch channel.
	 */
	private  final int SWIPE_MIN_DISTANCE = screenWidth/4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		activity = this;
		full_screen = true;
		super.onCreate(savedInstanceState);
		
		// Three actions are registered, but wifiReceiver reacts only to
		// NETWORK_STATE_CHANGED_ACTION; the receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		registerReceiver(wifiReceiver, new IntentFilter(filter));

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		getWindow().setWindowAnimations(R.style.activityAnimStyle);
		setContentView(R.layout.live_full_player_layout);

		// The native ijk libraries must be loaded before init() creates any playback in onResume;
		// the profile started here is ended in onDestroy.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

		setVolumeControlStream(streamType);// 设置控制音量的键
		
		// Image fetcher shared by the channel list and the logo view, with a ".thumbs" disk cache
		// and a memory cache share of 0.3; onPause and onDestroy flush and close it.
		if (fetcher == null) { // 添加本地cache参数
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, ".thumbs");
			cacheParams.setMemCacheSizePercent(0.3f);
			
			fetcher = new ImageFetcher(this,AvitApplication.getNormalImageWidth(), AvitApplication.getNormalImageHeight());
			fetcher.addImageCache(getSupportFragmentManager(), cacheParams);
			fetcher.setLoadingImage(R.drawable.weizhijiemu);
			fetcher.setImageFadeIn(true);
			fetcher.setReflect(false);
		}

		// getExtras() must be non-null here. A missing srvId reads as 0, reserve_player defaults
		// to 0, player_phone to false and PAD to true; initChannel repeats these reads for new
		// intents.
		m_url = getIntent().getExtras().getString("live_url");
		srvId = getIntent().getExtras().getInt("player_channel_srvId");
		reserve_player = getIntent().getExtras().getInt("player_reserve", 0);
		from_phone = getIntent().getExtras().getBoolean("player_phone", false);
		is_pad = getIntent().getExtras().getBoolean("PAD", true);
		mMaxVolume = mAudioManager.getStreamMaxVolume(streamType);
		
		AvitLog.d(LOG_TAG, "srvId:" + srvId+ ", m_url:" + m_url + ", reserve_player:" + reserve_player + ", from_phone:" +
				from_phone + ", is_pad:" + is_pad + ", :" + ", mMaxVolume:" + mMaxVolume);
	}
	
	/**
	 * Called from onResume, refreshList and the reconnect branch of wifiReceiver, so listeners are
	 * re-set each time while the detector, controller, logo view and adapter are created once and
	 * reused. A null URL shows a toast and finishes without wiring anything.
	 */
	private void init() {
		String url = m_url;
		AvitLog.v("LiveFullPlayerActivity", url);

		mFullVideoView = (AvitVideoView) findViewById(R.id.avitVideoView_full);
		mFullVideoView.setStreamType(streamType);

		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(new AvitGestureListener());
		}

		if (url == null) {
			LargeToast.makeText(this, getString(R.string.play_url_is_wrong),
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			if(is_pad){
				Log.i("liuhao", "is_pad = ture");
				// On pads a callback that opens LoginDialogIOS with the given cancel listener is
				// stored in mLoginClick.
				setLoginDialog(new LoginDialogInf(){
					@Override
					public void showLoginDialog(DialogInterface.OnCancelListener listener) {
						LoginDialogIOS d = new LoginDialogIOS(LiveFullPlayerActivityNew.this, true, listener);
						d.show();
					}
				});
			} else {
				Log.i("liuhao", "is_pad = false");
			}
			
			mFullVideoView.setVideoPath(url);
			
			if (mMediaController == null) {
				mMediaController = new AvitMediaController(getParent() == null ? this : getParent(), true);
			}

			// Refreshes the controller, releases the player and re-finds the channel index from
			// srvId. Only the error pair (-10000, 0) shows the waiting dialog and retries the
			// current m_url after 500 ms; any other error leaves the player released. Returning
			// true reports the error as handled.
			mFullVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener(){
				public boolean onError(IMediaPlayer mp, int what, int extra) {
					AvitLog.e("LiveFullPlayerActivityNew", "onError(MediaPlayer mp<" + (mp != null ? mp.toString() : "null") + 
							">, int what<" + what + ">, int extra<" + extra + ">)");
					
					initMediaControl();
					mFullVideoView.release(false);
					m_channnel_position = getListIndex(srvId);
					Log.i("liuhao", "m_channnel_position == " + String.valueOf(m_channnel_position));
					
	                if (what == -10000 && extra == 0 ) 
	                {
						try {
							if (dialog == null) {
								dialog = new WaitingDialog(activity);
								dialog.setBackground(android.R.color.transparent);
								dialog.hideMessage(true);
							}	
							dialog.show();
							
						} catch (Exception e){
							e.printStackTrace();
						}
						
	                	mFullVideoView.postDelayed(new Runnable()
	                	{
						@Override
						public void run() {
							mFullVideoView.setVideoURI(Uri.parse(m_url));
						}
						},500);
	                }
					return true;
				}});

			// End of stream leaves full screen the same way as the exit button.
			mFullVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener(){

				public void onCompletion(IMediaPlayer mp) {
					AvitLog.e("LiveFullPlayerActivityNew", "onCompletion(MediaPlayer mp<" + (mp != null ? mp.toString() : "null") + 
							">");
					backToLive();
				}});
			
			// Once prepared, attaches or re-arms the controller, starts playback and dismisses any
			// waiting dialog left by the error retry or the authority check.
			mFullVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(IMediaPlayer mp) {
					AvitLog.d("====>onPrepared", "onPrepared");
					initMediaControl();
					mFullVideoView.start();
					
					try {
						if (dialog != null) {
							dialog.dismiss();
						}			
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			if (mIvChannelLogo == null) {
				mIvChannelLogo = (ImageView) findViewById(R.id.imageView_logo);
			}
			mIvChannelLogo.setVisibility(View.GONE);
			channel_logo_map = LiveProvider.getInstance(getApplication()).getChannleLogoMap();
			// 500 ms after a logo slide-in ends, hides the logo and resets its image. The check on
			// the current animation skips this when switchChannel has already started a newer
			// animation.
			mAnimationListener = new Animation.AnimationListener()
	        {						
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(final Animation animation) {
					mIvChannelLogo.postDelayed(new Runnable() {
						@Override
						public void run() {
							Animation current = mIvChannelLogo.getAnimation();
							if (current != null && current != animation)
								return;
							mIvChannelLogo.setVisibility(View.GONE);
							mIvChannelLogo.setAnimation(null);
							mIvChannelLogo.setImageResource(R.drawable.weizhijiemu);
							
							mChannelAdapter.notifyDataSetChanged();
						}
					}, 500);
				}
			};

			// The channel list is sized to 30 percent of the longer screen side, so 1080x1920 in
			// either orientation gives 576 px.
			mChannleListView = (RecyclingListView) findViewById(R.id.listView_channel);
			mChannleListView.setCacheColorHint(0);
			mChannleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			Animation at = AnimationUtils.loadAnimation(this, R.anim.enter_lefttoright);
			mChannleListView.setAnimation(at);

			mChannleListView.setImageFetcher(fetcher);
			if (mChannelAdapter == null) {
				mChannelAdapter = new ChannelItemAdapter(this);
			}
			mChannelAdapter.setImageFetcher(fetcher);
			ChannelItemAdapter.setActivity_type(2);
			mChannleListView.setAdapter(mChannelAdapter);
			// 宽度修正
			ViewGroup.LayoutParams lp = mChannleListView.getLayoutParams();
			int width = AvitApplication.getWidth();

			if(width<=AvitApplication.getHeight())
				width = AvitApplication.getHeight();

			lp.width = (int) (width * 0.3f);
			mChannleListView.setLayoutParams(lp);


			// Marks the tapped row in the list and the adapter, redraws the adapter 300 ms later,
			// then adopts the row's service id and resolves its URL. The controller is shown with
			// auto-hide re-armed and the quality list closed.
			mChannleListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					m_channnel_position = position;
					ChannelItemAdapter.mSelectItem = m_channnel_position;
					mChannleListView.setItemChecked(m_channnel_position, true);
					mChannleListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mChannelAdapter!=null)
								mChannelAdapter.notifyDataSetChanged();
						}
					}, 300);
					CommonChannelInfo info = mDataList.get(position);
					srvId = info.getServiceId();
					loadChannelUrl(info);
					if(mMediaController!=null)
					{
						mMediaController.show();
						displayList.setVisibility(View.GONE);
						mMediaController.sendDismissMsg();
					}
				}});

			mChannleListView.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(mMediaController!=null)
					{
						mMediaController.show();
						mMediaController.sendDismissMsg();
						displayList.setVisibility(View.GONE);
					}
				}});

			ImageButton to_small_btn = (ImageButton) findViewById(R.id.imageButton_exit_full);
			to_small_btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					backToLive();
				}});

			btn_rate = (Button)findViewById(R.id.btn_rate);
			displayAdapter = new ChooseRateDialog.Adapter(this);
			displayList = (ListView)findViewById(R.id.display);
			displayList.setAdapter(displayAdapter);
			// Switches to the stream at the picked index and labels the rate button with that
			// stream's title.
			displayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					mFullVideoView.setCurrentStream(position);
					btn_rate.setText(mFullVideoView.getStreamList().get(position).title);
					displayAdapter.setSelectIdx(position);
					displayList.setVisibility(View.GONE);
				}
			});

			// Toggles the quality list. It opens only when streams exist and the first one has a
			// title, and it is sized to the button width plus 20 px, with the current stream
			// preselected.
			btn_rate.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					if(displayList.getVisibility()==View.VISIBLE)
						displayList.setVisibility(View.GONE);
					else
					{
						List<AvitVideoView.Stream> streams = mFullVideoView.getStreamList();
						if(!streams.isEmpty()&&!TextUtils.isEmpty(streams.get(0).title))
						{
							List<String> list = new ArrayList<String>();
							for(AvitVideoView.Stream s : streams)
								list.add(s.title);

							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)displayList.getLayoutParams();
							if(params==null)
								params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							params.width = btn_rate.getWidth() + 20; 
							displayList.setLayoutParams(params);

							displayList.setVisibility(View.VISIBLE);
							displayAdapter.setSelectIdx(mFullVideoView.getCurrentStream());
							displayAdapter.setData(list);
						}
					}}});
			
			// The channel list is fetched last, using the CSISREADY flag as it stands now.
			loadChannelData(CSISREADY);
		}
	}


	/*
	 * 切换频道两种方式:
	 * 1.Tv频道url播放 2.组播内容播放：1.组播直接播放，2.认证播放
	 */
	protected void loadChannelUrl(CommonChannelInfo channelInfo) {
		// Stops the current stream first. Non-portal channels are resolved through FlyTV by
		// service id; portal channels play directly or go through authority, depending on
		// isLiveAuth. Resolving happens asynchronously, and playback restarts when the URL
		// arrives.
		mFullVideoView.stopPlayback();

		if (!channelInfo.isFromPortal()) {// tv channel 直接url播放

			int service_id = channelInfo.getServiceId();			
			loadPlayerFromFlyTv(service_id);
			mMediaController.refreshView();// 刷新信号显示
		} else {// 组播播放，检查认证
			String channel_code = channelInfo.getChannelCode();//得到当前频道的code值

			if(!isLiveAuth){//组播直接播放
				loadPlayerFromPortal(channel_code);
				mMediaController.refreshView();
			} else {
				channelPlayProcess(channel_code);
			}
		}
		displayList.setVisibility(View.GONE);
	}

	public void channelPlayProcess(String channel_code) {
		// When logged out, playback is paused; when logged in, the channel goes through
		// channelAuthority.
		if (!UserOperateProvider.getInstance().isLogin()) {
			mFullVideoView.pause();

			if (is_pad) {
			}
		} else {
			channelAuthority(channel_code);
		}
	}
	/**
	 * When logged out on a phone, this leaves with result 258 via backTologonfragment; when logged
	 * in, it runs the authority check.
	 */
	public void channelPlayProcess_error(String channel_code) {
		if (!UserOperateProvider.getInstance().isLogin()) {
			mFullVideoView.pause();

			if (!is_pad) {
				backTologonfragment();
			}
		} else {
			channelAuthority(channel_code);
		}
	}
	/**
	 * The srvId and URL are returned with result 257 only when reserve_player is 0.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if(reserve_player==0)
		{
			intent.putExtra("player_channel_srvId", srvId);
			intent.putExtra("player_channel_url", m_url);
			setResult(257, intent);
		}
		full_screen=false;
		super.onBackPressed();
	}

	// 修改mediacontroller显示画面

	public void initMediaControl() {
		// get(cur_index) relies on the stream list holding the current index. The first call
		// attaches the controller and registers the views it shows and hides together; later calls
		// only restart its auto-hide timer.
		int cur_index = mFullVideoView.getCurrentStream();
		AvitVideoView.Stream curStream = mFullVideoView.getStreamList().get(cur_index);
		Button btn_rate = (Button) findViewById(R.id.btn_rate);
		btn_rate.setText(curStream.title);
		displayAdapter.setSelectIdx(cur_index);
		if (mFullVideoView.getMediaController() == null) {
			mFullVideoView.setMediaController(mMediaController);
			mMediaController.setContentView(findViewById(R.id.line_vol));
			mMediaController.setVolumeID(R.id.imageButton_volume, R.id.AvitVerticalSeekBar_vloume);
			mMediaController.setOtherAttachView(displayList, null);
			mMediaController.setOtherAttachView(mChannleListView, null);
			mMediaController.setOtherAttachView(findViewById(R.id.imageButton_exit_full), null);
			mMediaController.setOtherAttachView(findViewById(R.id.frame_rate), null);
		}
		else mMediaController.sendDismissMsg();
	}

	/**
	 * Same result as onBackPressed, plus an exit animation on the channel list before finishing.
	 */
	protected void backToLive() {
		Animation at = AnimationUtils.loadAnimation(this, R.anim.exit_righttoleft);
		mChannleListView.setAnimation(at);

		Intent intent = new Intent();
		if(reserve_player==0)
		{
			intent.putExtra("player_channel_srvId", srvId);
			intent.putExtra("player_channel_url", m_url);
			setResult(257, intent);
		}
		full_screen=false;
		finish();
	}
	/**
	 * Returns srvId and URL with result 258 regardless of reserve_player.
	 */
	protected void backTologonfragment() {
		Log.i("liuhao", "backTologonfragment");
		Animation at = AnimationUtils.loadAnimation(this, R.anim.exit_righttoleft);
		mChannleListView.setAnimation(at);

		Intent intent = new Intent();
		intent.putExtra("player_channel_srvId", srvId);
		intent.putExtra("player_channel_url", m_url);
		setResult(258, intent);
		full_screen=false;
		finish();
	}
	/**
	 * After a volume key is released, the controller redraws its volume display, but only once it
	 * has been attached in initMediaControl.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean res = super.onKeyUp(keyCode, event);
		if (mFullVideoView.getMediaController() != null) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				mMediaController.refreshView();
			}
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			}
		}
		return res;
	}

	/**
	 * Service id of the playing channel. It starts from the intent, changes on each channel
	 * switch, is used to find the list index and is returned to the caller.
	 */
	public int srvId;

	/**
	 * loadData runs the merged channel query and stores it in mDataList; loadDataCompleted
	 * receives its result. A null result shows the portal error and a MessageCode shows its
	 * message. Otherwise the row matching srvId is selected, provided the adapter and list exist.
	 */
	private void loadChannelData(final boolean CSIsReady) {
		new AbsLoadDataHelp(){
			@Override
			public void loadDataCompleted(Object obj){
				if(obj==null){
					LargeToast.makeText(LiveFullPlayerActivityNew.this, getString(R.string.portal_err), Toast.LENGTH_LONG).show();
				} else if (obj instanceof MessageCode){
					LargeToast.makeText(LiveFullPlayerActivityNew.this, ((MessageCode)obj).getMessage(), Toast.LENGTH_LONG).show();
				} else if (LiveFullPlayerActivityNew.this.mChannelAdapter !=null && LiveFullPlayerActivityNew.this.mChannleListView !=null) {

					m_channnel_position = getListIndex(srvId);
					MLog.i(Thread.currentThread().getStackTrace(), "srvId:" + srvId	+ ", m_channnel_position:" + m_channnel_position);					
					if (m_channnel_position < 0) {
						m_channnel_position = 0;
					}
					ChannelItemAdapter.mSelectItem = m_channnel_position;
					ChannelItemAdapter.setActivity_type(2);
					LiveFullPlayerActivityNew.this.mChannelAdapter.setList(mDataList);
					mChannleListView.setItemChecked(m_channnel_position, true);
					mChannleListView.setSelection(m_channnel_position);

				}
			};
			@Override
			public Object loadData(){
				mDataList = LiveProvider.getInstance(LiveFullPlayerActivityNew.this).getMergeChanneList(false,CSIsReady);

				return mDataList;
			}
		}.start();
	}
	/**
	 * Linear search returning the first matching row. It returns 0 for a null or empty list, a
	 * negative id or no match, so an unknown id selects the first channel.
	 */
	private int getListIndex(int svrId) {
		if(mDataList !=null && mDataList.size()>0 && svrId>=0)
		{
			for (int i = 0; i < mDataList.size(); i++) {
				if(mDataList.get(i)!=null)
				{
					if (mDataList.get(i).getServiceId() == svrId)
						return i;
				}
			}
		}

		return 0;
	}

	
	/**
	 * 通过服务编号获取Flytv URL并播放
	 * 
	 * @param service_id
	 */
	public void loadPlayerFromFlyTv(final int service_id) {
		new AbsLoadDataHelp() {
			@Override
			public void loadDataCompleted(Object obj) {
				String channel_url = (String) obj;
				if (channel_url == null) {
					LargeToast.makeText(LiveFullPlayerActivityNew.this,
							getString(R.string.play_url_is_wrong),
							Toast.LENGTH_LONG).show();
					mFullVideoView.setVideoPath("");
				} else {
					m_url = channel_url;
					mFullVideoView.setVideoPath(m_url);
				}
			}

			@Override
			public Object loadData() {
			    String channel_url;
			    NumberFormat nf = new DecimalFormat("00000");
			    String id2string = nf.format(service_id);


			    channel_url = FlyTVProvider.getInstance().getLiveUrl(id2string);
			    
				return channel_url;
			}
		}.start();
	}

		/**
		 * A ProviderException's attached object is returned in place of a URL. A MessageCode
		 * result shows a toast unless its code is 200 and sets an empty path; a string becomes the
		 * new m_url and is played. A null result changes nothing.
		 */
		public void loadPlayerFromPortal(final String channel_code) {
		new AbsLoadDataHelp(){
			@Override
			public void loadDataCompleted(Object obj){
				if(obj!=null){
					if (obj instanceof MessageCode) {
						MessageCode msg = (MessageCode)obj;
						if (msg.getResponseCode().intValue() != 200)
							LargeToast.makeText(LiveFullPlayerActivityNew.this,msg.getResponseCode() + " : " + msg.getMessage(), Toast.LENGTH_SHORT).show();
						mFullVideoView.setVideoPath("");
					} else {
						String channel_url = (String)obj;
						m_url = channel_url;
						mFullVideoView.setVideoPath(m_url);
					}
				}
			}

			@Override
			public Object loadData() {
				Object obj = null;

				try {
					obj = LivePlayerProvider.getInstance(LiveFullPlayerActivityNew.this).getLiveUrl(channel_code);

				} catch (ProviderException e) {
					e.printStackTrace();
					obj = e.getExceptionObject();
				}

				return obj;
			}
		}.start();
	}

	/**
	 * The gesture detector sees the event first. Only when it does not consume the event does a
	 * tap's ACTION_UP toggle the controller; opening it also closes the quality list and re-arms
	 * auto-hide.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 在ACTION_DOWN时重置单击标志
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			isSingleTap =true;
		}
		boolean ret = mGestureDetector.onTouchEvent(event);

		if (!ret) {
			if(event.getAction()==MotionEvent.ACTION_UP && isSingleTap ==true && mMediaController !=null)
			{
				if(mMediaController.isVisibility())
				{
					Log.d("liuhao", "#!! mMediaController.hide()");
					mMediaController.hide();
				}
				else
				{
					mMediaController.show();
					displayList.setVisibility(View.GONE);
					mMediaController.sendDismissMsg();
				}
			}

			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * percent is the drag as a fraction of window height, measured from the gesture start, and is
	 * added to the volume read at onDown. With max 15 and start 5, a 0.2 upward drag gives 5 + 3 =
	 * 8, and a 0.5 downward drag gives 5 - 7 = -2, clamped to 0. The controller is hidden and the
	 * volume widgets are shown directly, then dismissal is re-armed.
	 */
	private void onVolumeSlide(float percent) {
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(streamType);
			if (mVolume < 0)
				mVolume = 0;
		}
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;
		mAudioManager.setStreamVolume(streamType, index, 0);

		mMediaController.mHandler.removeMessages(273);
		mMediaController.hide();
		findViewById(R.id.line_vol).setVisibility(View.VISIBLE);
		findViewById(R.id.frame_rate).setVisibility(View.VISIBLE);
		findViewById(R.id.imageButton_exit_full).setVisibility(View.VISIBLE);
		findViewById(R.id.imageButton_volume).setVisibility(View.VISIBLE);
		AvitVerticalSeekBar volBar = (AvitVerticalSeekBar) findViewById(R.id.AvitVerticalSeekBar_vloume);
		volBar.setVisibility(View.VISIBLE);
		
		volBar.setSysVolProgress(index);
		mMediaController.sendDismissMsg();
	}

	private class AvitGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// e1 is the gesture's first event, so the displacement is total, not incremental; this
			// matches mVolume being fixed at onDown. The drag counts as vertical only when |dy|
			// exceeds 3.73 times |dx|, which is steeper than about 75 degrees.
			int dirX = (int) (e1.getX() - e2.getX());
			int dirY = (int) (e1.getY() - e2.getY());

			float mOldY = e1.getY();
			int y = (int) e2.getY();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int windowHeight = displayMetrics.heightPixels;

			if (Math.abs(dirY) > Math.abs(dirX) * 3.73) {//防误操作的斜率值
				onVolumeSlide((mOldY - y) / windowHeight);
			}
			isSingleTap=false;
			return true;
		}

		/**
		 * Hides the channel list on any fling. It switches channel only when the horizontal travel
		 * exceeds SWIPE_MIN_DISTANCE and outweighs the vertical; a rightward finger move (dirX
		 * negative) means fromLeft.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 滑动时隐藏频道列表
			mChannleListView.setVisibility(View.INVISIBLE);
			int dirX = (int) (e1.getX() - e2.getX());
			int dirY = (int) (e1.getY() - e2.getY());

			if (Math.abs(dirX) > Math.abs(SWIPE_MIN_DISTANCE) && Math.abs(dirX) > Math.abs(dirY))
				switchChannel(dirX < -SWIPE_MIN_DISTANCE);
			isSingleTap=false;
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			mVolume = mAudioManager.getStreamVolume(streamType);
			return super.onDown(e);
		}

		@SuppressLint("DefaultLocale")
		private void switchChannel(boolean fromLeft) {
			
			Animation animation = mIvChannelLogo.getAnimation();
		
			if(animation!=null){
			if(!animation.hasEnded())//改变频道时候，动画没有结束先结束
				animation.cancel();
			}
			Animation at = AnimationUtils.makeInAnimation(LiveFullPlayerActivityNew.this, fromLeft);
			at.setAnimationListener(mAnimationListener);
			
			mIvChannelLogo.setVisibility(View.VISIBLE);
			mIvChannelLogo.setImageResource(R.drawable.weizhijiemu);
			mIvChannelLogo.setAnimation(at);
			
			int size = mDataList.size();
			if (size > 0) {

				
				int step = (fromLeft) ? ((m_channnel_position == 0) ? (size - 1): (-1)) : (1);
			    m_channnel_position = (m_channnel_position + step) % size;// 首尾切换
			    mChannleListView.setItemChecked(m_channnel_position, true);
				ChannelItemAdapter.mSelectItem = m_channnel_position;
				final CommonChannelInfo data_pre = mDataList.get(m_channnel_position);
				
				mChannleListView.setSelection(m_channnel_position);
				srvId = data_pre.getServiceId();
				if (!data_pre.isFromPortal()) {//TV channel
					String img_name = data_pre.getCaption().toLowerCase().trim();
					String img_path = channel_logo_map.get(img_name);
					if(img_path==null)
						img_path = "weizhijiemu.png";
					img_path = "asset://channel_logo/"+img_path;
					fetcher.loadImage(img_path, mIvChannelLogo);
				} else {//组播channel
					String url = data_pre.getLogo();
					if (url!=null){
						url = url.trim().split(";")[0];
						fetcher.loadImage(url, mIvChannelLogo);
					}
				}
				mIvChannelLogo.setVisibility(View.VISIBLE);

				// 开始切换频道
				loadChannelUrl(data_pre);
			}
		}
	}

	/**
	 * Forces landscape-shaped video bounds from the app size: a width of 1080 and a height of 1920
	 * give a 1920x1080 view.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ViewGroup.LayoutParams lp = mFullVideoView.getLayoutParams();

		int width = AvitApplication.getWidth();
		int height = AvitApplication.getHeight();

		lp.width = (width>height)?width:height;
		lp.height = (width>=height)?height:width;
		mFullVideoView.setLayoutParams(lp);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds the screen through init() on every resume and lets the fetcher run tasks again.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		init();
		fetcher.setExitTasksEarly(false);
		
		if(mChannelAdapter!=null)
			mChannelAdapter.notifyDataSetChanged();
	}

	/**
	 * Releases the player when leaving or locking the screen, and tells the fetcher to stop
	 * pending work and flush its cache.
	 */
	@Override
	protected void onPause() {
		//在退出，或者锁屏时候，暂停.！
		mFullVideoView.release(false);
		super.onPause();


		fetcher.setPauseWork(false);
		fetcher.setExitTasksEarly(true);
		fetcher.flushCache();

	}

	@Override
	protected void onDestroy() {
		// A failure anywhere in this block skips the remaining cleanup, but full_screen, the
		// native profile end and super.onDestroy still run.
		try{
		unregisterReceiver(wifiReceiver);

		if (mMediaController != null)
			mMediaController.release();
		mMediaController = null;
		mFullVideoView.release(true);
		mFullVideoView = null;
		if (mChannleListView != null)
			mChannleListView.setAdapter(null);
		fetcher.closeCache();
		fetcher = null;
		activity = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		full_screen=false;
		IjkMediaPlayer.native_profileEnd();
		super.onDestroy();
	}

	/**
	 * Static entry point that stores the flag and, when an instance exists, rebuilds it through
	 * init() so the channel list is fetched again.
	 */
	public static void refreshList(boolean CSIsReady) {
		CSISREADY = CSIsReady;
		if (activity != null)
			activity.init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		initChannel();

		m_channnel_position = getListIndex(srvId);
		mChannleListView.setSelection(m_channnel_position);
		super.onNewIntent(intent);
	}

	//提供在Intent参数改动后，重新刷新页面信息
	private void initChannel() {
		m_url = getIntent().getExtras().getString("live_url");
		srvId = getIntent().getExtras().getInt("player_channel_srvId");
		reserve_player = getIntent().getExtras().getInt("player_reserve", 0);
		from_phone = getIntent().getExtras().getBoolean("player_phone", false);
		is_pad = getIntent().getExtras().getBoolean("PAD", true);
		mMaxVolume = mAudioManager.getStreamMaxVolume(streamType);	
	}
	
	private void setLoginDialog(LoginDialogInf LoginClick){
			setChannelLoginDialog(LoginClick);
	}
	private void setChannelLoginDialog(LoginDialogInf LoginClick){
		mLoginClick = LoginClick;
	}
	/**
	 * Shows the waiting dialog and asks for authority for the channel at m_channnel_position. A
	 * null result shows a hint. A 200 response is read as OperationBeans: subFlag 0 plays through
	 * the portal; any other value pauses and opens PayDialogIOS.
	 */
	private void channelAuthority(final String channel_code) {
		try {
			if (dialog == null) {
				dialog = new WaitingDialog(activity);
				dialog.setBackground(android.R.color.transparent);
				dialog.hideMessage(true);
			}	
			dialog.show();
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		final LiveProvider.AuthChannelInfo info = new LiveProvider.AuthChannelInfo();
		info.channelInfo = mDataList.get(m_channnel_position);
		info.intParam = 1;
		new AbsLoadDataHelp(){
			@Override
			public void loadDataCompleted(Object obj){
				
				try {
					if (dialog != null) {
						dialog.dismiss();
					}			
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (obj==null){
					LargeToast.makeText(
							getApplicationContext(),
							getString(R.string.video_player_err_hint),
							Toast.LENGTH_LONG).show();
				} else if(obj instanceof MessageCode) {
					MessageCode msg = (MessageCode)obj;
					if (msg.getResponseCode().intValue() == 200) {
						OperationBeans bean = (OperationBeans) obj;
						if (bean.getSubFlag() == 0) {
							loadPlayerFromPortal(channel_code);
							// 刷新信号显示
							mMediaController.refreshView();
						} else {
							mFullVideoView.pause();
							PayDialogIOS d = new PayDialogIOS(activity, false, null, info, LiveProvider.orderChannel,true);
							d.show();
						}
					}
				}
			}
			@Override
			public Object loadData(){
				Object data = null;

				try {
					data = LiveProvider.getInstance(activity).channelAuthority.getData(info);
				} catch (ProviderException e) {
					e.printStackTrace();
					data = e.getExceptionObject();
				}

				return data;
			}
		}.start();
	}
	
	/**
	 * DISCONNECTING releases the player, shows a toast and sets the flag. A later CONNECTED event
	 * rebuilds the screen through init() only if that flag was set, then clears it.
	 */
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		private boolean isDisconnect = false;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);  

				if (null != parcelableExtra) {  
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;  
					NetworkInfo.State state = networkInfo.getState();  
					switch (state) { 

					case CONNECTED://连接状态
						if (isDisconnect) { 
							init();
							isDisconnect = false;
						}
						break;
					case DISCONNECTING://断开状态
						isDisconnect = true;
						mFullVideoView.release(false);
						LargeToast.makeText(
								LiveFullPlayerActivityNew.this,
								getString(R.string.wifi_state_disconnected),
								Toast.LENGTH_LONG).show();
						break;
					default:
						break;
					}
				}
			}
		}
	};
	/**
	 * After a dialog is cancelled, re-runs the authority check for the current channel if the user
	 * is now logged in.
	 */
	private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener(){  
		@Override  
		public void onCancel(DialogInterface dialog) { 
			if (UserOperateProvider.getInstance().isLogin()) {
				channelAuthority(mDataList.get(m_channnel_position).getChannelCode());
			}
		}  
	};

	private DialogInterface.OnCancelListener listener_error = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			if (UserOperateProvider.getInstance().isLogin()) {
				channelAuthority(mDataList.get(m_channnel_position).getChannelCode());
			}
		}
	};
}
