/*
 * Drives a custom playback control bar for a player reached through MediaPlayerControl. The host
 * supplies or inflates the bar with setContentView, then links the player with setMediaPlayControl
 * before calling setTimeTextID or setVolumeID, which read from it. Visibility runs through
 * mHandler: sendDismissMsg posts a MSG_VIEW that hides the bar and every attached view five
 * seconds later if playback is still running, and each interaction re-posts it to restart the
 * countdown. Once show has seen playback running, a Timer posts MSG_REFRESH each second so the
 * volume slider follows the system volume, until release cancels it.
 */
package com.telritec.ott.live.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telritec.ott.common.ui.AvitVerticalSeekBar;
import com.telritec.ott.log.AvitLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器自定义控制条
 */

public class AvitMediaController {
    private static final  String LOG_TAG = "MyMediaController";

    private Context mContext;
    private View mCtrlBarView;                      //控制条布局
    private MediaPlayerControl mControl;            //控制接口

    private TextView mPlayTime;                     //播放时间
    private TextView mTotalTime;                    //总时长
    private SeekBar mProgressBar;                   //进度条

    private AvitVerticalSeekBar mVolBar;           //音量控制条
    private ImageButton mVolBtn;                    //音量控制按钮

    private ImageButton mFastBack;                  //快退按钮
    private ImageButton mFastForward;               //快进按钮

    private ImageButton mPlayButton;                //播放/暂停按钮

