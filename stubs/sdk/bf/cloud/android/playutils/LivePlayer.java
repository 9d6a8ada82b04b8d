/*
 * Stand-in for the BF cloud live player, bf.cloud.android.playutils.LivePlayer, which cannot be had
 * here. Only the members the app calls. It decodes and shows nothing: it keeps its data source and
 * its play state (readable through getDataSource and isPlaying).
 */
package bf.cloud.android.playutils;

public class LivePlayer {

	private String dataSource;
	private boolean lowLatency;
	private boolean playing;

	public void setLowLatency(boolean lowLatency) {
		this.lowLatency = lowLatency;
	}

	public void setDataSource(String url) {
		dataSource = url;
	}

	/** Plays the data source; without one there is nothing to play. */
	public void start() {
		playing = dataSource != null;
	}

	public void stop() {
		playing = false;
	}

	/** Stand-in only: the data source last set, null if none. */
	public String getDataSource() {
		return dataSource;
	}

	/** Stand-in only: whether it is playing. */
	public boolean isPlaying() {
		return playing;
	}
}
