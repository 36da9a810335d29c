/*
 * On click, reports the current ad with code 2, plays the click animation and opens the dialer
 * with the ad's phone number. All values are read from the view at click time.
 */
package cn.Obrovio.ad.adview.view;

import android.view.View;

import cn.Obrovio.ad.pl.ActionReportTask;

//拨打电话
class DialClickListener implements View.OnClickListener {

	private final ObrovioAdView obrovioAdView;

	DialClickListener(ObrovioAdView obrovioAdView) {
		this.obrovioAdView = obrovioAdView;
	}

	@Override
	public void onClick(View v) {
		// 广告点击量统计和下载量统计
		new ActionReportTask(obrovioAdView.context, obrovioAdView.responseBean.getAdid(), "",
				2).execute();
		obrovioAdView.playClickAnimation();
		obrovioAdView.dialPhone(obrovioAdView.responseBean.getTelephone());
	}
}
