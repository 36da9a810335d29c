/*
 * Background loop that asks MsgManager for push ads. It waits 30 seconds, requests, then sleeps
 * sleepTime minutes, and repeats until stopRunning clears the flag and interrupts it.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.os.Handler;

import cn.Obrovio.ad.adview.view.MsgManager;

public class GetPushThread extends Thread {

	private Context context;
	private volatile Boolean running;
	/**
	 * In minutes: run passes sleepTime * 60 as seconds, so the default of 100000 means 6,000,000
	 * seconds.
	 */
	public static long sleepTime = 100000;

	public GetPushThread(Context context, Handler handler) {
		this.context = context;
		running = true;

	}

	private void requestPush() {

		AdUtils.log("==getPush1");
		MsgManager.getInstance(context).getPush();

	}

	/**
	 * Takes seconds and multiplies them by 1000 for Thread.sleep.
	 */
	private void sleepSeconds(long seconds) {

		try {
			AdUtils.log("push sleep ==" + seconds * 1000);
			Thread.sleep(seconds * 1000);

		} catch (InterruptedException e) {

			// Reached when stopRunning interrupts a sleep; run then sees the cleared flag and
			// ends.
			AdUtils.log("Sleep Exception");
			e.printStackTrace();
		}
	}

	/** Ends the thread: a sleep in progress is cut short and no further push is fetched. */
	public void stopRunning() {
		running = false;
		interrupt();
	}

	public void run() {
		while (running) {
			sleepSeconds(30);
			// Checked again after the first wait, so a stop during it skips the request.
			if (running) {
				requestPush();

				sleepSeconds(sleepTime * 60);
			}
		}
	}
}
