package cn.Obrovio.ad.pl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.Obrovio.ad.adview.view.MsgManager;

/**
 * Ends the download's progress notification, then asks MsgManager to install the APK (message 6),
 * or tells the user that the download failed.
 */
class DownloadHandler extends Handler {

	private final DownloadThread owner;

	DownloadHandler(DownloadThread owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadThread.updateNotificationManager.cancel(0);
		if (msg.what == 1) {
			String filePath = owner.apkFile.getPath();
			Handler handler = MsgManager.getInstance(owner.context).getHandler();
			Message install = handler.obtainMessage(6);
			Bundle bundle = new Bundle();
			bundle.putString("packageNameStr",
					DownloadThread.getApkPackageName(owner.context, filePath));
			bundle.putString("filePath", filePath);
			install.setData(bundle);
			handler.sendMessage(install);
		} else {
			Toast.makeText(owner.context, "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
