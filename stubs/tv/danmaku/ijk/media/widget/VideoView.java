/*
 * Stand-in for ijkplayer's widget.VideoView (served by no registry): a SurfaceView that plays a URI
 * through android.media.MediaPlayer and reports to the IMediaPlayer listeners. The picture is the
 * device's work. It has no media controller members: AvitVideoView brings its own.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView {
	private static final String LOG_TAG = "VideoView";

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	private Uri mUri;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mHolder;
	private int mState = STATE_IDLE;
	/** What the caller asked for; start() before the player is prepared plays once it is. */
	private int mTargetState = STATE_IDLE;
	private int mSeekWhenPrepared;
	private int mBufferPercent;
	private final Handler mHandler = new Handler();

	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;
	private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

	/** What the listeners receive: the platform player seen as an IMediaPlayer. */
	private final IMediaPlayer mPlayer = new IMediaPlayer() {
		@Override
		public String toString() {
			return "IMediaPlayer(" + mUri + ")";
		}
	};

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mHolder = null;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(null);
				}
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mSeekWhenPrepared = 0;
		openVideo();
	}

	/**
	 * Opens the current URI in a new platform player. A source that cannot be opened is reported
	 * to the error listener after this returns, as a player reports it.
	 */
	private void openVideo() {
		release(false);
		if (mUri == null) {
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		mMediaPlayer = mp;
		mBufferPercent = 0;
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				mState = STATE_PREPARED;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mPlayer);
				}
				if (mSeekWhenPrepared != 0) {
					seekTo(mSeekWhenPrepared);
				}
				if (mTargetState == STATE_PLAYING && mState != STATE_PLAYING) {
					start();
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				mState = STATE_COMPLETED;
				mTargetState = STATE_COMPLETED;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mPlayer);
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				reportError(what, extra);
				return true;
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer player, int what, int extra) {
				return mOnInfoListener != null && mOnInfoListener.onInfo(mPlayer, what, extra);
			}
		});
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer player) {
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(mPlayer);
				}
			}
		});
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
				mBufferPercent = percent;
			}
		});
		try {
			mp.setDataSource(getContext(), mUri);
			if (mHolder != null) {
				mp.setDisplay(mHolder);
			}
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setScreenOnWhilePlaying(true);
			mp.prepareAsync();
			mState = STATE_PREPARING;
		} catch (Exception e) {
			Log.w(LOG_TAG, "cannot open " + mUri + ": " + e);
			mState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			final MediaPlayer failed = mp;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mMediaPlayer == failed) {
						reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	private void reportError(int what, int extra) {
		Log.w(LOG_TAG, "error " + what + "," + extra + " playing " + mUri);
		mState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(mPlayer, what, extra);
		}
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mState != STATE_ERROR && mState != STATE_IDLE
				&& mState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet: release below is all it needs
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	/**
	 * Frees the platform player. With clearTargetState false a start() asked for before stays, so
	 * the next source plays as soon as it is prepared.
	 */
	public void release(boolean clearTargetState) {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mState = STATE_IDLE;
		if (clearTargetState) {
			mTargetState = STATE_IDLE;
		}
	}

	/** In milliseconds; -1 while nothing is prepared, 0 or less for a live stream. */
	public int getDuration() {
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/** Before the player is prepared the position is kept and sought to once it is. */
	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		return mMediaPlayer != null ? mBufferPercent : 0;
	}

	public boolean canPause() {
		return true;
	}

	/** Only a source with a length can seek; a live stream has none. */
	public boolean canSeekBackward() {
		return getDuration() > 0;
	}

	public boolean canSeekForward() {
		return getDuration() > 0;
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}
}
