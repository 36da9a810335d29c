/*
 * Runs its DownloadThread's download and sends exactly one message to that thread's handler.
 */
package cn.Obrovio.ad.pl;

import android.os.Message;

/**
 * Downloads the thread's APK, then tells its handler: 1 done, 0 failed.
 */
class DownloadRunnable implements Runnable {

	private final DownloadThread owner;

	DownloadRunnable(DownloadThread owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The message starts as 0 and becomes 1 only when downloadUpdateFile returns above zero.
		// An exception is logged and leaves it at 0.
		Message msg = owner.handler.obtainMessage(0);
		try {
			if (owner.downloadUpdateFile(owner.downloadUrl, owner.apkFile) > 0) {
				msg.what = 1;
			}
		} catch (Exception e) {
			AdUtils.log("download failed: " + e);
		}
		owner.handler.sendMessage(msg);
	}
}
