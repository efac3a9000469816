/*
 * Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk:ijkplayer, a native player that no registry
 * serves): the listener types and info codes the project uses. widget.VideoView plays through
 * android.media.MediaPlayer and hands these listeners a face of that player.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	/** The player stalls to fill its buffer. */
	int MEDIA_INFO_BUFFERING_START = 701;
	/** Playback goes on after a stall. */
	int MEDIA_INFO_BUFFERING_END = 702;

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(IMediaPlayer mp);
	}
}
