/*
 * Plays a video URI by first fetching it on a background thread and, when it is an HLS master
 * playlist, splitting it into per-bandwidth variants, then handing one variant's URL to the base
 * player. The parsed list comes back through streamHandler tagged with a serial number, so only
 * the latest setVideoURI result is applied; pause, release, stopPlayback and each new URI drop
 * pending handler messages. The variant comes from a saved preference index or, when none is
 * saved, from measured network speed checked against a bandwidth table read from resources.
 * setCurrentStream switches variants and resumes at the old position through a one-shot prepared
 * listener, while buffering events drive a slow-network notice.
 */
package com.telritec.ott.player.view;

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
import com.telritec.ott.player.R;
import com.telritec.ott.player.control.AvitMediaController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class AvitVideoView extends VideoView implements AvitMediaController.MediaPlayerControl {
	public static final String TAG = "EPG.AvitVideoView";
	private AvitMediaController mMediaController;
	private Context mContext;

    // 音量相关
    private AudioManager mAudioManager;
    /**
     * Every volume method below acts on this stream, so setStreamType changes which system volume
     * they read and set.
     */
    private int streamType = AudioManager.STREAM_MUSIC;


    /**
     * Runs on the thread that created the view. 0x100 takes the list built on the parsing thread,
     * picks a stream and hands its URI to the base player, unless a newer source was set since.
     * 0x101 shows the slow-network toast, and only when the current stream is
     * not the lowest.
     */
    private Handler streamHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 0x100:
				// arg1 carries the serial taken in setVideoURI; a mismatch means a later call
				// bumped uriSerial, so this older list is dropped.
				if(msg.arg1 == uriSerial) {
					streams = (List<Stream>) msg.obj;
					curBandWidthIdx = OptPreferences.getInstance().getInt("CURRENT_STREAM", -1);
					// Reloading the preference and clearing curStream makes getCurrentStream
					// choose again for the new list; parse_streams must run first because it
					// assigns bandIndex and sorts.
					curStream = -1;
					parse_streams();
					AvitVideoView.super.setVideoURI(Uri.parse(streams.get(getCurrentStream()).url));
				}
				break;
			case 0x101:
				Log.e(TAG, "streamHandler: 网速太慢，请切换清晰度 ："+ AvitApplication.net_speed +"kb/s");
				if(curStream != 0) {
					LargeToast.makeText(getContext(), "系统检测到您当前网络不稳定，切换清晰度试试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 0x102:
				Log.e(TAG, "streamHandler: 只能在河南有线宽带网内使用");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * compareTo orders by ascending bandwidth, so after sorting, index 0 is the lowest variant,
	 * which is what the curStream != 0 tests rely on.
	 */
	public static class Stream implements Comparable {
		public String url;
		int bandwidth;
		public int bandIndex = -1;
		public String title;

		@Override
		public int compareTo(@NonNull Object o) {
			Stream s = (Stream) o;
			return bandwidth > s.bandwidth ? 1 : bandwidth == s.bandwidth ? 0 :  -1;
		}

	}


    private List<Stream> streams = new ArrayList<>();
	/**
	 * Index into streams, with -1 meaning not chosen yet; curBandWidthIdx indexes the bandwidth
	 * table, with -1 meaning pick from network speed.
	 */
	private int curStream = -1;
	private int curBandWidthIdx = -1;
	/**
	 * Incremented by each setVideoURI so results from superseded parses can be recognised.
	 */
	private int uriSerial = 0;
	private volatile int dynamicBandWidthIdx = -1;

    public AvitVideoView(Context context) {
		super(context);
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

	public void setMediaController(AvitMediaController controller) {
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		mMediaController.setMediaPlayControl(this);
	}
	
	public AvitMediaController getMediaController(){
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
		if (mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		// Returning false leaves the event unconsumed after toggling the controller.
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if (mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && mMediaController != null) {
			mMediaController.refreshView();
		}
		return res;
	}

	private void toggleMediaControlsVisiblity() {
		// Hides only while playing with the controller visible; in any other case it shows the
		// controller and queues its dismissal.
		if (super.isPlaying() && mMediaController.isVisibility()) {
			mMediaController.hide();
		} else {
			mMediaController.show();
			mMediaController.sendDismissMsg();
		}
	}
    private IMediaPlayer.OnPreparedListener preparedListenerExt;
	private IMediaPlayer.OnInfoListener infoListenerExt;
	private IMediaPlayer.OnSeekCompleteListener seekCompleteListenerExt;

	/**
	 * host is the playlist's directory (scheme, authority and path up to the last slash); content
	 * is the playlist text, or empty when the URL is not a playlist.
	 */
	public static class HostData {
		public String host;
		public String content;
		HostData(String host, String content) {
			this.host = host;
			this.content = content;
		}
	}

	@Override
	public void setVideoURI(final Uri uri) {
		streamHandlerReset();
		final int serial = ++uriSerial;
		buffering_count = 0;
		// Reinstates the caller's prepared listener in case setCurrentStream left the internal one
		// installed.
		setOnPreparedListener(preparedListenerExt);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long millis = System.currentTimeMillis();
				Log.e(TAG, "parse m3u8 begin :"+ millis);
				HostData data = null;
				// Up to three attempts; if all fail, the original URI is played as a single
				// stream.
				for(int i = 0; i < 3; i++) {
					data = M3U8.parseURL(uri.toString());
					if(data != null) break;
					Log.e(TAG, "setVideoURI:  network err , reconnect "+(i+1));
				}
				List<Stream> list = new ArrayList<>();
				if(data != null) {
					list = M3U8.parseM3U8(uri.toString(), data.host, data.content);
				} else {
					Log.e(TAG, "setVideoURI:  network err , reconnect 3 times, and  failed!");
					Stream s = new Stream();
					s.url = uri.toString();
					list.add(s);
				}

				// The stream is chosen on the view's thread once the list arrives there.
				Message msg = streamHandler.obtainMessage(0x100, serial, 0, list);
				msg.sendToTarget();
				Log.e(TAG, "parse m3u8 end, cost time :"+ (System.currentTimeMillis() - millis));
			}
		}).start();
	}

	@Override
	public void pause() {
		streamHandlerReset();
		super.pause();
	}

	@Override
	public void release(boolean cleartargetstate) {
		streamHandlerReset();
		super.release(cleartargetstate);
	}

	@Override
	public void stopPlayback() {
		streamHandlerReset();
		super.stopPlayback();
	}

    @Override
    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(streamType);
    }

    @Override
    public void setVolume(int vol) {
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

	/**
	 * Only the list and slow-network messages are removed, so a pending list is not applied and no
	 * stale notice is shown.
	 */
	private void streamHandlerReset() {
		streamHandler.removeMessages(0x100);
		streamHandler.removeMessages(0x101);
	}

	@Override
	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		this.infoListenerExt = l;
	}

	@Override
	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
		this.seekCompleteListenerExt = l;
	}

	@Override
	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		// Stored so preparedListenerInt and setVideoURI can put it back after a variant switch.
		this.preparedListenerExt = l;
		super.setOnPreparedListener(l);
	}

	private int curDuration = 0;
	/**
	 * Installed only by setCurrentStream; on prepare it starts, seeks to the saved position, then
	 * restores the caller's listener so it runs once per switch.
	 */
	private IMediaPlayer.OnPreparedListener preparedListenerInt = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			AvitVideoView.this.start();
			AvitVideoView.this.seekTo(curDuration);
			AvitVideoView.super.setOnPreparedListener(preparedListenerExt);
		}
	};

	private long buffering_count = 0;
	private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
		long buffering_duration = 0;
		long buffering_start = 0;
		long buffering_end = 0;

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			// The caller's listener sees every event first; the result is always true regardless
			// of its return.
			if(infoListenerExt != null) {
				infoListenerExt.onInfo(mp, what, extra);
			}
			switch (what) {
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					Log.e(TAG, "onInfo: 当前网速 ："+ AvitApplication.net_speed +"kb/s");

					buffering_start = System.currentTimeMillis();

					// Seconds between the previous stall's end and this one's start; e.g. a 4 s
					// stall ending 10 s ago increments the count, while a gap of 30 s or more, or
					// a previous stall of 3 s or less, resets it. On the first stall buffering_end
					// is 0, so the gap is huge and the count resets.
					float temp = (buffering_start - buffering_end) / 1000f;
					if(temp > 0 && temp < 30 && (buffering_duration / 1000f) >  3) {
						buffering_count++;
					} else {
						buffering_count = 0;
					}
					Log.e(TAG, "onInfo: buffering_count ："+ buffering_count);

					streamHandler.removeMessages(0x101);
					if(getCurrentStream() != 0) { // 非最低一档清晰度
						Message msg = streamHandler.obtainMessage(0x101);
						// Bits per second over 8000 gives kilobytes per second, e.g. 2000000 gives
						// 250. The notice fires at once only when that exceeds net_speed and more
						// than three stalls were counted; otherwise it is delayed 10 s and
						// cancelled if buffering ends first.
						float stream_speed = streams.get(getCurrentStream()).bandwidth / 8000f;
						if(stream_speed > AvitApplication.net_speed && buffering_count > 3) {
							Log.e(TAG, "onInfo: 网速太慢，请切换清晰度 ："+ AvitApplication.net_speed +"kb/s");
							streamHandler.sendMessage(msg);
						} else {
							streamHandler.sendMessageDelayed(msg,10 * 1000); // 延时10s检测网通
						}
					}
					break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					buffering_end = System.currentTimeMillis();
					buffering_duration = buffering_end - buffering_start;
					Log.e(TAG, "onInfo: buffering_duration : "+ buffering_duration / 1000f + "s");
					Log.e(TAG, "onInfo: 当前网速 ："+ AvitApplication.net_speed +"kb/s");
					streamHandler.removeMessages(0x101);
					break;
			}
			return true;
		}
	};

	private IMediaPlayer.OnSeekCompleteListener seekCompleteListenerInt = new IMediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			Log.d(TAG, "onSeekComplete called!");
			// Seeking restarts the stall count so buffering caused by the seek is not treated as a
			// slow network.
			buffering_count = 0;
			if(seekCompleteListenerExt != null) {
				seekCompleteListenerExt.onSeekComplete(mp);
			}

		}
	};

	public void addBufferingView() {

	}

	public void showBuffering() {

	}

	public void hiddenBuffering() {

	}

	private String[] displays;
	private int[] bandwidths;

	private void init_stream_config() {
		curBandWidthIdx = OptPreferences.getInstance().getInt("CURRENT_STREAM", -1);
		Log.d(TAG, "init_stream_config: curBandWidthIdx -> " + curBandWidthIdx);

		displays = this.getResources().getStringArray(R.array.video_display);
		bandwidths = this.getResources().getIntArray(R.array.video_bandwidth);
		dynamicBandWidthIdx = curBandWidthIdx;
		if(dynamicBandWidthIdx < 0) {
			int idx;
			// Walks the table from highest to index 1, taking the first entry whose bandwidth/8
			// (integer division) net_speed meets; entries above 2 are skipped unless isLAN. If
			// none qualifies the index stays negative here.
			for(idx = bandwidths.length - 1; idx > 0; idx--) {
				if(AvitApplication.net_speed >= bandwidths[idx] / 8 ) {
					if((idx > 2) && !AvitApplication.isLAN) continue;
					dynamicBandWidthIdx = idx;
					break;
				}
			}
		}
		Log.d(TAG, "init_stream_config: dynamicBandWidthIdx -> " + dynamicBandWidthIdx);

		streamHandlerReset();
		// The overridden setters only store external listeners, so these internal ones stay
		// registered on the base player.
		super.setOnInfoListener(infoListener);
		super.setOnSeekCompleteListener(seekCompleteListenerInt);
	}

	private void parse_streams() {
		int size = streams.size();
		Stream s;
		int tmpB;
		int i;
		for(int idx =0;idx<size;idx++) {
			s = streams.get(idx);
			// Bits per second over 1000 are compared with the table; e.g. 1500000 gives 1500 and
			// picks the highest i with bandwidths[i] <= 1500. If no index above 0 matches, the
			// title is displays[0] and bandIndex stays -1.
			tmpB = s.bandwidth / 1000;
			for(i =bandwidths.length -1; i > 0; i--) {
				if(tmpB >= bandwidths[i]) {
					s.title = displays[i];
					s.bandIndex = i;
					break;
				}
			}
			if(i ==0) {
				s.title = displays[0];
			}
		}
		Collections.sort(streams);
	}

	private int getDynamicBandWidthIdx() {
		// Same scan as init_stream_config but with float division; if it reaches index 0 the
		// result is 0, so the value is always between 0 and the table's last index.
		dynamicBandWidthIdx = dynamicBandWidthIdx < 0 ? 0 : dynamicBandWidthIdx;
		int i;
		for (i = bandwidths.length -1; i > 0; i--) {
			if (AvitApplication.net_speed >= bandwidths[i] / 8f) {
				if((i > 2) && !AvitApplication.isLAN) continue;
				dynamicBandWidthIdx = i;
				break;
			}
		}
		if(i == 0) dynamicBandWidthIdx = 0;
		return dynamicBandWidthIdx;
	}

	public int getCurrentStream() {
		if(curStream < 0) {
			// An auto-picked index is cached in curBandWidthIdx until the next list reloads the
			// preference.
			if(curBandWidthIdx < 0)
				curBandWidthIdx = getDynamicBandWidthIdx();

			for(int i = 0; i < streams.size(); i++) {
				if(streams.get(i).bandIndex == curBandWidthIdx) {
					curStream = i;
					break;
				}
			}
			// Falls back to the lowest variant when no stream matches the band index.
			if(curStream < 0)
				curStream = 0;
			return curStream;
		} else {
			return curStream;
		}
	}

	public void setCurrentStream(int idx) {
		if(curStream != idx) {
			curStream = idx;
			streamHandlerReset();
			buffering_count = 0;

			// The position is saved before stopping so preparedListenerInt can seek back; the
			// variant URL goes straight to the base player, bypassing playlist parsing and the
			// serial. idx must be a valid index into streams.
			curDuration = getCurrentPosition();
			stopPlayback();

			super.setOnPreparedListener(preparedListenerInt);
			super.setVideoURI(Uri.parse(streams.get(curStream).url));
		}
	}

	/**
	 * The live list, which setVideoURI replaces on the view's thread once parsing ends.
	 */
	public List<Stream> getStreamList() {
		return streams;
	}
}
