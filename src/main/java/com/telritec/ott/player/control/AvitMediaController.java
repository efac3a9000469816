/*
 * Drives an on-screen playback control bar for a player reached through the MediaPlayerControl
 * interface: a time readout, a 0–3600 position bar, a volume bar with a mute icon, ten-second skip
 * buttons and a play/pause button. A caller sets the bar view, binds a player with
 * setMediaPlayControl, then binds each widget by resource ID; the binders query the player at
 * once, so the player must be bound first. refreshView and hide touch every bound widget, so all
 * of them must be bound before show is called or the timer fires. A Handler serialises the work:
 * one message hides the bar three seconds after the last interaction while playing, a one-second
 * Timer posts refresh messages, and finished drags on either bar are forwarded to PlayerActivity
 * as control events.
 */
package com.telritec.ott.player.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telritec.ott.common.ui.AvitVerticalSeekBar;
import com.telritec.ott.log.AvitLog;
import com.telritec.ott.player.PlayerActivity;
import com.telritec.ott.player.R;
import com.telritec.ott.playshift.data.CtrlData;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AvitMediaController {
    private static final String LOG_TAG             = "MyMediaController";
    private              Context                    mContext;
    private              View                       mCtrlBarView;
    private              TextView                   mPlayTime, mTotalTime;
    private              TextView                   mTitle;
    private              SeekBar                    mProgressBar;
    private              AvitVerticalSeekBar mVolBar;
    private              ImageButton                mVolButton, mFastForward, mFastBack, mPlayButton;
    /**
     * Views added by setOtherAttachView; hide and show switch their visibility together with the
     * bar.
     */
    private              ArrayList<View>            mList;

    /**
     * Taken from the player in setVolumeID and used to scale volume values; it stays 0 until
     * setVolumeID runs.
     */
    private static int VOLUME_MAX;	//系统音量最大值
    /**
     * The position bar always has 3600 steps whatever the media length, and positions are mapped
     * proportionally onto it.
     */
    private static final float PROGRESS_MAX	= 3600;	//进度条最大值
    /**
     * Last volume set from the volume bar; resetVolume restores it and the drag-end message sends
     * it.
     */
    private int vol_progress = 0;	//当前音量
    /**
     * Total duration in ms, read only once in setProgressBarID. Every bar-to-time conversion
     * divides by it, so 0 is treated as "no duration" and the bar is pinned at 0.
     */
    private int duration_progress = 0;  //总时间
    private boolean isVolumeMute;
    private boolean isPlaying = true;
    private onPauseButtonClickListener mPauseButtonClickListener;

    public AvitMediaController(Context context) {
        mContext = context;
        mList = new ArrayList<View>();
    }
    public AvitMediaController(Context context, boolean useFastForward) {
        mContext = context;
        mList = new ArrayList<View>();
    }

    public void setContentView(int resID) {
        setContentView(LayoutInflater.from(mContext).inflate(resID, null));
    }

    public void setContentView(View view) {
        mCtrlBarView = view;
        // Any tap on the bar restarts the three-second auto-hide countdown.
        mCtrlBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDismissMsg();
            }
        });
        // A one-off hide three seconds after the view is set, whether or not the player is
        // running.
        mCtrlBarView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 3000);
    }

    /**
     * Ties an extra view to the bar's visibility. Its clicks restart the auto-hide countdown
     * before the caller's listener, which may be null, is run.
     */
    public void setOtherAttachView(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDismissMsg();
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });
        mList.add(view);
    }
    /**
     * 控制器主要接口
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        /**
         * Duration and position are in milliseconds, the unit that formatTimeMs and the bar
         * mapping assume.
         */
        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        void setVolume(int vol);

        /**设置静音*/
        void setVolumeMute(boolean isMute);

        int getVolume();

        int getMaxVolume();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();
    }

    /**
     * Required by every binder and handler below; setMediaPlayControl must run before any of the
     * set*ID calls.
     */
    private MediaPlayerControl mControl;

    /**
     * 为控制器绑定一个MediaPlayerControl的实现
     *
     * @param player
     */
    public void setMediaPlayControl(MediaPlayerControl player) {
        mControl = player;
    }
    /**
     * 绑定播放时间组件
     *
     * @param playTimeID
     * @param totalTimeID
     */
    public void setTimeTextID(int playTimeID, int totalTimeID) {
        mPlayTime = (TextView) mCtrlBarView.findViewById(playTimeID);
        // Uses duration_progress, so if this runs before setProgressBarID the total reads 00:00:00
        // until the next refreshView.
        mPlayTime.setText(formatTimeMs(mControl.getCurrentPosition()));
        mTotalTime = (TextView) mCtrlBarView.findViewById(totalTimeID);
        mTotalTime.setText("/" + formatTimeMs(duration_progress));
    }

    /**
     * 绑定标题组件
     *
     * @param titleID
     */
    public void setTitleID(int titleID) {
        mTitle = (TextView) mCtrlBarView.findViewById(titleID);
    }
    /**
     * 设置标题信息
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 绑定进度条组件
     *
     * @param progressID
     */
    public void setProgressBarID(int progressID) {
        // Fixes the duration used for all later conversions; a player whose duration is not known
        // yet yields 0 here.
        duration_progress = mControl.getDuration();
        mProgressBar = (SeekBar) mCtrlBarView.findViewById(progressID);
        mProgressBar.setMax((int) PROGRESS_MAX);
        if (duration_progress != 0) {
            // Maps milliseconds to bar steps; for a 7,200,000 ms title at 1,800,000 ms this gives
            // 1,800,000 / 7,200,000 × 3600 = 900.
            mProgressBar.setProgress((int) (mControl.getCurrentPosition() / (double) duration_progress * PROGRESS_MAX));
        } else {
            mProgressBar.setProgress(0);
        }
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendDismissMsg();
                // The bar's own position, converted back to milliseconds, is sent as the seek
                // target once the drag ends.
                mHandler.obtainMessage(MSG_SEEK_PRO, getCurrPos()).sendToTarget();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending auto-hide so the bar stays up while it is being dragged.
                mHandler.removeMessages(MSG_VIEW);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Reverse mapping: step 900 of a 7,200,000 ms title gives 900 / 3600 ×
                    // 7,200,000 = 1,800,000 ms. The player is only sought live during a drag when
                    // it allows seeking both ways.
                    int seek_progress = (int) (progress / PROGRESS_MAX * duration_progress);
                    if (mControl.canSeekBackward() && mControl.canSeekForward()) {
                        mControl.seekTo(seek_progress);
                    }
                }
                // Runs for programmatic changes too, so refreshView's setProgress also updates the
                // time text.
                mPlayTime.setText(formatTimeMs(mControl.getCurrentPosition()));
            }
        });
    }

    /**
     * 重置音量按钮状态
     */
    public void resetVolume() {
        // Acts only while the muted flag is set: it unmutes the player, restores the saved bar
        // volume, flips the flag and swaps the icon to match.
        if(this.isVolumeMute) {
            mControl.setVolumeMute(!this.isVolumeMute);
            mControl.setVolume(vol_progress);
            isVolumeMute = !isVolumeMute;
            if(isVolumeMute) {
                mVolButton.setImageResource(R.drawable.video_player_mute);
            } else {
                mVolButton.setImageResource(R.drawable.video_player_unmute);
            }
        }
    }

    /**
     * 绑定音量组件
     *
     * @param volBtnID
     * @param volBarID
     */
    public void setVolumeID(int volBtnID, int volBarID) {
        mVolBar = (AvitVerticalSeekBar) mCtrlBarView.findViewById(volBarID);
        //获取最大音量值
        VOLUME_MAX = mControl.getMaxVolume();
        //获取当前音量
        vol_progress = mControl.getVolume();

        mVolButton = (ImageButton) mCtrlBarView.findViewById(volBtnID);
        mVolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MSG_VIEW);
                // Toggles the volume bar; when it reopens, the bar is resynced to the player's
                // current volume.
                if (mVolBar.getVisibility() != View.GONE) {
                    mVolBar.setVisibility(View.GONE);
                } else {
                    mVolBar.setVisibility(View.VISIBLE);
                    mVolBar.setSysVolProgress((int) (mControl.getVolume() / (mControl.getMaxVolume() * 1.0) * VOLUME_MAX));
                }
                sendDismissMsg();
            }
        });
        // Set before the listener is attached, so this initial value does not reach
        // onProgressChanged or call show.
        mVolBar.setProgress((int) (mControl.getVolume() / (mControl.getMaxVolume() * 1.0) * VOLUME_MAX));
        mVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendDismissMsg();
                mHandler.obtainMessage(MSG_SEEK_VOL, vol_progress).sendToTarget();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeMessages(MSG_VIEW);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar steps are passed to the player as raw volume, since the bar is scaled to
                // VOLUME_MAX, which came from getMaxVolume.
                int cur_vol = progress;
                mControl.setVolume(cur_vol);
                vol_progress = progress;//保存当前音量
                // Each volume change, including a programmatic one, shows the bar and refreshes
                // it.
                show();
            }
        });

    }

    /**
     * 设置音量
     *
     * @param vol
     */
    public void setVolumeValue(int vol) {
        // Multiplies before dividing so integer division keeps precision, for example vol 10 with
        // max 15 and VOLUME_MAX 15 gives 150 / 15 = 10. VOLUME_MAX must already be set by
        // setVolumeID, because dividing by 0 throws ArithmeticException.
        mControl.setVolume(vol * mControl.getMaxVolume() / VOLUME_MAX);
    }

    /**
     * 绑定后退、快进组件
     *
     * @param backBtnID
     * @param fowardBtnID
     */
    public void setBackForwardBtnID(int backBtnID, final int fowardBtnID) {
        mFastBack = (ImageButton) mCtrlBarView.findViewById(backBtnID);
        mFastBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MSG_VIEW);
                if (mControl.canSeekBackward()) {
                    // Skips back 10 s; if that would go below zero it seeks to 1000 ms instead, so
                    // 4000 ms becomes 1000 ms.
                    if (mControl.getCurrentPosition() - 10000 < 0)
                        mControl.seekTo(1000);
                    else
                        mControl.seekTo(mControl.getCurrentPosition() - 10000);
                    final View fastback_view = v;
                    // Disables the button for a second, which limits skips to one per second.
                    // After that the time and bar are read back from the player, giving the seek
                    // time to take effect.
                    v.setEnabled(false);
                    fastback_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPlayTime.setText(formatTimeMs(mControl.getCurrentPosition()));
                            if (duration_progress != 0) {
                                mProgressBar.setProgress((int) (mControl.getCurrentPosition() / (duration_progress * 1.0) * PROGRESS_MAX));
                            } else {
                                mProgressBar.setProgress(0);
                            }
                            fastback_view.setEnabled(true);
                        }
                    }, 1000);
                }
                sendDismissMsg();
            }
        });

        mFastForward = (ImageButton) mCtrlBarView.findViewById(fowardBtnID);
        mFastForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(MSG_VIEW);
                if (mControl.canSeekForward()) {
                    // Skips forward 10 s, clamped to the duration: with a duration of 60,000 ms,
                    // 55,000 ms gives 65,000 ms, so it seeks to 60,000.
                    if (mControl.getCurrentPosition() + 10000 > mControl.getDuration())
                        mControl.seekTo(mControl.getDuration());
                    else
                        mControl.seekTo(mControl.getCurrentPosition() + 10000);
                    final View forward_view = v;
                    forward_view.setEnabled(false);
                    forward_view.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPlayTime.setText(formatTimeMs(mControl.getCurrentPosition()));
                            if (duration_progress != 0) {
                                mProgressBar.setProgress((int) (mControl.getCurrentPosition() / (duration_progress * 1.0) * PROGRESS_MAX));
                            } else {
                                mProgressBar.setProgress(0);
                            }
                            forward_view.setEnabled(true);
                        }
                    }, 1000);
                }
                sendDismissMsg();
            }
        });
    }

    /**
     * 绑定播放、暂停组件
     *
     * @param playBtnID
     */
    public void setPlayBtnId(int playBtnID) {
        mPlayButton = (ImageButton) mCtrlBarView.findViewById(playBtnID);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While paused, both the auto-hide and pending refresh messages are cleared so the
                // bar stays up. Resuming restarts the hide countdown; the Timer keeps posting
                // refreshes either way.
                if (mControl.isPlaying() && mControl.canPause()) {
                    mControl.pause();
                    mPlayButton.setImageResource(R.drawable.video_player);
                    mHandler.removeMessages(MSG_VIEW);
                    mHandler.removeMessages(MSG_REFRESH);
                    if(mPauseButtonClickListener != null) mPauseButtonClickListener.onPauseButtonClick();
                } else {
                    mControl.start();
                    mPlayButton.setImageResource(R.drawable.video_player_stop);
                    mHandler.removeMessages(MSG_VIEW);
                    mHandler.removeMessages(MSG_REFRESH);
                    sendDismissMsg();
                }
            }
        });
    }

    /**
     * 绑定其他组件
     *
     * @param id       组件ID
     * @param listener 事件监听器
     */
    public void setOtherClick(int id, View.OnClickListener listener) {
        // Sets the caller's listener directly, so these clicks do not restart the auto-hide
        // countdown.
        mCtrlBarView.findViewById(id).setOnClickListener(listener);
    }



    /**
     * 将毫秒值转化为时、分、秒
     *
     * @param t
     * @return
     */
    public static String formatTimeMs(int t) {
        // Integer division drops sub-second milliseconds; 3,725,000 ms gives 3725 s, which is h=1,
        // m=2, s=5 and so "01:02:05". Hours are not wrapped at 24.
        int tmp = t / 1000;
        int h = tmp / 3600;
        tmp = tmp % 3600;
        int m = tmp / 60;
        int s = tmp % 60;

        final String timeFormat = "%02d:%02d:%02d";
        return String.format(Locale.getDefault(), timeFormat, h, m, s);
    }

    /**
     * 控制条是否可见
     *
     * @return
     */
    public boolean isVisibility() {
        // hide uses INVISIBLE, so only a fully shown bar counts as visible.
        return mCtrlBarView.getVisibility() == View.VISIBLE;
    }

    /**
     * 消失控制条
     */
    public void hide() {
        // The visibility check makes repeated hides no-ops. It also requires setVolumeID to have
        // bound mVolBar.
        if (mCtrlBarView.getVisibility() == View.VISIBLE) {// 防止被调用多次
            AvitLog.d(LOG_TAG, "call  function hide()");
            mCtrlBarView.setVisibility(View.INVISIBLE);
            for (View v : mList) {
                v.setVisibility(View.INVISIBLE);
            }
            mVolBar.setVisibility(View.GONE);
        }

    }

    /**
     * A TimerTask can be scheduled only once, so this flag keeps later show calls from scheduling
     * it again.
     */
    private boolean isTimerStart = false;
    /**
     * 出现控制条
     */
    public void show() {
        AvitLog.d(LOG_TAG, "call  function show()");
        if(mCtrlBarView.getVisibility() == View.VISIBLE){
            mCtrlBarView.setVisibility(View.INVISIBLE);
        }

        // The refresh timer starts on the first show while the player is running; after that it
        // keeps running until release.
        if (mControl.isPlaying()) {//只有在播放状态下才启动定时器和刷新事件
            refreshView();
            if (!isTimerStart) {
                mTimer.schedule(mTimerTask, 1000, 1000);
                isTimerStart = true;
            }
        }
        mCtrlBarView.setVisibility(View.VISIBLE);
        for (View v : mList) {
            v.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Pulls the position, times, volume icon and play icon from the player; it needs every widget
     * bound and is called from show and each Timer tick.
     */
    public void refreshView() {
        mVolBar.setSysVolProgress((int) (mControl.getVolume() / (1.0f * mControl.getMaxVolume()) * VOLUME_MAX));
        if (duration_progress != 0) {
            mProgressBar.setProgress((int) (mControl.getCurrentPosition() / (duration_progress * 1.0) * PROGRESS_MAX));
        } else {
            mProgressBar.setProgress(0);
        }
        mPlayTime.setText(formatTimeMs(mControl.getCurrentPosition()));
        mTotalTime.setText("/" + formatTimeMs(duration_progress));

        if (mControl.getVolume() == 0) {
            mVolButton.setImageResource(R.drawable.video_player_mute);
        } else {
            mVolButton.setImageResource(R.drawable.video_player_unmute);
        }

        if (mControl.isPlaying()) {
            mPlayButton.setImageResource(R.drawable.video_player_stop);
        } else {
            mPlayButton.setImageResource(R.drawable.video_player);
        }
    }

    /**
     * Created during construction, so its messages are handled on the looper of the thread that
     * built the controller, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VIEW) {
                // 如果已經正在播放则隐藏
                if (mControl.isPlaying()) {
                    hide();
                }
            } else if (msg.what == MSG_REFRESH) {
                refreshView();
            } else if (msg.what == MSG_SEEK_PRO) {
                //调节进度条后发送拖动位置的指令
                PlayerActivity.sendCtrlEventThread(CtrlData.CtrlEvent.PROSEEK.setValue((Integer) msg.obj));
            } else if (msg.what == MSG_SEEK_VOL) {
                //调节音量条后发送拖动位置的指令
                PlayerActivity.sendCtrlEventThread(CtrlData.CtrlEvent.VOLSEEK.setValue((Integer) msg.obj));
            }
            super.handleMessage(msg);
        }

    };

    // 获取定时器实例
    private Timer       mTimer     = new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts MSG_REFRESH and leaves the views to
     * the handler's thread.
     */
    private TimerTask   mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH));
        }
    };
    /**
     * 获取MediaPlayerControl
     *
     * @return
     */
    public MediaPlayerControl getPlayerControl() {
        return mControl;
    }

    /**
     * 设置暂停按钮点击监听器
     */
    public void setOnPauseButtonClickListener(onPauseButtonClickListener onPauseButtonClickListener) {
        mPauseButtonClickListener = onPauseButtonClickListener;
    }

    /**
     * 暂停按钮点击监听器
     */
    public interface onPauseButtonClickListener{
        void onPauseButtonClick();
    }

    /**
     * 隐藏控制条-->消失控制条或出现控制条
     */
    private static final int MSG_VIEW = 0x111;
    public void sendDismissMsg(){
        mHandler.removeMessages(MSG_VIEW);
        // Replaces any pending hide, so the three seconds always count from the latest
        // interaction.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_VIEW), 3000);
    }

    /**
     * 更新控制条
     */
    private static final int MSG_REFRESH = 0x100;

    /**
     * 发送进度拖动位置
     */
    private static final int MSG_SEEK_PRO = 0x101;

    /**
     * 发送音量拖动位置
     */
    private static final int MSG_SEEK_VOL = 0x102;

    /**
     * 释放控制器相关资源
     */
    public void release(){
        // The null check lets release run even if no bar view was ever set.
        if (mCtrlBarView != null && mCtrlBarView.getVisibility() == View.VISIBLE) {
            // 防止被调用多次
            hide();
        }
        mHandler.removeMessages(MSG_VIEW);
        mHandler.removeMessages(MSG_REFRESH);
        // A cancelled Timer cannot schedule again, so show must not start the timer after release.
        mTimer.cancel();
        mTimer.purge();
    }

    /**
     * 获取当前播放进度
     */
    public int getCurrPos() {
        // Converts the bar's step back to milliseconds, for example 900 of 3600 on a 7,200,000 ms
        // title gives 1,800,000.
        return (int) (mProgressBar.getProgress()/PROGRESS_MAX*duration_progress);
    }

    /**
     * 设置当前播放进度
     */
    public void setCurrPos(Integer currPos) {
        // Inverse of getCurrPos; it depends on duration_progress having been read by
        // setProgressBarID.
        mProgressBar.setProgress((int) (currPos * 1.0 / duration_progress * PROGRESS_MAX));
    }
}
