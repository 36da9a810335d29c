/*
 * Plays the click animation, then opens the web page for click type 1 or the app-detail screen for
 * click type 3; other types only animate. It reads the ad at click time.
 */
package cn.Obrovio.ad.adview.view;

import android.view.View;

//打开网站
class WebClickListener implements View.OnClickListener {

	private final ObrovioAdView obrovioAdView;

	WebClickListener(ObrovioAdView obrovioAdView) {
		this.obrovioAdView = obrovioAdView;
	}

	@Override
	public void onClick(View v) {
		obrovioAdView.playClickAnimation();
		int clickType = obrovioAdView.responseBean.getClickType();
		switch (clickType) {
		case 1:
			// 打开WebView，用于用户直接点击后查看广告内容
				obrovioAdView.openWebView(0);
			break;
		case 3:
			obrovioAdView.openAppDetails(obrovioAdView.responseBean.getAdid());
			break;
		}
	}
}
