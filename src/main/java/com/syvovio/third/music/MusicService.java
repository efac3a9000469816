/*
 * Plays songs from a list shared by MusicListActivity through one MediaPlayer, driven by start
 * intents whose "play" extra picks the action. onCreate registers a receiver for seek broadcasts,
 * starts a background thread and then builds the player; onDestroy clears the running flag, and
 * the thread releases the player once its loop ends. The thread broadcasts position and duration
 * every 500 ms while playing and keeps the static isPlaying flag current. The static
 * mCurrentMusicNum and isPause fields are shared with other components. When a song ends, the
 * service moves to the next one if looping is on, and broadcasts whether it did.
 */
package com.syvovio.third.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.syvovio.third.domain.Music;

import java.io.IOException;
import java.util.List;

public class MusicService extends Service implements Runnable {
	/**
	 * Index into mMusicList of the current song; start commands, completion and a folder change
	 * all update it.
	 */
	public static int mCurrentMusicNum = 0;

	// 音乐列表，来自MusicListActivity
	private List<Music> mMusicList;

	/**
	 * Assigned by initPlayer after the progress thread has started, so every use in run checks it
	 * for null.
	 */
	private MediaPlayer mMusicPlayer;

	// 当前文件夹
	private String mCurrentFloder = "";

	// 当前是否正在播放
	public static Boolean isPlaying = false;

	// 当前是否正在暂停
	public static Boolean isPause = false;

	private SeekBarBroadcastReceiver receiver;

	// 进度线程运行到服务销毁
	private volatile boolean running = true;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns nothing; clients control the service only through start intents and
		// broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 利用Receiver接受seekBar传过来的数据
		// 相当于注册接受广播
		receiver = new SeekBarBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.syvovio.third.music.seek");
		registerReceiver(receiver, filter);

		new Thread(this).start();

