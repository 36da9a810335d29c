/*
 * Background loop that fetches banner ads through MsgManager and passes them to the handler.
 * Message 1 carries the ResponseBean under "resBean", and message 2 says no ad came. While
 * ObrovioAdView.isRunFlag is true, it waits one second, requests an ad, then sleeps for the
 * interval the last ad gave. sleepTime is static, so all instances share it.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.adview.view.ObrovioAdView;
import cn.Obrovio.ad.adview.view.MsgManager;

public class GetDataThread extends Thread

{

	private Context context;
	private ResponseBean responseBean;
	private Bundle bundle;
	private Handler handler;
	private Message message;
	/**
	 * Milliseconds, because it goes straight to Thread.sleep. Each ad's interval replaces it, and
	 * it keeps the last value after empty replies.
	 */
	public static long sleepTime = 1000 * 30;

	public GetDataThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	private void requestBanner() {

		AdUtils.log("==========GetDataThread=====getRes========");
		responseBean = MsgManager.getInstance(context).getBannerAd();
		if (responseBean != null) {
			message = handler.obtainMessage(1);
			message.what = 1;
			bundle = new Bundle();
			bundle.putParcelable("resBean", responseBean);
			message.setData(bundle);
			handler.sendMessage(message);

			// The next wait in run uses this interval.
			sleepTime = responseBean.getAdsinterval();
			responseBean = null;

		} else {
			// No ad: the view's listener hears of it
			handler.sendEmptyMessage(2);
		}

	}

	private void threadSleep(long sleepTime) {

		try {
			AdUtils.log("== GetDataThread threadSleep time=" + sleepTime);
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			AdUtils.log("Sleep Exception");
			e.printStackTrace();
		}
	}

	public void run() {
		// The loop has no exit, and the flag only decides whether requests are made.
		while (true) {
			if (ObrovioAdView.isRunFlag) {

				threadSleep(1000);
				requestBanner();
				threadSleep(sleepTime);

			}
		}
	}
}
