/*
 * Handles messages sent to the MsgManager handler by their code: it changes the manager's push
 * state, refetches pushes, installs downloaded files and reports clicks. Codes 0, 1 and 2 only
 * log.
 */
package cn.Obrovio.ad.adview.view;

import android.os.Handler;
import android.os.Message;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.MyBroadCast;

import java.io.File;

class MsgHandler extends Handler {

	private final MsgManager msgManager;

	MsgHandler(MsgManager msgManager) {
		this.msgManager = msgManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
			AdUtils.log("error");
			break;
		case 3:// 如果推送有新的信息，重新把那个对象进行赋值
			// Replaces the manager's push bean; a missing bundle value sets it to null.
			msgManager.pushBean = (PushBean) msg.getData().get("pushBean");

			break;

		case 2:
			AdUtils.log("===MsgManager getMsg====" + "+getPush()");
			break;
		// 点击取消时，重新获取推送
		case 4: {
			String ck = msg.getData().getString("ck");
			// The "ck" extra must be present; only "cancel" starts a new push fetch.
			if (ck.equals("cancel")) {
				msgManager.fetchPush();
			}
		}
			break;
		case 5: {
			// 注销广播，并上报该包名对应广告的统计
			String packageNameStr = msg.getData().getString("packageNameStr");
			AdUtils.log("=======packageNameStr=====" + packageNameStr);
			// Binds the receiver singleton to this handler and unregisters it, then reports with
			// code 0 the ad id recorded for that package, or null if none was recorded.
			msgManager.broadCast = MyBroadCast.getInstance(msgManager.context,
					this);
			MsgManager.getInstance(msgManager.context).unregisterReceiver(
					msgManager.broadCast);

			msgManager.reportAdClick(msgManager
					.getAdIdForPackage(packageNameStr), packageNameStr);
		}
			break;
		case 6:
			// 安装下载好的APK
			String packageNameStr = msg.getData().getString("packageNameStr");
			String filePath = msg.getData().getString("filePath");
			packageNameStr.equals("");
			File file = new File(filePath);
			msgManager.installApk(file);
			break;
		case 7:
			AdUtils.log("========cpc===clickAd====adid==" + "77");
			String ck = msg.getData().getString("ck");
			// Only "success" with a non-null adid starts a background click report;
			// WebViewActivity sends this code for banner clicks.
			if (ck.equals("success")) {
				String adid = msg.getData().getString("adid");
				if (adid != null) {
					AdUtils.log("========cpc===clickAd====adid==" + adid);
					msgManager.clickAd(adid);
				}
			}
			break;
		}
	}
}
