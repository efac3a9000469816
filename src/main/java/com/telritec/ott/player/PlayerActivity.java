/*
 * Plays one video stream: a single movie, an episode of a packaged series, or an item from a list
 * of EPG events, chosen by the serialized VideoInfo in the launching intent. onCreate reads that
 * VideoInfo and calls getPlayUrl, which fetches the stream URL on a background helper. Its
 * completion calls getResumePoint, which attaches any saved resume point to the current movie and
 * then sets the URI on the video view. The player's prepared callback then starts playback and
 * runs initMediaController, which binds the controls and seeks to the resume or valid-start point.
 * The lifecycle methods hold the wake lock and record the position, and onDestroy reports it back.
 * The switch button hands the current play state to a set-top box.
 */
package com.telritec.ott.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseActivity;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.data.bean.common.DataMovieInfo;
import com.telritec.ott.data.bean.common.EPGEventAttribute;
import com.telritec.ott.data.bean.common.PlayInfoData;
import com.telritec.ott.data.bean.operation.MyPlayInfo;
import com.telritec.ott.data.provider.exception.ProviderException;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.data.provider.player.PlayerProvider;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.control.AvitMediaController;
import com.telritec.ott.player.exception.PlayerException;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.playshif.utils.XmlOpt;
import com.telritec.ott.playshift.PlayShiftOpt;
import com.telritec.ott.playshift.build.CtrlBuild;
import com.telritec.ott.playshift.data.CtrlData;
import com.telritec.ott.playshift.data.DataRecd;
import com.telritec.ott.playshift.data.MessageCode;
import com.telritec.ott.playshift.tools.StbTools;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Receives its own player callbacks, and receives clicks from the prev/next buttons only when
 * initMediaController attaches it for package-type-2 series.
 */
public class PlayerActivity extends BaseActivity implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, View.OnClickListener {

    private AvitVideoView mVideoView;
    private AvitMediaController mMediaController;
    /**
     * Made non-reference-counted in onCreate, so the one release in onPause always undoes the
     * acquires in onCreate and onResume, however many ran.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Filled from the VIDEO_INFO intent extra; when it is null, onCreate finishes the activity
     * without starting playback.
     */
    private VideoInfo mVideoInfo;

