/*
 * Opens the app-detail screen for the ad the view holds; it reads responseBean at click time, so
 * it follows later ads.
 */
package cn.Obrovio.ad.adview.view;

import android.view.View;

//打开应用详情
class DetailClickListener implements View.OnClickListener {

	private final ObrovioAdView obrovioAdView;

	DetailClickListener(ObrovioAdView obrovioAdView) {
		this.obrovioAdView = obrovioAdView;
	}

	@Override
	public void onClick(View v) {
		obrovioAdView.openAppDetails(obrovioAdView.responseBean.getAdid());
	}
}
