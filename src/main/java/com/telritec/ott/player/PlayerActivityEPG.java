/*
 * Plays one entry of an EPG event list in a full-screen ijk-based video view, and lets the user
 * move between entries, scrub, change the volume, pick a stream and hand playback off through
 * PlayShiftOpt. onCreate reads a serialized VideoInfo from the intent. getPlayUrl then fetches the
 * stream URL on a loader and chains to getResumePoint, which reads a saved position from the
 * lookback database and sets the URI. The player then calls onPrepared, which starts playback,
 * seeks and arms a once-a-second refresh. Every touch, key and gesture path shares a short
 * 'status' bit set (SHOW, UNLOCK, UNPOP) and a byte of button-enable flags. showCtrls turns status
 * into bar visibility and auto-hide timers on the main-thread handler, and the position captured
 * in onPause is saved back to history in onDestroy.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.epg.data.lookback.db.LookbackDBManager;
import com.telritec.epg.data.lookback.db.PlayHistory;
import com.telritec.ott.common.app.AvitApplication;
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
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.exception.PlayerException;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.playshift.PlayShiftOpt;
import com.telritec.ott.playshift.data.DataRecd;
import com.telritec.ott.playshift.data.EPGDataRecd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity is its own prepared, completion and error listener for the AvitVideoView, so these
 * three callbacks end each load cycle started by getPlayUrl.
 */
