package cn.Obrovio.ad.pl;

import android.content.Context;

/**
 * The device that the SDK runs on; Information keeps one.
 */
public class DeviceInfo {

	private Context context;

	public DeviceInfo(Context context) {
		this.context = context;
	}
}
