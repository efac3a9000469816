/*
 * Lists the device's audio files from MediaStore and plays them either locally through
 * MusicService or on a TV. Local playback is driven by start-service intents whose "play" extra
 * names a command. TV playback is driven by text commands written to the application's shared
 * socket. Progress reaches the UI from service broadcasts and from UDP datagrams read on a
 * background thread and passed through mHandler. The static mListMusic and
 * MusicService.mCurrentMusicNum share list indices as track identity, and pressing send switches
 * every later control into TV mode via isControlTV.
 */
package com.syvovio.third.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.phone.R;
import com.syvovio.third.adapter.MusicListAdapter;
import com.syvovio.third.base.BaseActivity;
import com.syvovio.third.domain.Music;
import com.syvovio.third.widget.TitleBarSound;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;

public class MusicListActivity extends BaseActivity {

	/**
	 * UDP port bound by initPrograssTv; getData reads TV status datagrams arriving on it.
	 */
	private static final int Port = 12306;
	private ListView mListView;
	private MusicListAdapter mMusicListAdapter;
	/**
	 * Static list whose positions are the track ids passed to MusicService and stored in
	 * mCurrentMusicNum; onCreate replaces it with a fresh list before filling it.
	 */
	public static ArrayList<Music> mListMusic;
	private RelativeLayout loadingLayout;
	private Context mContext;
	private String folderId = "1000";

