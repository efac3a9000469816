/*
 * Plays one video full screen: a movie, an episode of a series package, or a recorded EPG
 * programme of a channel. It overlays touch controls for play, next episode, sending playback to a
 * set-top box, volume, seeking, locking and stream choice. A VideoInfo extra picks the mode,
 * getPlayUrl fetches the stream URL, getResumePoint adds a saved position for movies, and
 * setVideoURI then leads to onPrepared, which seeks, enables buttons and starts a once-a-second
 * refresh. Overlay visibility follows the short status bits through showCtrls, with Handler
 * messages hiding controls, hints and popups after a delay. Drags on free screen area seek
 * horizontally and change volume vertically, and onDestroy reports the saved movie position.
 */
package com.telritec.ott.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache.ImageCacheParams;
import com.android.bitmapfun.util.ImageFetcher;
import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.AbsBaseAdapter;
import com.telritec.ott.common.ui.ChooseRateDialog;
import com.telritec.ott.common.ui.DebugUtil;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.VerticalSeekBar;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.MessageCode;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.common.PlayInfoData;
import com.telritec.ott.data.bean.operation.MyPlayInfo;
import com.telritec.ott.data.portal.PortalDeal;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.movie.DetailProvider;
import com.telritec.ott.data.provider.movie.DetailProvider.DetailInfo;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.exception.PlayerException;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.player.view.AvitVideoView.Stream;
import com.telritec.ott.playshift.PlayShiftOpt;
import com.telritec.ott.playshift.data.DataRecd;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayerActivityIOS extends FragmentActivity implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
    
    /**
     * Intent extra key under which onCreate expects the serialized VideoInfo; without it the
     * activity logs the problem and finishes.
     */
    public static final String VIDEO_INFO = "VIDEO_INFO";
    public static final String FROM_POHNE = "FROM_POHNE";
    private static final String LOG_TAG = "PlayerActivityIOS";
    
    /**
     * Bits of the status field: SHOW means the overlay should be visible, UNLOCK means controls
     * are unlocked, UNPOP means no popup is open, so a cleared UNLOCK or UNPOP bit means locked or
     * popup open.
     */
    private static final short UNLOCK = 0x0100;
    private static final short UNPOP = 0x0010;
    private static final short SHOW = 0x1000;
    
    /**
     * Bits of buttonEnableFlag, one per control, each read by setButtonEnable to enable or disable
     * that view.
     */
    private static final byte FLAG_BUTTON_PLAY = 0x01;
    private static final byte FLAG_BUTTON_NEXT = 0x02;
    private static final byte FLAG_BUTTON_SWITCH = 0x04;
    private static final byte FLAG_BUTTON_SEEK = 0x10;
    private static final byte FLAG_BUTTON_PROGRESS = 0x08;
    private static final byte FLAG_BUTTON_ESP = 0x20;
    private static final byte FLAG_BUTTON_LOCK = 0x40;
    /**
     * 0x80 does not fit in a signed byte, so subtracting 256 gives -128, whose bit pattern is
     * 0x80; when setButtonEnable widens the flag and this constant to int, both are sign-extended,
     * so the AND still tests bit 7.
     */
    private static final byte FLAG_BUTTON_BACK = 0x80 - 256;
    
    /**
     * Playback position in milliseconds kept in a static field: for EPG playback getPlayUrl fills
     * it from the PLAYBACK_RECORD extra, onPrepared seeks to it, and the back key and back button
     * overwrite it with the current position.
     */
    public static int playBackRecord = 0;
    private AudioManager mAudioManager;
    
    /**
     * One audio stream for the volume keys, the volume bar, the gestures and the video view, so
     * all of them act on the same system volume.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    private RelativeLayout ctrlLayout;
    private VerticalSeekBar volSeekbar;
    private RelativeLayout volLayout;
    private LinearLayout volHintLayout;
    private TextView volHintTextView;
    private RelativeLayout titleLayout;
    private ProgressBar batteryBar;
    private LinearLayout progressLayout;
    private TextView progressHint;
    private SeekBar progressSeekBar;
    private AvitVideoView mVideoView;
    private TextView systemTime;
    private RelativeLayout espLayout;
    private GridView relaGridView;
    /**
     * Index into the episode list of a series package or into the EPG event list; it selects what
     * getPlayUrl loads and which episode cell is highlighted.
     */
    private int currentIndex;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView titleTextView;
    /**
     * Upper bound of streamType's volume, used to clamp key, bar and gesture changes and to
     * compute the percentage hint.
     */
    private int mMaxVolume;
    /**
     * Last position in ms saved by onPause and reported in seconds by onDestroy.
     */
    private int playPosition = 0;
    
    // 网络视频类,可能是专辑包或电影包
    private DataMovieInfo mMovieInfo;
    /**
     * Channel of the EPG events, sent with the selected event when the EPG play URL is requested.
     */
    private String channelCode;
    // 专辑包时当前播放的子集电影
    private DataMovieInfo mCurrMovieInfo;
    
    // 网络视频url
    protected String mVideoUrl;
    /**
     * Debug override read in getResumePoint; a non-empty value replaces mVideoUrl before playback
     * starts.
     */
    String temUrl;
    /**
     * Related movies shown in the popup of a non-series movie, at most seven after loading.
     */
    private List<DataMovieInfo> relatList = new ArrayList<DataMovieInfo>();
    
    /**
     * Adapter of the popup grid, either the episode adapter or the related-movie adapter built in
     * initPopUp.
     */
    private AbsBaseAdapter<DataMovieInfo> adapter;
    /**
     * Loads related-movie posters; set up once in onCreate and its cache closed in onDestroy.
     */
    private ImageFetcher fetcher;
    /**
     * Starts with all three bits set: overlay shown, controls unlocked, no popup open.
     */
    private short status = SHOW | UNLOCK | UNPOP;
    // 按钮可用状态flag，用高(4)bit来标识
    private byte buttonEnableFlag = (byte)(FLAG_BUTTON_SEEK | FLAG_BUTTON_LOCK | FLAG_BUTTON_BACK);
    
    /**
     * Title-bar button labelled with the current stream's title; tapping it toggles displayList,
     * the stream chooser.
     */
    private Button btn_rate;
    private ListView displayList;
    private ChooseRateDialog.Adapter displayAdapter;
    
    /**
     * MSG_SWITH and MSG_SWITH_SUCCESS reuse the values of MSG_HIDDEN and MSG_VOL_HIDDEN, but in
     * this file MSG_SWITH is only posted to mSwitchHandler, while the hide and refresh codes go to
     * handler.
     */
    private static final int MSG_HIDDEN = 0x1001;
    private static final int MSG_SWITH = 0x1001;
    private static final int MSG_VOL_HIDDEN = 0x1002;
    private static final int MSG_PROGRESS_HINDDEN = 0x1003;
    private static final int MSG_REFRESH = 0x1004;
    private static final int MSG_POPUP_HIDDEN = 0x1005;
    private static final int MSG_SWITH_SUCCESS = 0x1002;
    
    /**
     * EPG event being played, picked from mEpgEventAttrList by index in getPlayUrl.
     */
    protected EPGEventAttribute mCurrEpgEventAttr;
    private List<EPGEventAttribute> mEpgEventAttrList;
    /**
     * Screen-dim wake lock acquired in onResume and released in onPause, so it is held only while
     * the screen is in front.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Source of play URLs, resume points and the resume-point report; created in onCreate only
     * when a VideoInfo is present.
     */
    private PlayerProvider mPlayerProvider;
    private WaitingDialog mWaitingDialog;
    /**
     * Intent payload; whether its movieInfo is null decides movie or EPG playback for the rest of
     * the activity.
     */
    private VideoInfo mVideoInfo;
    /**
     * UI handler for delayed hides and the periodic refresh; each hide message is removed by its
     * method before being posted again, so a new action restarts the delay instead of stacking
     * timers.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_HIDDEN:
                // Auto-hide applies only while playing; showCtrls schedules this only with SHOW
                // set, so the XOR clears SHOW and hides the overlay.
                if (mVideoView.isPlaying()) {
                    status ^= SHOW;
                    showCtrls(status);
                }
                break;
            case MSG_REFRESH:
                // 刷新控制条
                refreshCtrl();
                break;
            case MSG_PROGRESS_HINDDEN:
                // The -1 is not read on the hide path; the hint method only uses progress when
                // showing.
                progressHintDisplay(false, -1);
                break;
            case MSG_VOL_HIDDEN:
                volHintDisplay(false, -1);
                break;
            case MSG_POPUP_HIDDEN:
                // Arrives when the popup's 5 s timer ends while it is open, i.e. UNPOP clear.
                // Flipping both bits sets UNPOP and flips SHOW: status SHOW|UNLOCK becomes
                // UNLOCK|UNPOP, so the title and all bars hide along with the popup.
                status ^= (SHOW | UNPOP);
                showCtrls(status);
                popupDisplay(false);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Runs on the timer's thread and only posts MSG_REFRESH, so the view updates happen on the
     * thread that created handler.
     */
    private TimerTask refreshTask = new TimerTask() {
        
        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
        }
    };
    /**
     * Timer thread that runs refreshTask once a second after startRefresh; cancelled and purged in
     * onDestroy.
     */
    private Timer refreshTimer = new Timer("refresh");
    /**
     * Re-enables the switch button when MSG_SWITH arrives, which the switch click posts 2 s after
     * disabling it; this handler is also given to PlayShiftOpt as its UI handle.
     */
    private Handler mSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AvitLog.v("PlayerActivityIOSmsg", msg.what);
            if (msg.what == MSG_SWITH) {
                buttonEnableFlag |= FLAG_BUTTON_SWITCH;
                setButtonEnable(buttonEnableFlag);
            } else if (msg.what == MSG_SWITH_SUCCESS) {
            }
            super.handleMessage(msg);
        }
    };
    
    // 手势
    private int curDuration;
    /**
     * Position captured at the start of a gesture, plus the duration and target position computed
     * during a progress slide.
     */
    private int duration;
    private int progress;
    private GestureDetector mGestureDetector;
    /**
     * Keeps the title-bar battery bar in step with the battery broadcast, using a warning drawable
     * when the level is low.
     */
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        
        // warnDrawable is loaded on first use; normalDrawable remembers the bar's own drawable so
        // it can be put back later.
        private Drawable warnDrawable;
        private Drawable normalDrawable;
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The raw level is compared with 15, and the bar max is set to the scale, so with
                // scale 100 and level 12 the bar shows 12 of 100 with the warning drawable.
                if (level < 15) {
                    if (warnDrawable == null) {
                        warnDrawable = getResources().getDrawable(R.drawable.battery_bar_warn_bg);
                    }
                    // Swaps only when the warning drawable is not already shown, so normalDrawable
                    // is never overwritten with warnDrawable itself.
                    if (warnDrawable != batteryBar.getProgressDrawable()) {
                        normalDrawable = batteryBar.getProgressDrawable();
                        batteryBar.setProgressDrawable(warnDrawable);
                    }
                } else if (normalDrawable != null) {
                    if (normalDrawable != batteryBar.getProgressDrawable()) {
                        batteryBar.setProgressDrawable(normalDrawable);
                    }
                }
                batteryBar.setMax(scale);
                batteryBar.setProgress(level);
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(streamType);
        // mMaxVolume must be set before initWidget, because the volume bar takes it as its max.
        mMaxVolume = mAudioManager.getStreamMaxVolume(streamType);
        int volume = mAudioManager.getStreamVolume(streamType);
        // At volume zero the stream is unmuted; this clears the mute state and does not raise the
        // level.
        if (volume == 0) {
            mAudioManager.setStreamMute(streamType, false);
        }
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "avit-player");
        // Registering for the sticky battery intent delivers the current level at once; the
        // receiver is unregistered in onDestroy.
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Log.i("PlayerActivityIOS", "onCreate-->PlayerActivityIOS");
        setContentView(R.layout.player_ios);
        mVideoView = (AvitVideoView)findViewById(R.id.avitVideoView);
        mVideoView.setStreamType(streamType);
        // Widgets must exist before getPlayUrl, whose load hides the next button for EPG playback
        // and whose callbacks use the dialog and the video view.
        initWidget();
        
        // The poster fetcher uses a ".thumbs" cache with a memory share factor of 0.3, a
        // placeholder image while loading and a fade-in.
        if (fetcher == null) {
            ImageCacheParams cacheParams = new ImageCacheParams(this, ".thumbs");
            cacheParams.setMemCacheSizePercent(0.3f);
            fetcher = new ImageFetcher(this, AvitApplication.getNormalImageWidth(), AvitApplication.getNormalImageHeight());
            fetcher.addImageCache(getSupportFragmentManager(), cacheParams);
            fetcher.setLoadingImage(R.drawable.haibao_na);
            fetcher.setImageFadeIn(true);
        }
        
        // mVideoInfo is null on a new instance, so each onCreate reads the payload from the
        // launching intent.
        if (mVideoInfo == null) {
            mVideoInfo = (VideoInfo)getIntent().getSerializableExtra(VIDEO_INFO);
        }
        
        // The exception is thrown and caught only to print and log its message; finally ends the
        // activity in every case.
        if (mVideoInfo == null) {
            try {
                throw new PlayerException("Must need to translate VideoInfo");
            } catch (PlayerException e) {
                e.printStackTrace();
                AvitLog.e(LOG_TAG, e.getMessage());
            } finally {
                finish();
            }
        } else {
            // Copies the payload into fields; with movieInfo null the activity works from
            // eventAttrList and channelCode instead.
            currentIndex = mVideoInfo.index;
            channelCode = mVideoInfo.channelCode;
            mMovieInfo = mVideoInfo.movieInfo;
            mEpgEventAttrList = mVideoInfo.eventAttrList;
            // Listeners are set before the first URL load, so the first setVideoURI already
            // reports to onPrepared, onCompletion and onError.
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            mPlayerProvider = new PlayerProvider();
            getPlayUrl(currentIndex);
        }
    }
    
    /**
     * Loads the play URL of the item at index through AbsLoadDataHelp: loadData returns the URL or
     * the ProviderException it caught, and loadDataCompleted either ends the activity or stores
     * the URL and chains to getResumePoint. Also used by next, episode clicks, related-movie
     * clicks and auto-next, reusing one WaitingDialog.
     */
    private void getPlayUrl(final int index) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
        }
        
        try {
            // An exception from showing the dialog is printed and ignored so loading goes on.
            mWaitingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object ob) {
                // Every ProviderException path ends in finish(): without an exception object a
                // toast shows its message or the network error text, a non-200 MessageCode is
                // shown as text, and a 200 code or another object finishes without a toast.
                if (ob instanceof ProviderException) {
                    mWaitingDialog.dismiss();
                    ProviderException e = (ProviderException)ob;
                    if (e.getExceptionObject() == null) {
                        String msg = e.getMessage();
                        if (msg == null || msg.length() <= 0) {
                            msg = getResources().getString(R.string.network_err);
                        }
                        LargeToast.makeText(PlayerActivityIOS.this, msg, Toast.LENGTH_SHORT).show();
                        // 直接退出本页面
                        finish();
                        return;
                    } else if (e.getExceptionObject() instanceof MessageCode) {
                        MessageCode code = (MessageCode)e.getExceptionObject();
                        if (code.getResponseCode().intValue() != 200) {
                            LargeToast.makeText(PlayerActivityIOS.this, e.getExceptionObject().toString(),
                                    Toast.LENGTH_SHORT).show();
                            // 直接退出本页面
                            finish();
                            return;
                        }
                    }
                    finish();
                } else {
                    // On success the result is the URL string, kept in mVideoUrl for playback and
                    // for the onDestroy report.
                    AvitLog.d(LOG_TAG, ob);
                    mVideoUrl = (String)ob;
                    getResumePoint(index);
                }
                
            }
            
            @Override
            public Object loadData() {
                try {
                    String url = null;
                    // No movie info means EPG playback: the next button is hidden, the start
                    // position comes from PLAYBACK_RECORD and the URL from PLAYBACK_URL, with the
                    // provider asked only when that extra is null or empty.
                    if (mMovieInfo == null) {
                        ctrlLayout.findViewById(R.id.imageButtonNext).setVisibility(View.GONE);
                        // The extra is read as a long and cast to int milliseconds.
                        playBackRecord = (int)getIntent().getLongExtra("PLAYBACK_RECORD", 0);
                        AvitLog.e(LOG_TAG, "current play back current position : " + playBackRecord);
                        // Only ProviderException is caught here, so mEpgEventAttrList must be
                        // present and index in range.
                        mCurrEpgEventAttr = mEpgEventAttrList.get(index);
                        PlayerProvider.PlayerInfo info = new PlayerProvider.PlayerInfo();
                        info.attribute = mCurrEpgEventAttr;
                        info.channelCode = channelCode;
                        String url2 = getIntent().getStringExtra("PLAYBACK_URL");// 专门用于回看
                        url = url2;
                        if (url == null || url.isEmpty()) {
                            url = mPlayerProvider.epgPlayLoad.getData(info);
                        }
                        
                    } else {
                        // Package type 2 with a non-empty list is a series, and the episode at
                        // index is played; otherwise the package itself is the movie and index is
                        // not used.
                        if (mMovieInfo.getPackageType() == 2
                                && mMovieInfo.getListOfMovie() != null && mMovieInfo.getListOfMovie().size() > 0) {
                            mCurrMovieInfo = mMovieInfo.getListOfMovie().get(index);
                        } else {
                            mCurrMovieInfo = mMovieInfo;
                        }
                        // mCurrMovieInfo set here is read later by getResumePoint, onPrepared, the
                        // switch button and onDestroy.
                        url = mPlayerProvider.moviePlayLoad.getData(mCurrMovieInfo);
                    }
                    return url;
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e;
                }
            }
        }.start();
    }
    
    /**
     * For movies, fetches the saved position of mCurrMovieInfo and attaches it as PlayInfoData;
     * then, whatever the result, sets the video URI, which starts preparation. For EPG playback
     * loadData returns null and the URI is set straight away.
     */
    private void getResumePoint(final int index) {
        new AbsLoadDataHelp() {
            
            @Override
            public void loadDataCompleted(Object ob) {
                // A non-200 MessageCode only warns; playback still starts, just without a resume
                // point.
                if (ob != null && ob instanceof MessageCode) {
                    MessageCode messageCode = (MessageCode)ob;
                    if (messageCode.getResponseCode().intValue() != 200) {
                        LargeToast.makeText(PlayerActivityIOS.this, messageCode.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // A non-empty debug config entry replaces the fetched URL, whatever item was
                // requested.
                temUrl = DebugUtil.getDebugConfig().get("TANGGUO_MOVIE");
                if (!TextUtils.isEmpty(temUrl)) {
                    mVideoUrl = temUrl;
                }
                // Preparation then ends in onPrepared or onError.
                mVideoView.setVideoURI(Uri.parse(mVideoUrl));
            }
            
            @Override
            public Object loadData() {
                Object result = null;
                try {
                    if (mMovieInfo != null) {
                        MyPlayInfo myPlayInfo = mPlayerProvider.getResumePoint.getData(mCurrMovieInfo.getAssetId());
                        // A resume point is stored only when present, so onPrepared seeks to it
                        // only then.
                        if (myPlayInfo != null && myPlayInfo.getResumePoint() != null) {
                            PlayInfoData playInfo = new PlayInfoData();
                            playInfo.setResumePoint(myPlayInfo.getResumePoint());
                            mCurrMovieInfo.setPlayInfo(playInfo);
                        }
                        result = myPlayInfo;
                    }
                }
                catch (ProviderException e) {
                    e.printStackTrace();
                    // On failure the exception object, possibly a MessageCode, becomes the result
                    // that loadDataCompleted checks.
                    result = e.getExceptionObject();
                }
                return result;
            }
        }.start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 防止屏幕休眠
        mWakeLock.acquire();
    }
    
    @Override
    protected void onPause() {
        // The position is saved before pausing so onDestroy can report it; any exception is
        // printed so super.onPause and the wake lock release still run.
        try {
            AvitLog.e(LOG_TAG, " onpause current play back duration : " + mVideoView.getDuration());
            playPosition = mVideoView.getCurrentPosition();
            AvitLog.e(LOG_TAG, " onpause current play back position : " + playPosition);
            if (mVideoView.canPause()) {
                mVideoView.pause();
                ((ImageButton)findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.play);
                // Shows the overlay and closes any popup so the paused state is visible on return.
                status |= SHOW;
                showCtrls(status);
                status |= UNPOP;
                popupDisplay(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        // Paired with the acquire in onResume.
        mWakeLock.release();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Width takes the larger and height the smaller screen side, so the view keeps a landscape
        // size: 720 by 1280 gives 1280 by 720.
        LayoutParams lp = (LayoutParams)mVideoView.getLayoutParams();
        int w = AvitApplication.getWidth();
        int h = AvitApplication.getHeight();
        lp.width = (w > h) ? w : h;
        lp.height = (w >= h) ? h : w;
        mVideoView.setLayoutParams(lp);
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onDestroy() {
        // For movies only, reports the position in seconds on a loader: playPosition 83500 ms
        // gives point 83. playPosition comes from onPause, which runs before onDestroy.
        new AbsLoadDataHelp() {
            
            @Override
            public void loadDataCompleted(Object ob) {
            }
            
            @Override
            public Object loadData() {
                if (mMovieInfo != null) {
                    PlayerProvider.PlayerResumeInfo info = new PlayerProvider.PlayerResumeInfo();
                    info.info = mCurrMovieInfo;
                    info.url = mVideoUrl;
                    info.point = playPosition / 1000;
                    try {
                        mPlayerProvider.reportResumePoint.getData(info);
                    } catch (ProviderException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.start();
        
        // Stops the once-a-second task and releases the video view; failures are printed so
        // super.onDestroy and the cleanup after it still run.
        try {
            refreshTimer.cancel();
            refreshTimer.purge();
            mVideoView.release(true);
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.onDestroy();
        // The image cache and the battery receiver are released after super.onDestroy.
        fetcher.closeCache();
        unregisterReceiver(batteryChangedReceiver);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached only when dispatchKeyEvent passes back on, i.e. no popup is open; the position
        // is stored before the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playBackRecord = mVideoView.getCurrentPosition();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Called when the stream is ready: sets up stream selection, starts playback, finishes the
     * setup that needs the duration, applies mode-specific seeks and button flags, then shows the
     * overlay.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        
        // The current stream's title labels btn_rate and its index preselects the row in
        // displayList.
        int idx = mVideoView.getCurrentStream();
        Stream stream = mVideoView.getStreamList().get(idx);
        btn_rate.setText(stream.title);
        displayAdapter.setSelectIdx(idx);
        
        try {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
        mVideoView.start();
        // progressLayout already exists from initWidget, so this only sets the seek bar max and
        // total time to the now known duration.
        initProgressBar();
        initPopUp();
        // A TimerTask can be scheduled only once; for later items schedule throws
        // IllegalStateException, which startRefresh catches, while the first schedule keeps
        // running.
        startRefresh();
        // Play, switch, progress and popup become usable now; next is decided below for series
        // only.
        buttonEnableFlag |= FLAG_BUTTON_PLAY | FLAG_BUTTON_SWITCH | FLAG_BUTTON_PROGRESS | FLAG_BUTTON_ESP;
        Log.i(LOG_TAG, "Video-->onPrepared");
        Button pop = (Button)titleLayout.findViewById(R.id.buttonPop);
        if (mMovieInfo != null) {
            Log.i(LOG_TAG, "mMovieInfo != null");
            String title;
            title = mCurrMovieInfo.getTitleBrief();
            // A non-series movie's popup button gets the recommendation label, since its popup
            // lists related movies.
            if (mMovieInfo.getPackageType() != 2) {
                pop.setText(R.string.recommand);
            }
            titleTextView.setText(title);
            // 处理续播时间
            if (mCurrMovieInfo.getPlayInfo() != null) {
                int video_length = mVideoView.getDuration();
                int resume_time = mCurrMovieInfo.getPlayInfo().getResumePoint();
                // A resume point within the last 5 s restarts from 0: duration 600000 and resume
                // 597000 is at least 595000, so it seeks 0; resume 300000 seeks to 300000.
                if (resume_time >= video_length - 5 * 1000 && resume_time <= video_length) {
                    mVideoView.seekTo(0);
                } else {
                    mVideoView.seekTo(mCurrMovieInfo.getPlayInfo().getResumePoint());
                }
                refreshCtrl();
            }
            // The valid-start text is parsed as HH:mm:ss in UTC, which yields milliseconds since
            // the epoch equal to the time of day, e.g. 00:01:30 gives 90000; this seek comes after
            // the resume seek, so it takes effect last.
            if (mCurrMovieInfo.getValidStart() != null) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date time = formatter.parse(mCurrMovieInfo.getValidStart());
                    mVideoView.seekTo((int)time.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (mMovieInfo.getPackageType() == 2) {
                // Next is disabled on the last episode: with count 10, index 9 disables it and
                // index 3 enables it.
                if (currentIndex == mMovieInfo.getCount() - 1) {
                    buttonEnableFlag &= ~FLAG_BUTTON_NEXT;
                } else {
                    buttonEnableFlag |= FLAG_BUTTON_NEXT;
                }
            }
        } else if (mEpgEventAttrList != null) {
            Log.i(LOG_TAG, "mEpgEventAttrList != null");
            // EPG playback seeks to the position from PLAYBACK_RECORD and disables switching and
            // the popup.
            mVideoView.seekTo(playBackRecord);
            AvitLog.e(LOG_TAG, "current play back current position : " + playBackRecord);
            AvitLog.e(LOG_TAG, "current play back duration : " + mVideoView.getDuration());
            buttonEnableFlag &= ~FLAG_BUTTON_SWITCH;
            buttonEnableFlag &= ~FLAG_BUTTON_ESP;
        }
        // Applies the collected flags; for EPG playback and non-series movies the next bit keeps
        // whatever it had.
        setButtonEnable(buttonEnableFlag);
        status |= SHOW;// 播放时标题不消失
        showCtrls(status);
        Log.i(LOG_TAG, "out-->onPrepared");
    }
    
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        try {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
        LargeToast.makeText(this, R.string.datastream_err, Toast.LENGTH_LONG).show();
        finish();
        return true;
    }
    
    @Override
    public void onCompletion(IMediaPlayer mp) {
        // EPG playback and single movies finish here; finish() does not return, so the code below
        // still runs and reaches its own else branch.
        if (mEpgEventAttrList != null
                || (mMovieInfo != null && mMovieInfo.getPackageType() != 2)) {
            finish();
        }
        // Auto-next defaults to true when the preference is unset; for a series it loads the next
        // episode until the last one, then finishes.
        boolean isAutoNext = OptPreferences.getInstance().getBoolean("CHB_SETTING_AUTO_NEXT", true);
        if (isAutoNext && mMovieInfo != null && mMovieInfo.getPackageType() == 2) {
            if (currentIndex < mMovieInfo.getCount() - 1) {
                currentIndex++;
                getPlayUrl(currentIndex);
                adapter.notifyDataSetChanged();
            } else {
                finish();
            }
        } else {
            finish();
        }
        status |= SHOW;// 播放时标题不消失
        showCtrls(status);
    }
    
    /**
     * Runs in onCreate before the video is prepared; the gesture listener computes its seek scale
     * here and recomputes it while that scale is not positive.
     */
    private void initWidget() {
        initCtrlBar();
        initTitleBar();
        initVolBar();
        initProgressBar();
        // The detector only receives touches that reach onTouchEvent, i.e. those not consumed by
        // the overlay views, which return true from their touch listeners.
        mGestureDetector = new GestureDetector(new AvitGestureListener());
        setButtonEnable(buttonEnableFlag);
    }
    
    private void initCtrlBar() {
        ctrlLayout = (RelativeLayout)findViewById(R.id.ctrlBar);
        // The replaying extra hides the switch button; initTitleBar hides the popup button on the
        // same extra.
        if (getIntent().getBooleanExtra("replaying", false)) {
            ctrlLayout.findViewById(R.id.imageButtonSwitch).setVisibility(View.GONE);
        } else {
            ctrlLayout.findViewById(R.id.imageButtonSwitch).setVisibility(View.VISIBLE);
        }
        ctrlLayout.findViewById(R.id.imageButtonPlay).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Play toggles pause and start and swaps the icon; starting also shows the
                // overlay, which restarts the 5 s auto-hide.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    ((ImageButton)v).setImageResource(R.drawable.play);
                } else {
                    mVideoView.start();
                    ((ImageButton)v).setImageResource(R.drawable.pause);
                    status |= SHOW;
                    showCtrls(status);
                }
            }
        });
        ctrlLayout.findViewById(R.id.imageButtonNext).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Next is enabled only for series; on the last episode it only toasts, otherwise
                // it loads the next index and redraws the highlight.
                if (currentIndex == mMovieInfo.getCount() - 1) {
                    LargeToast.makeText(PlayerActivityIOS.this, getString(R.string.last_index_already),
                            Toast.LENGTH_LONG).show();
                } else {
                    currentIndex++;
                    getPlayUrl(currentIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ctrlLayout.findViewById(R.id.imageButtonSwitch).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Switching needs a logged-in user; otherwise a toast asks to log in first.
                if (!UserOperateProvider.getInstance().isLogin()) {
                    LargeToast.makeText(PlayerActivityIOS.this, getString(R.string.login_first), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // The switch button is disabled for 2 s so taps cannot pile up; MSG_SWITH
                // re-enables it.
                buttonEnableFlag &= ~FLAG_BUTTON_SWITCH;
                setButtonEnable(buttonEnableFlag);
                mSwitchHandler.sendEmptyMessageDelayed(MSG_SWITH, 2000);
                // The request carries asset, po id, format, user code and the current position in
                // seconds, e.g. 125400 ms gives 125. It reads mCurrMovieInfo, which exists for
                // movies; onPrepared disables switching for EPG playback.
                DataRecd play_info = new DataRecd();
                play_info.assetId = mCurrMovieInfo.getAssetId();
                play_info.pid = mCurrMovieInfo.getPoId();
                play_info.format = mCurrMovieInfo.getFormat();
                play_info.tgt = UserOperateProvider.getInstance().getUserCode();
                play_info.startPoint = mVideoView.getCurrentPosition() / 1000;
                PlayShiftOpt.getInstance(PlayerActivityIOS.this);
                // The flag and UI handler are set on the shared instance before matchStbEvent is
                // called with play_info.
                PlayShiftOpt.isFromPlayer = true;
                PlayShiftOpt shift = PlayShiftOpt.getInstance(PlayerActivityIOS.this);
                shift.setUIHandle(mSwitchHandler);
                shift.matchStbEvent(play_info);
                
            }
        });
        // Touching the bar re-applies status, restarting the auto-hide delay, and consumes the
        // touch so it is not read as a gesture.
        ctrlLayout.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCtrls(status);
                return true;
            }
        });
    }
    
    private void initTitleBar() {
        // Wires the title bar: back, lock, popup and stream choice, plus the clock and battery
        // bar.
        titleLayout = (RelativeLayout)findViewById(R.id.titleCtrl);
        if (getIntent().getBooleanExtra("replaying", false)) {
            titleLayout.findViewById(R.id.buttonPop).setVisibility(View.GONE);
        } else {
            titleLayout.findViewById(R.id.buttonPop).setVisibility(View.VISIBLE);
        }
        titleTextView = (TextView)titleLayout.findViewById(R.id.textViewTitle);
        batteryBar = (ProgressBar)titleLayout.findViewById(R.id.batteryBar);
        titleLayout.findViewById(R.id.imageButtonBack).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Saves the position to playBackRecord before leaving.
                playBackRecord = mVideoView.getCurrentPosition();
                finish();
            }
        });
        titleLayout.findViewById(R.id.imageButtonLock).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Lock flips UNLOCK; while it is cleared showCtrls keeps only the title bar, and
                // the gesture listener ignores drags.
                status ^= UNLOCK;
                if ((status & UNLOCK) == 0) {
                    ((ImageButton)v).setImageResource(R.drawable.lock);
                } else {
                    ((ImageButton)v).setImageResource(R.drawable.unlock);
                }
                showCtrls(status);
            }
        });
        titleLayout.findViewById(R.id.buttonPop).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The popup opens when UNPOP becomes clear; showCtrls then keeps the title visible
                // and hides the other bars.
                status ^= UNPOP;
                showCtrls(status);
                popupDisplay(((status & UNPOP) == 0));
            }
        });
        titleLayout.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCtrls(status);
                return true;
            }
        });
        Calendar calendar = Calendar.getInstance();
        systemTime = (TextView)titleLayout.findViewById(R.id.TextViewSysTime);
        // Clock shown as two-digit hour and minute, e.g. 09:05; titleDisplay and refreshCtrl keep
        // it current.
        systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)));
        
        btn_rate = (Button)titleLayout.findViewById(R.id.btn_rate);
        displayAdapter = new ChooseRateDialog.Adapter(this);
        
        displayList = (ListView)findViewById(R.id.display);
        displayList.setAdapter(displayAdapter);
        // Picking a row switches the view to that stream, updates the button title and selection,
        // and closes the list.
        displayList.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mVideoView.setCurrentStream(position);
                btn_rate.setText(mVideoView.getStreamList().get(position).title);
                displayAdapter.setSelectIdx(position);
                displayList.setVisibility(View.GONE);
            }
        });
        
        btn_rate.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A second tap on the button closes the open list.
                if (displayList.getVisibility() == View.VISIBLE) {
                    displayList.setVisibility(View.GONE);
                    return;
                }
                
                List<Stream> streamList = mVideoView.getStreamList();
                // The list opens only if streams exist and the first has a title, so no empty menu
                // appears.
                if (!streamList.isEmpty() && !TextUtils.isEmpty(streamList.get(0).title)) {
                    List<String> list = new ArrayList<String>();
                    
                    for (Stream temp : streamList) {
                        list.add(temp.title);
                    }
                    LayoutParams params = (LayoutParams)displayList.getLayoutParams();
                    
                    if (params == null) {
                        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }
                    
                    // The list is made 20 px wider than the button and aligned with its x
                    // position; the titles are set after it is shown.
                    params.width = btn_rate.getWidth() + 20;
                    displayList.setX(v.getX());
                    displayList.setLayoutParams(params);
                    
                    displayList.setVisibility(View.VISIBLE);
                    displayAdapter.setSelectIdx(mVideoView.getCurrentStream());// 当前选中
                    
                    displayAdapter.setData(list);
                }
                
            }
        });
    }
    
    /**
     * The first call finds the views and installs listeners; later calls, from onPrepared, only
     * refresh the max and total time.
     */
    private void initProgressBar() {
        if (progressLayout != null) {
            progressSeekBar.setMax(mVideoView.getDuration());
            totalTimeView.setText(formatTimeMs(mVideoView.getDuration()));
            return;
        }
        progressLayout = (LinearLayout)findViewById(R.id.progressCtrl);
        progressSeekBar = (SeekBar)progressLayout.findViewById(R.id.progressSeekBar);
        progressSeekBar.setMax(mVideoView.getDuration());
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once when the drag ends, to the bar value in ms, since the max is the
                // duration.
                mVideoView.seekTo(seekBar.getProgress());
                status |= SHOW;
                showCtrls(status);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 手势滑动的话此处恒为false
                if (fromUser) {
                    // Manual drags keep the overlay visible by restarting its hide timer.
                    status |= SHOW;
                    showCtrls(status);
                }
            }
        });
        totalTimeView = (TextView)progressLayout.findViewById(R.id.TextViewTotalTime);
        totalTimeView.setText(formatTimeMs(mVideoView.getDuration()));
        currentTimeView = (TextView)progressLayout.findViewById(R.id.textViewTime);
        currentTimeView.setText(formatTimeMs(mVideoView.getCurrentPosition()));
        // Touching the bar area restarts the auto-hide and consumes the touch.
        progressLayout.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCtrls(status);
                return true;
            }
        });
        // Centre hint used by gesture seeking.
        progressHint = (TextView)findViewById(R.id.TextViewProgress);
    }
    
    private void initVolBar() {
        volLayout = (RelativeLayout)findViewById(R.id.volCtrl);
        volSeekbar = (VerticalSeekBar)volLayout.findViewById(R.id.volVerticalSeekBar);
        // Range 0..mMaxVolume matches the system volume steps; zero starts with the mute icon.
        volSeekbar.setMax(mMaxVolume);
        int progress = mAudioManager.getStreamVolume(streamType);
        volSeekbar.setProgress(progress);
        if (progress == 0) {
            ((ImageView)volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.mute);
        }
        volSeekbar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(VerticalSeekBar vBar) {
            }
            
            @Override
            public void onStartTrackingTouch(VerticalSeekBar vBar) {
            }
            
            @Override
            public void onProgressChanged(VerticalSeekBar vBar, int progress, boolean fromUser) {
                // 手势调节音量的时候恒为false
                if (fromUser) {
                    // Writes the volume and a percentage: with max 15 and progress 7, 7/15*100 =
                    // 46.67 truncates to 46 and shows 46%; %2d pads single digits, e.g. 1 gives "
                    // 6%".
                    mAudioManager.setStreamVolume(streamType, progress, 0);
                    volHintTextView.setText(String.format("%2d", (int)((1.0f * progress / mMaxVolume) * 100)) + "%");
                    // Zero shows the mute icons, any other value the sound icons; the big hint
                    // icon is changed only while the hint is visible.
                    if (progress == 0) {
                        ((ImageView)volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.mute);
                        if (volHintLayout.getVisibility() == View.VISIBLE) {
                            ((ImageView)volHintLayout.findViewById(R.id.imageVolHint))
                                    .setImageResource(R.drawable.mute_big);
                        }
                    } else {
                        ((ImageView)volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.sound);
                        if (volHintLayout.getVisibility() == View.VISIBLE) {
                            ((ImageView)volHintLayout.findViewById(R.id.imageVolHint))
                                    .setImageResource(R.drawable.sound_big);
                        }
                    }
                }
            }
        });
        volLayout.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCtrls(status);
                return true;
            }
        });
        // Hint overlay shown by volume keys and vertical drags.
        volHintLayout = (LinearLayout)findViewById(R.id.volHintCtrl);
        volHintTextView = (TextView)volHintLayout.findViewById(R.id.textViewVol);
    }
    
    private void initPopUp() {
        // Builds the popup for movies only: a series gets an episode grid in espLayout, any other
        // movie a related-movie grid. It runs on every onPrepared, so listeners and adapters are
        // rebuilt for the current mMovieInfo.
        if (mMovieInfo != null) {
            // 详尽风格
            int w = AvitApplication.getWidth() > AvitApplication.getHeight() ? AvitApplication.getWidth()
                    : AvitApplication.getHeight();
            // landcol and horizontal_gap size the related posters below.
            final int landcol = getResources().getInteger(R.integer.landDisplay);
            final int horizontal_gap = (int)getResources().getDimension(R.dimen.image_horizontal_gap);
            // espLayout is looked up once and set to 3/8 of the longer screen side: 1280 gives 480
            // px.
            if (espLayout == null) {
                espLayout = (RelativeLayout)findViewById(R.id.espLayout);
                LayoutParams params = (LayoutParams)espLayout.getLayoutParams();
                params.width = (int)((1.0 * w / 8) * 3);
                espLayout.setLayoutParams(params);
            }
            // gridViewRelat is kept as relaGridView; for a series gridView is reassigned below to
            // gridViewEsp, so the touch listener set at the end goes to the grid in use.
            GridView gridView = (GridView)findViewById(R.id.gridViewRelat);
            relaGridView = gridView;
            if (mMovieInfo.getPackageType() == 2 && mMovieInfo.getListOfMovie() != null
                    && mMovieInfo.getListOfMovie().size() > 0) {
                // Touching the episode panel keeps it open by restarting its 5 s hide.
                espLayout.setOnTouchListener(new OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showCtrls(status);
                        popupDisplay(true);
                        return true;
                    }
                });
                final Button orderBtn = (Button)espLayout.findViewById(R.id.button);
                // The order button's tag holds a Boolean, false for ascending; it is set only
                // once, so a rebuild keeps the chosen order.
                if (orderBtn.getTag() == null) {
                    orderBtn.setTag(false);
                }
                orderBtn.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Flipping the order redraws the grid with the mapped positions.
                        v.setTag(!(Boolean)v.getTag());
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        showCtrls(status);
                        popupDisplay(true);
                    }
                });
                gridView = (GridView)findViewById(R.id.gridViewEsp);// 用作详尽界面显示
                gridView.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // In reversed order a cell maps back to an episode index: count 10,
                        // position 0 gives index 9.
                        if ((Boolean)orderBtn.getTag()) {
                            currentIndex = mMovieInfo.getCount() - position - 1;// 倒序
                        } else {
                            currentIndex = position;// 正序
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        getPlayUrl(currentIndex);
                        // Selecting an episode closes the popup and restores the overlay state.
                        status |= UNPOP;
                        showCtrls(status);
                        popupDisplay(false);
                    }
                });
                adapter = new AbsBaseAdapter<DataMovieInfo>() {
                    @Override
                    public android.view.View getView(int position, View convertView, ViewGroup parent) {
                        // Same mapping as the click handler, so cell 0 shows the last episode when
                        // reversed.
                        if ((Boolean)orderBtn.getTag()) {
                            position = mMovieInfo.getCount() - position - 1;
                        }
                        TextView textView = (TextView)convertView;
                        if (convertView == null) {
                            textView = (TextView)LayoutInflater.from(mContext).inflate(R.layout.player_esp_item, null);
                            convertView = textView;
                        }
                        // The current episode gets the highlight background and a fixed light
                        // color; others get the normal background, color list, padding and centred
                        // text.
                        if (currentIndex == position) {
                            textView.setBackgroundResource(R.drawable.esp_item_hi);
                            textView.setTextColor(Color.rgb(0xE3, 0xE6, 0xE7));
                        } else {
                            textView.setBackgroundResource(R.drawable.esp_item_bg);
                            textView.setTextColor(getResources().getColorStateList(R.drawable.esp_item_font));
                            textView.setPadding((int)getResources().getDimension(R.dimen.espItemHorizontalPadding),
                                    (int)getResources().getDimension(R.dimen.espItemVerticalPadding),
                                    (int)getResources().getDimension(R.dimen.espItemHorizontalPadding),
                                    (int)getResources().getDimension(R.dimen.espItemVerticalPadding));
                            textView.setGravity(Gravity.CENTER);
                        }
                        // Label is the 1-based index in a two-wide field plus the title suffix,
                        // e.g. index 4 gives " 5" and the suffix.
                        String txt = String.format(Locale.getDefault(), "%2d%s", position + 1, getResources()
                                .getString(R.string.title_sfx));
                        textView.setText(txt);
                        return convertView;
                    };
                };
                gridView.setAdapter(adapter);
                adapter.setList(mMovieInfo.getListOfMovie());
                // Scrolls the grid to the current episode.
                gridView.setSelection(currentIndex);
            } else {
                // Returning false lets the grid still scroll while the touch restarts the popup
                // hide timer.
                relaGridView.setOnTouchListener(new OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showCtrls(status);
                        popupDisplay(true);
                        return false;
                    }
                });
                // Clicking a related movie makes it the new package with index 0 and loads its
                // URL; the following onPrepared rebuilds the popup for it.
                gridView.setOnItemClickListener(new OnItemClickListener() {
                    
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupDisplay(false);
                        DataMovieInfo dataMovieInfo = relatList.get(position);
                        currentIndex = 0;
                        mMovieInfo = dataMovieInfo;
                        getPlayUrl(currentIndex);
                        status |= UNPOP;
                        showCtrls(status);
                    }
                });
                
                final int screenWidth = w;
                adapter = new AbsBaseAdapter<DataMovieInfo>() {
                    @Override
                    public android.view.View getView(int position, View convertView, ViewGroup parent) {
                        // A new item view is inflated on every call; convertView is not reused.
                        RelativeLayout convert = (RelativeLayout)LayoutInflater.from(PlayerActivityIOS.this).inflate(
                                R.layout.move_item, null);
                        ImageView im = (ImageView)convert.findViewById(R.id.imageView);
                        im.setScaleType(ScaleType.FIT_XY);
                        // Item width splits the longer side into landcol columns with landcol + 1
                        // gaps: 1280 px, 4 columns and 16 px gaps give (1280 - 80) / 4 = 300, and
                        // height 300 * 1.65 + 0.5 = 495.5 truncates to 495.
                        int item_width = (int)((screenWidth - (landcol + 1) * horizontal_gap * 1.0) / landcol);
                        im.setLayoutParams(new LayoutParams(item_width, (int)(item_width * 1.65 + 0.5)));
                        TextView tx = (TextView)convert.findViewById(R.id.textView);
                        DataMovieInfo dataMovieInfo = relatList.get(position);
                        // Only the first poster URL before ';' is loaded.
                        fetcher.loadImage(dataMovieInfo.getPosterUrl().split(";")[0], im);
                        tx.setText(dataMovieInfo.getTitleBrief());
                        return convert;
                    };
                };
                gridView.setAdapter(adapter);
                // Loads related movies for the current package under the portal's movie node; the
                // result is a list or, on failure, the exception object.
                new AbsLoadDataHelp() {
                    @Override
                    public void loadDataCompleted(Object ob) {
                        if (ob != null) {
                            if (ob instanceof MessageCode) {
                                MessageCode code = (MessageCode)ob;
                                if (code.getResponseCode().intValue() != 200) {
                                    LargeToast.makeText(PlayerActivityIOS.this, code.toString(), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                // At most 7 related movies are kept: a list of 10 is cut to its
                                // first 7.
                                relatList.clear();
                                List<DataMovieInfo> list = (List<DataMovieInfo>)ob;
                                if (list.size() > 7) {
                                    list = list.subList(0, 7);
                                }
                                relatList.addAll(list);
                                adapter.setList(relatList);
                            }
                        }
                    }
                    
                    @Override
                    public Object loadData() {
                        DetailInfo detailInfo = new DetailInfo();
                        detailInfo.info = mMovieInfo;
                        detailInfo.strParam = PortalDeal.getMovieNodeId();
                        Object result = null;
                        try {
                            result = DetailProvider.getInstance().relatedMovieListLoad.getList(detailInfo);
                        } catch (ProviderException e) {
                            e.printStackTrace();
                            result = e.getExceptionObject();
                        }
                        return result;
                    }
                }.start();
            }
            // Touching the grid in use restarts the popup's 5 s hide and returns false so
            // scrolling and clicks still work.
            gridView.setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showCtrls(status);
                    popupDisplay(true);
                    return false;
                }
            });
        }
    }
    
    /**
     * Changes visibility and plays the slide animation only when the state actually changes, so
     * repeated showCtrls calls don't replay it.
     */
    private void ctrlDisplay(boolean isVisibly) {
        if (!isVisibly) {
            if (ctrlLayout.getVisibility() == View.VISIBLE) {
                ctrlLayout.setVisibility(View.GONE);
                ctrlLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
            }
        } else {
            if (ctrlLayout.getVisibility() != View.VISIBLE) {
                ctrlLayout.setVisibility(View.VISIBLE);
                ctrlLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
            }
        }
    }
    
    /**
     * Same pattern as ctrlDisplay, applied to the progress bar.
     */
    private void progressDisplay(boolean isVisibly) {
        if (!isVisibly) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
                progressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
            }
        } else {
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
                progressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
            }
        }
    }
    
    /**
     * Before showing, the bar is synced with the system volume, which keys and gestures may have
     * changed.
     */
    private void volDisplay(boolean isVisibly) {
        if (!isVisibly) {
            if (volLayout.getVisibility() == View.VISIBLE) {
                volLayout.setVisibility(View.GONE);
                volLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
            }
        } else {
            volSeekbar.setProgress(mAudioManager.getStreamVolume(streamType));
            if (volLayout.getVisibility() != View.VISIBLE) {
                volLayout.setVisibility(View.VISIBLE);
                volLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
            }
        }
    }
    
    /**
     * Hiding the title also closes the stream list; showing it refreshes the clock.
     */
    private void titleDisplay(boolean isVisibly) {
        if (!isVisibly) {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.GONE);
                titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            }
            // 隐藏码率选择栏
            displayList.setVisibility(View.GONE);
        } else {
            if (titleLayout.getVisibility() != View.VISIBLE) {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
                Calendar calendar = Calendar.getInstance();
                systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
            }
        }
    }
    
    /**
     * Shows the volume hint for progress, or hides it. Only one centre hint is shown at a time, so
     * the progress hint is hidden, and each show restarts the 2 s hide.
     */
    private void volHintDisplay(boolean isVisibly, int progress) {
        handler.removeMessages(MSG_VOL_HIDDEN);
        progressHint.setVisibility(View.GONE);
        if (!isVisibly) {
            if (volHintLayout.getVisibility() == View.VISIBLE) {
                volHintLayout.setVisibility(View.GONE);
                volHintLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
        } else {
            volHintTextView.setText(String.format("%2d", (int)((1.0f * progress / mMaxVolume) * 100)) + "%");
            // The XOR is zero only when status holds exactly SHOW, UNLOCK and UNPOP, i.e. the side
            // bar is visible, so the bar follows the hint only then.
            if ((status ^ SHOW ^ UNLOCK ^ UNPOP) == 0) {
                volSeekbar.setProgress(progress);
            }
            if (progress == 0) {
                ((ImageView)volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.mute);
                ((ImageView)volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.mute_big);
            } else {
                ((ImageView)volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.sound);
                ((ImageView)volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.sound_big);
            }
            if (volHintLayout.getVisibility() != View.VISIBLE) {
                volHintLayout.setVisibility(View.VISIBLE);
                volHintLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            handler.sendMessageDelayed(handler.obtainMessage(MSG_VOL_HIDDEN), 2 * 1000);
        }
    }
    
    /**
     * Mirror of volHintDisplay for the seek time hint: it hides the volume hint and moves the
     * progress bar only when all bars are visible.
     */
    private void progressHintDisplay(boolean isVisibly, int progress) {
        handler.removeMessages(MSG_PROGRESS_HINDDEN);
        volHintLayout.setVisibility(View.GONE);
        if (!isVisibly) {
            if (progressHint.getVisibility() == View.VISIBLE) {
                progressHint.setVisibility(View.GONE);
                progressHint.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
        } else {
            // progress is in milliseconds, shown as hh:mm:ss.
            progressHint.setText(formatTimeMs(progress));
            if ((status ^ SHOW ^ UNLOCK ^ UNPOP) == 0) {
                progressSeekBar.setProgress(progress);
            }
            if (progressHint.getVisibility() != View.VISIBLE) {
                progressHint.setVisibility(View.VISIBLE);
                progressHint.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS_HINDDEN), 2 * 1000);
        }
    }
    
    private void popupDisplay(boolean isVisibly) {
        // Shows or hides the popup that fits the package, the episode panel for a series or the
        // related grid otherwise; opening schedules MSG_POPUP_HIDDEN in 5 s, and EPG playback has
        // no popup.
        handler.removeMessages(MSG_POPUP_HIDDEN);
        if (mMovieInfo != null) {
            if (mMovieInfo.getPackageType() == 2 && mMovieInfo.getListOfMovie() != null
                    && mMovieInfo.getListOfMovie().size() > 0) {
                if (!isVisibly) {
                    if (espLayout.getVisibility() == View.VISIBLE) {
                        espLayout.setVisibility(View.GONE);
                        espLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.esp_out));
                    }
                } else {
                    if (espLayout.getVisibility() != View.VISIBLE) {
                        espLayout.setVisibility(View.VISIBLE);
                        espLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.esp_in));
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_POPUP_HIDDEN), 5 * 1000);
                }
            } else {
                if (!isVisibly) {
                    if (relaGridView.getVisibility() == View.VISIBLE) {
                        relaGridView.setVisibility(View.GONE);
                        relaGridView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
                    }
                } else {
                    if (relaGridView.getVisibility() != View.VISIBLE) {
                        relaGridView.setVisibility(View.VISIBLE);
                        relaGridView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_POPUP_HIDDEN), 5 * 1000);
                }
            }
        }
    }
    
    // 根据status位置控制控制条显示隐藏
    private void showCtrls(short status) {
        // The parameter shadows the field; callers pass the field. The title shows when SHOW is
        // set or a popup is open, the other bars need all three bits: SHOW|UNPOP with lock on
        // shows only the title.
        boolean showflag = (status & SHOW) != 0;
        boolean unlockflag = (status & UNLOCK) != 0;
        boolean unpopflag = (status & UNPOP) != 0;
        // Cancels the pending auto-hide so each call restarts it.
        handler.removeMessages(MSG_HIDDEN);
        titleDisplay(showflag || !unpopflag);
        ctrlDisplay((showflag && unlockflag && unpopflag));
        volDisplay((showflag && unlockflag && unpopflag));
        progressDisplay((showflag && unlockflag && unpopflag));
        // Auto-hide is armed only when shown with no popup open; the popup has its own timer.
        if (showflag && unpopflag) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDDEN), 5 * 1000);
        }
    }
    
    /**
     * Enables each control from its bit; the byte argument is widened to int with sign extension,
     * which keeps bit 7 for back.
     */
    private void setButtonEnable(int flag) {
        findViewById(R.id.imageButtonPlay).setEnabled((flag & FLAG_BUTTON_PLAY) != 0);
        findViewById(R.id.imageButtonNext).setEnabled((flag & FLAG_BUTTON_NEXT) != 0);
        findViewById(R.id.imageButtonSwitch).setEnabled((flag & FLAG_BUTTON_SWITCH) != 0);
        findViewById(R.id.volVerticalSeekBar).setEnabled((flag & FLAG_BUTTON_SEEK) != 0);
        findViewById(R.id.progressSeekBar).setEnabled((flag & FLAG_BUTTON_PROGRESS) != 0);
        findViewById(R.id.buttonPop).setEnabled((flag & FLAG_BUTTON_ESP) != 0);
        findViewById(R.id.imageButtonLock).setEnabled((flag & FLAG_BUTTON_LOCK) != 0);
        findViewById(R.id.imageButtonBack).setEnabled((flag & FLAG_BUTTON_BACK) != 0);
    }
    
    private void startRefresh() {
        try {
            // Runs refreshTask at once and then every 1000 ms on the timer thread.
            refreshTimer.schedule(refreshTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void refreshCtrl() {
        // Runs each second; the clock updates while the overlay is shown, the seek bar and time
        // only when also unlocked.
        if ((status & SHOW) != 0) {
            Calendar calendar = Calendar.getInstance();
            systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)));
            if ((status & UNLOCK) != 0) {
                progressSeekBar.setProgress(mVideoView.getCurrentPosition());
                currentTimeView.setText(formatTimeMs(mVideoView.getCurrentPosition()));
            }
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Volume key releases are consumed, so only key-down events change volume; each down,
        // including repeats, moves one step.
        if (event.getAction() != KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Lowering clamps at 0 and raising at mMaxVolume: at max 15, up from 15 stays 15.
            int vol = mAudioManager.getStreamVolume(streamType) - 1;
            vol = vol < 0 ? 0 : vol;
            mAudioManager.setStreamVolume(streamType, vol, 0);
            volHintDisplay(true, vol);
            flag = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            int vol = mAudioManager.getStreamVolume(streamType) + 1;
            vol = vol > mMaxVolume ? mMaxVolume : vol;
            mAudioManager.setStreamVolume(streamType, vol, 0);
            volHintDisplay(true, vol);
            flag = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (status & UNPOP) == 0) {
            status |= UNPOP;
            popupDisplay(false);
            showCtrls(status);
            flag = true;
        } else {
            // All other keys take the default path.
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by overlay views drive the gesture detector.
        return mGestureDetector.onTouchEvent(event);
    }
    
    /**
     * Converts ms to hh:mm:ss, truncating partial seconds: 3725999 gives 3725 s, i.e. 1 h 2 min 5
     * s, shown as 01:02:05; hours are not capped, so 100 h gives 100:00:00.
     */
    public static String formatTimeMs(int timeMs) {
        int time = timeMs / 1000;
        int hour = time / 3600;
        time %= 3600;
        int minute = time / 60;
        int second = time % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }
    
    /**
     * Turns free-screen gestures into seeks and volume changes. onDown snapshots volume and
     * position, and within one gesture the lock bits keep it to seeking or to volume, whichever it
     * started with. Drags are ignored while locked or while a popup is open.
     */
    class AvitGestureListener extends SimpleOnGestureListener {
        
        /**
         * Lock bits stored in LOCK_ACTION for the current gesture.
         */
        private static final int LOCK_VOLUME = 1;
        private static final int LOCK_PROBAR = 2;
        private int curVolume = 0;
        private int LOCK_ACTION = 0;// 不允许音量和进度条同时滑动
        private int windowWidth;
        private int windowHeight;
        private float slope;
        private float progressUnit;
        
        /**
         * slope is height over width, e.g. 720 / 1280 = 0.5625, the ratio that splits horizontal
         * from vertical drags; progressUnit is ms per pixel, e.g. 5400000 ms over 1280 px gives
         * 4218.75.
         */
        public AvitGestureListener() {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            windowWidth = dm.widthPixels;
            windowHeight = dm.heightPixels;
            slope = windowHeight / (1.0f * windowWidth);// 斜率
            // The duration may not be known yet when this runs in initWidget, so the scroll and
            // fling handlers recompute a non-positive unit.
            progressUnit = mVideoView.getDuration() / (1.0f * windowWidth);
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            curVolume = mAudioManager.getStreamVolume(streamType);// 获取当前音量
            curDuration = mVideoView.getCurrentPosition();// 获取当前进度
            // Clearing the lock lets the new gesture choose its own action.
            LOCK_ACTION = 0;
            return super.onDown(e);
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AvitLog.i(LOG_TAG, "~~~onFling");
            // 锁定时无效
            if ((status & UNLOCK) == 0 || (status & UNPOP) == 0) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            int xDistance = (int)(e1.getX() - e2.getX());
            int yDistance = (int)(e1.getY() - e2.getY());
            if (progressUnit <= 0) {
                progressUnit = mVideoView.getDuration() / (1.0f * windowWidth);
            }
            // A fling only seeks, and only when mostly horizontal and no volume change has begun
            // in this gesture.
            if (Math.abs(yDistance / (xDistance * 1.0f)) < slope
                    && (LOCK_ACTION & LOCK_VOLUME) == 0/* 避免音量和进度条同时滑动 */) {
                onProgressSlide(xDistance * progressUnit, e2, true);
                LOCK_ACTION |= LOCK_PROBAR;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 这里限定只控制UP事件,多次ACTION_UP触发控制条动作数量不匹配问题
            if (e.getAction() == MotionEvent.ACTION_UP) {
                // Taps toggle the overlay only while playing, and then also close the popup.
                if (mVideoView.isPlaying()) {
                    status ^= SHOW;
                    status |= UNPOP;
                    showCtrls(status);
                    popupDisplay(false);
                }
            }
            return super.onSingleTapUp(e);
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 锁定时无效
            if ((status & UNLOCK) == 0 || (status & UNPOP) == 0) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            try {
                AvitLog.d("onScroll", String.format("e1<%f, %f>, e2<%f, %f>", e1.getX(), e1.getY(), e2.getX(),
                        e2.getY()));
                // Distances run from the start point to the current point, so a drag to the right
                // gives a negative xDistance and a drag up a positive yDistance.
                int xDistance = (int)(e1.getX() - e2.getX());
                int yDistance = (int)(e1.getY() - e2.getY());
                if (progressUnit <= 0) {
                    progressUnit = mVideoView.getDuration() / (1.0f * windowWidth);
                }
                // |dy/dx| below slope is horizontal and seeks; |dx/dy| below slope is vertical and
                // sets volume. A pure vertical move divides by zero and gives infinity, so it
                // fails the first test; with no movement both ratios are NaN and nothing happens;
                // steep diagonals between the two do neither.
                if (Math.abs(yDistance / (xDistance * 1.0f)) < slope && (LOCK_ACTION & LOCK_VOLUME) == 0) {
                    onProgressSlide(xDistance * progressUnit, e2, true);
                    LOCK_ACTION |= LOCK_PROBAR;
                } else if (Math.abs(xDistance / (yDistance * 1.0f)) < slope && (LOCK_ACTION & LOCK_PROBAR) == 0) {
                    // Volume change is the vertical distance as a fraction of screen height.
                    onVolumeSlide(yDistance / (windowHeight * 1.0f));
                    LOCK_ACTION |= LOCK_VOLUME;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        
        private void onVolumeSlide(float percent) {
            // A full-height drag spans three times the range: max 15, height 720, 240 px up gives
            // 1/3, so +15, clamped to 15; 48 px down from 10 gives 10 - 3 = 7.
            float curPos = curVolume + mMaxVolume * percent * 3;// 因为从上到底差不多需要3个单位
            if (curPos < 0) {
                curPos = 0;
            } else if (curPos > mMaxVolume) {
                curPos = mMaxVolume;
            }
            mAudioManager.setStreamVolume(streamType, (int)curPos, 0);
            volHintDisplay(true, (int)curPos);
            return;
        }
        
        private void onProgressSlide(float distance, MotionEvent e2, boolean isSeekTo) {
            duration = mVideoView.getDuration();
            // Moves half a progressUnit per pixel opposite to xDistance: with unit 4218.75, a 200
            // px drag right gives distance -843750 and progress = start + 421875 ms, clamped to
            // 0..duration.
            progress = curDuration + (int)(-distance / 2);
            progress = progress < 0 ? 0 : (progress > duration ? duration : progress);
            // Seeks only when the target differs from the gesture's start; the hint shows the
            // target either way.
            if (progress != curDuration && progress >= 0) {
                if (isSeekTo) {
                    mVideoView.seekTo(progress);
                }
            }
            progressHintDisplay(true, progress);
        }
    }
    
    /**
     * Serializable payload put under VIDEO_INFO: index picks the episode or EPG event, a non-null
     * movieInfo selects movie playback, otherwise eventAttrList and channelCode describe EPG
     * playback.
     */
    public static class VideoInfo implements Serializable {
        
        private static final long serialVersionUID = -8236043960896458249L;
        public int index = 0;
        public String channelCode;
        public List<EPGEventAttribute> eventAttrList;
        public DataMovieInfo movieInfo;
        
    }
    
    /**
     * 向机顶盒发送投屏指令线程
     */
    public void sendSwitchEventThread(final DataRecd videoinfo, final String stbIp, final String info) {
        // 向机顶盒发送投屏指令
        new AbsLoadDataHelp() {
            
            // The result is read as the playshift MessageCode; a 200 code toasts success, null or
            // any other code toasts failure.
            @Override
            public void loadDataCompleted(Object ob) {
                com.telritec.ott.playshift.data.MessageCode code = (com.telritec.ott.playshift.data.MessageCode)ob;
                if (code != null && code.responseCode.intValue() == 200) {
                    if (code.responseCode.intValue() == 200) {
                        LargeToast.makeText(PlayerActivityIOS.this,
                                PlayerActivityIOS.this.getString(R.string.playshift_success), Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    LargeToast.makeText(PlayerActivityIOS.this,
                            PlayerActivityIOS.this.getString(R.string.playshift_faild), Toast.LENGTH_LONG).show();
                }
                
            }
            
            @Override
            public Object loadData() {
                Object result = null;
                // Sends videoinfo to the set-top box at stbIp through the shared PlayShiftOpt
                // instance.
                result = PlayShiftOpt.getInstance(PlayerActivityIOS.this).sendRemoteSwitchEvent(videoinfo, stbIp);
                return result;
            }
        }.start();
    }
}
