/*
 * Plays a list of videos full screen through a MediaPlayer drawn on a SurfaceView, and can hand
 * playback to a TV reached through a socket held by the application object. launch puts the list
 * and start index in static fields before starting the activity; onCreate reads them, builds the
 * player, starts the first video and starts two background threads. One thread posts the local
 * position to mHandler every 500 ms, the other parses UDP status datagrams from the TV and posts
 * the TV's position, and the handler updates the labels and seek bar on the UI thread. The
 * isControlTV flag decides whether play, previous, next and seek drive the local player or send
 * text commands to the TV, and the send button flips that flag while carrying the position across.
 */
package com.syvovio.third.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.Video;
import com.syvovio.third.widget.TitleBarSound;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

/***
 * 视频播放器
 * 
 *  msg.what=0 修改视频播放进度条
 *             修改视频播放时间
 *  
 *  msg.what=1 取消控制条信息
 */
public class VideoActivity extends BaseActivity {
	/**
	 * Background container; a touch on it toggles the control bar just as a touch on the video
	 * does, which matters when onPrepared has shrunk the surface.
	 */
	private ViewGroup mBg;
	/** 播放视频列表 */
	public static ArrayList<Video> mListVideo;
	/** 默认播放列表第一首视频 */
	public static int id = 0;
	/** 当前视频序号 */
	private int mCurrentNum;
	/**
	 * Title bar with the current video's name; cancelControlBar and addControlBar hide and show it
	 * together with mControl.
	 */
	private TitleBarSound mTitleBar;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	private Display mDisplay;
	private Context mContext;
	/**
	 * True while playback has been handed to the TV; play, previous, next and seek then send
	 * commands instead of driving mMediaPlayer, and TV progress datagrams are shown.
	 */
	private boolean isControlTV=false;
	/**
	 * True when the play button shows the pause drawable; in TV mode this is the only record of
	 * the TV's play state, flipped on each play tap.
	 */
	private boolean isPauseIcon=false;
	/**
	 * Index of the video on the TV, kept apart from mCurrentNum so previous and next can move
	 * through the list on the TV while the local player stays where it was.
	 */
	private int mTvNum=0;
	private float mPlayPoisiton=0;
	/**
	 * Holds a percentage from 0 to 100; both seek paths divide the progress by 100.
	 */
	private SeekBar mProgressBar;
	private TextView mCurrentTime;
	private TextView mTotleTime;
	private Button last;
	private Button play;
	private Button next;
	private Button send;
	private  ViewGroup mShareToTvView;
	private  ViewGroup mControl;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_layout);
		mContext = this;
		// Only launch sets mListVideo; with no list there is nothing to play, so the activity
		// closes before touching any view or the player.
		if (mListVideo == null) {
			finish();
			return;
		}
		((AvitApplication) getApplication()).mActivityList.add(this);
		mBg = (ViewGroup) findViewById(R.id.bg);
		mTitleBar = (TitleBarSound) findViewById(R.id.titlebar);
		// The static id is the start index handed to launch.
		mTitleBar.init(mListVideo.get(id).getName());
		mShareToTvView=(ViewGroup)findViewById(R.id.share_to_tv_view);
		mShareToTvView.setVisibility(View.GONE);
		mSurfaceView = (SurfaceView) findViewById(R.id.videoview);
		mSurfaceHolder = mSurfaceView.getHolder();
		// surfaceCreated runs after onCreate has returned and the view is attached, by which time
		// initPlayer has created mMediaPlayer, so the player can be given the display here.
		mSurfaceHolder.addCallback(new Callback() {
			
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
			
			public void surfaceCreated(SurfaceHolder holder) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				
			}
		});
		
		// If the bar is showing, message 1 is sent at once to hide it; otherwise it is shown and a
		// 5-second hide is scheduled. Returning true consumes the whole gesture.
		mSurfaceView.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(isControlView){
						immedCancelControl();
					}else{
						addControlBar();
					}
					break;
				}
				return true;
			}
			});
		mBg.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(isControlView){
						immedCancelControl();
					}else{
						addControlBar();
					}
					break;
				}
				return true;
			}
			
		});
		isFirstToTv=true;
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Screen size that onPrepared uses to fit oversized video.
		mDisplay = getWindowManager().getDefaultDisplay();// 屏幕分辨率
		
		
		// initPlayer must run before playVideo, which uses mMediaPlayer; the views mHandler writes
		// to are found in steupVideoControl before either background thread starts.
		initPlayer();
		playVideo(id);
		
		steupVideoControl();
		// mThread is created once as a field and a Thread can be started only once, so this is its
		// only start.
		mThread.start();
		initPrograssTv();

	}

	
	/**
	 * Each button gets its own VideoPlayerControlListener, which tells buttons apart by comparing
	 * the clicked view with these fields; readyCancelControl makes the bar hide 5 seconds after
	 * opening.
	 */
	private void steupVideoControl() {
		mCurrentTime = (TextView) findViewById(R.id.music_start_time);
		mTotleTime = (TextView) findViewById(R.id.music_end_time);
		mProgressBar = (SeekBar) findViewById(R.id.music_seekBar);
		mControl = (ViewGroup) findViewById(R.id.control);
		// The play button's id is read from a different R class than the other views.
		play = (Button) findViewById(com.telritec.ott.data.R.id.play);
		send = (Button) findViewById(R.id.send);
		last = (Button) findViewById(R.id.last);
		next = (Button) findViewById(R.id.next);
		play.setOnClickListener(new VideoPlayerControlListener());
		last.setOnClickListener(new VideoPlayerControlListener());
		next.setOnClickListener(new VideoPlayerControlListener());
		send.setOnClickListener(new VideoPlayerControlListener());
		readyCancelControl();
		mProgressBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			// Locally the bar's percentage becomes a position: progress 25 on a 200000 ms video
			// seeks to 25*200000/100 = 50000 ms, then start resumes even if paused. In TV mode the
			// same 25 is sent as the fraction "MEDIA:VIDEO_SEEK:0.25".
			public void onStopTrackingTouch(final SeekBar seekBar) {
				mProgressBar.setProgress(seekBar.getProgress());
				   if(!isControlTV){
				    	mShareToTvView.setVisibility(View.GONE);
				    	mMediaPlayer.seekTo(seekBar.getProgress() * mMediaPlayer.getDuration() / 100);
				    	mMediaPlayer.start();
				    }else{
				    	mShareToTvView.setVisibility(View.VISIBLE);
				    	float value=(float)seekBar.getProgress()/100;
				    	sendCode("MEDIA:VIDEO_SEEK:"+value);
				    }
				// Both branches resume playback, so the icon always switches to pause.
				play.setBackgroundResource(R.drawable.share_pause);
				isPauseIcon = true;
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
	}
	
	/**
	 * Releases any earlier player before making a new one, so only one native player is held, then
	 * registers all six listeners.
	 */
	private void initPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
	}
	
	/***
	 * 播放视频
	 *  
	 */
	private void playVideo(int id) {
		// reset returns the player to idle, which setDataSource requires; prepare blocks the
		// calling thread until the source is ready. mCurrentNum changes only after start succeeds,
		// so a null URL or an exception leaves the old index and only prints the stack trace.
		try {
			String url = mListVideo.get(id).getUrl();
			if (url != null) {
				mMediaPlayer.reset();
				Uri mUri = Uri.parse(url);
				Log.i("mUri", mUri + "");
				mMediaPlayer.setDataSource(getApplicationContext(), mUri);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mCurrentNum = id;
				
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		// The TV is told to stop whenever the activity leaves the screen. mPausedOnStop records
		// only a pause made here, so onStart resumes nothing that the user paused.
		sendCode("MEDIA:STOP");
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mPausedOnStop = true;
		}
		super.onStop();
	}

	private boolean mPausedOnStop = false;

	@Override
	protected void onStart() {
		super.onStart();
		// On the first onStart the flag is still false, so nothing happens.
		if (mPausedOnStop && mMediaPlayer != null) {
			mPausedOnStop = false;
			mMediaPlayer.start();
		}
	}

	/***
	 * 视频播放完毕
	 */
	OnCompletionListener mCompletionListener = new OnCompletionListener() {
		
		public void onCompletion(MediaPlayer mp) {
			
			// At the last index the end state comes from the list entry's stored time, not the
			// player, and the bar is pinned at 100. Otherwise the next entry plays: in a list of
			// 3, finishing index 1 starts index 2, and finishing index 2 stops.
			Log.i("onCompletion", "onCompletion");
				if (mListVideo.size() - 1 <= mCurrentNum)// 证明为最后一个,停止播放;
				{
					mCurrentTime.setText(toTime(mListVideo.get(mCurrentNum).getTime()));
					mTotleTime.setText(toTime(mListVideo.get(mCurrentNum).getTime()));
					mProgressBar.setProgress(100);
					mProgressBar.invalidate();
					play.setBackgroundResource(R.drawable.share_play);
					isPauseIcon = false;
				} else {
					int id = mCurrentNum + 1;
					Video m = mListVideo.get(id);
					Log.i("xiayishou", id + "");
					playVideo(id);
					mTitleBar.init(m.getName());
					mTotleTime.setText(toTime((int) m.getTime()));
					// Keeps the previous and next guard in step with the video that completion
					// started.
					id_before = id;
					play.setBackgroundResource(R.drawable.share_pause);
					isPauseIcon = true;
				}
		}
		
	};
	/***
	 * 视频播放错误异常
	 */
	OnErrorListener mErrorListener = new OnErrorListener() {
		
		// Only logs; returning false makes MediaPlayer call the completion listener next, so an
		// error moves on as if the video had ended.
		public boolean onError(MediaPlayer mp, int whatError, int extra) {
			Log.i("Play Error:::", "onError called");
			switch (whatError) {
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					Log.i("Play Error:::", "MEDIA_ERROR_SERVER_DIED");
					break;
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					Log.i("Play Error:::", "MEDIA_ERROR_UNKNOWN");
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/***
	 * 视频信息改变异常
	 */
	OnInfoListener mInfoListener = new OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch(what){
			default:
				break;
			}
			
			return false;
		}
	};
	
	/***
	 * 视频资源加载数据准备就绪
	 */
	OnPreparedListener mPreparedListener = new OnPreparedListener() {
		
		// Scales down only when the video is larger than the display in either dimension, dividing
		// both sides by the larger ratio to keep the shape: 1920x800 on 1280x720 gives ratios 1.5
		// and 1.11, so 1280x534 (800/1.5 rounded up). Smaller videos keep the existing layout.
		public void onPrepared(MediaPlayer mp) {
			Log.i("onPrepared", "onPrepared");
			int vWidth = mMediaPlayer.getVideoWidth();
			int vHeight = mMediaPlayer.getVideoHeight();
			
			if (vWidth > mDisplay.getWidth() || vHeight > mDisplay.getHeight()) {
				float wRatio = (float) vWidth / mDisplay.getWidth();
				float hRatio = (float) vHeight / mDisplay.getHeight();
				Log.i("onPrepared", "" + wRatio);
				// 选择大的一个进行缩放
				float ratio = Math.max(wRatio, hRatio);
				vWidth = (int) Math.ceil(vWidth / ratio);
				vHeight = (int) Math.ceil(vHeight / ratio);
				
				// 设置surfaceView的布局参数
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(vWidth, vHeight);
				mSurfaceView.setLayoutParams(layoutParams);
			}
		}
	};
	
	/***
	 * 重新定位播放器播放位置完毕
	 */
	OnSeekCompleteListener mSeekCompleteListener = new OnSeekCompleteListener() {
		
		public void onSeekComplete(MediaPlayer mp) {
			Log.i("Seek Completion", "onSeekComplete called");
		}
	};
	
	/***
	 * 视频大小改变事件
	 */
	OnVideoSizeChangedListener mVideoSizeChangedListener = new OnVideoSizeChangedListener() {
		
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.i("Video Size Change", "onVideoSizeChanged called");
		}
	};
	
	/**
	 * Clearing isControlTV stops TV progress from being shown; the interrupt ends mThread's sleep
	 * loop, and closing the socket makes the blocked receive throw, after which getData sees the
	 * closed or null socket and returns.
	 */
	@Override
	public void onDestroy() {
		isControlTV=false;
		try{
			mThread.interrupt();
		}catch (Exception e) {}
		if(mPrograssSocket != null && !mPrograssSocket.isClosed()){
			mPrograssSocket.close();
			mPrograssSocket = null;
		}
		
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
	}
	/**
	 * True while the control bar is visible; the touch listeners read it to choose between hiding
	 * and showing.
	 */
	private boolean isControlView=true;
	/**
	 * UDP port that initPrograssTv binds to receive TV status datagrams.
	 */
	private static final int Port=12306;
	
	/**
	 * Runs from message 1; the null check covers a hide that arrives before mControl is looked up.
	 */
	private void cancelControlBar() {
		if(mControl!=null){
			isControlView=false;
			mControl.setVisibility(View.GONE);
			mTitleBar.setVisibility(View.GONE);
		}
	}

	private void addControlBar() {
		if(mControl!=null){
			isControlView=true;
			mControl.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
			readyCancelControl();
		}
	}
	/**
	 * Removing any pending message 1 first means each show restarts the full 5-second countdown
	 * instead of being hidden early by an older message.
	 */
	private void readyCancelControl(){
		mHandler.removeMessages(1);
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessageDelayed(message, 5000);
	}
	/**
	 * Removes the delayed hide too, so no stale message fires after the bar is shown again.
	 */
	private void immedCancelControl(){
		mHandler.removeMessages(1);
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessage(message);
	}
	/**
	 * This thread polls every 500 ms and posts what=0 with the current position in ms. isPlaying
	 * is wrapped so that a player in a bad state counts as not playing. The loop never exits on
	 * its own; onDestroy interrupts it, and the interrupted sleep returns.
	 */
	Thread mThread = new Thread(new Runnable() {
		
		public void run() {
			while (true) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				if (mMediaPlayer != null) {
					boolean isPlaying = false;
					try {
						isPlaying = mMediaPlayer.isPlaying();
					} catch (Exception e) {
					}
					if (isPlaying) {
						try {
							// The position is boxed into an Integer as msg.obj, which case 0 of
							// mHandler unboxes.
							Message message = mHandler.obtainMessage(0, mMediaPlayer.getCurrentPosition());
							mHandler.sendMessage(message);
						} catch (Exception e) {
						}
					}
				}
			}
		}
	});
	
	/**
	 * 更新播放进度（msg.what=0更新进度条，msg.what=1取消控制条）
	 */
	Handler mHandler = new Handler() {
		
		// The Handler is built during field setup on the main thread, so these cases run on the UI
		// thread. Case 0 carries the local position in obj; case 2 carries the TV position in arg1
		// and its duration in arg2.
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				updataPrograss((Integer) message.obj);
				break;
			case 1:
				cancelControlBar();
				break;
			case 2:
				int prograss = message.arg1;
				int totle = message.arg2;
				upadtePrograss(prograss,totle);
				
			}
		}
	};
	/**
	 * Last TV position from the UDP thread, updated even outside TV mode; leaving TV mode passes
	 * it straight to seekTo so local playback resumes where the TV was.
	 */
	private int currentTvPosition=0;
	
	/***
	 * 更新下方动态播放信息（时间，进度条)
	 * 
	 * @param time
	 */
	private void updataPrograss(int time) {
		// The duration comes from the list entry, not the player, and progress is
		// time*100/duration: 30000 of 120000 gives 25. The pause icon is set on every tick because
		// mThread posts only while playing.
		mCurrentTime.setText(toTime(time));
		mTotleTime.setText(toTime(mListVideo.get(mCurrentNum).getTime()));
		int progress = (int) (time * 100 / mListVideo.get(mCurrentNum).getTime());
		mProgressBar.setProgress(progress);
		mProgressBar.invalidate();
		play.setBackgroundResource(R.drawable.share_pause);
		isPauseIcon = true;
	}
	
	private Thread mPrograssThread;
	private DatagramSocket mPrograssSocket;
	// 初始化进度条服务器
		private void initPrograssTv() {
			try {
				if (mPrograssSocket != null) {
					mPrograssSocket.close();
					mPrograssSocket = null;
				}
				mPrograssSocket = new DatagramSocket(Port);
			} catch (SocketException e1) {
				
			}

			mPrograssThread = new Thread(new Runnable() {
				public void run() {
					getData();
				}
			});
			mPrograssThread.start();
		}

		/**
		 * A timeout of 0 makes receive wait without limit. Only text containing "MEDIA:VEDIO" is
		 * parsed; each value starts one separator character after its key and runs to the next
		 * "/", so "STATE:PLAY/POSITION:5000/DURATION:60000/" yields PLAY, 5000 and 60000. A packet
		 * that throws while parsing is dropped as long as the socket is open.
		 */
		private void getData() {

			while (true) {
				byte recvBuf[] = new byte[1024];
				try {
					DatagramPacket mRecvPacket = new DatagramPacket(recvBuf, recvBuf.length);

					mPrograssSocket.setSoTimeout(0);
					mPrograssSocket.receive(mRecvPacket);
					InetAddress addr = mRecvPacket.getAddress();
					String ip = addr.toString().substring(1);
					String mData = new String(mRecvPacket.getData(), 0,
							mRecvPacket.getLength());
					if(mData.contains("MEDIA:VEDIO")){
						String stateData=mData.substring(mData.indexOf("STATE")+6);
						String state=stateData.substring(0, stateData.indexOf("/"));
						Log.i("state", state);
						String positionData=mData.substring(mData.indexOf("POSITION")+9);
						int position=Integer.parseInt(positionData.substring(0, positionData.indexOf("/")));
						currentTvPosition=position;
						String totalData=mData.substring(mData.indexOf("DURATION")+9);
						int total=Integer.parseInt(totalData.substring(0, totalData.indexOf("/")));
						Log.i("position="+position, "total="+total);
						if(isControlTV && total > 0 && position >= 0){
							mShareToTvView.setVisibility(View.VISIBLE);
							Message mMessage=mHandler.obtainMessage(2, position,total);
							mHandler.sendMessage(mMessage);
						}
					
						
						
					}
					
				} catch (Exception e) {
					// 套接字已关闭时退出监听
					if (mPrograssSocket == null || mPrograssSocket.isClosed()) {
						return;
					}
				}
			}
		}
		/**
		 * Widening to long keeps position*100 from overflowing: 45000 of 90000 gives 50. A
		 * non-positive total returns before any division.
		 */
		private void upadtePrograss(int position,int total) {
			if (total <= 0) {
				return;
			}
			int progress = (int) ((long) position * 100 / total);
			mCurrentTime.setText(toTime(position));
			mTotleTime.setText(toTime(total));
			mProgressBar.setProgress(progress);
			mProgressBar.invalidate();
			play.setBackgroundResource(R.drawable.share_pause);
			isPauseIcon = true;
		}
	
	
	
	/***
	 * 底部状态栏事件监听
	 */
	private class VideoPlayerControlListener implements OnClickListener {
		
		/**
		 * One listener class serves all four buttons; only one of the comparisons can match a
		 * given view.
		 */
		public void onClick(View v) {
			if (v == play) {
				   // Locally the toggle follows isPlaying. For the TV the toggle command is sent
				   // and the icon flips from isPauseIcon, since the TV's state is not queried.
				   if(!isControlTV){
					   mShareToTvView.setVisibility(View.GONE);
						if (mMediaPlayer.isPlaying()){
							mMediaPlayer.pause();
							play.setBackgroundResource(R.drawable.share_play);
							isPauseIcon = false;
						}else {
							mMediaPlayer.start();
							play.setBackgroundResource(R.drawable.share_pause);
							isPauseIcon = true;
						}
				   }else{
					   mShareToTvView.setVisibility(View.VISIBLE);
					   sendCode("MEDIA:VIDEO_PLAY_PAUSE");
					   if(isPauseIcon){
							play.setBackgroundResource(R.drawable.share_play);
							isPauseIcon = false;
						}else{
							play.setBackgroundResource(R.drawable.share_pause);
							isPauseIcon = true;
						}
				   }
				
			}
			// Steps back and clamps into 0..size-1. The id_before guard skips a replay when the
			// clamped index equals the last one started: at index 0 with id_before 0, -1 clamps to
			// 0 and nothing plays, but with id_before still -1 video 0 restarts.
			if (v == last) {
				   if(!isControlTV){
					   mShareToTvView.setVisibility(View.GONE);
					   isFirstToTv=true;
					   int id=mCurrentNum-1;
						if (id >= mListVideo.size() - 1) {
							id = mListVideo.size() - 1;
						} else if (id <= 0) {
							id = 0;
						}
						 if(id!=id_before){//判断是否为第一首上一首
							Video m = mListVideo.get(id);
								playVideo(id);
								mTitleBar.init(mListVideo.get(id).getName());
								mTotleTime.setText(toTime((int)m.getTime()));
								id_before=id;
						 }
				   }else{
					   // Steps mTvNum and sends that video's URL; with no guard, at either end the
					   // same video is sent again.
					   mShareToTvView.setVisibility(View.VISIBLE);
						int id=mTvNum-1;
						if (id >= mListVideo.size() - 1) {
							id = mListVideo.size() - 1;
						} else if (id <= 0) {
							id = 0;
						}
						mTvNum=id;
						Video m = mListVideo.get(id);
						sendMovieUrl(m.getUrl());
				   }

					play.setBackgroundResource(R.drawable.share_pause);
					isPauseIcon = true;
			}
			// Mirrors previous with +1: in a list of 3 at index 2, 3 clamps back to 2.
			if (v == next) {
				   if(!isControlTV){
					   mShareToTvView.setVisibility(View.GONE);
					   isFirstToTv=true;
					   int id=mCurrentNum+1;
						if (id >= mListVideo.size() - 1) {
							id = mListVideo.size() - 1;
						} else if (id <= 0) {
							id = 0;
						}
						if(id!=id_before){//判断是否为第一首上一首
							Video m = mListVideo.get(id);
								playVideo(id);
								mTitleBar.init(mListVideo.get(id).getName());
								mTotleTime.setText(toTime((int)m.getTime()));
								id_before=id;
						 }
					   
				   }else{
					   mShareToTvView.setVisibility(View.VISIBLE);
						int id=mTvNum+1;
						if (id >= mListVideo.size() - 1) {
							id = mListVideo.size() - 1;
						} else if (id <= 0) {
							id = 0;
						}
						mTvNum=id;
						Video m = mListVideo.get(id);
						sendMovieUrl(m.getUrl());
					
					
				   }
					play.setBackgroundResource(R.drawable.share_pause);
					isPauseIcon = true;
			
			}
			// Entering TV mode sends the current video's URL, waits one second, then sends the
			// position as a fraction (30000 of 120000 ms gives 0.25) and pauses locally. Leaving
			// it sends STOP, waits, then seeks to currentTvPosition, first playing the TV's video
			// locally if it differs from mCurrentNum.
			if(v==send){
				if(!isControlTV){
					isControlTV=true;
					int serNub=mCurrentNum;
					mTvNum=serNub;
					Video mVideo=mListVideo.get(serNub);
					sendMovieUrl(mVideo.getUrl());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int value=mMediaPlayer.getCurrentPosition();
					float value2=(float)value/mMediaPlayer.getDuration();
					Log.i("value2=", value2+"");
					sendCode("MEDIA:VIDEO_SEEK:"+value2);
					isFirstToTv=false;
					mShareToTvView.setVisibility(View.VISIBLE);
					mMediaPlayer.pause();
				}else{
					sendCode("MEDIA:STOP");
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					isControlTV=false;
					mShareToTvView.setVisibility(View.GONE);
					int id=mTvNum;
					Log.i("mCurrentNum="+mCurrentNum, "mTvNum="+mTvNum);
					if(mCurrentNum==mTvNum){
						Log.i("currentTvPosition", currentTvPosition+"");
						mMediaPlayer.seekTo(currentTvPosition);
						mMediaPlayer.start();
					}else{
						Video m = mListVideo.get(id);
						playVideo(id);
						mTitleBar.init(mListVideo.get(id).getName());
						mTotleTime.setText(toTime((int)m.getTime()));
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mMediaPlayer.seekTo(currentTvPosition);
						mMediaPlayer.start();
					}
				}
			   
			}
			
		}
		
	}

	/***
	 * 单文件点击播放
	 */
	public static void launch(Activity context, ArrayList<Video> listVideo, int id1) {
		// The arguments go into static fields that onCreate reads, so they are set before
		// startActivity; the caller's list reference itself is stored.
		id = id1;
		mListVideo = listVideo;
		Intent intent = new Intent(context, VideoActivity.class);
		context.startActivity(intent);
	}
	
    /**上一次播放的id*/
	private int id_before=-1;
    /**判断是不是第一次播放或点击投放*/
	private boolean isFirstToTv=true;
	private  void sendMovieUrl(String url){
		final String localaddr=((AvitApplication) mContext.getApplicationContext()).getLocalIpAddress();
       final String tempUrl="/URL:http://"+localaddr+":7676"+url;
           String subStr=tempUrl;
           String code="TVSHARE:4"+subStr;
           sendCode(code);
	}
	   /**
	    * Writes only while the application reports a connection. A new PrintWriter is made per
	    * call and not closed, because closing it would close the shared socket's stream;
	    * checkError turns a failed write into sent=false. Failure or no connection shows the
	    * connect-first toast and asks the application to reconnect.
	    */
	   private void sendCode(String code){
		   if( ((AvitApplication) mContext.getApplicationContext()).isConnected){
	        	 Socket socket=((AvitApplication) mContext.getApplicationContext()).socket;
	        	 boolean sent = false;
	        	 try{
	        		 PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
	        	     out.write(code);
	        	     out.flush();
	        	     sent = !out.checkError();
	        	 }catch (Exception ex) {
	        		 ex.printStackTrace();
	        	}      
	        if (sent) {
	        	Toast.makeText(mContext, getResources().getString(R.string.movie_play_wait), Toast.LENGTH_SHORT).show();
	        } else {
	        	Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
	        	((AvitApplication) mContext.getApplicationContext()).reConnect();
	        }
	        }else{
	        	Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT).show();
	        	((AvitApplication) mContext.getApplicationContext()).reConnect();
	        }
	   
	   }
	
	/**
	 * Turns milliseconds into "mm:ss", or "h:mm:ss" from one hour up, dropping the part below a
	 * second: 75000 gives "01:15", and 3725000 gives 3725 s, so 62 minutes 5 seconds, so
	 * "1:02:05".
	 */
	public String toTime(long time) {
		time = time / 1000;
		int ss = (int) (time % 60);
		int mm = (int) (time / 60);
		int hh = mm / 60;
		mm = mm % 60;
		return hh > 0 ? String.format("%d:%02d:%02d", hh, mm, ss) : String.format("%02d:%02d", mm, ss);
	}
	
}
