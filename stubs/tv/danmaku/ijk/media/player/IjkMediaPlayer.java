/*
 * Stand-in for ijkplayer's IjkMediaPlayer (native, served by no registry): only the statics the
 * players call around their life. Playback here goes through android.media.MediaPlayer (see
 * widget.VideoView), so there is no native library to load and no native profiler to run.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
	private IjkMediaPlayer() {
	}

	/** Loads the native libraries once; the platform player needs none. */
	public static void loadLibrariesOnce(Object libLoader) {
	}

	/** Starts the native profiler of the named library; the platform player has none. */
	public static void native_profileBegin(String libName) {
	}

	public static void native_profileEnd() {
	}
}
