/*
 * Reports a click on one ad id away from the calling thread by running a report task with code 2;
 * any exception is printed and the thread ends.
 */
package cn.Obrovio.ad.adview.view;

import cn.Obrovio.ad.pl.ActionReportTask;
import cn.Obrovio.ad.pl.AdUtils;

//在子线程中上报广告点击
class AdClickThread extends Thread {

	private final MsgManager msgManager;
	private final String adId;

	AdClickThread(MsgManager msgManager, String adId) {
		this.msgManager = msgManager;
		this.adId = adId;
	}

	@Override
	public void run() {
		try {
			// 上报每次广告点击量
			AdUtils.log("===adid adClick====" + adId);
			// Uses the manager's shared context, and passes an empty string as the package
			// argument.
			new ActionReportTask(msgManager.context, adId, "",
					2).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
