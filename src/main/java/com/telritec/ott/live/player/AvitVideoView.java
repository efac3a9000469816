/*
 * Plays live HLS channels by choosing among the variant streams of an M3U8 playlist, and routes
 * volume through the system AudioManager for the controller. setVideoURI parses the playlist on a
 * worker thread and posts the list, tagged with uriGeneration, to streamHandler; applyStreams then
 * labels and sorts it and plays the variant chosen by a saved tier or by measured network speed.
 * pause, stopPlayback and release bump uriGeneration so stale lists are dropped, and
 * setCurrentStream switches by hand. An internal info listener counts stalls to post a
 * slow-network hint.
 */
package com.telritec.ott.live.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.ui.LargeToast;
import com.telritec.ott.common.utils.OptPreferences;
import com.telritec.ott.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/*
 * 自定义播放器控件
 * */
public class AvitVideoView extends VideoView implements AvitMediaController.MediaPlayerControl {
    public static final String TAG = "LIVE.AvitVideoView";
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Audio stream used by every volume method; change it with setStreamType before the controller
     * reads volumes.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    private AvitMediaController mMediaController;
    private AudioManager mAudioManager;

    public AvitVideoView(Context context) {
        super(context);
        // mContext must be set before init_audio_volume, which reads it; init_stream_config then
        // loads the tier arrays and installs the buffering listener.
        mContext = context;
        init_audio_volume();
        init_stream_config();
    }

