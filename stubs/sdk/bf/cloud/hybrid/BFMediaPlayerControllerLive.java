/*
 * Stand-in for the BF cloud live player view, bf.cloud.hybrid.BFMediaPlayerControllerLive, which
 * cannot be had here. Only the members the app calls. A plain FrameLayout (inflated from the
 * layout) that owns one LivePlayer; it has no controls of its own, so it never calls deleteLive.
 */
package bf.cloud.hybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import bf.cloud.android.playutils.LivePlayer;

public class BFMediaPlayerControllerLive extends FrameLayout {

	/** Called when the user closes the video from the player's own controls. */
	public interface InterNotificationDelete {
		void deleteLive();
	}

	private final LivePlayer player = new LivePlayer();
	private boolean autoChangeScreen = true;
	private InterNotificationDelete listener;

	public BFMediaPlayerControllerLive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivePlayer getPlayer() {
		return player;
	}

	/** Whether the player turns to full screen by itself on rotation. */
	public void setAutoChangeScreen(boolean autoChangeScreen) {
		this.autoChangeScreen = autoChangeScreen;
	}

	public void addListener(InterNotificationDelete listener) {
		this.listener = listener;
	}

	/** Releases the playback (the app calls it in onPause and may start the player again later). */
	@Override
	public void finalize() throws Throwable {
		player.stop();
	}
}