    /**
     * Extra views registered by setOtherAttachView, each stored once; hide and show switch them
     * together with the bar.
     */
    private ArrayList<View> mList;                  //添加的其他控制条
    /**
     * Last volume set from the slider or read in setVolumeID; resetVolume restores it when
     * unmuting.
     */
    private int vol_progress = 0;
    /**
     * Static, so shared by every controller; set in setVolumeID from the player's maximum and used
     * as the slider's scale, so setVolumeValue needs setVolumeID to have run first.
     */
    private static int VOLUME_MAX;
    private static final float PROGRESS_MAX = 3600.0f;
    private boolean isVolumeMute;
    /**
     * Guards the one-time scheduling of mTimerTask, since a java.util.TimerTask can be scheduled
     * only once.
     */
    private boolean isTimerStart;
    public AvitMediaController(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public AvitMediaController(Context context, boolean useFastForward) {
        mContext = context;
        mList = new ArrayList<>();
    }

    //设置控制条布局
    public void setContentView(int resID) {
        LayoutInflater infalter = LayoutInflater.from(mContext);
        setContentView(infalter.inflate(resID, null));
    }

    //设置控制条布局
    public void setContentView(View view) {
        mCtrlBarView = view;
        // A tap on the bar itself restarts the five-second dismiss countdown rather than hiding
        // it.
        mCtrlBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDismissMsg();
            }
        });
        // 3秒后隐藏控制条
        mCtrlBarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unlike MSG_VIEW, this first hide after three seconds happens whether or not the
                // player is playing.
                hide();
            }
        }, 3000);
    }

    /**
     * 设置其它控制按钮
     */
    public void setOtherAttachView(View other , final View.OnClickListener listener){
        // Without a listener the view's own click handling is left untouched and it is only
        // registered for show/hide; with one, the wrapper restarts the dismiss countdown before
        // delegating.
        if(listener != null){
            other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDismissMsg();
                    if(listener != null){
                        listener.onClick(v);
                    }
                }
            });
        }
        sendDismissMsg();
        if(!mList.contains(other))
            mList.add(other);
    }
    //设置播放控制接口
    public void setMediaPlayControl(MediaPlayerControl control) {
        mControl = control;
    }

    //设置时间控件
    public void setTimeTextID(int playTextID, int totalTextID) {
        // Reads from mControl and mCtrlBarView, so setMediaPlayControl and setContentView must
        // come first; the labels are written once here and nothing in this class updates them
        // afterwards.
        AvitLog.d("=====Player:mControl.getCurrentPosition()",mControl.getCurrentPosition());
        AvitLog.d("=====Player:mControl.getDuration()",mControl.getDuration());
        mPlayTime = (TextView) mCtrlBarView.findViewById(playTextID);
        mPlayTime.setText(formatTimeMs(mControl.getCurrentPosition()));
        mTotalTime = (TextView) mCtrlBarView.findViewById(totalTextID);
        mTotalTime.setText(formatTimeMs(mControl.getDuration()));
    }


    public void resetVolume(){
        // Acts only when muted: unmutes the stream, restores vol_progress and flips the flag from
        // true to false.
        if(isVolumeMute){
            mControl.setVolumeMute(!isVolumeMute);
            mControl.setVolume(vol_progress);
            isVolumeMute = !isVolumeMute;
            if(isVolumeMute){

            }
        }
    }
    //设置音量控制控件
    /*设置音量进度条 */
    public void setVolumeID(final int volBtn, final int volBarID) {
        // Needs mControl and mCtrlBarView; VOLUME_MAX comes from the same player, so slider steps
        // match system volume steps one to one.
        vol_progress = mControl.getVolume();
        VOLUME_MAX = mControl.getMaxVolume();
        mVolBtn = (ImageButton) mCtrlBarView.findViewById(volBtn);

        mVolBar = (AvitVerticalSeekBar) mCtrlBarView.findViewById(volBarID);
        mVolBar.setMax(VOLUME_MAX);
        mVolBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the pending auto-hide while the slider is toggled; it is re-posted after
                // show.
                mHandler.removeMessages(MSG_VIEW);
                if(mVolBar.getVisibility() != View.GONE){
                    mVolBar.setVisibility(View.GONE);
                }else{
                    mVolBar.setVisibility(View.VISIBLE);
                    int progress = (int)((mControl.getVolume() / (mControl.getMaxVolume()*1.0))* VOLUME_MAX);
                    // Opening the slider syncs it to the current system volume.
                    mVolBar.setSysVolProgress(mControl.getVolume());
                }
                show();

                sendDismissMsg();
            }
        });

        // Set before the change listener is attached, so this initial position does not call
        // setVolume back. The ratio cancels out: volume 6 of max 15 gives 6 / 15.0 * 15 = 6.
        mVolBar.setProgress((int)((mControl.getVolume() / (mControl.getMaxVolume()*1.0))*VOLUME_MAX));
        mVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendDismissMsg();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeMessages(MSG_VIEW);
                show();
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and programmatic setProgress alike, since fromUser is not
                // checked, and writes straight to the system volume.
                vol_progress = progress;
                mVolBar.setSysVolProgress(progress);
                mControl.setVolume(progress);
            }
        });
        mVolBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch keeps the bar, button and slider visible and restarts the countdown;
                // returning false lets the seek bar still handle the drag.
                mHandler.removeMessages(MSG_VIEW);
                mCtrlBarView.setVisibility(View.VISIBLE);
                mCtrlBarView.findViewById(volBtn).setVisibility(View.VISIBLE);
                mCtrlBarView.findViewById(volBarID).setVisibility(View.VISIBLE);
                sendDismissMsg();
                return false;
            }
        });

    }

    public void setOnScrollUpAndDown(){
        mCtrlBarView.setVisibility(View.VISIBLE);
    }
    public void setVolumeValue(int vol){
        // Maps a value on the slider's 0..VOLUME_MAX scale to the player's range, e.g. 10 of 15
        // with a player maximum of 15 gives 10.
        mControl.setVolume((int) (vol / (VOLUME_MAX * 1.0) * mControl.getMaxVolume()));
    }
    //设置其他按钮监听
    public void setOtherClick(int resID, View.OnClickListener listener) {
        mCtrlBarView.findViewById(resID).setOnClickListener(listener);
    }

    //时间毫秒到字符串转换
    public static String formatTimeMs(final int time_temp) {
        // Milliseconds are truncated to whole seconds and hours are not wrapped at 24. Example:
        // 3725000 ms gives 3725 s, so 1 h, 2 min, 5 s, formatted as "01:02:05".
        int time = time_temp / 1000;
        int hour = time / 3600;
        int min = time % 3600 / 60;
        int sec = time % 3600 % 60;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    public boolean isVisibility(){
        // False before setContentView has supplied a view.
        return mCtrlBarView != null && mCtrlBarView.getVisibility() == View.VISIBLE;
    }
    //隐藏控制条
    public void hide() {
        // Every part is null-checked, so hide can be called before the bar or volume controls
        // exist.
        if (mCtrlBarView != null && mCtrlBarView.getVisibility() == View.VISIBLE) {
            AvitLog.d(LOG_TAG, "call  function hide()");
            mCtrlBarView.setVisibility(View.GONE);
        }
        if (mList != null && !mList.isEmpty()) {
            for (View v : mList) {
                v.setVisibility(View.GONE);
            }
        }
        if (mVolBar != null) {
            mVolBar.setVisibility(View.GONE);
        }
        if (mVolBtn != null) {
            mVolBtn.setVisibility(View.GONE);
        }
    }

    //显示控制条
    public void show() {
        /* 显示控制条 */
        AvitLog.d(LOG_TAG, "call  function show()");
        if (mCtrlBarView != null && mCtrlBarView.getVisibility() == View.VISIBLE) {
            mCtrlBarView.setVisibility(View.GONE);
        }
        // The refresh and the one-second timer start only while playing; before that, show just
        // makes the views visible.
        if (mControl != null && mControl.isPlaying()) {
            refreshView();
            if(!isTimerStart) {
                // First run immediately, then every 1000 ms. A cancelled java.util.Timer accepts
                // no new tasks, so this must happen before release.
                mTimer.schedule(mTimerTask, 0, 1000);
                isTimerStart = true;
            }
        }
        if (mCtrlBarView != null && mCtrlBarView.getVisibility() != View.VISIBLE) {
            mCtrlBarView.setVisibility(View.VISIBLE);
        }


        // The volume button is shown but the slider keeps its state; only the button opens it.
        for (View v : mList) {
            if (v.getVisibility() !=  View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }
        if (mVolBtn != null) {
            mVolBtn.setVisibility(View.VISIBLE);
        }
    }

    //刷新
    public void refreshView() {
        // Keeps the slider in step with volume changes made elsewhere, such as the hardware volume
        // keys handled in AvitVideoView.onKeyDown.
        if (mControl != null && mVolBar != null) {
            mControl.getVolume();
            mVolBar.setSysVolProgress(mControl.getVolume());
        }
    }
    //获取播放接口
    public MediaPlayerControl getPlayerControl() {
        return mControl;
    }

    //隐藏控制条及刷新的Handler消息
    public static final int MSG_VIEW = 0x111;
    public static final int MSG_REFRESH = 0x100;

    /**
     * Built with no Looper argument, so it binds to the constructing thread's Looper, normally the
     * UI thread. MSG_VIEW hides only while playing, so a paused player keeps its controls on
     * screen.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_VIEW) {
                if (mControl != null && mControl.isPlaying()) {
                    hide();
                }
            }else if(msg.what == MSG_REFRESH){
                refreshView();
            }
            super.handleMessage(msg);
        };
    };
    private Timer mTimer = new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts MSG_REFRESH; refreshView then
     * touches views on the handler's thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // 发送刷新消息
            mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH));
        }
    };

    // 发送延迟5秒隐藏控制条的消息
    public void sendDismissMsg() {
        // Removing first keeps at most one pending hide, so every call restarts the full five
        // seconds.
        mHandler.removeMessages(MSG_VIEW);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_VIEW), 5000);
    }


    public void release(){
        if (mCtrlBarView != null && mCtrlBarView.getVisibility() == View.VISIBLE) {
            hide();
        }
        // Pending hides and refreshes are dropped and the timer is stopped; a cancelled Timer
        // cannot be restarted.
        mHandler.removeMessages(MSG_VIEW);
        mHandler.removeMessages(MSG_REFRESH);
        mTimer.cancel();
        mTimer.purge();
    }
    //播放器控制接口
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        void setVolume(int vol);

        void setVolumeMute(boolean isMuted);

        int getVolume();

        int getMaxVolume();

    }

    //暂停时操作接口
    public interface onPauseButtonClickListener {
        void onPauseButtonClick();
    }

}
