package net.brironix.tools.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import net.brironix.tools.BrironixTools;

/** The background music, one asset at a time. */
public class RokonMusic {
	public static boolean musicOn = true;
	private static MediaPlayer player;

	/** Plays an asset while musicOn; a file that will not play leaves the game silent. */
	public static void play(String asset, boolean loop) {
		if (!musicOn) return;
		stop();
		player = new MediaPlayer();
		try {
			AssetFileDescriptor fd = BrironixTools.activity.getAssets().openFd(asset);
			try {
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			} finally {
				fd.close();
			}
			player.setLooping(loop);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.w("RokonMusic", "cannot play " + asset, e);
			stop();
		}
	}

	public static void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
