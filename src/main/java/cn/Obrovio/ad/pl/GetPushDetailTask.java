/*
 * Fetches a PushDetailBean for one ad id on a background thread, using MsgManager's HttpEngine. On
 * the UI thread it hands a non-null result to the PushInterface given at construction.
 */
package cn.Obrovio.ad.pl;

import android.content.Context;
import android.os.AsyncTask;

import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.view.Interface.PushInterface;
import cn.Obrovio.ad.adview.view.MsgManager;

public class GetPushDetailTask extends AsyncTask<String, Void, PushDetailBean> {

	private HttpEngine engine;
	private PushInterface pushInterface;
	private String adid;

	public GetPushDetailTask(Context c, PushInterface pushInterface) {
		this.context = c;
		this.pushInterface = pushInterface;

	}

	/**
	 * Only the first argument is used, and execute must pass at least one, or the index fails.
	 */
	protected PushDetailBean fetchPushDetail(String... adids) {

		engine = MsgManager.getInstance(context).getHttpEngine();
		adid = adids[0];
		return engine.getPushDetail(adid);

	}

	/**
	 * With a null result or no listener nothing is delivered, so the caller hears nothing of a
	 * failure.
	 */
	protected void deliverResult(PushDetailBean detailBean) {
		if (pushInterface != null && detailBean != null)
			pushInterface.getPushDetailInfo(detailBean);
	}

	@Override
	protected PushDetailBean doInBackground(String... params) {

		return fetchPushDetail(params);
	}

	protected void onPostExecute(PushDetailBean detailBean) {
		deliverResult(detailBean);
	}

	/**
	 * Set in the constructor and read on the background thread to reach MsgManager.
	 */
	private Context context;
}