    public AvitVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init_audio_volume();
        init_stream_config();
    }

    public AvitVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init_audio_volume();
        init_stream_config();
    }

    /**
     * Links both ways: the controller reads and drives playback and volume through this view.
     */
    public void setMediaController(AvitMediaController controller) {
        if (mMediaController != null) {
        }
        mMediaController = controller;
        mMediaController.setMediaPlayControl(this);
    }

    public AvitMediaController getMediaController() {
        return mMediaController;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    private void init_audio_volume() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift toggles the controls; returning false leaves the touch unconsumed.
        if (mMediaController != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                toggleMediaControlsVisiblity();
            }
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Every trackball event toggles, unlike touch, which waits for ACTION_UP.
        if (mMediaController != null) {
            toggleMediaControlsVisiblity();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base handling runs first; for the two volume keys the controller's slider is then
        // resynced with the system volume.
        boolean res = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mMediaController != null) {
                mMediaController.refreshView();
            }
        }
        return res;
    }

    private void toggleMediaControlsVisiblity() {
        if (mMediaController != null) {
            // Hides only when both playing and visible; in any other case, including paused with
            // the bar up, it shows the bar and schedules the five-second hide.
            if (super.isPlaying() && mMediaController.isVisibility()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
                mMediaController.sendDismissMsg();
            }
        }
    }

    @Override
    public void setVideoURI(final Uri uri) {
        // Drops a queued switch or hint from an earlier request before starting a new one.
        streamHandlerReset();
        // Captured for the worker; only a message whose arg1 still equals uriGeneration is
        // applied, so of two quick calls only the later one plays.
        final int generation = ++uriGeneration;
        buffering_count = 0;
        // Re-registers the caller's prepared listener with the base view, replacing
        // preparedListenerInt if a manual stream switch was still waiting to prepare.
        setOnPreparedListener(preparedListenerExt);

        // The playlist is fetched off the calling thread; the result reaches the player only
        // through streamHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Log.e(TAG, "parse m3u8 begin :" + start);
                // retry 3 if failed
                HostData data = null;
                // There are up to three fetch attempts. If all fail, the list falls back to one
                // Stream holding the original URL, so the list is never empty when applyStreams
                // indexes it.
                for (int i = 0; i < 3; i++) {
                    data = M3U8.parseURL(uri.toString());
                    if (data == null) {
                        Log.e(TAG, "setVideoURI:  network err , reconnect " + (i + 1));
                    } else {
                        break;
                    }
                }
                List<Stream> parsed;
                if (data != null) {
                    parsed = M3U8.parseM3U8(uri.toString(), data.host, data.content);
                } else {
                    Log.e(TAG, "setVideoURI:  network err , reconnect 3 times, and  failed!");
                    parsed = new ArrayList<Stream>();
                    Stream s = new Stream();
                    s.url = uri.toString();
                    parsed.add(s);
                }

                // pause, stopPlayback and release remove this message while it is still queued,
                // and bump uriGeneration so a message sent afterwards is ignored, which drops
                // the pending switch to the new URI.
                Message msg = streamHandler.obtainMessage(AvitVideoView.MSG_SET_VIDEO_URI, generation, 0, parsed);
                msg.sendToTarget();
                Log.e(TAG, "parse m3u8 end, cost time :" + (System.currentTimeMillis() - start));
            }
        }).start();
    }

    @Override
    public void pause() {
        // Also cancels a pending slow-network hint.
        streamHandlerReset();
        uriGeneration++;
        super.pause();
    }

    @Override
    public void release(boolean cleartargetstate) {
        streamHandlerReset();
        uriGeneration++;
        super.release(cleartargetstate);
    }

    @Override
    public void stopPlayback() {
        streamHandlerReset();
        uriGeneration++;
        super.stopPlayback();
    }

    @Override
    public int getMaxVolume() {
        int mCurVolume = mAudioManager.getStreamMaxVolume(streamType);
        return mCurVolume;
    }

    @Override
    public void setVolume(int vol) {
        // Flags 0: the volume changes without showing the system volume panel.
        mAudioManager.setStreamVolume(streamType, vol, 0);
    }

    @Override
    public void setVolumeMute(boolean isMute) {
        mAudioManager.setStreamMute(streamType, isMute);
    }

    @Override
    public int getVolume() {
        return mAudioManager.getStreamVolume(streamType);
    }

    private void streamHandlerReset() {
        streamHandler.removeMessages(MSG_SET_VIDEO_URI);
        streamHandler.removeMessages(MSG_SPEED_TOO_SLOW);
    }

    /**
     * Stamp of the latest request; streamHandler compares it with the value the worker carried in
     * arg1.
     */
    private int uriGeneration = 0;

    private void applyStreams(List<Stream> parsed) {
        // Runs on streamHandler's thread. The saved tier is reloaded and curStream cleared so
        // getCurrentStream selects afresh; parse_streams must come first because it sets bandIndex
        // and sorts, and the chosen index points into the sorted list.
        streams = parsed;
        curBandWidthIdx = OptPreferences.getInstance().getInt("CURRENT_STREAM", -1);
        curStream = -1;
        parse_streams();
        int idx = getCurrentStream();
        super.setVideoURI(Uri.parse(streams.get(idx).url));
    }

    private IMediaPlayer.OnInfoListener infoListenerExt;

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        // Only stored: the base view keeps infoListener from init_stream_config, which forwards
        // each event here before its own buffering checks, so callers cannot displace the adaptive
        // logic.
        infoListenerExt = l;
    }

    private IMediaPlayer.OnPreparedListener preparedListenerExt;

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Kept as well so preparedListenerInt and setVideoURI can restore it after a stream
        // switch.
        preparedListenerExt = l;
        super.setOnPreparedListener(l);
    }

    public void addBufferingView() {

    }

    public void showBuffering() {

    }

    public void hiddenBuffering() {

    }

    //------------------------------------
    //           直播码流自适应
    //------------------------------------
    private static final int MSG_SET_VIDEO_URI = 256;
    private static final int MSG_SPEED_TOO_SLOW = MSG_SET_VIDEO_URI + 1;
    private static final int MSG_SPEED_CHECK = MSG_SET_VIDEO_URI + 2;
    private String[] displays;
    private int[] bandwidths;
    private Context mContext;

    //码流处理，等待队列
    private Handler streamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_VIDEO_URI:
                    // A stale generation means pause, stop, release or a newer setVideoURI came
                    // after the request, so its list is discarded.
                    if (msg.arg1 == uriGeneration) {
                        applyStreams((List<Stream>) msg.obj);
                    }
                    break;
                case MSG_SPEED_TOO_SLOW:
                    Log.e(TAG, "streamHandler: 网速太慢，请切换清晰度 ：" + AvitApplication.net_speed + "kb/s");
                    // After sorting, index 0 is the lowest bandwidth, so no hint is shown when
                    // there is nothing lower to switch to.
                    if (curStream != 0) {
                        LargeToast.makeText(getContext(), "系统检测到您当前网络不稳定，切换清晰度试试",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_SPEED_CHECK:
                    Log.e(TAG, "streamHandler: 只能在河南有线宽带网内使用");
                    break;

            }
        }
    };

    /**
     * Host and playlist text returned by M3U8.parseURL, passed together to parseM3U8.
     */
    static class HostData {
        String host;
        String content;

        HostData(String host, String content) {
            this.host = host;
            this.content = content;
        }
    }

    private List<Stream> streams = new ArrayList<Stream>();
    /**
     * Index into the sorted streams list; -1 until getCurrentStream resolves it.
     */
    private int curStream = -1;                     //working stream
    /**
     * Tier index into bandwidths and displays, from the CURRENT_STREAM preference; -1 means no
     * saved choice, and getCurrentStream then fills it from network speed.
     */
    private int curBandWidthIdx = -1;
    private volatile int dynamicBandWidthIdx = -1;


    /*
     * 直播码流类
     */
    public static class Stream implements Comparable {
        String url;
        int bandwidth;
        public String title;
        public int bandIndex = -1;

        @Override
        public int compareTo(@NonNull Object o) {
            Stream s = (Stream) o;
            return bandwidth > s.bandwidth ? 1 : (bandwidth == s.bandwidth ? 0 : -1);
        }
    }

    //----------------------
    //        码流自适应
    //----------------------

    //缓冲状态计时，次数
    private IMediaPlayer.OnPreparedListener preparedListenerInt = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            AvitVideoView.this.start();
            AvitVideoView.super.setOnPreparedListener(preparedListenerExt);
        }
    };
    /**
     * Kept outside the listener so setVideoURI and setCurrentStream can reset it for a new stream.
     */
    private long buffering_count = 0;
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

        long buffering_duration = 0;
        long buffering_start = 0;
        long buffering_end = 0;

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The caller's listener sees every event first; returning true marks the event handled
            // whatever the caller returns.
            if (infoListenerExt != null) {
                infoListenerExt.onInfo(mp, what, extra);
            }
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Log.e(TAG, "onInfo: 当前网速 ：" + AvitApplication.net_speed + "kb/s");

                    buffering_start = System.currentTimeMillis();
                    //过滤首次缓冲和拖拽时的缓冲。
                    float tmp = (buffering_start - buffering_end) / 1000.f;
                    // Counts a stall only if it starts within 30 s of the previous one ending and
                    // that one lasted over 3 s. Example: a 4 s stall ended at 100 s and the next
                    // starts at 120 s, tmp = 20, so the count rises; on the first buffering
                    // buffering_end is 0, tmp is huge and the count resets.
                    if (tmp > 0 && tmp < 30 && buffering_duration / 1000.f > 3) {
                        buffering_count++;
                    } else {
                        buffering_count = 0;
                    }
                    Log.e(TAG, "onInfo: buffering_count ：" + buffering_count);
                    streamHandler.removeMessages(MSG_SPEED_TOO_SLOW);
                    if (getCurrentStream() != 0) {
                        Message msg = streamHandler.obtainMessage(MSG_SPEED_TOO_SLOW);
                        //当前网速低于当前码流所需网速时，立即提示切换清晰度
                        float net_speed_cur = streams.get(getCurrentStream()).bandwidth / (8 * 1000.f);
                        // Four or more close stalls with too little speed post the hint at once;
                        // otherwise it is posted after 10 s and BUFFERING_END removes it, so it
                        // appears only if a stall lasts 10 s.
                        if (net_speed_cur > AvitApplication.net_speed && buffering_count > 3) {
                            Log.e(TAG, "onInfo: 网速太慢，请切换清晰度 ：" + AvitApplication.net_speed + "kb/s");
                            streamHandler.sendMessage(msg);
                        } else {
                            streamHandler.sendMessageDelayed(msg, 10000);
                        }

                    }

                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    buffering_end = System.currentTimeMillis();
                    buffering_duration = buffering_end - buffering_start;
                    Log.e(TAG, "onInfo: buffering_duration : " + buffering_duration / 1000.f + "s");
                    Log.e(TAG, "onInfo: 当前网速 ：" + AvitApplication.net_speed + "kb/s");
                    streamHandler.removeMessages(MSG_SPEED_TOO_SLOW);
                    break;

                default:
                    break;
            }
            return true;
        }

    };

    //网速及码流配置
    private void init_stream_config() {
        curBandWidthIdx = OptPreferences.getInstance().getInt("CURRENT_STREAM", -1);
        Log.d(TAG, "init_stream_config: curBandWidthIdx -> " + curBandWidthIdx);
        // displays and bandwidths are parallel tier arrays, indexed together in parse_streams.
        displays = getResources().getStringArray(R.array.video_display);
        bandwidths = getResources().getIntArray(R.array.video_bandwidth);
        dynamicBandWidthIdx = curBandWidthIdx;
        // With no saved tier, picks the highest tier above 0 whose rate / 8 the measured speed
        // reaches, with tiers above 2 only on a LAN; if none qualifies the index stays -1.
        if (dynamicBandWidthIdx < 0) {
            for (int i = bandwidths.length - 1; i > 0; i--) {
                if (AvitApplication.net_speed >= bandwidths[i] / 8 && (i <= 2 || AvitApplication.isLAN)) {
                    dynamicBandWidthIdx = i;
                    break;
                }
            }
        }
        Log.d(TAG, "init_stream_config: dynamicBandWidthIdx -> " + dynamicBandWidthIdx);
        streamHandlerReset();
        // Through super so the base view calls infoListener; this class's own setOnInfoListener
        // only stores the caller's listener.
        super.setOnInfoListener(infoListener);
    }

    //m3u8流码率解析
    private void parse_streams() {
        int size = streams.size();
        // Each variant gets the highest tier i >= 1 with bandwidth / 1000 >= bandwidths[i]; one
        // matching none keeps bandIndex -1 and takes displays[0]. With hypothetical tiers {0, 500,
        // 1000}: 800000 gives 800, so tier 1; 300000 gives 300, no match.
        for (int idx = 0; idx < size; idx++) {
            Stream s = streams.get(idx);
            int tmpB = s.bandwidth / 1000;
            int i;
            for (i = bandwidths.length - 1; i > 0; i--) {
                if (tmpB >= bandwidths[i]) {
                    s.title = displays[i];
                    s.bandIndex = i;
                    break;
                }
            }
            if (i == 0) {
                s.title = displays[0];
            }
        }
        //stream sort
        Collections.sort(streams);
    }

    private int getDynamicBandWidthIdx() {
        //如果用户没有指定默认的码流选择，就按照网速自适应选择。
        dynamicBandWidthIdx = (dynamicBandWidthIdx < 0) ? 0 : dynamicBandWidthIdx;
        int i;
        for (i = bandwidths.length - 1; i > 0; i--) {
            //按照请求速率检测结果选择码流，非局域网用户只选前三档
            if (AvitApplication.net_speed >= bandwidths[i] / 8.f && (i <= 2 || AvitApplication.isLAN)) {
                dynamicBandWidthIdx = i;
                break;
            }
        }
        if (i == 0) {   //如果都不满足就选最低档
            dynamicBandWidthIdx = 0;
        }
        return dynamicBandWidthIdx;
    }

    public int getCurrentStream() {
        // Resolved once per stream list: the first stream whose bandIndex equals the tier, else
        // index 0, the lowest bandwidth; the result is cached until applyStreams clears curStream
        // or setCurrentStream sets it.
        if (curStream < 0) {
            if (curBandWidthIdx < 0) {
                //用户没有配置默认的码流，则按网速自适应
                curBandWidthIdx = getDynamicBandWidthIdx();
            }
            for (int i = 0; i < streams.size(); i++) {
                if (streams.get(i).bandIndex == curBandWidthIdx) {
                    curStream = i;
                    break;
                }
            }
            if (curStream < 0) {
                curStream = 0;
            }
            return curStream;
        } else {
            return curStream;
        }
    }

    public void setCurrentStream(int idx) {
        // idx indexes the sorted list from getStreamList; choosing the current stream does
        // nothing.
        if (curStream != idx) {
            curStream = idx;
            streamHandlerReset();
            buffering_count = 0;
            // stopPlayback also bumps uriGeneration, so a playlist still loading from setVideoURI
            // cannot override this choice.
            stopPlayback();
            // preparedListenerInt starts the new stream once prepared and then restores the
            // caller's listener.
            super.setOnPreparedListener(preparedListenerInt);
            super.setVideoURI(Uri.parse(streams.get(curStream).url));
        }
    }

    public List<Stream> getStreamList() {
        // Returns the field itself, which applyStreams replaces with each new playlist.
        return streams;
    }
}
