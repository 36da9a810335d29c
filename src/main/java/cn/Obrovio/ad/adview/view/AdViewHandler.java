/*
 * Runs on the looper of the thread that built it and turns fetch results into display. Message 1
 * carries a fetched ad bean and message 2 signals failure. Both cases write the ad view's fields
 * directly.
 */
package cn.Obrovio.ad.adview.view;

import android.os.Handler;
import android.os.Message;

import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.pl.AdUtils;

//handler定义的消息对象，主要处理展示广告等任务
class AdViewHandler extends Handler {

	private final ObrovioAdView obrovioAdView;

	AdViewHandler(ObrovioAdView obrovioAdView) {
		this.obrovioAdView = obrovioAdView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// 获取到广告内容
		case 1:
			// The bean is stored even when it is null, so a failed parse clears the previous ad.
			obrovioAdView.responseBean = (ResponseBean) msg.getData().get("resBean");

			if (null != obrovioAdView.responseBean) {
				AdUtils.log("Get response adid=" + obrovioAdView.responseBean.getAdid());
				// Show types 1 and 3 both free the old layout, then install a fresh picture-only
				// provider; any other type keeps the current display.
				switch (obrovioAdView.responseBean.getShowType()) {
				case 1:
					obrovioAdView.releaseAdLayout();
					obrovioAdView.adLayoutProvider = new OnlyPicAdProvider();
					obrovioAdView.showAd();
					break;

				case 3:
					obrovioAdView.releaseAdLayout();
					obrovioAdView.adLayoutProvider = new OnlyPicAdProvider();
					obrovioAdView.showAd();
					break;
				}
			}
			// Runs for every message 1, whether or not the bean was null.
			obrovioAdView.initAnimation();// 初始化下一次展示的动画
			break;

		// 获取广告失败
		case 2:
			if (obrovioAdView.adListener != null) {
				obrovioAdView.adListener.onFailedToReceiveAd();
			}
			break;
		}
	}
}
