/*
 * Unbound service that starts a GetPushThread when created. It sets mADServiceRunFlag, so
 * NetCheckReceiver can tell it is running, and clears the flag and stops the thread when
 * destroyed.
 */
package cn.Obrovio.ad.pl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.Obrovio.ad.adview.view.MsgManager;

public class MyServer extends Service {

	private Context context;
	private HttpEngine httpEngine;
	private GetPushThread pushThread;
	/**
	 * Set in onCreate and cleared in onDestroy; it lives in process memory, so it is false again
	 * in a new process.
	 */
	public static boolean mADServiceRunFlag = false;
 

	/**
	 * Creates the Information singleton with this service as context if none exists; the returned
	 * id is not kept.
	 */
	private String getPid() {

		return Information.getInstance(context).getPidBySP(context);
	}

	private void startPushThread() {

		// A new thread is built on every call, so isAlive is false and it is always started.
		pushThread = new GetPushThread(context,
				MsgManager.getInstance(context).getHandler());

		if (!pushThread.isAlive()) {
			AdUtils.log("apdt.start()");
			pushThread.start();
		}
	}

 
	/**
	 * Returning null refuses binding; the service is meant to be started with startService.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.context = this;
		mADServiceRunFlag = true;
		getPid();
		httpEngine = MsgManager.getInstance(context).getHttpEngine();
		startPushThread();
	}

	public void onDestroy() {
		 
		mADServiceRunFlag = false;
		// Clears the loop's flag and interrupts its sleep, so the thread ends soon after.
		pushThread.stopRunning();
		super.onDestroy();
	}
}
