/*
 * Downloads an APK from a URL into CachePaths.downloadDir and shows the progress in notification
 * id 0. The constructor derives the file name and shows a toast. run creates the directory,
 * registers the package receiver through MsgManager, posts a 0% notification and hands the work to
 * a DownloadRunnable on a new thread. downloadUpdateFile streams the bytes to the file and updates
 * the same notification in steps. The NotificationManager is static, so clearNotification, which
 * MyBroadCast calls after an install, can cancel it without an instance.
 */
package cn.Obrovio.ad.pl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import cn.Obrovio.ad.adview.view.MsgManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {

	String downloadUrl;
	String appName;
	String apkName;
	File cacheDir = null;
	File apkFile = null;
	private Intent intent;
	Notification notification = null;
	PendingIntent pendingIntent = null;
	private MyBroadCast receiver = null;
	public static NotificationManager updateNotificationManager = null;
	Context context;

	// handler
	Handler handler = new DownloadHandler(this);

	/**
	 * Shows a Toast, so the thread calling the constructor must have a Looper, such as the UI
	 * thread.
	 */
	public DownloadThread(Context context, String downloadUrl, String appName) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.appName = appName;
		// The file name is the URL's last part up to ".apk", or all of it when it has no ".apk".
		apkName = this.downloadUrl.substring(
				this.downloadUrl.lastIndexOf("/") + 1);
		if (apkName.contains(".apk")) {
			apkName = apkName.substring(0, apkName.indexOf(".apk"));
		}
		// Examples: ".../files/app.apk?v=2" gives "app.apk", while ".../get?id=7" gives
		// "get?id=7.apk".
		apkName += ".apk";

		Toast.makeText(context, "开始下载。。。", Toast.LENGTH_SHORT).show();
	}

	// 清除通知
	public static void clearNotification() {
		// Cancels the progress notification, id 0, and then every notification this app has
		// posted, push ads included.
		if (updateNotificationManager != null) {
			updateNotificationManager.cancel(0);
			updateNotificationManager.cancelAll();
		}
	}

	/**
	 * Reads the archive's manifest and returns its package name, or "" when the file cannot be
	 * parsed.
	 */
	public static String getApkPackageName(Context context, String filePath) {
		String pkgName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(filePath,
				PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			pkgName = appInfo.packageName; // 得到安装包名称
		}
		return pkgName;
	}

	// 下载文件
	public long downloadUpdateFile(String downloadUrl, File saveFile)

	throws Exception {

		// Returns the number of bytes written. run must have set notification, pendingIntent and
		// updateNotificationManager first, because the read loop uses them to report progress.
		long downCount = 0;

		// 下一次刷新通知的进度步长，0 表示尚未刷新过
		int downStep = 0;

		int totalSize = 0;

		HttpURLConnection httpConnection = null;

		InputStream is = null;

		FileOutputStream fos = null;

		try {

			URL url = new URL(downloadUrl);

			httpConnection = (HttpURLConnection) url.openConnection();

			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");

			httpConnection.setConnectTimeout(15000);
			httpConnection.setReadTimeout(20000);

			// This is -1 when the server gives no length.
			totalSize = httpConnection.getContentLength();

			// Only a 404 throws here; other error statuses surface when getInputStream throws an
			// IOException.
			if (httpConnection.getResponseCode() == 404)
				throw new Exception("fail!");

			is = httpConnection.getInputStream();

			// Opened without append, so an existing file of the same name is overwritten.
			fos = new FileOutputStream(saveFile, false);

			byte buffer[] = new byte[4096];

			int readSize = 0;

			while ((readSize = is.read(buffer)) > 0) {

				fos.write(buffer, 0, readSize);

				downCount += readSize;

				// Without a content length (-1, as for a chunked answer) the progress stays unknown.
				if (totalSize > 0 && (downStep == 0
						|| 100L * downCount / totalSize - 5.0F > downStep)) {
					// Example with a 100000-byte file: the first 4096-byte chunk always updates
					// and sets the step to 5. The next update comes once the whole percent exceeds
					// 10, at 11%, then at 16%, 21% and so on.
					downStep += 5;
					BigDecimal progress = new BigDecimal((100.0f * downCount)
							/ totalSize);
					// Rounds up to a whole percent, so 10.2 is shown as "11.0%".
					float percent = progress.setScale(0, BigDecimal.ROUND_CEILING)
							.floatValue();
					notification.setLatestEventInfo(context, "正在下载"
							+ this.appName + " ", percent + "%", pendingIntent);
					// Reposting id 0 updates the entry in place instead of adding a new one.
					updateNotificationManager.notify(0, notification);
				}

			}

		} finally {

			// Runs on success and on failure; any exception still reaches the caller after the
			// streams are closed.
			if (null != httpConnection) {

				httpConnection.disconnect();

			}

			if (null != is) {

				is.close();

			}

			if (null != fos) {

				fos.close();
			}
		}
		return downCount;
	}

	@Override
	public void run() {
		// The file path is built by joining strings, so downloadDir must end with a separator.
		cacheDir = new File(CachePaths.downloadDir);
		cacheDir.mkdirs();
		apkFile = new File(CachePaths.downloadDir + this.apkName);

		// Gets the shared receiver; MsgManager does the registering, so the install broadcast
		// reaches MyBroadCast.
		receiver = MyBroadCast.getInstance(context, MsgManager.getInstance(

		context).getHandler());
		MsgManager.getInstance(context).registerBroadCast(receiver);

		updateNotificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		intent = new Intent();
		// The empty Intent names no component; it exists only to give the notification a tap
		// intent.
		pendingIntent = PendingIntent.getActivity(context, 100, intent, 0);
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "开始下载" + appName;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, apkName, "0%", pendingIntent);
		updateNotificationManager.notify(0, notification);
		// run returns at once, and the download carries on in the new thread.
		new Thread(new DownloadRunnable(this)).start();
	}
}