	private MusicCompletionBroadCastReceiver mMusicCompletionBroadCastReceiver;
	private MusicProgressBroadCastReceiver mMusicProgressBroadCastReceiver;
	private TextView mCurrentTime, mTotleTime;
	private SeekBar mProgressBar;
	private Button last, next, play, send, loop;
	public static Boolean isLoop = true;
	/**
	 * False routes controls to MusicService; send sets it true, and only onDestroy clears it.
	 * getData reads it from the receive thread.
	 */
	private boolean isControlTV = false;
	/**
	 * Records which icon the play button shows; in TV mode this is the only play/pause state the
	 * activity keeps, flipped on each toggle.
	 */
	private boolean isPauseIcon = false;
	/**
	 * Index of the track last sent to the TV; next and last step from this rather than from
	 * mCurrentMusicNum while in TV mode.
	 */
	private int mTvNum = 0;
	private DatagramSocket mPrograssSocket;
	private Thread mThread;
	private TitleBarSound mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_list_layout);
		mContext = this;
		((AvitApplication) getApplication()).mActivityList.add(this);
		mListView = (ListView) findViewById(R.id.listview);
		loadingLayout = (RelativeLayout) findViewById(com.telritec.ott.data.R.id.loading);
		mTitleBar = (TitleBarSound) findViewById(R.id.titlebar);
		mTitleBar.init("音乐分享");
		mListMusic = new ArrayList<Music>();
		// search posts its display message instead of calling display, so the click listener
		// installed there runs after steupMusicPlayer has looked up play and mTotleTime.
		search(folderId);
		steupMusicPlayer();
		initPrograssTv();
	}

	/**
	 * Runs synchronously on the UI thread, so the loading layout is shown and hidden within this
	 * one call. Rows are kept only if their path ends in mp3, wma or wav, so list indices need not
	 * match cursor rows.
	 */
	private void search(String id) {
		loadingLayout.setVisibility(View.VISIBLE);
		String ALBUM_ID = MediaStore.Audio.Media.ALBUM_ID;
		String ID = MediaStore.Audio.Media._ID;
		String ALBUM_NAME = MediaStore.Audio.Media.TITLE;
		String CREATOR_NAME = MediaStore.Audio.Media.ARTIST;
		String FILE_PATH = MediaStore.Audio.Media.DATA;
		String DURATION = MediaStore.Audio.Media.DURATION;
		String where = "";
		String[] columns = { ID, ALBUM_ID, CREATOR_NAME, ALBUM_NAME, FILE_PATH, DURATION };
		String orderBy = "";

		Cursor mFileCursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				columns, where, null, orderBy);
		if (mFileCursor != null) {
			if (mFileCursor.moveToFirst()) {
				do {
					String albumIdColumn = mFileCursor.getString(mFileCursor
							.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
					String fileIdColumn = mFileCursor.getString(mFileCursor
							.getColumnIndex(MediaStore.Audio.Media._ID));
					String fileNameColumn = mFileCursor.getString(mFileCursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE));
					String fileActColumn = mFileCursor.getString(mFileCursor
							.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					String pathColumn = mFileCursor.getString(mFileCursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					long timeColumn = mFileCursor.getLong(mFileCursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION));

					Music mMusic = new Music();
					// Every entry gets the same group id, matching folderId's initial value.
					mMusic.setGroupId("1000");
					mMusic.setUrl(pathColumn);
					mMusic.setName(fileNameColumn);
					mMusic.setActors(fileActColumn);
					mMusic.setFileId(fileIdColumn);
					mMusic.setTime(timeColumn);
					if (getMusicFile(pathColumn)) {
						mListMusic.add(mMusic);
					}
				} while (mFileCursor.moveToNext());
			}
			mFileCursor.close();
			// The message is sent even for an empty result; the handler then skips display,
			// leaving no adapter, and the control listener returns early.
			Message mMessage = mHandler.obtainMessage(0);
			mHandler.sendMessage(mMessage);
		} else {
			Toast toast = Toast.makeText(this, "未发现文件", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Built in a field initializer on the main thread, so it runs on the main looper; what 0 means
	 * the list is loaded, and what 1 carries TV position in arg1 and total in arg2.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mListMusic != null) {
					if (mListMusic.size() != 0) {
						display();
					}
				}
				break;
			case 1:
				int position = msg.arg1;
				int totle = msg.arg2;
				// Avoids division by zero in the progress percentage; upadtePrograss applies the
				// same guard.
				if (totle == 0) {
					totle = 1;
				}
				upadtePrograss(position, totle);
				break;
			}

		}
	};

	private void display() {
		mMusicListAdapter = new MusicListAdapter(this, mListMusic, mListView);
		mListView.setAdapter(mMusicListAdapter);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both branches set mCurrentMusicNum, so later play, pause and send act on this
				// row. Local mode hands the index and file id to the service; TV mode records
				// mTvNum and sends the file URL.
				Music mMusic = mListMusic.get(position);
				mTotleTime.setText(toTime(mMusic.getTime()));
				play.setBackgroundResource(R.drawable.share_pause);
				isPauseIcon = true;
				if (!isControlTV) {
					Intent intent = new Intent(MusicListActivity.this, MusicService.class);
					intent.putExtra("play", "play");
					intent.putExtra("id", position);
					intent.putExtra("fileId", mMusic.getFileId());
					startService(intent);
				} else {
					mTvNum = position;
					Music m = mListMusic.get(position);
					sendMusicUrl(m.getUrl());
				}
				MusicService.mCurrentMusicNum = position;
				changIsPlay(position);
			}
		});

	}

	/**
	 * Clears only the first row flagged 1, relying on at most one being flagged, then flags pos. A
	 * pos outside the list throws before the adapter refresh.
	 */
	private void changIsPlay(int pos) {
		for (int i = 0; i < mListMusic.size(); i++) {
			if (mListMusic.get(i).getIsPlay() == 1) {
				mListMusic.get(i).setIsPlay(0);
				break;
			}
		}
		mListMusic.get(pos).setIsPlay(1);
		mMusicListAdapter.notifyDataSetChanged();

	}

	private boolean getMusicFile(String path) {
		// Takes text after the last dot, lowercased: "/music/Song.MP3" gives "mp3". With no dot,
		// lastIndexOf returns -1, so the whole path is compared.
		String end = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
		if (end.equals("mp3") || end.equals("wma") || end.equals("wav")) {
			return true;
		}
		return false;

	}

	// 打开音乐
	void play(String path) {

		Intent it = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + path);
		it.setDataAndType(uri, "audio/*");
		startActivity(it);
	}

	private void steupMusicPlayer() {
		// Asks the service to check its state before the controls are wired. Each button gets its
		// own listener instance, and onClick tells them apart by comparing the view.
		checkMusicList();
		mCurrentTime = (TextView) findViewById(R.id.music_start_time);
		mTotleTime = (TextView) findViewById(R.id.music_end_time);
		mProgressBar = (SeekBar) findViewById(R.id.music_seekBar);
		play = (Button) findViewById(com.telritec.ott.data.R.id.play);
		send = (Button) findViewById(R.id.send);
		last = (Button) findViewById(R.id.last);
		next = (Button) findViewById(R.id.next);

		play.setOnClickListener(new MusicPlayerControlListener());
		last.setOnClickListener(new MusicPlayerControlListener());
		next.setOnClickListener(new MusicPlayerControlListener());
		send.setOnClickListener(new MusicPlayerControlListener());

		mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Local mode broadcasts the raw 0–100 progress for the service to seek. TV mode
				// sends a fraction instead: progress 45 becomes "MEDIA:MUSIC_SEEK:0.45".
				mProgressBar.setProgress(seekBar.getProgress());
				if (!isControlTV) {
					Intent it = new Intent("com.syvovio.third.music.seek");
					it.putExtra("seekBarPosition", seekBar.getProgress());
					sendBroadcast(it);
					play.setBackgroundResource(R.drawable.share_pause);
					isPauseIcon = true;
					// The row is re-marked as playing only when the service is not paused.
					if (!MusicService.isPause) {
						changIsPlay(MusicService.mCurrentMusicNum);
					}

				} else {
					float value = (float) seekBar.getProgress() / 100;
					sendCode("MEDIA:MUSIC_SEEK:" + value);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		// Both receivers are registered here and unregistered in onDestroy; the two must stay
		// paired.
		mMusicProgressBroadCastReceiver = new MusicProgressBroadCastReceiver();
		IntentFilter filter = new IntentFilter("com.syvovio.third.music.progress");
		registerReceiver(mMusicProgressBroadCastReceiver, filter);
		mMusicCompletionBroadCastReceiver = new MusicCompletionBroadCastReceiver();
		IntentFilter filter1 = new IntentFilter("com.syvovio.third.music.completion");
		registerReceiver(mMusicCompletionBroadCastReceiver, filter1);

	}

	private void checkMusicList() {
		// Sends the "check" command with the current index and folder id so the service can
		// reconcile its state.
		Intent intent = new Intent(MusicListActivity.this, MusicService.class);
		intent.putExtra("play", "check");
		intent.putExtra("id", MusicService.mCurrentMusicNum);
		intent.putExtra("folderId", folderId);
		startService(intent);
	}

	private class MusicPlayerControlListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Without a loaded list and adapter, the get calls and changIsPlay below would fail.
			if (mListMusic == null || mListMusic.isEmpty() || mMusicListAdapter == null) {
				return;
			}
			if (v == play) {
				if (!isControlTV) {
					// Three cases follow. A playing service is paused, and the activity itself
					// sets MusicService.isPause. A paused one resumes with "playing". Otherwise
					// "play" starts the current index.
					if (MusicService.isPlaying) {
						Intent intent = new Intent(MusicListActivity.this, MusicService.class);
						intent.putExtra("play", "pause");
						startService(intent);
						play.setBackgroundResource(R.drawable.share_play);
						isPauseIcon = false;
						MusicService.isPause = true;
					} else if (MusicService.isPause) {
						Intent intent = new Intent(MusicListActivity.this, MusicService.class);
						intent.putExtra("play", "playing");
						Log.i("mCurrentMusicNum", MusicService.mCurrentMusicNum + "");
						intent.putExtra("id", MusicService.mCurrentMusicNum);
						startService(intent);
						play.setBackgroundResource(R.drawable.share_pause);
						isPauseIcon = true;
					} else if (!MusicService.isPause) {
						Intent intent = new Intent(MusicListActivity.this, MusicService.class);
						intent.putExtra("play", "play");
						Log.i("mCurrentMusicNum11", MusicService.mCurrentMusicNum + "");
						intent.putExtra("id", MusicService.mCurrentMusicNum);
						startService(intent);
						play.setBackgroundResource(R.drawable.share_pause);
						isPauseIcon = true;

					}
				} else {
					// The TV sends no play/pause state back here, so the icon is flipped locally
					// on each press.
					sendCode("MEDIA:MUSIC_PLAY_PAUSE");
					if (isPauseIcon) {
						play.setBackgroundResource(R.drawable.share_play);
						isPauseIcon = false;
					} else {
						play.setBackgroundResource(R.drawable.share_pause);
						isPauseIcon = true;
					}
				}
				changIsPlay(MusicService.mCurrentMusicNum);
			}
			if (v == last) {
				if (!isControlTV) {
					// Worked example with 5 tracks: current 0 gives -1, clamped to 0; current 3
					// gives 2.
					int id = MusicService.mCurrentMusicNum - 1;
					if (id >= mListMusic.size() - 1) {
						id = mListMusic.size() - 1;
					} else if (id <= 0) {
						id = 0;
					}
					Music m = mListMusic.get(id);
					changIsPlay(id);
					mTotleTime.setText(toTime((int) (m.getTime())));
					Intent intent = new Intent(MusicListActivity.this, MusicService.class);
					intent.putExtra("play", "rewind");
					intent.putExtra("id", id);
					startService(intent);
				} else {
					// Mirrors the TV index into mCurrentMusicNum so play/pause and send use the
					// same track afterwards.
					int id = mTvNum - 1;
					if (id > mListMusic.size() - 1) {
						id = mListMusic.size() - 1;
					} else if (id <= 0) {
						id = 0;
					}
					mTvNum = id;
					MusicService.mCurrentMusicNum = id;
					Music m = mListMusic.get(id);
					changIsPlay(id);
					sendMusicUrl(m.getUrl());
				}
				play.setBackgroundResource(R.drawable.share_pause);
				isPauseIcon = true;
			}
			if (v == next) {
				if (!isControlTV) {
					// Worked example with 5 tracks: current 3 gives 4, and current 4 gives 5,
					// clamped to 4, so next stays on the last track.
					int id = MusicService.mCurrentMusicNum + 1;
					if (id >= mListMusic.size() - 1) {
						id = mListMusic.size() - 1;
					} else if (id <= 0) {
						id = 0;
					}
					Music m = mListMusic.get(id);
					changIsPlay(id);
					mTotleTime.setText(toTime((int) (m.getTime())));
					Intent intent = new Intent(MusicListActivity.this, MusicService.class);
					intent.putExtra("play", "forward");
					intent.putExtra("id", id);
					startService(intent);
				} else {
					int id = mTvNum + 1;
					if (id > mListMusic.size() - 1) {
						id = mListMusic.size() - 1;
					} else if (id <= 0) {
						id = 0;
					}
					mTvNum = id;
					MusicService.mCurrentMusicNum = id;
					Music m = mListMusic.get(id);
					changIsPlay(id);
					sendMusicUrl(m.getUrl());
				}
				play.setBackgroundResource(R.drawable.share_pause);
				isPauseIcon = true;
			}
			// Sends the current track to the TV, records it as mTvNum and stops local playback; TV
			// mode then lasts until the activity is destroyed.
			if (v == send) {
				isControlTV = true;
				int id = MusicService.mCurrentMusicNum;
				Music m = mListMusic.get(id);
				sendMusicUrl(m.getUrl());
				mTvNum = id;
				Intent intent = new Intent(MusicListActivity.this, MusicService.class);
				intent.putExtra("play", "stop");
				startService(intent);
			}
		}
	}

	private class MusicCompletionBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When true, the row at MusicService.mCurrentMusicNum is re-marked and the pause icon
			// shown; otherwise the play icon is shown.
			Boolean isNext = intent.getBooleanExtra("isNext", false);
			if (isNext) {
				play.setBackgroundResource(R.drawable.share_pause);
				changIsPlay(MusicService.mCurrentMusicNum);
				isPauseIcon = true;
			} else {
				play.setBackgroundResource(R.drawable.share_play);
				isPauseIcon = false;
			}
		}

	}

	public class MusicProgressBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			int position = intent.getIntExtra("position", 0);
			int total = intent.getIntExtra("total", 0);
			// Values are milliseconds, as toTime expects. Position 30000 with total 120000 gives
			// progress 25, "00:30" and "02:00". position*100 is int arithmetic and overflows above
			// about 21.4 million ms.
			int progress = (position * 100) / (total == 0 ? 1 : total);
			mCurrentTime.setText(toTime(position));
			mTotleTime.setText(toTime(total));
			mProgressBar.setProgress(progress);
			mProgressBar.invalidate();

		}
	}

	@Override
	protected void onStop() {
		// Runs on every stop; if the TV is not connected, sendCode shows a toast and starts a
		// reconnect.
		sendCode("MEDIA:STOP");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops local playback and leaves TV mode. Any exception from stopping the thread is
		// ignored; closing the socket below also ends getData's loop.
		Intent intent = new Intent(this, MusicService.class);
		intent.putExtra("play", "stop");
		startService(intent);
		isControlTV = false;

		try {
			mThread.stop();
		} catch (Exception e) {
		}
		if (mPrograssSocket != null) {
			if (!mPrograssSocket.isClosed()) {
				mPrograssSocket.close();
				mPrograssSocket = null;
			}
		}

		// Must match the registrations in steupMusicPlayer.
		unregisterReceiver(mMusicCompletionBroadCastReceiver);
		unregisterReceiver(mMusicProgressBroadCastReceiver);
		super.onDestroy();
	}

	/**
	 * Closes any earlier socket before binding the port again. A bind failure is swallowed,
	 * leaving mPrograssSocket null, in which case getData returns at once.
	 */
	private void initPrograssTv() {

		try {
			if (mPrograssSocket != null) {
				mPrograssSocket.close();
				mPrograssSocket = null;
			}
			mPrograssSocket = new DatagramSocket(Port);
		} catch (SocketException e) {
		}
		/* 接受数据 */
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		});

		mThread.start();

	}

	/* 接受数据 */
	private void getData() {
		for (;;) {
			// the socket is closed when the activity is destroyed
			DatagramSocket socket = mPrograssSocket;
			// A socket closed by onDestroy ends the thread here; one closed during receive raises
			// an exception that is swallowed, and the loop then returns at this check.
			if (socket == null || socket.isClosed()) {
				return;
			}
			byte[] recvBuf = new byte[1024];
			DatagramPacket mRecvPacket;
			try {
				mRecvPacket = new DatagramPacket(recvBuf, recvBuf.length);
				// Timeout 0 makes receive block until a datagram arrives.
				mPrograssSocket.setSoTimeout(0);
				mPrograssSocket.receive(mRecvPacket);

				InetAddress addr = mRecvPacket.getAddress();
				String ip = addr.toString().substring(1);
				String mData = new String(mRecvPacket.getData(), 0, mRecvPacket.getLength());
				if (mData.contains("MEDIA:AUDIO")) {
					// Each field value starts one character after its label and ends at the next
					// "/". The offsets are the label length plus one, 6 for STATE and 9 for
					// POSITION and DURATION. "POSITION?5000/DURATION?200000/" yields 5000 and
					// 200000. A malformed packet throws, and the catch below drops it.
					String stateData = mData.substring(mData.indexOf("STATE") + 6);
					String state = stateData.substring(0, stateData.indexOf("/"));
					String positionData = mData.substring(mData.indexOf("POSITION") + 9);
					int position = Integer
							.parseInt(positionData.substring(0, positionData.indexOf("/")));
					String totalData = mData.substring(mData.indexOf("DURATION") + 9);
					int total = Integer.parseInt(totalData.substring(0, totalData.indexOf("/")));
					Log.i("position=" + position, "total=" + total);
					// Views cannot be touched from this thread, so values go through mHandler, and
					// only in TV mode.
					if (isControlTV) {
						Message mMessage = mHandler.obtainMessage(1, position, total);
						mHandler.sendMessage(mMessage);
					}

				}
			} catch (Exception e) {
			}
		}

	}

	private void upadtePrograss(int position, int total) {
		if (total == 0) {
			total = 1;
		}
		// Same arithmetic as the progress receiver. Because the TV is reporting progress, the
		// pause icon is forced on.
		int progress = (position * 100) / total;
		mCurrentTime.setText(toTime(position));
		mTotleTime.setText(toTime(total));
		mProgressBar.setProgress(progress);
		mProgressBar.invalidate();
		play.setBackgroundResource(R.drawable.share_pause);
		isPauseIcon = true;

	}

	/*
	 * 毫秒转化为分:秒
	 */
	public String toTime(long time) {
		// 转化为秒
		time = time / 1000;
		// Milliseconds are truncated to whole seconds first. 3725000 ms gives 3725 s, so s 5, min
		// 62, h 1 and min 2, giving "1:02:05". 125000 ms gives "02:05".
		int s = (int) (time % 60);
		int min = (int) (time / 60);
		int h = min / 60;
		min = min % 60;
		if (h > 0) {
			return String.format("%d:%02d:%02d", h, min, s);
		}
		return String.format("%02d:%02d", min, s);
	}

	private void sendMusicUrl(String path) {
		String localaddr = ((AvitApplication) mContext.getApplicationContext()).getLocalIpAddress();
		String url = "/URL:http://" + localaddr + ":7676" + path;
		String filename = "TVSHARE:3" + url;
		sendCode(filename);
	}

	/**
	 * Writes the command without a line terminator over the application's shared socket. The
	 * PrintWriter is left open, since closing it would close the socket's stream. checkError
	 * flushes and reports any earlier IOException. A null socket throws inside the try, leaving
	 * sent false, so failure always shows the connect toast and calls reConnect.
	 */
	private void sendCode(String code) {
		if (((AvitApplication) mContext.getApplicationContext()).isConnected) {
			Socket socket = ((AvitApplication) mContext.getApplicationContext()).socket;
			boolean sent = false;
			try {
				PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()),
						true);
				out.write(code);
				out.flush();
				sent = !out.checkError();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (sent) {
				Toast.makeText(mContext, getResources().getString(R.string.movie_play_wait), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT)
						.show();
				((AvitApplication) mContext.getApplicationContext()).reConnect();
			}
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.connect_tv_frist), Toast.LENGTH_SHORT)
					.show();
			((AvitApplication) mContext.getApplicationContext()).reConnect();
		}
	}

}
