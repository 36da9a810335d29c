/*
 * Singleton that gathers device and network data for the SDK. It wraps DeviceInfo and
 * TelephonyInfo, reads the GSM cell position when on certain networks, and builds a device UUID.
 * It also keeps the app id ("appid") in the "ObrovioPid" SharedPreferences. getPid reads the
 * stored id once and caches it in memory, and setPid writes it back.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.UUID;

public class Information {

	private static Information instance = null;
	private DeviceInfo phoneInfo;
	private TelephonyInfo telephonyInfo;

	private Context context;
	TelephonyManager tm;
	private String sdkVersion = "1.0.0";
	private String pid = "";

	// 读取应用的客户id
	ActivityInfo activityInfo = null;

	/**
	 * Read only on GPRS, EDGE or HSDPA networks with a known cell location; otherwise they stay 0.
	 */
	private int networkType, locationAreaCode, cellId, mobileCountryCode,
			mobileNetworkCode;

	private static SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private Information(Context c) {
		this.context = c;

		phoneInfo = new DeviceInfo(context);
		telephonyInfo = new TelephonyInfo(context);
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		networkType = tm.getNetworkType();

		if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
				|| networkType == TelephonyManager.NETWORK_TYPE_EDGE
				|| networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
			if (location != null) {
				cellId = location.getCid();
				locationAreaCode = location.getLac();
				// The operator string holds the country code in its first three digits and the
				// network code in the next two, so "12345" gives 123 and 45.
				mobileCountryCode = Integer.valueOf(tm.getNetworkOperator()
						.substring(0, 3));
				mobileNetworkCode = Integer.valueOf(tm.getNetworkOperator()
						.substring(3, 5));
			}
		}

		// Static, yet assigned on each construction; through getInstance that happens only once.
		prefs = c.getSharedPreferences("ObrovioPid",

		Context.MODE_PRIVATE);
		editor = prefs.edit();

	}

	/**
	 * Not synchronized; the context of the first call is kept.
	 */
	public static Information getInstance(Context c) {

		if (instance == null) {

			instance = new Information(c);
		}

		return instance;
	}

	/**
	 * Builds the UUID from hashes: its high half is the Android id's hash, and its low half ORs
	 * the device id hash shifted up 32 bits with the SIM serial hash. Concatenating with "" turns
	 * a null value into the text "null", which still hashes.
	 */
	public String getMyUUID(Context c) {
		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""

		+ android.provider.Settings.Secure.getString(c.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();

	}

	public boolean getNetWorkFlag() {
		return telephonyInfo.isNetworkAvailable();
	}

	public DeviceInfo getPhoneInfor() {
		return phoneInfo;
	}

	/**
	 * An empty cached pid makes each call read the preferences again; once a value is found, it is
	 * reused.
	 */
	public String getPid() {

		if (pid.equals("")) {
			pid = getPidBySP(context);
		}
		AdUtils.log("=======appid===" + pid);
		return pid;
	}

	/**
	 * Returns the stored "appid", or "" when none is stored.
	 */
	public String getPidBySP(final Context c) {
		String pidStr = null;
		if (prefs != null) {
			pidStr = prefs.getString("appid", "");
		}
		AdUtils.log("=======getPidBySP= =pidStr==" + pidStr);
		return pidStr;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public TelephonyInfo getTelephonyInfor() {
		return telephonyInfo;
	}

	/**
	 * A null or empty argument keeps the current pid, but it is still written back; commit saves
	 * synchronously.
	 */
	public void setPid(String newPid) {
		if (newPid != null && !newPid.equals("")) {
			pid = newPid;
		}
		editor.putString("appid", pid);
		editor.commit();
	}
}
