package net.brironix.tools.audio;

/** The sound effects' switch: the game plays an effect only while it is not muted. */
public class RokonAudio {
	public static RokonAudio singleton = new RokonAudio();
	private boolean muted;

	public boolean isMuted() {
		return muted;
	}

	public void mute() {
		muted = true;
	}

	public void unmute() {
		muted = false;
	}
}
