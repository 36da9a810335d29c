/*
 * Tells whether the device currently has a connected network, asking the system
 * ConnectivityManager on each call.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network state.
 */
public class TelephonyInfo {

	private Context context;

	public TelephonyInfo(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Without an active network getActiveNetworkInfo returns null, so that case and a network
		// still connecting both give false.
		return info != null && info.isConnected();
	}
}