    public static final String VIDEO_INFO = "VIDEO_INFO";
    /**
     * Intent extra key for a boolean that is copied into isSkipFromPhone, which changes how the
     * switch button picks its target box.
     */
    public static final String FROM_POHNE = "FROM_POHNE";
    private DataMovieInfo mMovieInfo;
    /**
     * The item actually being played: the episode at currentIndex for a non-empty package-type-2
     * list, otherwise mMovieInfo itself. It is assigned inside background loadData calls.
     */
    private DataMovieInfo mCurrMovieInfo;
    private List<EPGEventAttribute> mEpgEventAttrList;
    /**
     * Set by getPlayUrl only in EPG mode, meaning when mMovieInfo is null.
     */
    private EPGEventAttribute mCurrEpgEventAttr;
    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume = -1;
    /**
     * 当前声音
     */
    private int mVolume = -1;
    private GestureDetector mGestureDetector;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Playback position in milliseconds, captured in onPause. onRestart seeks back to it, and
     * onDestroy reports it in seconds.
     */
    private int playPosition = 0;
    /**
     * Index into the series' episode list or into mEpgEventAttrList. The prev/next clicks and
     * auto-next change it before calling getPlayUrl again.
     */
    private int currentIndex = 0;
    private ImageButton mPreButton;
    private ImageButton mNextButton;
    private ImageButton mSwitchButton;
    private Handler mHandler;
    /**
     * Posted 2000 ms after a switch click so that InnerHandler re-enables the switch button;
     * MSG_SWITH_SUCCESS triggers no action there.
     */
    private static final int MSG_SWITH = 0X1001;
    private static final int MSG_SWITH_SUCCESS = 0X1002;
    private PlayerProvider mPlayerProvider;
    /**
     * Stream URL returned by getPlayUrl. getResumePoint and onRestart set it on the video view,
     * and onDestroy reports it.
     */
    private String mVideoUrl;
    private String channelCode;
    private WaitingDialog mWaitingDialog;
    private static final String LOG_TAG = "PlayerActivity";
    /**
     * Static so that the static sendCtrlEventThread can read the cached box address through it;
     * each onCreate reassigns it.
     */
    private static XmlOpt xmlOpt;
    /**
     * Points at the live instance from the start of onCreate until onDestroy clears it.
     */
    public static Activity CURR_ACTIVITY = null;
    /**
     * Static, so each onCreate overwrites it with the FROM_POHNE extra of the newest intent.
     */
    private static boolean isSkipFromPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the reference is set even while the base class
        // initialises.
        CURR_ACTIVITY = this;
        super.onCreate(savedInstanceState);
        // The handler is created before anything can post to it, because the switch click later
        // passes it to PlayShiftOpt as the UI handle.
        mHandler = new InnerHandler(this);
        xmlOpt = XmlOpt.getInstance(PlayerActivity.this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(streamType);
        // The stream maximum scales gesture volume slides in onVolumeSlide.
        mMaxVolume = mAudioManager.getStreamMaxVolume(streamType);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "avit-player");
        mWakeLock.setReferenceCounted(false);
        mWakeLock.acquire();
        // Touch events reach this detector through onTouchEvent; only its scroll callback changes
        // anything, namely the volume.
        mGestureDetector = new GestureDetector(new AvitGestureListener());
        // Activity进入退出动画
        super.getWindow().setWindowAnimations(R.style.activityAnimStyle);
        setContentView(R.layout.main_player_layout);
        mVideoView = (AvitVideoView) findViewById(R.id.avitVideoView);
        mVideoView.setStreamType(streamType);
        mPreButton = (ImageButton) findViewById(R.id.imageButtonPrev);
        mPreButton.setEnabled(false);
        mNextButton = (ImageButton) findViewById(R.id.imageButtonNext);
        mNextButton.setEnabled(false);
        mSwitchButton = (ImageButton) findViewById(R.id.imageButtonSwitch);
        // A fresh instance always has a null field here, so the VideoInfo and the phone flag are
        // always read from the intent.
        if (mVideoInfo == null) {
            mVideoInfo = (VideoInfo) getIntent().getSerializableExtra(VIDEO_INFO);
            isSkipFromPhone = getIntent().getExtras().getBoolean(FROM_POHNE, false);
        }
        // Without a VideoInfo, the exception is only logged, and the finally block still finishes
        // the activity.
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
            currentIndex = mVideoInfo.index;
            channelCode = mVideoInfo.channelCode;
            mMovieInfo = mVideoInfo.movieInfo;
            mEpgEventAttrList = mVideoInfo.eventAttrList;