public class PlayerActivityEPG extends FragmentActivity implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
    /**
     * The BACK flag is the byte's sign bit (0x80), so setButtonEnable tests it with the mask
     * ~0x7f, which still matches after the byte is sign-extended to int.
     */
    private static final byte FLAG_BUTTON_BACK = Byte.MIN_VALUE;
    private static final byte FLAG_BUTTON_ESP = 32;
    private static final byte FLAG_BUTTON_LOCK = 64;
    private static final byte FLAG_BUTTON_NEXT = 2;
    private static final byte FLAG_BUTTON_PLAY = 1;
    private static final byte FLAG_BUTTON_PROGRESS = 8;
    private static final byte FLAG_BUTTON_SEEK = 16;
    private static final byte FLAG_BUTTON_SWITCH = 4;
    public static final String FROM_POHNE = "FROM_POHNE";
    private static final String LOG_TAG = "PlayerActivityEPG";
    /**
     * MSG_HIDDEN and MSG_SWITH share 4097, and MSG_VOL_HIDDEN and MSG_SWITH_SUCCESS share 4098.
     * They stay apart only because the MSG_SWITH codes go to mSwitchHandler and the others go to
     * handler, so a new code must be posted to the matching handler.
     */
    private static final int MSG_HIDDEN = 4097;
    private static final int MSG_POPUP_HIDDEN = 4101;
    private static final int MSG_PROGRESS_HINDDEN = 4099;
    private static final int MSG_REFRESH = 4100;
    private static final int MSG_SWITH = 4097;
    private static final int MSG_SWITH_SUCCESS = 4098;
    private static final int MSG_VOL_HIDDEN = 4098;
    /**
     * SHOW, UNLOCK and UNPOP are single distinct bits (0x1000, 0x100 and 0x10) of status. A set
     * UNLOCK means unlocked, and a set UNPOP means the popup is closed.
     */
    private static final short SHOW = 4096;
    private static final short UNLOCK = 256;
    private static final short UNPOP = 16;
    /**
     * Intent extra key under which onCreate expects a serialized VideoInfo.
     */
    public static final String VIDEO_INFO = "VIDEO_INFO";
    private BaseAdapter adapter;
    private ProgressBar batteryBar;
    private Button btn_rate;
    private String channelCode;
    private RelativeLayout ctrlLayout;
    /**
     * Playback position in ms, sampled by the gesture listener on each down event. Scrubbing
     * offsets from this base.
     */
    private int curDuration;
    /**
     * Index into mEpgEventAttrList of the entry being played. It drives the URL request, the
     * title, the highlighted list row and the saved history record, and must stay within the list.
     */
    private int currentIndex;
    private TextView currentTimeView;
    private ChooseRateDialog.Adapter displayAdapter;
    private ListView displayList;
    private int duration;
    private RelativeLayout espLayout;
    private AudioManager mAudioManager;
    private boolean mBackPressed;
    /**
     * Set in getPlayUrl's loadData step for the entry being requested, and read later by the
     * switch button for the begin and end times it sends.
     */
    protected EPGEventAttribute mCurrEpgEventAttr;
    private LookbackDBManager mDBManager;
    private List<EPGEventAttribute> mEpgEventAttrList;
    private GestureDetector mGestureDetector;
    private int mMaxVolume;
    private PlayerProvider mPlayerProvider;
    private VideoInfo mVideoInfo;
    protected String mVideoUrl;
    private AvitVideoView mVideoView;
    private WaitingDialog mWaitingDialog;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Scratch values written by onProgressSlide: the current duration and the clamped scrub target
     * in ms.
     */
    private int progress;
    private TextView progressHint;
    private LinearLayout progressLayout;
    private SeekBar progressSeekBar;
    private GridView relaGridView;
    /**
     * Milliseconds to seek to in onPrepared, filled by getResumePoint from the history database.
     * It is at least 3000 once a lookup has completed.
     */
    private int resume_time;
    private TextView systemTime;
    private RelativeLayout titleLayout;
    private TextView titleTextView;
    private TextView totalTimeView;
    private LinearLayout volHintLayout;
    private TextView volHintTextView;
    private RelativeLayout volLayout;
    private VerticalSeekBar volSeekbar;
    /**
     * Volume keys, the volume bar, gestures and the player all use this one stream.
     */
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Position in ms captured in onPause and stored as the resume time by savePlayBackHistory. It
     * is 0 until the first onPause.
     */
    private int playPosition = 0;
    // bit flags made of SHOW, UNLOCK and UNPOP
    private short status = 4368;
    // bit flags made of the FLAG_BUTTON_* values
    private byte buttonEnableFlag = -48;
    /**
     * Main-thread handler for the UI timers. Each hide message is removed before it is posted
     * again, so repeated calls restart a timer rather than stacking it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PlayerActivityEPG.MSG_HIDDEN:
                    if (PlayerActivityEPG.this.mVideoView.isPlaying()) {
                        // showCtrls arms this message only while SHOW is set and cancels it on
                        // every call, so here the XOR clears SHOW and hides the bars. It is
                        // skipped while paused, which keeps paused controls on screen.
                        PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status ^ PlayerActivityEPG.SHOW);
                        PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                    }
                    break;
                case PlayerActivityEPG.MSG_VOL_HIDDEN:
                    PlayerActivityEPG.this.volHintDisplay(false, -1);
                    break;
                case PlayerActivityEPG.MSG_PROGRESS_HINDDEN:
                    PlayerActivityEPG.this.progressHintDisplay(false, -1);
                    break;
                // MSG_REFRESH comes from refreshTask on the Timer thread. Handling it here keeps
                // refreshCtrl's view updates on the main thread.
                case PlayerActivityEPG.MSG_REFRESH:
                    PlayerActivityEPG.this.refreshCtrl();
                    break;
                case PlayerActivityEPG.MSG_POPUP_HIDDEN:
                    // This expects UNPOP to be clear, as it is while the popup
                    // is open. The XOR sets UNPOP back and flips SHOW, closing the popup 5 s after
                    // it last opened or was touched.
                    PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status ^ (PlayerActivityEPG.SHOW | PlayerActivityEPG.UNPOP));
                    PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                    PlayerActivityEPG.this.popupDisplay(false);
                    break;
            }
        }
    };
    /**
     * The task does no UI work itself and only posts MSG_REFRESH. startRefresh schedules it every
     * 1000 ms.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            PlayerActivityEPG.this.handler.sendMessage(PlayerActivityEPG.this.handler.obtainMessage(PlayerActivityEPG.MSG_REFRESH));
        }
    };
    /**
     * A java.util.Timer with its own background thread. onDestroy cancels it, so no further
     * refresh ticks are posted after the view is released.
     */
    private Timer refreshTimer = new Timer("refresh");
    private Handler mSwitchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs every code this handler receives, including any that PlayShiftOpt posts through
            // setUIHandle.
            AvitLog.v("PlayerActivityEPGmsg", msg.what);
            if (msg.what == PlayerActivityEPG.MSG_SWITH) {
                // Sets the SWITCH bit again after the 2 s delay posted by the switch button, which
                // re-enables that button.
                PlayerActivityEPG.this.buttonEnableFlag = (byte) (PlayerActivityEPG.this.buttonEnableFlag | PlayerActivityEPG.FLAG_BUTTON_SWITCH);
                PlayerActivityEPG.this.setButtonEnable(PlayerActivityEPG.this.buttonEnableFlag);
            } else if (msg.what == PlayerActivityEPG.MSG_SWITH_SUCCESS) {
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Recolours the title bar's battery indicator from sticky BATTERY_CHANGED broadcasts.
     * warnDrawable is loaded once, and normalDrawable remembers the bar's own drawable so it can
     * be restored. Example: level 10 shows the warning drawable, and a later broadcast with level
     * 20 puts the saved one back.
     */
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        private Drawable normalDrawable;
        private Drawable warnDrawable;

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // The 15 threshold is applied to the raw level, while the bar's max is set to
                // scale, so the fill shows level/scale.
                if (level < 15) {
                    if (this.warnDrawable == null) {
                        this.warnDrawable = PlayerActivityEPG.this.getResources().getDrawable(R.drawable.battery_bar_warn_bg);
                    }
                    if (this.warnDrawable != PlayerActivityEPG.this.batteryBar.getProgressDrawable()) {
                        this.normalDrawable = PlayerActivityEPG.this.batteryBar.getProgressDrawable();
                        PlayerActivityEPG.this.batteryBar.setProgressDrawable(this.warnDrawable);
                    }
                } else if (this.normalDrawable != null && this.normalDrawable != PlayerActivityEPG.this.batteryBar.getProgressDrawable()) {
                    PlayerActivityEPG.this.batteryBar.setProgressDrawable(this.normalDrawable);
                }
                PlayerActivityEPG.this.batteryBar.setMax(scale);
                PlayerActivityEPG.this.batteryBar.setProgress(level);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "audio" is the literal value of Context.AUDIO_SERVICE.
        this.mAudioManager = (AudioManager) getSystemService("audio");
        setVolumeControlStream(this.streamType);
        this.mMaxVolume = this.mAudioManager.getStreamMaxVolume(this.streamType);
        int sysVolume = this.mAudioManager.getStreamVolume(this.streamType);
        // A stream at volume 0 on launch is unmuted. This clears a mute flag only and leaves the
        // level at 0.
        if (sysVolume == 0) {
            this.mAudioManager.setStreamMute(this.streamType, false);
        }
        // The wake lock is acquired in onResume and released in
        // onPause, so the screen stays on only while the activity is in front.
        this.mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "avit-player");
        // Registered before the VideoInfo check. onDestroy unregisters it, and onDestroy also runs
        // when onCreate finishes early.
        registerReceiver(this.batteryChangedReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        Log.i(LOG_TAG, "onCreate-->PlayerActivityEPG");
        setContentView(R.layout.epg_player_ios);
        // The native ijk libraries must be loaded before any player is created.
        // native_profileBegin is paired with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        this.mVideoView = (AvitVideoView) findViewById(R.id.avitVideoView);
        this.mVideoView.setStreamType(this.streamType);
        initWidget();
        // On a new instance the field is still null, so this reads the VIDEO_INFO extra.
        if (this.mVideoInfo == null) {
            this.mVideoInfo = (VideoInfo) getIntent().getSerializableExtra(VIDEO_INFO);
        }
        if (this.mVideoInfo == null) {
            // With no VideoInfo, the exception is thrown and caught at once only to be logged. The
            // catch returns, and the finally calls finish(), so the listeners, provider and
            // database manager are never set up.
            try {
                throw new PlayerException("Must need to translate VideoInfo");
            } catch (PlayerException e) {
                e.printStackTrace();
                AvitLog.e(LOG_TAG, e.getMessage());
                return;
            } finally {
                finish();
            }
        }
        // index must be a valid position in eventAttrList, because getPlayUrl, onPrepared and
        // savePlayBackHistory all call get(currentIndex).
        this.currentIndex = this.mVideoInfo.index;
        this.channelCode = this.mVideoInfo.channelCode;
        this.mEpgEventAttrList = this.mVideoInfo.eventAttrList;
        this.mVideoView.setOnPreparedListener(this);
        this.mVideoView.setOnCompletionListener(this);
        this.mVideoView.setOnErrorListener(this);
        this.mPlayerProvider = new PlayerProvider();
        // Starts the asynchronous chain: URL load, then resume-point lookup, then setVideoURI,
        // which leads the player to call onPrepared.
        getPlayUrl(this.currentIndex);
        this.mDBManager = new LookbackDBManager(this);
    }

    /**
     * loadData makes the provider call and returns either the URL string or the caught
     * ProviderException, and loadDataCompleted branches on the type. The waiting dialog is created
     * once and reused across entry changes, and onPrepared or onError dismisses it.
     */
    private void getPlayUrl(final int index) {
        if (this.mWaitingDialog == null) {
            this.mWaitingDialog = new WaitingDialog(this);
        }
        this.mWaitingDialog.show();
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object data) {
                // Any provider exception ends the activity. A non-200 MessageCode or an exception
                // with no attached object also shows a message.
                if (data instanceof ProviderException) {
                    PlayerActivityEPG.this.mWaitingDialog.dismiss();
                    ProviderException providerException = (ProviderException) data;
                    if (providerException.getExceptionObject() != null) {
                        if (providerException.getExceptionObject() instanceof MessageCode) {
                            MessageCode errCode = (MessageCode) providerException.getExceptionObject();
                            if (errCode.getResponseCode().intValue() != 200) {
                                LargeToast.makeText(PlayerActivityEPG.this, providerException.getExceptionObject().toString(), 0).show();
                                PlayerActivityEPG.this.finish();
                                return;
                            }
                            PlayerActivityEPG.this.finish();
                            return;
                        }
                        PlayerActivityEPG.this.finish();
                        return;
                    }
                    String msgString = providerException.getMessage();
                    // A null or empty exception message falls back to the network_err string.
                    if (msgString == null || msgString.length() <= 0) {
                        msgString = PlayerActivityEPG.this.getResources().getString(R.string.network_err);
                    }
                    LargeToast.makeText(PlayerActivityEPG.this, msgString, Toast.LENGTH_SHORT).show();
                    PlayerActivityEPG.this.finish();
                    return;
                }
                AvitLog.d(PlayerActivityEPG.LOG_TAG, data);
                // On success the data is the URL string. It is stored before the resume lookup,
                // which then passes it to the video view.
                PlayerActivityEPG.this.mVideoUrl = (String) data;
                PlayerActivityEPG.this.getResumePoint(index);
            }

            @Override
            public Object loadData() {
                try {
                    // The entry is read here, so an index outside the list raises
                    // IndexOutOfBoundsException rather than the ProviderException this catch
                    // handles.
                    PlayerActivityEPG.this.mCurrEpgEventAttr = PlayerActivityEPG.this.mEpgEventAttrList.get(index);
                    PlayerProvider.PlayerInfo epgPlayInfo = new PlayerProvider.PlayerInfo();
                    epgPlayInfo.attribute = PlayerActivityEPG.this.mCurrEpgEventAttr;
                    epgPlayInfo.channelCode = PlayerActivityEPG.this.channelCode;
                    // The provider turns the event attributes plus the channel code into the play
                    // URL.
                    String url = PlayerActivityEPG.this.mPlayerProvider.epgPlayLoadAfter.getData(epgPlayInfo);
                    return url;
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e;
                }
            }
        }.start();
    }

    /**
     * Looks up saved history by channel code and the entry's begin time, stores the result in
     * resume_time, and then sets the video URI, so onPrepared always sees the new resume time.
     */
    private void getResumePoint(final int index) {
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object data) {
                if (data != null) {
                    PlayerActivityEPG.this.resume_time = ((Integer) data).intValue();
                }
                // A non-empty "TANGGUO_MOVIE" entry in the debug config replaces the URL fetched
                // from the provider.
                String temUrl = DebugUtil.getDebugConfig().get("TANGGUO_MOVIE");
                if (!TextUtils.isEmpty(temUrl)) {
                    PlayerActivityEPG.this.mVideoUrl = temUrl;
                }
                PlayerActivityEPG.this.mVideoView.setVideoURI(Uri.parse(PlayerActivityEPG.this.mVideoUrl));
                // Clears the stream button text and list selection, which belong to the previous
                // media. onPrepared fills them again from the new stream list.
                PlayerActivityEPG.this.btn_rate.setText("");
                PlayerActivityEPG.this.displayAdapter.setSelectIdx(-1);
                PlayerActivityEPG.this.displayList.setVisibility(View.GONE);
                AvitLog.d(PlayerActivityEPG.LOG_TAG, "resume_time:" + PlayerActivityEPG.this.resume_time + "  mVideoUrl:" + PlayerActivityEPG.this.mVideoUrl);
            }

            @Override
            public Object loadData() {
                int resume_time;
                PlayHistory mHistory = PlayerActivityEPG.this.mDBManager.queryHistory(PlayerActivityEPG.this.channelCode, PlayerActivityEPG.this.mEpgEventAttrList.get(index).getBeginTime());
                if (mHistory != null) {
                    Log.d("getResumePoint", mHistory.getResum_time() + "");
                    resume_time = mHistory.getResum_time();
                    // A stored value of 3000 or less, or no record at all, becomes 3000, so
                    // playback never resumes before 3 s. Example: a stored 1200 gives 3000, and a
                    // stored 45000 stays 45000.
                    if (resume_time <= 3000) {
                        resume_time = 3000;
                    }
                } else {
                    Log.d("getResumePoint", "播放记录是0");
                    resume_time = 3000;
                }
                return Integer.valueOf(resume_time);
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PowerManager wake locks are reference-counted by default, so this acquire must stay
        // balanced with the release in onPause.
        this.mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        try {
            AvitLog.e(LOG_TAG, "current vod duration : " + this.mVideoView.getDuration());
            // The position is captured before pausing and becomes the resume time written by
            // savePlayBackHistory. Exceptions are swallowed so super.onPause and the wake-lock
            // release still run.
            this.playPosition = this.mVideoView.getCurrentPosition();
            AvitLog.e(LOG_TAG, "current vod current position : " + this.playPosition);
            if (this.mVideoView.canPause()) {
                this.mVideoView.pause();
                ((ImageButton) findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.play);
                // Pausing forces the controls visible with SHOW, and setting UNPOP closes the
                // popup.
                this.status = (short) (this.status | SHOW);
                showCtrls(this.status);
                this.status = (short) (this.status | UNPOP);
                popupDisplay(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        this.mWakeLock.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Sizes the video view to the long side by the short side of the application's stored
        // dimensions in either orientation. Example: 720×1280 gives width 1280 and height 720,
        // because the local width ends as the smaller value.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mVideoView.getLayoutParams();
        int width = AvitApplication.getWidth();
        int height = AvitApplication.getHeight();
        layoutParams.width = width > height ? width : height;
        if (width >= height) {
            width = height;
        }
        layoutParams.height = width;
        this.mVideoView.setLayoutParams(layoutParams);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        this.mBackPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // History is saved first, while mDBManager is still open, and closeDB comes last.
        // mDBManager is null when onCreate ended early, which skips both steps.
        if (this.mDBManager != null) {
            savePlayBackHistory();
        }
        try {
            // cancel stops the Timer's thread and later ticks, and purge drops its cancelled
            // tasks. The surrounding catch keeps a failing view release from stopping the rest of
            // onDestroy.
            this.refreshTimer.cancel();
            this.refreshTimer.purge();
            this.mVideoView.release(true);
            this.mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with native_profileBegin in onCreate.
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
        unregisterReceiver(this.batteryChangedReceiver);
        if (this.mDBManager != null) {
            this.mDBManager.closeDB();
        }
    }

    /**
     * Builds a history record for the entry at currentIndex with playPosition as the resume time.
     * getResumePoint finds records by channel code and begin time, so those two fields must match
     * what is written here for a resume to work.
     */
    private void savePlayBackHistory() {
        PlayHistory mHistory = new PlayHistory();
        mHistory.setChannel_code(this.channelCode);
        mHistory.setChannel_id(this.mEpgEventAttrList.get(this.currentIndex).getEpgId());
        mHistory.setChannel_name(this.mEpgEventAttrList.get(this.currentIndex).getEventName());
        mHistory.setStart_time(this.mEpgEventAttrList.get(this.currentIndex).getBeginTime());
        mHistory.setEnd_time(this.mEpgEventAttrList.get(this.currentIndex).getEndTime());
        mHistory.setPoster_url(this.mEpgEventAttrList.get(this.currentIndex).getEventPoster());
        mHistory.setResum_time(this.playPosition);
        mHistory.setWiki_id(this.mVideoInfo.wikiId);
        Log.d("savePlayBackHistory", "channelCode:channel_id" + this.channelCode + this.mEpgEventAttrList.get(this.currentIndex).getEpgId() + "channel_name:" + this.mEpgEventAttrList.get(this.currentIndex).getEventName() + "start_time:" + this.mEpgEventAttrList.get(this.currentIndex).getBeginTime() + "end_time:" + this.mEpgEventAttrList.get(this.currentIndex).getEndTime() + "resume_time:" + this.playPosition);
        this.mDBManager.replaceHistory(mHistory);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Shows the title of the stream the view selected and marks it in the stream list. This
        // expects getStreamList to hold an element at getCurrentStream.
        int idx = this.mVideoView.getCurrentStream();
        AvitVideoView.Stream stream = this.mVideoView.getStreamList().get(idx);
        this.btn_rate.setText(stream.title);
        this.displayAdapter.setSelectIdx(idx);
        try {
            if (this.mWaitingDialog != null) {
                this.mWaitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Playback starts before the seek below. initProgressBar, now that its views exist, only
        // refreshes the max and total time from the prepared duration. initPopUp rebinds the entry
        // list on each load.
        this.mVideoView.start();
        initProgressBar();
        initPopUp();
        startRefresh();
        // Starting from 0xD0, OR-ing PLAY 0x01, SWITCH 0x04, PROGRESS 0x08 and ESP 0x20 gives
        // 0xFD. That leaves only NEXT (0x02), which is decided just below.
        this.buttonEnableFlag = (byte) (this.buttonEnableFlag | FLAG_BUTTON_PLAY | FLAG_BUTTON_SWITCH | FLAG_BUTTON_PROGRESS | FLAG_BUTTON_ESP);
        Log.i(LOG_TAG, "Video-->onPrepared");
        AvitLog.e(LOG_TAG, "current vod duration : " + this.mVideoView.getDuration());
        AvitLog.e(LOG_TAG, "current vod resume time : " + this.resume_time);
        if (this.mEpgEventAttrList != null) {
            Log.i(LOG_TAG, "mEpgEventAttrList != null");
            this.titleTextView.setText(this.mEpgEventAttrList.get(this.currentIndex).getEventName());
            // The next button needs more than one entry.
            if (this.mEpgEventAttrList.size() <= 1) {
                this.buttonEnableFlag = (byte) (this.buttonEnableFlag & ~FLAG_BUTTON_NEXT);
            } else {
                this.buttonEnableFlag = (byte) (this.buttonEnableFlag | FLAG_BUTTON_NEXT);
            }
            int video_length = this.mVideoView.getDuration();
            // resume_time is used unless it falls within the last 5 s of the video, where playback
            // restarts at 3 s instead. Example with length 600000: a resume of 120000 seeks to
            // 120000, and a resume of 597000 seeks to 3000. A resume beyond the length also takes
            // the first branch.
            if (this.resume_time < video_length - 5000 || this.resume_time > video_length) {
                Log.d("onPrepare", this.resume_time + "接着播");
                this.mVideoView.seekTo(this.resume_time);
            } else {
                Log.d("onPrepare", this.resume_time + "从头开始播放");
                this.mVideoView.seekTo(3000);
            }
            refreshCtrl();
        }
        // The flags are applied after NEXT is set. showCtrls then shows the bars and, when the
        // popup is closed, arms the 5 s auto-hide.
        setButtonEnable(this.buttonEnableFlag);
        this.status = (short) (this.status | SHOW);
        showCtrls(this.status);
        Log.i(LOG_TAG, "out-->onPrepared");
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        try {
            if (this.mWaitingDialog != null) {
                this.mWaitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
        LargeToast.makeText(this, R.string.datastream_err, Toast.LENGTH_LONG).show();
        finish();
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (this.mEpgEventAttrList == null || this.mEpgEventAttrList.size() < 1) {
            finish();
        }
        // With the auto-next preference (on by default), playback moves to currentIndex - 1.
        // Example: with 5 entries at index 3, index 2 loads next. At index 0 the activity shows
        // last_index_already and finishes.
        if (OptPreferences.getInstance().getBoolean("CHB_SETTING_AUTO_NEXT", true)) {
            if (this.currentIndex < 1) {
                LargeToast.makeText(this, getString(R.string.last_index_already), Toast.LENGTH_LONG).show();
                finish();
            } else {
                this.currentIndex--;
                getPlayUrl(this.currentIndex);
                // Redraws the entry list so the highlighted row follows the new currentIndex.
                // adapter is created in initPopUp from onPrepared, which has run before any
                // completion.
                this.adapter.notifyDataSetChanged();
            }
        } else {
            finish();
        }
        this.status = (short) (this.status | SHOW);
        showCtrls(this.status);
    }

    /**
     * Builds the bars before any media exists. The gesture listener is created here, so its first
     * duration sample is taken before preparation, and it recomputes progressUnit lazily while
     * that value is 0 or less.
     */
    private void initWidget() {
        initCtrlBar();
        initTitleBar();
        initVolBar();
        initProgressBar();
        this.mGestureDetector = new GestureDetector(new AvitGestureListener());
        setButtonEnable(this.buttonEnableFlag);
    }

    private void initCtrlBar() {
        this.ctrlLayout = (RelativeLayout) findViewById(R.id.ctrlBar);
        // The "replaying" extra hides the switch button here and the popup button in initTitleBar.
        if (getIntent().getBooleanExtra("replaying", false)) {
            this.ctrlLayout.findViewById(R.id.imageButtonSwitch).setVisibility(View.GONE);
        } else {
            this.ctrlLayout.findViewById(R.id.imageButtonSwitch).setVisibility(View.VISIBLE);
        }
        this.ctrlLayout.findViewById(R.id.imageButtonPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayerActivityEPG.this.mVideoView.isPlaying()) {
                    PlayerActivityEPG.this.mVideoView.pause();
                    ((ImageButton) view).setImageResource(R.drawable.play);
                } else {
                    PlayerActivityEPG.this.mVideoView.start();
                    ((ImageButton) view).setImageResource(R.drawable.pause);
                    // Resuming sets SHOW so the controls restart their auto-hide. Pausing leaves
                    // status alone, and MSG_HIDDEN does not hide controls while paused.
                    PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status | PlayerActivityEPG.SHOW);
                    PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                }
            }
        });
        this.ctrlLayout.findViewById(R.id.imageButtonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next steps to the lower index, the same move as auto-next on completion. At
                // index 0 it only shows a toast. The button itself is disabled while
                // FLAG_BUTTON_NEXT is clear, which happens when there are fewer than two entries.
                if (PlayerActivityEPG.this.currentIndex < 1) {
                    LargeToast.makeText(PlayerActivityEPG.this, PlayerActivityEPG.this.getString(R.string.last_index_already), Toast.LENGTH_LONG).show();
                    return;
                }
                PlayerActivityEPG.this.currentIndex--;
                PlayerActivityEPG.this.getPlayUrl(PlayerActivityEPG.this.currentIndex);
                PlayerActivityEPG.this.adapter.notifyDataSetChanged();
            }
        });
        this.ctrlLayout.findViewById(R.id.imageButtonSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the SWITCH bit disables the button at once, so repeated taps cannot
                // send several requests within the 2 s window.
                PlayerActivityEPG.this.buttonEnableFlag = (byte) (PlayerActivityEPG.this.buttonEnableFlag & ~PlayerActivityEPG.FLAG_BUTTON_SWITCH);
                PlayerActivityEPG.this.setButtonEnable(PlayerActivityEPG.this.buttonEnableFlag);
                // The switch button is disabled for 2 s, then re-enabled by MSG_SWITH on
                // mSwitchHandler. That handler is also given to PlayShiftOpt.
                PlayerActivityEPG.this.mSwitchHandler.sendEmptyMessageDelayed(PlayerActivityEPG.MSG_SWITH, 2000L);
                EPGDataRecd play_info = new EPGDataRecd();
                play_info.tgt = UserOperateProvider.getInstance().getUserCode();
                play_info.channelCode = PlayerActivityEPG.this.channelCode;
                play_info.startTime = PlayerActivityEPG.this.mCurrEpgEventAttr.getBeginTime();
                play_info.endTime = PlayerActivityEPG.this.mCurrEpgEventAttr.getEndTime();
                // The start point is sent in whole seconds, or 0 when the position reads past the
                // duration. Example: 125400 ms gives 125.
                play_info.startPoint = PlayerActivityEPG.this.mVideoView.getCurrentPosition() > PlayerActivityEPG.this.mVideoView.getDuration() ? 0 : PlayerActivityEPG.this.mVideoView.getCurrentPosition() / 1000;
                PlayShiftOpt.getInstance(PlayerActivityEPG.this);
                // The static isFromEPGPlayer is set before matchStbEvent is called with the event
                // data.
                PlayShiftOpt.isFromEPGPlayer = true;
                PlayShiftOpt opt = PlayShiftOpt.getInstance(PlayerActivityEPG.this);
                opt.setUIHandle(PlayerActivityEPG.this.mSwitchHandler);
                opt.matchStbEvent(play_info);
            }
        });
        // A touch on the bar re-runs showCtrls with status unchanged, which restarts the 5 s
        // auto-hide. Returning true consumes the touch so it never reaches the gesture detector.
        this.ctrlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                return true;
            }
        });
    }

    private void initTitleBar() {
        this.titleLayout = (RelativeLayout) findViewById(R.id.titleCtrl);
        if (getIntent().getBooleanExtra("replaying", false)) {
            this.titleLayout.findViewById(R.id.buttonPop).setVisibility(View.GONE);
        } else {
            this.titleLayout.findViewById(R.id.buttonPop).setVisibility(View.VISIBLE);
        }
        this.titleTextView = (TextView) this.titleLayout.findViewById(R.id.textViewTitle);
        this.batteryBar = (ProgressBar) this.titleLayout.findViewById(R.id.batteryBar);
        this.titleLayout.findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerActivityEPG.this.finish();
            }
        });
        this.titleLayout.findViewById(R.id.imageButtonLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling UNLOCK to clear locks the player. showCtrls then leaves only the title
                // bar, titleDisplay disables the popup button, and scroll and fling gestures are
                // ignored until it is unlocked.
                PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status ^ PlayerActivityEPG.UNLOCK);
                if ((PlayerActivityEPG.this.status & PlayerActivityEPG.UNLOCK) == 0) {
                    ((ImageButton) view).setImageResource(R.drawable.lock);
                } else {
                    ((ImageButton) view).setImageResource(R.drawable.unlock);
                }
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
            }
        });
        this.titleLayout.findViewById(R.id.buttonPop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling UNPOP to clear opens the popup. showCtrls keeps the title and hides the
                // other bars, and popupDisplay shows the list and arms the 5 s close.
                PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status ^ PlayerActivityEPG.UNPOP);
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                PlayerActivityEPG.this.popupDisplay((PlayerActivityEPG.this.status & PlayerActivityEPG.UNPOP) == 0);
            }
        });
        this.titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                return true;
            }
        });
        Calendar sysTime = Calendar.getInstance();
        this.systemTime = (TextView) this.titleLayout.findViewById(R.id.TextViewSysTime);
        // The clock is formatted as HH:mm in the default locale. titleDisplay and refreshCtrl
        // update it again.
        this.systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(sysTime.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(sysTime.get(Calendar.MINUTE))));
        this.btn_rate = (Button) this.titleLayout.findViewById(R.id.btn_rate);
        this.displayAdapter = new ChooseRateDialog.Adapter(this);
        this.displayList = (ListView) findViewById(R.id.display);
        this.displayList.setAdapter(this.displayAdapter);
        // A row's position is passed straight to setCurrentStream. That matches because btn_rate's
        // click builds the rows in getStreamList order.
        this.displayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PlayerActivityEPG.this.mVideoView.setCurrentStream(position);
                PlayerActivityEPG.this.btn_rate.setText(PlayerActivityEPG.this.mVideoView.getStreamList().get(position).title);
                PlayerActivityEPG.this.displayAdapter.setSelectIdx(position);
                PlayerActivityEPG.this.displayList.setVisibility(View.GONE);
            }
        });
        this.btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rate button toggles the stream list. The list opens only when there is at
                // least one stream and the first one has a title. It is sized to the button's
                // width plus 20 px and placed at the button's x.
                if (PlayerActivityEPG.this.displayList.getVisibility() == View.VISIBLE) {
                    PlayerActivityEPG.this.displayList.setVisibility(View.GONE);
                    return;
                }
                List<AvitVideoView.Stream> streams = PlayerActivityEPG.this.mVideoView.getStreamList();
                if (!streams.isEmpty() && !TextUtils.isEmpty(streams.get(0).title)) {
                    List<String> list = new ArrayList<>();
                    for (AvitVideoView.Stream s : streams) {
                        list.add(s.title);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) PlayerActivityEPG.this.displayList.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    layoutParams.width = PlayerActivityEPG.this.btn_rate.getWidth() + 20;
                    PlayerActivityEPG.this.displayList.setX(v.getX());
                    PlayerActivityEPG.this.displayList.setLayoutParams(layoutParams);
                    PlayerActivityEPG.this.displayList.setVisibility(View.VISIBLE);
                    PlayerActivityEPG.this.displayAdapter.setSelectIdx(PlayerActivityEPG.this.mVideoView.getCurrentStream());
                    PlayerActivityEPG.this.displayAdapter.setData(list);
                }
            }
        });
    }

    /**
     * The first call, from initWidget, finds the views and installs the listeners. Later calls,
     * from onPrepared, take the early return and only refresh the max and total time for the new
     * duration. Bar units are milliseconds, the same as seekTo and getCurrentPosition.
     */
    private void initProgressBar() {
        if (this.progressLayout != null) {
            this.progressSeekBar.setMax(this.mVideoView.getDuration());
            this.totalTimeView.setText(formatTimeMs(this.mVideoView.getDuration()));
            return;
        }
        this.progressLayout = (LinearLayout) findViewById(R.id.progressCtrl);
        this.progressSeekBar = (SeekBar) this.progressLayout.findViewById(R.id.progressSeekBar);
        this.progressSeekBar.setMax(this.mVideoView.getDuration());
        this.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each user-driven change restarts the auto-hide, so the bars stay visible while
                // dragging.
                if (fromUser) {
                    PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status | PlayerActivityEPG.SHOW);
                    PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                AvitVideoView avitVideoView = PlayerActivityEPG.this.mVideoView;
                // Seeks on release, not while dragging, with the same 3000 ms floor used for
                // resume and gesture scrubbing.
                if (progress < 3000) {
                    progress = 3000;
                }
                avitVideoView.seekTo(progress);
                PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status | PlayerActivityEPG.SHOW);
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
            }
        });
        this.totalTimeView = (TextView) this.progressLayout.findViewById(R.id.TextViewTotalTime);
        this.totalTimeView.setText(formatTimeMs(this.mVideoView.getDuration()));
        this.currentTimeView = (TextView) this.progressLayout.findViewById(R.id.textViewTime);
        this.currentTimeView.setText(formatTimeMs(this.mVideoView.getCurrentPosition()));
        this.progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                return true;
            }
        });
        this.progressHint = (TextView) findViewById(R.id.TextViewProgress);
    }

    private void initVolBar() {
        this.volLayout = (RelativeLayout) findViewById(R.id.volCtrl);
        this.volSeekbar = (VerticalSeekBar) this.volLayout.findViewById(R.id.volVerticalSeekBar);
        this.volSeekbar.setMax(this.mMaxVolume);
        int nowVolume = this.mAudioManager.getStreamVolume(this.streamType);
        this.volSeekbar.setProgress(nowVolume);
        if (nowVolume == 0) {
            ((ImageView) this.volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.mute);
        }
        this.volSeekbar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar vBar, int progress, boolean fromUser) {
                if (fromUser) {
                    PlayerActivityEPG.this.mAudioManager.setStreamVolume(PlayerActivityEPG.this.streamType, progress, 0);
                    // Shows the new volume as a percentage of mMaxVolume. Example: 6 of 15 gives
                    // 40, shown as "40%". "%2d" only sets a minimum width, so 100 shows as "100%".
                    PlayerActivityEPG.this.volHintTextView.setText(String.format("%2d", Integer.valueOf((int) ((progress * 1.0f) / PlayerActivityEPG.this.mMaxVolume * 100.0f))) + "%");
                    if (progress == 0) {
                        ((ImageView) PlayerActivityEPG.this.volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.mute);
                        // The large hint icon is changed only while the hint is visible.
                        // volHintDisplay sets both icons whenever it shows the hint.
                        if (PlayerActivityEPG.this.volHintLayout.getVisibility() == View.VISIBLE) {
                            ((ImageView) PlayerActivityEPG.this.volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.mute_big);
                            return;
                        }
                        return;
                    }
                    ((ImageView) PlayerActivityEPG.this.volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.sound);
                    if (PlayerActivityEPG.this.volHintLayout.getVisibility() == View.VISIBLE) {
                        ((ImageView) PlayerActivityEPG.this.volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.sound_big);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar vBar) {
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar vBar) {
            }
        });
        // Consuming the touch keeps the bar from triggering gestures and restarts the auto-hide.
        this.volLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                return true;
            }
        });
        this.volHintLayout = (LinearLayout) findViewById(R.id.volHintCtrl);
        this.volHintTextView = (TextView) this.volHintLayout.findViewById(R.id.textViewVol);
    }

    private void initPopUp() {
        // The popup width is 3/8 of the screen's long side, for example 480 px for 1280. It is set
        // only once, when espLayout is first looked up.
        int width = AvitApplication.getWidth() > AvitApplication.getHeight() ? AvitApplication.getWidth() : AvitApplication.getHeight();
        if (this.espLayout == null) {
            this.espLayout = (RelativeLayout) findViewById(R.id.espLayout);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.espLayout.getLayoutParams();
            lp.width = (int) ((width * 1.0d) / 8.0d * 3.0d);
            this.espLayout.setLayoutParams(lp);
        }
        this.relaGridView = (GridView) findViewById(R.id.gridViewRelat);
        final Button orderBtn = (Button) this.espLayout.findViewById(R.id.button);
        orderBtn.setVisibility(View.VISIBLE);
        // The button's tag holds the list order: false lists entries by index, true lists them
        // reversed. Because the tag is set only when null, the chosen order survives each reload.
        if (orderBtn.getTag() == null) {
            orderBtn.setTag(false);
        }
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the order and redraws the list. popupDisplay(true) restarts the popup's 5
                // s close timer.
                v.setTag(Boolean.valueOf(!((Boolean) v.getTag()).booleanValue()));
                if (PlayerActivityEPG.this.adapter != null) {
                    PlayerActivityEPG.this.adapter.notifyDataSetChanged();
                }
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                PlayerActivityEPG.this.popupDisplay(true);
            }
        });
        ListView gridView = (ListView) findViewById(R.id.gridViewEsp);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (((Boolean) orderBtn.getTag()).booleanValue()) {
                    // Maps a row back to a list index using the same formula as getView. Example:
                    // with 10 entries in reversed order, position 0 becomes index 9.
                    PlayerActivityEPG.this.currentIndex = PlayerActivityEPG.this.mEpgEventAttrList.size() - position - 1;
                } else {
                    PlayerActivityEPG.this.currentIndex = position;
                }
                if (PlayerActivityEPG.this.adapter != null) {
                    PlayerActivityEPG.this.adapter.notifyDataSetChanged();
                }
                PlayerActivityEPG.this.getPlayUrl(PlayerActivityEPG.this.currentIndex);
                // 16 is UNPOP. Setting it records the popup as closed before popupDisplay(false)
                // hides it.
                PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status | 16);
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                PlayerActivityEPG.this.popupDisplay(false);
            }
        });
        // Touches on the related grid keep the popup open by restarting its 5 s timer. Returning
        // false lets the grid still handle the touch itself.
        this.relaGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                PlayerActivityEPG.this.popupDisplay(true);
                return false;
            }
        });
        this.adapter = new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return PlayerActivityEPG.this.mEpgEventAttrList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0L;
            }

            @Override
            public int getCount() {
                Log.d(PlayerActivityEPG.LOG_TAG, "剧集总数为：" + PlayerActivityEPG.this.mEpgEventAttrList.size());
                return PlayerActivityEPG.this.mEpgEventAttrList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tx;
                int relaIndex;
                // Each row shows the entry at relaIndex, which depends on the order tag, and the
                // row equal to currentIndex gets the highlight background.
                if (((Boolean) orderBtn.getTag()).booleanValue()) {
                    relaIndex = PlayerActivityEPG.this.mEpgEventAttrList.size() - position - 1;
                } else {
                    relaIndex = position;
                }
                // Reuses a recycled row when one is given. The player_esp_item layout's root must
                // be a TextView for these casts.
                if (convertView == null) {
                    tx = (TextView) LayoutInflater.from(PlayerActivityEPG.this).inflate(R.layout.player_esp_item, (ViewGroup) null);
                    convertView = tx;
                } else {
                    tx = (TextView) convertView;
                }
                if (PlayerActivityEPG.this.currentIndex == relaIndex) {
                    tx.setBackgroundResource(R.drawable.esp_item_hi);
                    tx.setTextColor(Color.rgb(227, 230, 231));
                } else {
                    tx.setBackgroundResource(R.drawable.esp_item_bg);
                    tx.setTextColor(PlayerActivityEPG.this.getResources().getColorStateList(R.drawable.esp_item_font));
                    tx.setPadding((int) PlayerActivityEPG.this.getResources().getDimension(R.dimen.espItemHorizontalPadding), (int) PlayerActivityEPG.this.getResources().getDimension(R.dimen.espItemVerticalPadding), (int) PlayerActivityEPG.this.getResources().getDimension(R.dimen.espItemHorizontalPadding), (int) PlayerActivityEPG.this.getResources().getDimension(R.dimen.espItemVerticalPadding));
                    tx.setGravity(Gravity.CENTER);
                }
                Log.d(PlayerActivityEPG.LOG_TAG, "剧集名称" + PlayerActivityEPG.this.mEpgEventAttrList.get(relaIndex).getEventName());
                tx.setText(PlayerActivityEPG.this.mEpgEventAttrList.get(relaIndex).getEventName());
                return convertView;
            }
        };
        gridView.setAdapter(this.adapter);
        this.espLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                PlayerActivityEPG.this.popupDisplay(true);
                return true;
            }
        });
    }

    /**
     * This helper and its siblings change visibility and animate only when the state actually
     * changes, so repeated showCtrls calls do not replay animations.
     */
    private void ctrlDisplay(boolean show) {
        if (!show) {
            if (this.ctrlLayout.getVisibility() == View.VISIBLE) {
                this.ctrlLayout.setVisibility(View.GONE);
                this.ctrlLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
                return;
            }
            return;
        }
        if (this.ctrlLayout.getVisibility() != View.VISIBLE) {
            this.ctrlLayout.setVisibility(View.VISIBLE);
            this.ctrlLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
        }
    }

    private void progressDisplay(boolean show) {
        if (!show) {
            if (this.progressLayout.getVisibility() == View.VISIBLE) {
                this.progressLayout.setVisibility(View.GONE);
                this.progressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
                return;
            }
            return;
        }
        if (this.progressLayout.getVisibility() != View.VISIBLE) {
            this.progressLayout.setVisibility(View.VISIBLE);
            this.progressLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
        }
    }

    private void volDisplay(boolean show) {
        if (!show) {
            if (this.volLayout.getVisibility() == View.VISIBLE) {
                this.volLayout.setVisibility(View.GONE);
                this.volLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
                return;
            }
            return;
        }
        // The bar is synced to the system volume on every show request, even when already visible,
        // since the keys and gestures change volume while it is hidden.
        this.volSeekbar.setProgress(this.mAudioManager.getStreamVolume(this.streamType));
        if (this.volLayout.getVisibility() != View.VISIBLE) {
            this.volLayout.setVisibility(View.VISIBLE);
            this.volLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        }
    }

    private void titleDisplay(boolean show) {
        // Runs on every titleDisplay call and enables the popup button only while unlocked. It
        // also overrides the ESP bit that setButtonEnable applied.
        findViewById(R.id.buttonPop).setEnabled((this.status & UNLOCK) != 0);
        if (!show) {
            if (this.titleLayout.getVisibility() == View.VISIBLE) {
                this.titleLayout.setVisibility(View.GONE);
                this.titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            }
        } else {
            if (this.titleLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            this.titleLayout.setVisibility(View.VISIBLE);
            this.titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));
            Calendar sysTime = Calendar.getInstance();
            this.systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(sysTime.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(sysTime.get(Calendar.MINUTE))));
        }
        // Any title show or hide also closes the stream list.
        this.displayList.setVisibility(View.GONE);
    }

    /**
     * Only one hint shows at a time, so this cancels its own pending hide and hides the progress
     * hint. Showing the hint arms a fresh 2 s hide.
     */
    private void volHintDisplay(boolean show, int volume) {
        this.handler.removeMessages(MSG_VOL_HIDDEN);
        this.progressHint.setVisibility(View.GONE);
        if (!show) {
            if (this.volHintLayout.getVisibility() == View.VISIBLE) {
                this.volHintLayout.setVisibility(View.GONE);
                this.volHintLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                return;
            }
            return;
        }
        this.volHintTextView.setText(String.format("%2d", Integer.valueOf((int) ((volume * 1.0f) / this.mMaxVolume * 100.0f))) + "%");
        // The XOR is zero only when status is exactly 4368, with all three bits set and nothing
        // else. Example: 4368 gives 0 and the bar is updated, while locked (4112) gives 256 and
        // the update is skipped.
        if ((this.status ^ SHOW ^ UNLOCK ^ UNPOP) == 0) {
            this.volSeekbar.setProgress(volume);
        }
        if (volume == 0) {
            ((ImageView) this.volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.mute);
            ((ImageView) this.volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.mute_big);
        } else {
            ((ImageView) this.volLayout.findViewById(R.id.imageVol)).setImageResource(R.drawable.sound);
            ((ImageView) this.volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.sound_big);
        }
        if (this.volHintLayout.getVisibility() != View.VISIBLE) {
            this.volHintLayout.setVisibility(View.VISIBLE);
            this.volHintLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_VOL_HIDDEN), 2000L);
    }

    /**
     * Mirrors volHintDisplay: it hides the volume hint, shows the time in HH:MM:SS and arms a 2 s
     * hide.
     */
    private void progressHintDisplay(boolean show, int progress) {
        this.handler.removeMessages(MSG_PROGRESS_HINDDEN);
        this.volHintLayout.setVisibility(View.GONE);
        if (!show) {
            if (this.progressHint.getVisibility() == View.VISIBLE) {
                this.progressHint.setVisibility(View.GONE);
                this.progressHint.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                return;
            }
            return;
        }
        this.progressHint.setText(formatTimeMs(progress));
        if ((this.status ^ SHOW ^ UNLOCK ^ UNPOP) == 0) {
            this.progressSeekBar.setProgress(progress);
        }
        if (this.progressHint.getVisibility() != View.VISIBLE) {
            this.progressHint.setVisibility(View.VISIBLE);
            this.progressHint.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_PROGRESS_HINDDEN), 2000L);
    }

    private void popupDisplay(boolean show) {
        // Any earlier close timer is dropped, so only one MSG_POPUP_HIDDEN is ever pending.
        this.handler.removeMessages(MSG_POPUP_HIDDEN);
        if (!show) {
            // espLayout is hidden without animation, and only the related grid animates out.
            this.espLayout.setVisibility(View.GONE);
            if (this.relaGridView.getVisibility() == View.VISIBLE) {
                this.relaGridView.setVisibility(View.GONE);
                this.relaGridView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_out));
                return;
            }
            return;
        }
        this.espLayout.setVisibility(View.VISIBLE);
        if (this.relaGridView.getVisibility() != View.VISIBLE) {
            this.relaGridView.setVisibility(View.VISIBLE);
            this.relaGridView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_in));
        }
        this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_POPUP_HIDDEN), 5000L);
    }

    /**
     * The status bits are SHOW 4096, UNLOCK 256 and UNPOP 16. The initial 4368 is all three set.
     * The title shows while SHOW is set or the popup is open (UNPOP clear). The control, volume
     * and progress bars show only when all three are set. The 5 s auto-hide (MSG_HIDDEN) is armed
     * only when SHOW and UNPOP are both set.
     */
    private void showCtrls(short status) {
        boolean show = (status & SHOW) != 0;
        boolean unlock = (status & UNLOCK) != 0;
        boolean pop = (status & UNPOP) != 0;
        // Cancelling first makes each call restart the 5 s auto-hide instead of leaving an older
        // one pending.
        this.handler.removeMessages(MSG_HIDDEN);
        titleDisplay(show || !pop);
        ctrlDisplay(show && unlock && pop);
        volDisplay(show && unlock && pop);
        progressDisplay(show && unlock && pop);
        if (show && pop) {
            this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_HIDDEN), 5000L);
        }
    }

    /**
     * The byte argument arrives sign-extended. Example: -48 becomes 0xFFFFFFD0, and masking with
     * ~0x7f gives 0xFFFFFF80, which is non-zero, so BACK is enabled.
     */
    private void setButtonEnable(int flag) {
        findViewById(R.id.imageButtonPlay).setEnabled((flag & FLAG_BUTTON_PLAY) != 0);
        findViewById(R.id.imageButtonNext).setEnabled((flag & FLAG_BUTTON_NEXT) != 0);
        findViewById(R.id.imageButtonSwitch).setEnabled((flag & FLAG_BUTTON_SWITCH) != 0);
        // The SEEK bit governs the volume seek bar and the PROGRESS bit the playback bar.
        findViewById(R.id.volVerticalSeekBar).setEnabled((flag & FLAG_BUTTON_SEEK) != 0);
        findViewById(R.id.progressSeekBar).setEnabled((flag & FLAG_BUTTON_PROGRESS) != 0);
        findViewById(R.id.buttonPop).setEnabled((flag & FLAG_BUTTON_ESP) != 0);
        findViewById(R.id.imageButtonLock).setEnabled((flag & FLAG_BUTTON_LOCK) != 0);
        findViewById(R.id.imageButtonBack).setEnabled((flag & ~0x7f) != 0);
    }

    private void startRefresh() {
        try {
            // A TimerTask can be scheduled only once. onPrepared runs for every loaded entry, so
            // later calls raise IllegalStateException, which is caught here while the first
            // schedule keeps running.
            this.refreshTimer.schedule(this.refreshTask, 0L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from each refresh tick and once from onPrepared. It updates the clock while SHOW is
     * set, and the progress bar and time only when also unlocked.
     */
    private void refreshCtrl() {
        if ((this.status & SHOW) != 0) {
            Calendar sysTime = Calendar.getInstance();
            this.systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d", Integer.valueOf(sysTime.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(sysTime.get(Calendar.MINUTE))));
            if ((this.status & UNLOCK) != 0) {
                this.progressSeekBar.setProgress(this.mVideoView.getCurrentPosition());
                this.currentTimeView.setText(formatTimeMs(this.mVideoView.getCurrentPosition()));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The volume keys are consumed here, clamped to 0..mMaxVolume, and shown with this
        // activity's own hint, since flag 0 asks for no system volume UI.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) && event.getAction() != KeyEvent.ACTION_DOWN) {
            // Key-up and other non-down volume events are consumed as well, so none reach the
            // default volume handling.
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int volume = this.mAudioManager.getStreamVolume(this.streamType) - 1;
            if (volume < 0) {
                volume = 0;
            }
            this.mAudioManager.setStreamVolume(this.streamType, volume, 0);
            volHintDisplay(true, volume);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            int volume2 = this.mAudioManager.getStreamVolume(this.streamType) + 1;
            if (volume2 > this.mMaxVolume) {
                volume2 = this.mMaxVolume;
            }
            this.mAudioManager.setStreamVolume(this.streamType, volume2, 0);
            volHintDisplay(true, volume2);
            return true;
        }
        // Back while the popup is open (UNPOP clear) only closes the popup and shows the controls.
        // Otherwise the default dispatch runs, which goes on to onBackPressed.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || (this.status & UNPOP) != 0) {
            return super.dispatchKeyEvent(event);
        }
        this.status = (short) (this.status | UNPOP);
        popupDisplay(false);
        showCtrls(this.status);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here and feed the gesture detector.
        return this.mGestureDetector.onTouchEvent(event);
    }

    /**
     * Turns drags on the video area into scrubbing (horizontal) or volume changes (vertical).
     * LOCK_ACTION keeps one gesture to one kind until the next down event clears it.
     */
    class AvitGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int LOCK_PROBAR = 2;
        private static final int LOCK_VOLUME = 1;
        private int curVolume = 0;
        private int LOCK_ACTION = 0;
        private int windowWidth = 0;
        private int windowHeight = 0;
        private float slope = 0.0f;
        private float progressUnit = 0.0f;

        public AvitGestureListener() {
            DisplayMetrics display = new DisplayMetrics();
            PlayerActivityEPG.this.getWindowManager().getDefaultDisplay().getMetrics(display);
            this.windowWidth = display.widthPixels;
            this.windowHeight = display.heightPixels;
            // slope is height/width, the screen diagonal's slope. A drag counts as horizontal when
            // |dy/dx| is below it. Example on 1280×720: slope is 0.5625, and dx -200 with dy -50
            // gives 0.25, so the drag scrubs.
            this.slope = this.windowHeight / (this.windowWidth * 1.0f);
            // Milliseconds of video per pixel, so a full-width drag spans the whole duration
            // before the halving in onProgressSlide. It is 0 while the duration is unknown.
            this.progressUnit = PlayerActivityEPG.this.mVideoView.getDuration() / (this.windowWidth * 1.0f);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Snapshots the volume and position as fixed bases, so each scroll applies the total
            // distance since the down event rather than an increment.
            this.curVolume = PlayerActivityEPG.this.mAudioManager.getStreamVolume(PlayerActivityEPG.this.streamType);
            PlayerActivityEPG.this.curDuration = PlayerActivityEPG.this.mVideoView.getCurrentPosition();
            this.LOCK_ACTION = 0;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While locked or while the popup is open, scrolls pass through untouched.
            if ((PlayerActivityEPG.this.status & PlayerActivityEPG.UNLOCK) == 0 || (PlayerActivityEPG.this.status & PlayerActivityEPG.UNPOP) == 0) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            try {
                AvitLog.d("onScroll", String.format("e1<%f, %f>, e2<%f, %f>", Float.valueOf(e1.getX()), Float.valueOf(e1.getY()), Float.valueOf(e2.getX()), Float.valueOf(e2.getY())));
                // These are signed start-minus-current distances, so moving right or down makes
                // them negative.
                int absDistanceX = (int) (e1.getX() - e2.getX());
                int absDistanceY = (int) (e1.getY() - e2.getY());
                if (this.progressUnit <= 0.0f) {
                    this.progressUnit = PlayerActivityEPG.this.mVideoView.getDuration() / (this.windowWidth * 1.0f);
                }
                // With dx 0 and dy non-zero, the first ratio is infinite and the second is 0, so
                // the drag adjusts volume. With both 0, each ratio is NaN, no comparison holds,
                // and nothing happens.
                if (Math.abs(absDistanceY / (absDistanceX * 1.0f)) < this.slope && (this.LOCK_ACTION & LOCK_VOLUME) == 0) {
                    onProgressSlide(absDistanceX * this.progressUnit, e2, true);
                    this.LOCK_ACTION |= LOCK_PROBAR;
                } else if (Math.abs(absDistanceX / (absDistanceY * 1.0f)) < this.slope && (this.LOCK_ACTION & LOCK_PROBAR) == 0) {
                    // Passes the vertical distance as a fraction of screen height, positive when
                    // the finger moved up.
                    onVolumeSlide(absDistanceY / (this.windowHeight * 1.0f));
                    this.LOCK_ACTION |= LOCK_VOLUME;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AvitLog.i(PlayerActivityEPG.LOG_TAG, "~~~onFling");
            if ((PlayerActivityEPG.this.status & PlayerActivityEPG.UNLOCK) == 0 || (PlayerActivityEPG.this.status & PlayerActivityEPG.UNPOP) == 0) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            int absDistanceX = (int) (e1.getX() - e2.getX());
            int absDistanceY = (int) (e1.getY() - e2.getY());
            if (this.progressUnit <= 0.0f) {
                this.progressUnit = PlayerActivityEPG.this.mVideoView.getDuration() / (this.windowWidth * 1.0f);
            }
            // A fling applies only the horizontal scrub test, with the same slope and lock rules
            // as onScroll.
            if (Math.abs(absDistanceY / (absDistanceX * 1.0f)) < this.slope && (this.LOCK_ACTION & LOCK_VOLUME) == 0) {
                onProgressSlide(absDistanceX * this.progressUnit, e2, true);
                this.LOCK_ACTION |= LOCK_PROBAR;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap toggles the controls and closes the popup, but only while playing.
            if (e.getAction() == MotionEvent.ACTION_UP && PlayerActivityEPG.this.mVideoView.isPlaying()) {
                // Flips SHOW and sets UNPOP, so a tap toggles the bars and always closes the
                // popup.
                PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status ^ PlayerActivityEPG.SHOW);
                PlayerActivityEPG.this.status = (short) (PlayerActivityEPG.this.status | PlayerActivityEPG.UNPOP);
                PlayerActivityEPG.this.showCtrls(PlayerActivityEPG.this.status);
                PlayerActivityEPG.this.popupDisplay(false);
            }
            return super.onSingleTapUp(e);
        }

        private void onVolumeSlide(float percent) {
            // The new volume is the start volume plus three times mMaxVolume times the fraction,
            // so a third of the screen height covers the full range. Example: max 15, start 5, a
            // 240 px drag up on 720 px gives 5 + 15 = 20, clamped to 15.
            float volume = this.curVolume + (PlayerActivityEPG.this.mMaxVolume * percent * 3.0f);
            if (volume < 0.0f) {
                volume = 0.0f;
            } else if (volume > PlayerActivityEPG.this.mMaxVolume) {
                volume = PlayerActivityEPG.this.mMaxVolume;
            }
            PlayerActivityEPG.this.mAudioManager.setStreamVolume(PlayerActivityEPG.this.streamType, (int) volume, 0);
            PlayerActivityEPG.this.volHintDisplay(true, (int) volume);
        }

        private void onProgressSlide(float percent, MotionEvent e2, boolean isSeekTo) {
            PlayerActivityEPG.this.duration = PlayerActivityEPG.this.mVideoView.getDuration();
            // percent is a pixel distance times ms per pixel, and it is halved with its sign
            // flipped so dragging right moves forward. Example: duration 3600000 over 1280 px is
            // 2812.5 ms/px, and a 128 px drag right gives -360000, so distance is +180000 (3 min).
            int distance = (int) ((-percent) / 2.0f);
            PlayerActivityEPG.this.progress = PlayerActivityEPG.this.curDuration + distance;
            // Clamps the target to between 3000 ms and the duration.
            PlayerActivityEPG.this.progress = PlayerActivityEPG.this.progress >= 3000 ? (PlayerActivityEPG.this.progress > PlayerActivityEPG.this.duration ? PlayerActivityEPG.this.duration : PlayerActivityEPG.this.progress) : 3000;
            // Seeks on every scroll event whose target differs from the start position, and the
            // hint shows the target time either way.
            if (PlayerActivityEPG.this.progress != PlayerActivityEPG.this.curDuration && PlayerActivityEPG.this.progress >= 0 && isSeekTo) {
                PlayerActivityEPG.this.mVideoView.seekTo(PlayerActivityEPG.this.progress);
            }
            PlayerActivityEPG.this.progressHintDisplay(true, PlayerActivityEPG.this.progress);
        }
    }

    /**
     * Sends a remote switch event to stbIp on a loader thread. A reply with code 200 shows
     * playshift_success, and a null reply or any other code shows playshift_faild.
     */
    public void sendSwitchEventThread(final DataRecd videoInfo, final String stbIp, final String name) {
        new AbsLoadDataHelp() {
            @Override
            public void loadDataCompleted(Object data) {
                com.telritec.ott.playshift.data.MessageCode rspMsg = (com.telritec.ott.playshift.data.MessageCode) data;
                if (rspMsg == null || rspMsg.responseCode.intValue() != 200) {
                    LargeToast.makeText(PlayerActivityEPG.this, PlayerActivityEPG.this.getString(R.string.playshift_faild), Toast.LENGTH_LONG).show();
                } else if (rspMsg.responseCode.intValue() == 200) {
                    LargeToast.makeText(PlayerActivityEPG.this, PlayerActivityEPG.this.getString(R.string.playshift_success), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public Object loadData() {
                return PlayShiftOpt.getInstance(PlayerActivityEPG.this).sendRemoteSwitchEvent(videoInfo, stbIp);
            }
        }.start();
    }

    /**
     * Formats milliseconds as HH:MM:SS, truncating toward zero. Example: 3725000 ms is 3725 s,
     * shown as 01:02:05. Hours are not wrapped at 24.
     */
    public static String formatTimeMs(int ms) {
        int s = ms / 1000;
        int hr = s / 3600;
        int s2 = s % 3600;
        int min = s2 / 60;
        int sec = s2 % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", Integer.valueOf(hr), Integer.valueOf(min), Integer.valueOf(sec));
    }

    /**
     * Bundle of data passed in the intent under VIDEO_INFO. index is the starting entry and must
     * be a valid position in eventAttrList. channelCode and wikiId are used for URL requests and
     * saved history.
     */
    public static class VideoInfo implements Serializable {
        private static final long serialVersionUID = -8236043960896458249L;
        public String channelCode;
        public List<EPGEventAttribute> eventAttrList;
        public DataMovieInfo movieInfo;
        public String poster;
        public String wikiId;
        public int index = 0;
    }
}
