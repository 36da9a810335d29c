/*
 * Receives connectivity broadcasts and starts MyServer, unless MyServer's static flag says it is
 * already running.
 */
package cn.Obrovio.ad.pl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class NetCheckReceiver extends BroadcastReceiver {

	private Context context;

	private void startMyServer() {
		if (!(isServiceRun(context))) {
			Intent intent = new Intent();
			intent.setClass(context, MyServer.class);
			context.startService(intent);
		}
	}

	/**
	 * Relies only on the static flag, which is false in a fresh process even if the service was
	 * once started.
	 */
	public boolean isServiceRun(Context mContext) {

		return MyServer.mADServiceRunFlag;
	}

	public void onReceive(Context context, Intent intent) {
		// Kept in the field so that startMyServer can use it.
		this.context = context;
		String action = intent.getAction();
		// Other actions are ignored.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			startMyServer();
		}

	}
}