		initPlayer();
	}

	@Override
	public void onDestroy() {
		// The progress thread releases the player when it ends.
		running = false;
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initPlayer() {
		// Releases any earlier player before replacing it, so two native players are not held at
		// once.
		if (mMusicPlayer != null) {
			mMusicPlayer.release();
			mMusicPlayer = null;
		}

		mMusicPlayer = new MediaPlayer();
		mMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMusicPlayer.setOnCompletionListener(mCompletionListener);
		mMusicPlayer.setOnErrorListener(mErrorListener);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		String play = "";
		// Re-read on every command so playMusic indexes whatever list the activity currently
		// holds.
		mMusicList = MusicListActivity.mListMusic;

		try {
			play = intent.getStringExtra("play");
		} catch (Exception e) {
		}
		if (play == null) {
			// A missing extra comes back null; mapping it to "" makes it match no branch below, so
			// the command does nothing.
			play = "";
		}

		try {
			// This runs before the command is dispatched. A command without "id" keeps the current
			// index.
			mCurrentMusicNum = intent.getIntExtra("id", mCurrentMusicNum);
		} catch (Exception e) {
		}

		if (play.equals("play")) {
			playMusic(mCurrentMusicNum);
		} else if (play.equals("pause")) {
			if (mMusicPlayer != null) {
				mMusicPlayer.pause();
			}
		} else if (play.equals("playing")) {
			if (mMusicPlayer != null) {
				try {
					// Resumes the paused player; if start throws, for example after a reset left
					// it with no source, the current song is loaded again.
					mMusicPlayer.start();
				} catch (Exception e) {
					playMusic(mCurrentMusicNum);
				}
			} else {
				playMusic(mCurrentMusicNum);
			}
		} else if (play.equals("rewind")) {
			// Takes the target index from "id" with default 0; playMusic clamps it into range.
			int id = intent.getIntExtra("id", 0);
			playMusic(id);
		} else if (play.equals("forward")) {
			int id = intent.getIntExtra("id", 0);
			playMusic(id);
		} else if (play.equals("check")) {
			String folderId = intent.getStringExtra("folderId");
			// 如果文件夹不相同，停止播放
			if (!mCurrentFloder.equals(folderId)) {
				if (mMusicPlayer != null) {
					mMusicPlayer.reset();
					mCurrentMusicNum = 0;
					isPause = false;
				}
				mCurrentFloder = folderId;
			}
		} else if (play.equals("stop")) {
			// 停止播放
			if (mMusicPlayer != null) {
				mMusicPlayer.reset();
			}
		}
	}

	private void playMusic(int id) {
		// Clamps the index, e.g. with 5 songs an id of 7 becomes 4 and -2 becomes 0.
		if (id >= mMusicList.size() - 1) {
			id = mMusicList.size() - 1;
		} else if (id < 0) {
			id = 0;
		}

		Music m = mMusicList.get(id);
		String url = m.getUrl();

		Uri myUri = Uri.parse(url);

		try {
			// reset returns the player to idle so setDataSource is allowed; prepare is synchronous
			// and blocks the caller until the source is ready.
			mMusicPlayer.reset();
			mMusicPlayer.setDataSource(getApplicationContext(), myUri);
			mMusicPlayer.prepare();
			mMusicPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 一个线程，用来实时获取当前播放位置
	 */
	@Override
	public void run() {

		while (running) {
			try {
				// Sleeps first, so the first progress broadcast comes about 500 ms after start.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 每隔500 毫秒，将当前播放的进度发送给播放界面
			if (mMusicPlayer != null) {
				if (mMusicPlayer.isPlaying()) {
					int position = mMusicPlayer.getCurrentPosition();
					int total = mMusicPlayer.getDuration();

					Intent intent = new Intent("com.syvovio.third.music.progress");
					// Position and total are in milliseconds, as MediaPlayer reports them.
					intent.putExtra("position", position);
					intent.putExtra("total", total);
					sendBroadcast(intent);
				}
			}

			if (mMusicPlayer != null) {
				if (mMusicPlayer.isPlaying()) {
					isPlaying = true;
				} else {
					isPlaying = false;
				}
			}
		}
		mMusicPlayer.release();
	}

	// 听歌播放完成,传播自动播放下一首消息
	MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.i("completion", "completion");

			// With 3 songs and index 1, index becomes 2, that song plays and isNext is true; at
			// index 2, isNext is false and isPause is cleared.
			if (MusicListActivity.isLoop) {
				Log.i("下一首",mCurrentMusicNum+"");
				Intent intent = new Intent("com.syvovio.third.music.completion");
				
				if (mCurrentMusicNum + 1 < mMusicList.size()) {
					intent.putExtra("isNext", true);
					mCurrentMusicNum++;
					playMusic(mCurrentMusicNum);
				} else {
					intent.putExtra("isNext", false);
					isPause = false;
				}
				sendBroadcast(intent);
			}
			else{
				Log.i("本首","本首");

				Intent intent = new Intent("com.syvovio.third.music.completion");
				intent.putExtra("isNext", false);
				sendBroadcast(intent);
		
			}

		}
	};

	MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			 Log.i("出错","出错");
			// Returning false means the error is not handled, so MediaPlayer also calls the
			// completion listener.
			return false;
		}
	};

	// 接收来自界面的需要播放的位置
	private class SeekBarBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Percentage of the song, with 0 when the extra is missing.
			int seekBarPosition = intent.getIntExtra("seekBarPosition", 0);

			// e.g. duration 200000 ms and position 25 seeks to 50000 ms; if not paused, the
			// current song is reloaded before seeking.
			if (isPause) {
				mMusicPlayer.seekTo(mMusicPlayer.getDuration() * seekBarPosition
						/ 100);
				mMusicPlayer.start();
			} else {
				playMusic(mCurrentMusicNum);
				mMusicPlayer.seekTo(mMusicPlayer.getDuration() * seekBarPosition
						/ 100);
			}

		}

	}
}
