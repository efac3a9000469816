/*
 * Video view that adds media controls and volume handling on top of the ijk VideoView and
 * implements AvitMediaController.MediaPlayerControl. Playback calls go to the superclass, and
 * volume calls go to the system AudioManager's music stream. A static getInstance creates one
 * shared instance when it is first called, and release clears it so the next call builds a new
 * one. setMediaController links the two objects both ways, and touch, trackball and volume-key
 * events then show, hide or refresh that controller.
 */
package com.telritec.ott.live.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import tv.danmaku.ijk.media.widget.VideoView;

public class AvitVideoViewSingleInstance extends VideoView 
            implements AvitMediaController.MediaPlayerControl
{
	public static int WIDTH;
	public static int HEIGHT;
	

	private Context mContext;
	private AvitMediaController mMediaController;
	private AudioManager mAudioManager;
	private int mMaxVolume;
	/**
	 * The shared instance keeps the context from the call that created it.
	 */
	private static AvitVideoViewSingleInstance videoViewSingleInstance;

	public AvitVideoViewSingleInstance(Context context) {
		super(context);
		mContext = context;
		init_audio_volume();
	}
	
	 /**
	  * The context argument is only used when no instance exists, which is on the first call or
	  * after release.
	  */
	 public static  AvitVideoViewSingleInstance getInstance(Context context) {
		 if(null == videoViewSingleInstance) {
			 videoViewSingleInstance = new AvitVideoViewSingleInstance(context);	
		 }
	   return videoViewSingleInstance;
	 }
	 
	 public static void release() {
		 videoViewSingleInstance = null;
	 }


	public AvitVideoViewSingleInstance(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		mContext = context;
		init_audio_volume();
	}

	public AvitVideoViewSingleInstance(Context context,
			AttributeSet paramAttributeSet, int paramInt) {
		super(context, paramAttributeSet, paramInt);
		mContext = context;
		init_audio_volume();
	}

	public void setMediaController(AvitMediaController controller) {
		if (this.mMediaController != null) {}
		// A null controller leaves the current controller in place.
		if (controller != null) {
			this.mMediaController = controller;
			// Gives the controller a reference back to this view, so its buttons can drive
			// playback and volume through the methods below.
			this.mMediaController.setMediaPlayControl(this);	
		}
	}
	
	public AvitMediaController getMediaController() {
		return this.mMediaController;
	}

	/**
	 * STREAM_MUSIC is the same stream setVolume and getVolume use. Writing back the
	 * current volume with flags 0 changes nothing and shows no system UI.
	 */
	private void init_audio_volume() {
		this.mAudioManager = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
		this.mMaxVolume = this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Only ACTION_UP counts, so one tap toggles the controls once. Returning false leaves the
		// event unconsumed.
		if ((mMediaController != null) && (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	/**
	 * Unlike touch, every trackball action toggles the controls, not only the release.
	 */
	public boolean onTrackballEvent(MotionEvent paramMotionEvent) {
		if (mMediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// The superclass handles the key first, and its result is returned unchanged; volume keys
		// then just ask the controller to refresh.
		boolean bool = super.onKeyDown(paramInt, paramKeyEvent);
		switch (paramInt) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (mMediaController != null) {
				mMediaController.refreshView();
			}
		default:
			break;
		}

		return bool;
	}

	private void toggleMediaControlsVisiblity() {
		if (mMediaController != null) {
			// The controls are hidden only when video is playing and they are visible. When
			// paused, a tap shows them again and re-sends the dismiss message, even if they are
			// already showing.
			if (super.isPlaying() && mMediaController.isVisibility()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
				/** 发消息让媒体控制控件消失 */
				mMediaController.sendDismissMsg();
			}
		}
	}

	/**
	 * These overrides forward to the ijk VideoView, so the same methods serve as the
	 * MediaPlayerControl implementation.
	 */
	@Override
	public void start() {
		super.start();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public int getDuration() {
		return super.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return super.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		super.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		return super.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return super.getBufferPercentage();
	}

	@Override
	public boolean canPause() {
		return super.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return super.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return super.canSeekForward();
	}

	@Override
	public int getMaxVolume() {
		// Read once at construction in init_audio_volume.
		return mMaxVolume;
	}

	@Override
	public void setVolume(int vol) {
		// vol is passed on unchecked, so callers should keep it between 0 and getMaxVolume().
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
	}

	@Override
	public void setVolumeMute(boolean isMute) {
		mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
	}

	@Override
	public int getVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
