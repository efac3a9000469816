/*
 * Plays one video in a full-screen activity, using the URL and title from its launching intent,
 * through an AvitVideoView backed by ijkplayer, with title, control and progress bars laid over
 * the picture. A short bit field, status, is the shared state: taps, keys, the seek bar, the lock
 * button and handler messages change its SHOW, UNLOCK and UNPOP bits and then call showCtrls,
 * which works out which bars are visible and schedules auto-hide. A Timer posts a refresh message
 * every second, so the handler updates the clock and position on the main thread. A
 * GestureDetector turns horizontal drags into seeks and vertical drags into music-stream volume
 * changes. Play and seek controls are enabled only in onPrepared; an error or completion closes
 * the activity, and battery broadcasts drive the title bar's battery gauge.
 */
package com.telritec.ott.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.ChooseRateDialog;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.ui.WaitingDialog;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.view.AvitVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Passes itself to the video view as its prepared, completion and error listener in onCreate.
 */
public class PlayerActivityWeb extends FragmentActivity implements
        IMediaPlayer.OnCompletionListener
        , IMediaPlayer.OnErrorListener
        , IMediaPlayer.OnPreparedListener {
    private static final String LOG_TAG = "PlayerActivityWeb";

    /**
     * Bits of buttonEnableFlag, read by setButtonEnable, where each tested bit enables one view;
     * 0x80 needs the byte cast because it is above 127, so it becomes -128.
     */
    private static final byte FLAG_BUTTON_PLAY = 0x01;
    private static final byte FLAG_BUTTON_PROGRESS = 0x08;
    private static final byte FLAG_BUTTON_SEEK = 0x10;
    private static final byte FLAG_BUTTON_LOCK = 0x40;
    private static final byte FLAG_BUTTON_BACK = (byte) 0x80;

    /**
     * Bits of status: SHOW asks for the bars, UNLOCK is cleared by the lock button to lock them,
     * and a cleared UNPOP keeps the title bar visible until back is pressed.
     */
    private static final short SHOW = 0x1000, UNLOCK = 0x100, UNPOP = 0x010;
    /**
     * what codes for handler; each hint removes its pending message before posting a new one, so
     * every new action restarts that hint's delay.
     */
    private static final int MSG_HIDDEN = 0x1001;
    private static final int MSG_VOL_HIDDEN = 0x1002;
    private static final int MSG_PROGRESS_HINDDEN = 0x1003;
    private static final int MSG_REFRESH = 0x1004;
    private static final int MSG_POPUP_HIDDEN = 0x1005;

    private GestureDetector mGestureDetector;

    private WaitingDialog mWaitingDialog;

    /* 音量控制 */
    private int streamType = AudioManager.STREAM_MUSIC;
    private AudioManager mAudioManager;
    /**
     * Upper clamp for volume keys and slides, and the divisor for the percentage in
     * volHintDisplay.
     */
    private int mMaxVolume;
    /* AvitVideoView */
    protected String mVideoUrl;
    private AvitVideoView mVideoView;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Equals SHOW | UNLOCK | UNPOP (0x1000 + 0x100 + 0x010): bars shown, controls unlocked, title
     * not pinned.
     */
    private short status = 0x1110;
    private RelativeLayout ctrlLayout, titleLayout;
    private LinearLayout progressLayout, volHintLayout;
    private BaseAdapter adapter;

    private TextView volHintTextView, titleTextView, currentTimeView, totalTimeView, progressHint, systemTime;
    private ProgressBar batteryBar;
    private SeekBar progressSeekBar;

    // 数据清晰度
    private ChooseRateDialog.Adapter displayAdapter;
    private ListView displayList;
    private Button btn_rate;

    // 播放地址标题
    private String videoPath, videoTitle;

    /**
     * Play and progress bits are OR-ed in by onPrepared, so those controls stay disabled until the
     * media is ready.
     */
    private byte buttonEnableFlag = (byte) (FLAG_BUTTON_BACK | FLAG_BUTTON_LOCK | FLAG_BUTTON_SEEK);

    /**
     * The "videoPath" and "videoTitle" extras are the keys onNewIntent reads back.
     */
    public static Intent newIntent(Context context, String videoPath, String videoTitle) {
        Intent intent = new Intent(context, PlayerActivityWeb.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoTitle", videoTitle);
        return intent;
    }

    public static void intentTo(Context context, String videoPath, String videoTitle) {
        context.startActivity(newIntent(context, videoPath, videoTitle));
    }

    /**
     * Order matters: initWidget needs mVideoView set, because initProgressBar and the gesture
     * listener read its duration, and the listeners are attached before onNewIntent sets the URI,
     * so the prepared callback cannot be missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 物理按键 音量控制初始化 */
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setVolumeControlStream(streamType);
        mMaxVolume = mAudioManager.getStreamMaxVolume(streamType);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on (dimmed) while held; it is acquired in onResume
        // and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "avit-player");

        // Paired with unregisterReceiver in onDestroy; ACTION_BATTERY_CHANGED is a sticky
        // broadcast, so the current level is delivered without waiting for a change.
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        Log.i(LOG_TAG, "onCreate-->PlayerActivityEPG");
        setContentView(R.layout.epg_player_ios);

        // Loads the native player libraries at most once per process; the profiling begun here
        // ends with native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mVideoView = findViewById(R.id.avitVideoView);
        mVideoView.setStreamType(streamType);

        initWidget();

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        // Called directly so the launching intent's URL and title are applied the same way as a
        // later intent.
        onNewIntent(getIntent());
    }

    /**
     * Sets the title and hands the URL to the video view, which later answers through onPrepared
     * or onError.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            videoPath = getIntent().getStringExtra("videoPath");
            videoTitle = getIntent().getStringExtra("videoTitle");
            titleTextView.setText(videoTitle);
            // On a null or empty path only an error is logged: no URI is set, no prepared callback
            // comes, and the play and seek controls stay disabled.
            if (!TextUtils.isEmpty(videoPath)) {
                mVideoView.setVideoURI(Uri.parse(videoPath));
            } else {
                Log.e(LOG_TAG, "onNewIntent: video path" + videoTitle + "error");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }

    /**
     * On pause, playback stops if it can be paused, the play icon is reset, and the bars are shown
     * so the user sees the paused state on return.
     */
    @Override
    protected void onPause() {
        // Exceptions are swallowed so super.onPause() and the wake lock release below still run.
        try {
            if (mVideoView.canPause()) {
                mVideoView.pause();
                ((ImageButton) findViewById(R.id.imageButtonPlay)).setImageResource(R.drawable.play);
                status |= SHOW;
                // showCtrls still sees the old UNPOP bit; UNPOP is set just afterwards, so it only
                // affects later calls.
                showCtrls(status);
                status |= UNPOP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        mWakeLock.release();
    }

    /**
     * Forces the video view into landscape size whatever the reported orientation: the larger app
     * dimension becomes the width and the smaller the height, e.g. 1080x1920 gives a 1920x1080
     * view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        int width = AvitApplication.getWidth(), height = AvitApplication.getHeight();
        lp.width = width > height ? width : height;
        lp.height = width < height ? width : height;
        mVideoView.setLayoutParams(lp);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The timer is cancelled first so its thread stops posting refresh messages while the view is
     * released; caught exceptions let profiling end and the receiver be unregistered.
     */
    @Override
    protected void onDestroy() {
        try {
            refreshTimer.cancel();
            refreshTimer.purge();
            mVideoView.release(true);
            mVideoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
        unregisterReceiver(batteryChangedReceiver);
    }

    /**
     * Dismisses any waiting dialog, starts playback, then repeats initProgressBar, whose second
     * call only sets the seek bar max and total time now that the duration is known.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        try {
            if (mWaitingDialog != null) {
                mWaitingDialog.dismiss();
            }
        } catch (Exception e) {
        }
        mVideoView.start();
        initProgressBar();
        // Starts the one-second refresh; if onPrepared runs again, the Timer rejects rescheduling
        // the same task, startRefresh catches that, and the first schedule keeps running.
        startRefresh();
        // Enables play and progress on top of the back, lock and seek bits set at construction.
        buttonEnableFlag |= (FLAG_BUTTON_PLAY | FLAG_BUTTON_PROGRESS);

        Log.i(LOG_TAG, "Video-->onPrepared");

        AvitLog.e(LOG_TAG, "current vod duration : " + mVideoView.getDuration());

        setButtonEnable(buttonEnableFlag);

        status |= SHOW;

        showCtrls(status);

        Log.i(LOG_TAG, "out-->onPrepared");
    }

    /**
     * Any playback error ends the session: a long toast, then finish(); returning true marks the
     * error as handled.
     */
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

    /**
     * Reaching the end closes the player; finish() only schedules destruction, so the status
     * update after it still runs.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        finish();
        status |= SHOW;
        showCtrls(status);
    }

    /**
     * Builds all overlays, then the gesture detector, whose constructor reads the duration (not
     * yet known before prepare, hence the lazy recompute in the gesture callbacks), then applies
     * the initial enable flags that keep play and progress disabled.
     */
    private void initWidget() {
        initCtrlBar();

        initTitleBar();

        initVolBar();

        initProgressBar();

        mGestureDetector = new GestureDetector(new AvitGestureListener());

        setButtonEnable(buttonEnableFlag);
    }

    private void initCtrlBar() {
        ctrlLayout = findViewById(R.id.ctrlBar);

        ctrlLayout.findViewById(R.id.imageButtonPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing leaves the bars as they are; resuming sets SHOW and restarts the
                // five-second auto-hide.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    ((ImageButton) v).setImageResource(R.drawable.play);
                } else {
                    mVideoView.start();
                    ((ImageButton) v).setImageResource(R.drawable.pause);
                    status |= SHOW;
                    showCtrls(status);
                }
            }
        });

        // Touches on the bar are consumed (true), so they never reach the activity's gesture
        // detector; they only re-run showCtrls, which restarts the hide delay.
        ctrlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCtrls(status);
                return true;
            }
        });
    }

    private void initTitleBar() {
        titleLayout = findViewById(R.id.titleCtrl);
        titleTextView = titleLayout.findViewById(R.id.textViewTitle);
        batteryBar = titleLayout.findViewById(R.id.batteryBar);

        titleLayout.findViewById(R.id.imageButtonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActivityWeb.this.finish();
            }
        });

        titleLayout.findViewById(R.id.imageButtonLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // XOR flips the lock; with UNLOCK cleared, showCtrls hides the control and
                // progress bars but keeps the title bar with this button, and the scroll and fling
                // handlers skip seeking and volume.
                status ^= UNLOCK;
                if ((status & UNLOCK) == 0) {
                    ((ImageButton) v).setImageResource(R.drawable.lock);
                } else {
                    ((ImageButton) v).setImageResource(R.drawable.unlock);
                }
                showCtrls(status);
            }
        });

        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showCtrls(status);
                return true;
            }
        });

        // The clock is set once here and refreshed later by titleDisplay and refreshCtrl.
        Calendar calendar = Calendar.getInstance();
        systemTime = (TextView) titleLayout.findViewById(R.id.TextViewSysTime);
        systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        //数据速率
        btn_rate = (Button) titleLayout.findViewById(R.id.btn_rate);
        // The rate dropdown is a ListView filled from the video view's stream titles and toggled
        // by btn_rate.
        displayAdapter = new ChooseRateDialog.Adapter(this);
        displayList = (ListView) findViewById(R.id.display);
        displayList.setAdapter(displayAdapter);
        displayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes getStreamList directly, because the titles were added
                // in that list's order.
                mVideoView.setCurrentStream(position);
                btn_rate.setText(mVideoView.getStreamList().get(position).title);
                displayAdapter.setSelectIdx(position);
                displayList.setVisibility(View.GONE);
            }
        });


        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (displayList.getVisibility() == View.VISIBLE)
                    displayList.setVisibility(View.GONE);
                else {
                    List<AvitVideoView.Stream> streams = mVideoView.getStreamList();
                    // No dropdown opens when there are no streams or the first stream has an empty
                    // title.
                    if (streams.isEmpty()
                            || TextUtils.isEmpty(streams.get(0).title)
                            ) {
                        return;
                    }
                    List<String> list = new ArrayList<>();
                    for (AvitVideoView.Stream stream : streams) {
                        list.add(stream.title);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) displayList.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // The dropdown is 20 px wider than the button and shares its x, e.g. a 120 px
                    // button gives a 140 px list.
                    layoutParams.width = btn_rate.getWidth() + 20;
                    displayList.setX(v.getX());
                    displayList.setLayoutParams(layoutParams);
                    displayList.setVisibility(View.VISIBLE);
                    displayAdapter.setData(list);
                }
            }
        });
    }

    /**
     * The first call, from initWidget, finds the views and wires listeners; later calls, from
     * onPrepared, only refresh max and total time. Seek bar units are milliseconds, matching
     * getDuration and getCurrentPosition.
     */
    private void initProgressBar() {
        if (progressLayout != null) {
            progressSeekBar.setMax(mVideoView.getDuration());
            totalTimeView.setText(formatTimeMs(mVideoView.getDuration()));
        } else {
            progressLayout = findViewById(R.id.progressCtrl);
            progressSeekBar = progressLayout.findViewById(R.id.progressSeekBar);
            progressSeekBar.setMax(mVideoView.getDuration());
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                    // Only user drags keep the bars visible; refreshCtrl's setProgress calls
                    // arrive with fromUser false.
                    if (fromUser) {
                        status |= SHOW;
                        showCtrls(status);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progressR = seekBar.getProgress();
                    // The seek target is floored at 3000 ms, e.g. a release at 1200 seeks to 3000;
                    // onProgressSlide uses the same floor.
                    mVideoView.seekTo(progressR < 3000 ? 3000 : progressR);

                    status |= SHOW;
                    showCtrls(status);
                }
            });

            totalTimeView = progressLayout.findViewById(R.id.TextViewTotalTime);
            totalTimeView.setText(formatTimeMs(mVideoView.getDuration()));

            currentTimeView = progressLayout.findViewById(R.id.textViewTime);
            currentTimeView.setText(formatTimeMs(mVideoView.getCurrentPosition()));

            progressLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showCtrls(status);
                    return true;
                }
            });

            // Looked up in the whole activity, not inside progressLayout.
            progressHint = (TextView) findViewById(R.id.TextViewProgress);
        }
    }

    private void initVolBar() {
        volHintLayout = findViewById(R.id.volHintCtrl);
        volHintTextView = volHintLayout.findViewById(R.id.textViewVol);
    }


    /**
     * Visibility changes only when it differs from the request, so repeated showCtrls calls do not
     * replay the slide animation; progressDisplay and titleDisplay work the same way.
     */
    private void ctrlDisplay(boolean needShow) {
        if (!needShow) {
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

    private void progressDisplay(boolean needShow) {
        if (!needShow) {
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

    private void titleDisplay(boolean needShow) {
        if (!needShow) {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.GONE);
                titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_out));
            }
            // Hiding the title bar always closes the rate dropdown as well.
            displayList.setVisibility(View.GONE);
        } else {
            if (titleLayout.getVisibility() != View.VISIBLE) {
                titleLayout.setVisibility(View.VISIBLE);
                titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_in));

                // The clock is refreshed whenever the title bar slides back in.
                Calendar calendar = Calendar.getInstance();
                systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            }
        }
    }

    /**
     * Cancels the pending volume hide and hides the progress hint, so at most one hint shows at a
     * time.
     */
    private void volHintDisplay(boolean needShow, int progress) {
        handler.removeMessages(MSG_VOL_HIDDEN);
        progressHint.setVisibility(View.GONE);

        if (!needShow) {
            if (volHintLayout.getVisibility() == View.VISIBLE) {
                volHintLayout.setVisibility(View.GONE);
                volHintLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
        } else {
            // Percent of the max volume, truncated: volume 7 of 15 gives 46.67, so "46%"; "%2d"
            // pads single digits with a space.
            volHintTextView.setText(String.format("%2d", (int) (progress * 1.0f / mMaxVolume * 100)) + "%");
            if (progress == 0) {
                ((ImageView) volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.mute_big);
            } else {
                ((ImageView) volHintLayout.findViewById(R.id.imageVolHint)).setImageResource(R.drawable.sound_big);
            }

            if (volHintLayout.getVisibility() != View.VISIBLE) {
                volHintLayout.setVisibility(View.VISIBLE);
                volHintLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            // The hint fades after 2 s unless another volume change restarts this delay.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_VOL_HIDDEN), 2000);
        }
    }

    /**
     * Mirror of volHintDisplay for the seek position, hiding the volume hint first.
     */
    private void progressHintDisplay(boolean needShow, int progress) {
        handler.removeMessages(MSG_PROGRESS_HINDDEN);
        volHintLayout.setVisibility(View.GONE);

        if (!needShow) {
            if (progressHint.getVisibility() == View.VISIBLE) {
                progressHint.setVisibility(View.GONE);
                progressHint.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
        } else {
            progressHint.setText(formatTimeMs(progress));

            // XOR with all three bits is zero only when status is exactly 0x1110, so the seek bar
            // follows the slide only while bars are shown, unlocked and not pinned.
            if ((status ^ SHOW ^ UNLOCK ^ UNPOP) == 0) {
                progressSeekBar.setProgress(progress);
            }

            if (progressHint.getVisibility() != View.VISIBLE) {
                progressHint.setVisibility(View.VISIBLE);
                progressHint.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            }
            handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS_HINDDEN), 2000);
        }
    }

    /**
     * The parameter shadows the field; callers pass the field itself. The title bar shows if SHOW
     * is set or UNPOP is cleared, the lower bars need all three bits, and a five-second hide is
     * scheduled only for SHOW with UNPOP. Example: 0x1010 (shown but locked) shows the title only
     * and hides it after 5 s.
     */
    private void showCtrls(short status) {
        boolean show = (status & SHOW) != 0;
        boolean unlock = (status & UNLOCK) != 0;
        boolean unpop = (status & UNPOP) != 0;

        handler.removeMessages(MSG_HIDDEN);

        titleDisplay(show || !unpop);

        ctrlDisplay(show && unlock && unpop);

        progressDisplay(show && unlock && unpop);

        if (show && unpop) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDDEN), 5000);
        }
    }

    /**
     * The byte flag is sign-extended to int; since FLAG_BUTTON_BACK is -128 after promotion, the
     * AND stays non-zero exactly when bit 7 of the byte is set.
     */
    private void setButtonEnable(int enableFlag) {
        findViewById(R.id.imageButtonPlay).setEnabled((enableFlag & FLAG_BUTTON_PLAY) != 0);
        findViewById(R.id.progressSeekBar).setEnabled((enableFlag & FLAG_BUTTON_PROGRESS) != 0);
        // This player has no next item. The shared layout can't disable an ImageButton
        // (android:enabled is read by TextView only), so it is done here.
        findViewById(R.id.imageButtonNext).setEnabled(false);
        findViewById(R.id.imageButtonLock).setEnabled((enableFlag & FLAG_BUTTON_LOCK) != 0);
        findViewById(R.id.imageButtonBack).setEnabled((enableFlag & FLAG_BUTTON_BACK) != 0);
    }

    /**
     * Created on the main thread during construction, so its messages run there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDDEN:
                    // The hide fires only while playing, so a paused video keeps its controls; XOR
                    // normally clears SHOW, because the delay is posted only when SHOW was set.
                    if (mVideoView.isPlaying()) {
                        status ^= SHOW;
                        showCtrls(status);
                    }
                    break;

                case MSG_REFRESH:
                    refreshCtrl();
                    break;

                case MSG_VOL_HIDDEN:
                    volHintDisplay(false, -1);
                    break;

                case MSG_PROGRESS_HINDDEN:
                    progressHintDisplay(false, -1);
                    break;

                case MSG_POPUP_HIDDEN:
                    // Flips both UNPOP and SHOW in one step.
                    status ^= (UNPOP | SHOW);
                    showCtrls(status);
                    break;

                default:
                    break;
            }
        }

    };

    /* 定时刷新 */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's thread, so it only posts a message and leaves view work to the
            // handler.
            handler.sendMessage(handler.obtainMessage(MSG_REFRESH));
        }
    };
    private Timer refreshTimer = new Timer("refresh");

    /**
     * A TimerTask can be scheduled only once; a second call throws IllegalStateException, which is
     * caught here.
     */
    private void startRefresh() {
        try {
            refreshTimer.schedule(refreshTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clock updates whenever bars are shown; position and elapsed time also need UNLOCK.
     */
    private void refreshCtrl() {
        if ((status & SHOW) != 0) {
            Calendar calendar = Calendar.getInstance();
            systemTime.setText(String.format(Locale.getDefault(), "%02d:%02d",
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            if ((status & UNLOCK) != 0) {
                progressSeekBar.setProgress(mVideoView.getCurrentPosition());
                currentTimeView.setText(formatTimeMs(mVideoView.getCurrentPosition()));
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsume = false;
        // Volume-key events other than ACTION_DOWN are consumed without action, so each press or
        // auto-repeat changes the volume by exactly one step.
        if (event.getAction() != KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int volume = mAudioManager.getStreamVolume(streamType) - 1;
            volume = volume < 0 ? 0 : volume;
            // Flag 0 suppresses the system volume UI; volHintDisplay shows this activity's own
            // hint instead.
            mAudioManager.setStreamVolume(streamType, volume, 0);
            volHintDisplay(true, volume);
            isConsume = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            int volume = mAudioManager.getStreamVolume(streamType) + 1;
            volume = volume > mMaxVolume ? mMaxVolume : volume;
            mAudioManager.setStreamVolume(streamType, volume, 0);
            volHintDisplay(true, volume);
            isConsume = true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back only clears the pinned title (sets UNPOP) while UNPOP is cleared; otherwise it
            // falls through to the default handling.
            if ((status & UNPOP) == 0) {
                status |= UNPOP;
                showCtrls(status);
                isConsume = true;
            }
        }

        if (isConsume) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Touches not consumed by a child view reach the gesture detector, which handles taps, scrolls
     * and flings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Handles one gesture at a time: onDown takes the starting volume and position, and
     * LOCK_ACTION keeps the gesture on seeking or on volume once either has started.
     */
    class AvitGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int LOCK_VOLUME = 0x01;
        private static final int LOCK_PROBAR = 0x02;

        private int curVolume = 0;
        private int LOCK_ACTION = 0x00;
        private int windowWidth, windowHeight;
        private float slope, progressUnit;

        public AvitGestureListener() {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            windowWidth = metrics.widthPixels;
            windowHeight = metrics.heightPixels;

            // Threshold for direction tests: on 1920x1080, slope = 0.5625.
            slope = (float) windowHeight / (windowWidth * 1.0f);
            // Milliseconds per horizontal pixel, e.g. 5,400,000 ms over 1920 px is 2812.5; it is
            // zero or negative before prepare, hence the recompute when <= 0.
            progressUnit = (float) mVideoView.getDuration() / (windowWidth * 1.0f);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Slides are measured from these starting values, not added up from scroll deltas.
            curVolume = mAudioManager.getStreamVolume(streamType);
            curDuration = mVideoView.getCurrentPosition();

            LOCK_ACTION = 0x00;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps toggle the bars only while playing, and always set UNPOP so the title is no
            // longer pinned.
            if ((e.getAction() == MotionEvent.ACTION_UP) && mVideoView.isPlaying()) {
                status ^= SHOW;
                status |= UNPOP;
                showCtrls(status);
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AvitLog.i(LOG_TAG, "~~~onFling");
            // Seeking by fling needs the controls unlocked and UNPOP set, like onScroll.
            if (((status & UNLOCK) != 0) && ((status & UNPOP) != 0)) {
                int dirX = (int) (e1.getX() - e2.getX());
                int dirY = (int) (e1.getY() - e2.getY());

                if (progressUnit <= 0)
                    progressUnit = (float) mVideoView.getDuration() / (windowWidth * 1.0f);

                // Horizontal when |dy/dx| < slope: dx=200, dy=50 gives 0.25 < 0.5625, so it seeks;
                // dx=0 gives an infinite ratio in float division, so it never counts as
                // horizontal.
                if ((Math.abs(dirY / (dirX * 1.0f)) < slope) && ((LOCK_ACTION & LOCK_VOLUME) == 0)) {
                    onProgressSlide(dirX * progressUnit, e2, true);
                    LOCK_ACTION |= LOCK_PROBAR;
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (((status & UNLOCK) != 0) && ((status & UNPOP) != 0)) {
                try {
                    AvitLog.d("onScroll", String.format("e1<%f, %f>, e2<%f, %f>", e1.getX(), e1.getY(), e2.getX(), e2.getY()));

                    int dirX = (int) (e1.getX() - e2.getX());
                    int dirY = (int) (e1.getY() - e2.getY());

                    if (progressUnit <= 0)
                        progressUnit = (float) mVideoView.getDuration() / (windowWidth * 1.0f);

                    // Horizontal scrolls seek, vertical ones (|dx/dy| < slope) change volume; each
                    // branch sets its lock bit, which blocks the other until the next onDown.
                    if ((Math.abs(dirY / (dirX * 1.0f)) < slope) && ((LOCK_ACTION & LOCK_VOLUME) == 0)) {
                        onProgressSlide(dirX * progressUnit, e2, true);
                        LOCK_ACTION |= LOCK_PROBAR;
                    } else if ((Math.abs(dirX / (dirY * 1.0f)) < slope) && ((LOCK_ACTION & LOCK_PROBAR) == 0)) {
                        // A fraction of the screen height, positive when the finger moves up,
                        // since e1.y - e2.y is used.
                        onVolumeSlide(dirY / (windowHeight * 1.0f));
                        LOCK_ACTION |= LOCK_VOLUME;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return super.onScroll(e1, e2, distanceX, distanceY);
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }

        /**
         * Gain is three times: max 15, start 5, and a third of the height upward gives 5 +
         * 15*0.333*3, about 20, clamped to 15; the float is truncated when set.
         */
        private void onVolumeSlide(float percent) {
            float volume = curVolume + (mMaxVolume * percent * 3);
            if (volume < 0) {
                volume = 0;
            } else if (volume > mMaxVolume) {
                volume = mMaxVolume;
            }
            // 设置新的音量值
            mAudioManager.setStreamVolume(streamType, (int) volume, 0);
            volHintDisplay(true, (int) volume);
        }

        /* progressHintDisplay */
        private int duration, progress, curDuration;

        /**
         * dirX is positive for a leftward drag, so the negation rewinds on left and advances on
         * right at half speed: 400 px right at 2812.5 ms/px adds 562,500 ms. The result is clamped
         * to 3000..duration and seeked during the drag only when it moved.
         */
        private void onProgressSlide(float percent, MotionEvent e2, boolean isSeekTo) {
            duration = mVideoView.getDuration();
            // 获取滑动的距离
            progress = curDuration + (int) (-percent / 2);
            progress = progress < 3000 ? 3000 : (progress > duration ? duration : progress);
            if ((progress != curDuration) && (progress >= 0) && isSeekTo)
                mVideoView.seekTo(progress);
            progressHintDisplay(true, progress);
        }
    }

    /**
     * Truncates to whole seconds, and hours do not wrap: 3,725,500 ms is 3725 s, so "01:02:05".
     */
    public static String formatTimeMs(int ms) {
        int seconds = ms / 1000;
        int remainHour = seconds / 3600;
        int remainSeconds = seconds % 3600;
        int remainMinute = remainSeconds / 60;
        remainSeconds = remainSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", remainHour, remainMinute, remainSeconds);
    }

    /**
     * Switches the battery gauge to a warning drawable below level 15, compared to the raw level
     * and not to a percentage of scale.
     */
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        private Drawable normalDrawable, warnDrawable;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                if (level < 15) {
                    if (warnDrawable == null) {
                        warnDrawable = getResources().getDrawable(R.drawable.battery_bar_warn_bg);
                    }
                    // The identity check keeps the warning drawable from being stored as
                    // normalDrawable, so the normal one can be restored once the level reaches 15
                    // or more.
                    if (warnDrawable != batteryBar.getProgressDrawable()) {
                        normalDrawable = batteryBar.getProgressDrawable();
                        batteryBar.setProgressDrawable(warnDrawable);
                    }
                } else {
                    if ((normalDrawable != null) && (normalDrawable != batteryBar.getProgressDrawable())) {
                        batteryBar.setProgressDrawable(normalDrawable);
                    }
                }

                // The gauge fills by level/scale, and scale falls back to 100 when the extra is
                // missing.
                batteryBar.setMax(scale);
                batteryBar.setProgress(level);
            }
        }
    };
}