            // An EPG list hides the switch button, because initMediaController only wires a switch
            // handler for movies.
            if (mEpgEventAttrList != null) {
                mSwitchButton.setVisibility(View.GONE);
            }
            findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The controller is created now but is attached to the video view only in
            // initMediaController, after the stream is prepared.
            mMediaController = new AvitMediaController(this);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnPreparedListener(this);
            mPlayerProvider = new PlayerProvider();
            // Starts the chain getPlayUrl, then getResumePoint, then setVideoURI, then onPrepared,
            // then initMediaController.
            getPlayUrl(currentIndex);

        }

    }

    @Override
    protected void onPause() {
        // Guarded because the controller may not have a player control yet if pause happens before
        // the stream was prepared.
        if (mMediaController.getPlayerControl() != null) {
            // Saved before pausing, so onRestart and the resume report in onDestroy both use the
            // position at the moment the user left.
            playPosition = mMediaController.getPlayerControl().getCurrentPosition();
            if (mMediaController.getPlayerControl().canPause()) {
                mMediaController.getPlayerControl().pause();
                mMediaController.refreshView();
                mMediaController.show();
            }
        }
        super.onPause();
        // Released after super.onPause; onResume acquires the lock again.
        mWakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();


    }

    @Override
    protected void onDestroy() {
        CURR_ACTIVITY = null;
        // Reports the resume point on a background helper, so destruction does not wait for the
        // network; errors are only printed.
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
            }

            @Override
            public Object loadData() {
                if (mMovieInfo != null && mMediaController != null && mMediaController.getPlayerControl() != null) {
                    PlayerProvider.PlayerResumeInfo info = new PlayerProvider.PlayerResumeInfo();
                    info.info = mCurrMovieInfo;
                    info.url = mVideoUrl;
                    // Milliseconds are converted to whole seconds, for example 125400 ms becomes
                    // 125.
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

        if (mMediaController != null) {
            // Released after the report is started; the report reads only fields of this activity,
            // not the controller.
            mMediaController.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The superclass result is returned unchanged; volume keys additionally refresh the
        // controller so that its view shows the new level.
        boolean res = super.onKeyUp(keyCode, event);

        // 如果是音量加减按钮的话，刷新视图
        if (mVideoView.getMediaController() != null &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mMediaController.refreshView();

        }
        return res;
    }

    /**
     * Runs from onPrepared, so it runs again for every episode that getPlayUrl loads, and it
     * re-binds views and re-seeks each time.
     */
    private void initMediaController() {
        mVideoView.setMediaController(mMediaController);
        mMediaController.setContentView(findViewById(R.id.player_bottom));
        mMediaController.setVolumeID(R.id.imageButtonVolume, R.id.verticalSeekBar);
        mMediaController.setPlayBtnId(R.id.ImageButtonPlayer);
        mMediaController.setTitleID(R.id.textViewTitle);
        mMediaController.setProgressBarID(R.id.seekBar);
        mMediaController.setTimeTextID(R.id.textViewPlay, R.id.textViewTotal);
        mMediaController.setOtherAttachView(findViewById(R.id.imageButtonBack), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The switch handler exists only for movies, which is why onCreate hides the button in EPG
        // mode.
        if (mMovieInfo != null) {

            mMediaController.setOtherAttachView(mSwitchButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!UserOperateProvider.getInstance().isLogin()) {
                        LargeToast.makeText(PlayerActivity.this, getString(R.string.login_first), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // Disabled to block repeated taps; the MSG_SWITH message posted next
                        // enables it again 2000 ms later.
                        mSwitchButton.setEnabled(false);

                        mHandler.sendEmptyMessageDelayed(MSG_SWITH, 2000);
                        DataRecd play_info = new DataRecd();
                        play_info.assetId = mCurrMovieInfo.getAssetId();
                        play_info.pid = mCurrMovieInfo.getPoId();

                        play_info.format = mCurrMovieInfo.getFormat();
                        play_info.tgt = UserOperateProvider.getInstance().getUserCode();
                        // The box receives the start point in seconds: 754000 ms becomes 754.
                        play_info.startPoint = mMediaController.getPlayerControl().getCurrentPosition() / 1000;
                        PlayShiftOpt.getInstance(PlayerActivity.this);
                        PlayShiftOpt.isFromPlayer = true;//代表是播放器界面播放终端切换的
                        PlayShiftOpt.NameIp nameIp = new PlayShiftOpt.NameIp();
                        String ip = xmlOpt.xmlRead(nameIp);  // 每次点击切换检查一次本地缓存的ip和名字存不存在
                        // Only launches from a phone with a cached, non-empty IP send straight to
                        // that box. Every other case runs matchStbEvent, which searches for a box
                        // and reports to mHandler.
                        if (isSkipFromPhone == true) {
                            if (ip == null || ip.equals("")) {
                                // The UI handle is set before each send, so that responses go to
                                // this activity's handler.
                                PlayShiftOpt.getInstance(PlayerActivity.this).setUIHandle(mHandler);
                                PlayShiftOpt.getInstance(PlayerActivity.this).matchStbEvent(play_info);
                            } else {
                                PlayShiftOpt.getInstance(PlayerActivity.this).setUIHandle(mHandler);
                                sendSwitchEventThread(play_info, ip, nameIp.name);
                            }
                        } else {
                            PlayShiftOpt.getInstance(PlayerActivity.this).setUIHandle(mHandler);
                            PlayShiftOpt.getInstance(PlayerActivity.this).matchStbEvent(play_info);

                        }

                    }

                }
            });
        }
        if (mMovieInfo != null) {
            // Series titles append the 1-based episode number between two string resources; index
            // 0 is shown as episode 1.
            if (mMovieInfo.getPackageType() == 2) {
                mMediaController
                        .setTitle(mMovieInfo.getTitleBrief() + getResources().getString(R.string.title_pfx)
                                + (currentIndex + 1) + getResources().getString(R.string.title_sfx));
            } else {
                mMediaController.setTitle(mCurrMovieInfo.getTitleBrief());
            }
            // Set by getResumePoint or onRestart. The position is compared with the duration,
            // which is known here because this runs after prepare.
            if (mCurrMovieInfo.getPlayInfo() != null) {
                int video_length = mMediaController.getPlayerControl().getDuration();
                int resume_time = mCurrMovieInfo.getPlayInfo().getResumePoint();
                // A resume point in the last 5000 ms restarts from 0. For example, with a duration
                // of 3600000, a resume point of 3597000 seeks to 0, while 1800000 seeks there.
                if (resume_time >= video_length - 5000 && resume_time <= video_length) {
                    mMediaController.getPlayerControl().seekTo(0);
                } else {
                    mMediaController.getPlayerControl().seekTo(mCurrMovieInfo.getPlayInfo().getResumePoint());
                }
                mMediaController.refreshView();
            }
            // Runs after the resume seek, so a valid start point, when present, decides the final
            // position.
            if (mCurrMovieInfo.getValidStart() != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // Parsing "HH:mm:ss" in UTC gives epoch milliseconds equal to the offset from
                // midnight: "00:01:30" becomes 90000 ms.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date start_time = formatter.parse(mCurrMovieInfo.getValidStart());
                    Calendar ca = Calendar.getInstance();
                    ca.setTime(start_time);
                    int valid_start = (int) ca.getTimeInMillis();
                    mMediaController.getPlayerControl().seekTo(valid_start);
                    mMediaController.refreshView();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Series move between episodes through this activity's onClick; other content uses the
            // controller's own back/forward buttons.
            if (mMovieInfo.getPackageType() == 2) {
                if (currentIndex == 0) {
                    mPreButton.setEnabled(true);
                } else {
                    mPreButton.setEnabled(true);
                }
                if (currentIndex == mMovieInfo.getCount() - 1) {
                    mNextButton.setEnabled(true);
                } else {
                    mNextButton.setEnabled(true);
                }
                mMediaController.setOtherAttachView(mPreButton, this);
                mMediaController.setOtherAttachView(mNextButton, this);
            } else {
                mNextButton.setEnabled(true);
                mPreButton.setEnabled(true);
                mMediaController.setBackForwardBtnID(R.id.imageButtonPrev, R.id.imageButtonNext);
            }
        } else if (mEpgEventAttrList != null) {
            // In EPG mode the title is the name of the event at currentIndex.
            mMediaController.setTitle(mEpgEventAttrList.get(currentIndex).getEventName());
            mNextButton.setEnabled(true);
            mPreButton.setEnabled(true);
            mMediaController.setBackForwardBtnID(R.id.imageButtonPrev, R.id.imageButtonNext);
        }
        mMediaController.refreshView();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts before the controller is set up, so the duration is available for the
        // resume check in initMediaController.
        mVideoView.start();
        initMediaController();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any player error shows the stream-error toast and closes the player; returning true
        // marks the error as handled.
        LargeToast.makeText(this, R.string.datastream_err, Toast.LENGTH_LONG).show();
        finish();
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // EPG playback and non-series movies close when they finish.
        if (mEpgEventAttrList != null
                || (mMovieInfo != null && mMovieInfo.getPackageType() != 2)) {
            finish();
        }
        // Auto-advance is a stored setting that defaults to on when it has never been set.
        boolean isAutoNext = OptPreferences.getInstance().getBoolean("CHB_SETTING_AUTO_NEXT", true);
        if (isAutoNext && mMovieInfo != null && mMovieInfo.getPackageType() == 2) {
            // With a count of 10, index 8 advances to 9 and loads it, while index 9 closes the
            // player.
            if (currentIndex < mMovieInfo.getCount() - 1) {
                currentIndex++;
                getPlayUrl(currentIndex);
            } else
                finish();
        } else {
            finish();
        }
        mMediaController.refreshView();
        mMediaController.show();
    }

    /**
     * Sends the play state straight to the box at stbIp in loadData; loadDataCompleted shows the
     * outcome as a toast.
     */
    public void sendSwitchEventThread(final DataRecd videoInfo, final String stbIp, final String name) {

        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                MessageCode rspMsg = (MessageCode) obj;

                // A null reply or any code other than 200 counts as failure; only 200 shows the
                // success toast.
                if (rspMsg == null || rspMsg.responseCode.intValue() != 200) {
                    LargeToast.makeText(PlayerActivity.this, getString(R.string.playshift_faild),
                            Toast.LENGTH_LONG).show();
                } else if (rspMsg != null) {
                    if (rspMsg.responseCode.intValue() == 200) {
                        LargeToast.makeText(PlayerActivity.this, getString(R.string.playshift_success),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public Object loadData() {
                return PlayShiftOpt.getInstance(PlayerActivity.this).sendRemoteSwitchEvent(videoInfo, stbIp);
            }

        }.start();
    }

    /**
     * 执行与终端交互
     */
    public static void sendCtrlEventThread(final CtrlData.CtrlEvent event) {
        // Sends a control event to the box address read from the cached XML. The result is
        // ignored, so failures are silent.
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {

            }

            @Override
            public Object loadData() {
                // Passing null to xmlRead reads the address without filling a name holder.
                return StbTools.NetWork.sendRemoteEvent(new CtrlBuild(event), xmlOpt.xmlRead(null), null);
            }

        }.start();
    }

    /**
     * 获取播放地址
     */
    private void getPlayUrl(final int index) {
        // One dialog is created and reused for every load, including episode changes.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(this);
        }
        mWaitingDialog.show();
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                mWaitingDialog.dismiss();
                // loadData returns a caught ProviderException as its result, so errors and URLs
                // arrive through the same parameter.
                if (obj instanceof ProviderException) {
                    ProviderException exception = (ProviderException) obj;
                    if (exception.getExceptionObject() == null) {
                        String msg = exception.getMessage();
                        // An exception without an attached object shows its own message, or the
                        // network_err string when the message is null or empty.
                        if (msg == null || msg.length() <= 0) {
                            msg = getResources().getString(R.string.network_err);
                        }
                        LargeToast.makeText(PlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (exception.getExceptionObject() instanceof com.telritec.ott.data.bean.MessageCode) {
                        com.telritec.ott.data.bean.MessageCode msg =
                                (com.telritec.ott.data.bean.MessageCode) exception.getExceptionObject();
                        // An attached MessageCode is shown only when its code is not 200. In
                        // either error case, no URL is set and playback does not start.
                        if (msg.getResponseCode() != 200) {
                            LargeToast
                                    .makeText(PlayerActivity.this, exception.getExceptionObject().toString(),
                                            Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AvitLog.d(LOG_TAG, obj);
                    // Success stores the URL and goes on to the resume lookup, which is the step
                    // that actually sets the URI.
                    mVideoUrl = (String) obj;
                    getResumePoint(currentIndex);
                }
            }

            @Override
            public Object loadData() {
                try {
                    // A null movie means EPG mode, where the URL comes from the event at index
                    // plus the channel code.
                    if (mMovieInfo == null) {
                        mCurrEpgEventAttr = mEpgEventAttrList.get(index);
                        PlayerProvider.PlayerInfo videoInfo = new PlayerProvider.PlayerInfo();
                        videoInfo.attribute = mCurrEpgEventAttr;
                        videoInfo.channelCode = channelCode;
                        return mPlayerProvider.epgPlayLoad.getData(videoInfo);
                    } else {
                        // This selection repeats in getResumePoint, so both steps resolve the same
                        // mCurrMovieInfo for the same index.
                        if (mMovieInfo.getPackageType() == 2
                                && mMovieInfo.getListOfMovie() != null && mMovieInfo.getListOfMovie().size() > 0) {
                            mCurrMovieInfo = mMovieInfo.getListOfMovie().get(index);
                        } else {
                            mCurrMovieInfo = mMovieInfo;
                        }
                        return mPlayerProvider.moviePlayLoad.getData(mCurrMovieInfo);
                    }
                } catch (ProviderException e) {
                    e.printStackTrace();
                    return e;
                }
            }
        }.start();
    }

    private void getResumePoint(final int index) {
        new AbsLoadDataHelp() {

            @Override
            public void loadDataCompleted(Object obj) {
                // Only a MessageCode with a code other than 200 shows a toast. The URI is set in
                // every case, so playback goes on even when the lookup fails.
                if (obj != null && obj instanceof com.telritec.ott.data.bean.MessageCode) {
                    com.telritec.ott.data.bean.MessageCode msg = (com.telritec.ott.data.bean.MessageCode) obj;
                    if (msg.getResponseCode() != 200) {
                        LargeToast.makeText(PlayerActivity.this, msg.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                mVideoView.setVideoURI(Uri.parse(mVideoUrl));
            }

            @Override
            public Object loadData() {
                try {
                    MyPlayInfo play_info = null;
                    // Resume points are looked up only for movies; EPG mode returns null.
                    if (mMovieInfo != null) {
                        if (mMovieInfo.getPackageType() == 2
                                && mMovieInfo.getListOfMovie() != null && mMovieInfo.getListOfMovie().size() > 0) {
                            mCurrMovieInfo = mMovieInfo.getListOfMovie().get(index);
                        } else {
                            mCurrMovieInfo = mMovieInfo;
                        }
                        play_info = mPlayerProvider.getResumePoint.getData(mCurrMovieInfo
                                .getAssetId());
                        // The point is wrapped in PlayInfoData on the movie, which is what
                        // initMediaController checks to decide whether to seek.
                        if (play_info != null && play_info.getResumePoint() != null) {
                            PlayInfoData data = new PlayInfoData();
                            data.setResumePoint(play_info.getResumePoint());
                            mCurrMovieInfo.setPlayInfo(data);

                        }
                    }
                    return play_info;
                } catch (ProviderException e) {
                    e.printStackTrace();
                    // The exception's attached object is returned, so loadDataCompleted can show a
                    // MessageCode.
                    return e.getExceptionObject();
                }
            }
        }.start();

    }

    /**
     * Intent payload: the caller supplies either movieInfo or eventAttrList. A non-null movieInfo
     * selects movie mode in getPlayUrl and getResumePoint.
     */
    public static class VideoInfo implements Serializable {
        private static final long serialVersionUID = -8236043960896458249L;
        public List<EPGEventAttribute> eventAttrList;
        public DataMovieInfo movieInfo;
        public String channelCode;
        /**
         * Starting item within the series episode list or the EPG list; it defaults to the first
         * item.
         */
        public int index = 0;
    }

    @Override
    public void onClick(View v) {
        // Prev stops at index 0 and Next stops at getCount() - 1, each with a toast; in between,
        // the index moves and the new URL is loaded.
        if (v.getId() == R.id.imageButtonPrev) {
            if (currentIndex == 0) {
                LargeToast.makeText(this, getString(R.string.first_index_already), Toast.LENGTH_LONG).show();
            } else {
                currentIndex--;
                getPlayUrl(currentIndex);
            }
        } else if (v.getId() == R.id.imageButtonNext) {
            if (currentIndex == mMovieInfo.getCount() - 1) {
                LargeToast.makeText(this, getString(R.string.last_index_already), Toast.LENGTH_LONG).show();
            } else {
                currentIndex++;
                getPlayUrl(currentIndex);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the position captured in onPause under the key "playPoint".
        outState.putInt("playPoint", playPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestart() {
        // Seeks back and also records the position as the resume point, so that after the URI
        // reloads, initMediaController seeks to it again; 125400 ms stays 125400.
        if (playPosition > 0) {
            mMediaController.getPlayerControl().seekTo(playPosition);
            PlayInfoData data = new PlayInfoData();
            data.setResumePoint(playPosition);
            if (mCurrMovieInfo != null) {
                mCurrMovieInfo.setPlayInfo(data);
            }
            mVideoView.setVideoURI(Uri.parse(mVideoUrl));
        }
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        int width = AvitApplication.getWidth();
        int height = AvitApplication.getHeight();

        // Width takes the larger screen dimension and height the smaller, so a reported 1080x1920
        // becomes 1920 wide and 1080 high.
        lp.width = width > height ? width : height;
        lp.height = width >= height ? height : width;
        mVideoView.setLayoutParams(lp);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ev = event.getAction();
        boolean isDetec = mGestureDetector.onTouchEvent(event);
        // The event counts as consumed when the detector used it, or for any action other than
        // ACTION_DOWN.
        return isDetec || ev != MotionEvent.ACTION_DOWN;
    }

    class AvitGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the volume at the start of each gesture, so a slide changes volume relative
            // to that level.
            mVolume = mAudioManager.getStreamVolume(streamType);
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                int dirX = (int) (e1.getX() - e2.getX());  //水平方向滑动的距离
                int dirY = (int) (e1.getY() - e2.getY());  //垂直方向滑动距离
                // Only the touch-down point decides whether the gesture qualifies; the current Y
                // gives the total drag.
                float mOldX = e1.getX(), mOldY = e1.getY();
                int y = (int) e2.getY();
                // Screen size is read on every scroll, so a rotation changes the threshold right
                // away.
                Display disp = getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                disp.getMetrics(metrics);

                int windowWidth = metrics.widthPixels;
                int windowHeight = metrics.heightPixels;
                //滑动起点在屏幕左侧三分之一以外，且垂直方向滑动幅度大于水平方向3.73倍时才调节音量
                if (mOldX > windowWidth / 3 && Math.abs(dirY) > 3.73 * Math.abs(dirX))
                    onVolumeSlide((mOldY - y) / windowHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * percent is the upward drag as a fraction of screen height. For example, with a maximum
         * of 15 and a start of 5, a drag up of 0.4 gives 11, and a drag down of 0.5 gives -2,
         * which is clamped to 0.
         */
        private void onVolumeSlide(float percent) {
            // -1 only when no onDown has run yet; then the current stream volume is read, with a
            // floor of 0.
            if (mVolume == -1) {
                mVolume = mAudioManager.getStreamVolume(streamType);
                if (mVolume < 0)
                    mVolume = 0;

            }
            int index = (int) (mMaxVolume * percent) + mVolume;
            if (index > mMaxVolume)
                index = mMaxVolume;
            else if (index < 0)
                index = 0;

            mAudioManager.setStreamVolume(streamType, index, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Static with an explicit activity reference, so the switch button can be re-enabled from a
     * posted message.
     */
    private static class InnerHandler extends Handler {
        PlayerActivity activity;

        public InnerHandler(PlayerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            AvitLog.v("PlayerActivitymsg", msg.what);
            if (msg.what == MSG_SWITH) {
                activity.mSwitchButton.setEnabled(true);
            } else if (msg.what == MSG_SWITH_SUCCESS) {

            }
            super.handleMessage(msg);
        }

    }
}
