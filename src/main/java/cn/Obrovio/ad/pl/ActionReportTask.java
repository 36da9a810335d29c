package cn.Obrovio.ad.pl;

import android.content.Context;
import android.os.AsyncTask;

import cn.Obrovio.ad.adview.view.MsgManager;

/**
 * Reports an action on an ad to the server: type 0 install, 1 download start, 2 click. Runs on the
 * given engine, else on MsgManager's.
 */
public class ActionReportTask extends AsyncTask<HttpEngine, Void, Boolean> {

	private Context context;
	private String adid;
	private String packName;
	private int type;

	public ActionReportTask(Context context, String adid, String packName, int type) {
		this.context = context;
		this.adid = adid;
		this.packName = packName;
		this.type = type;
	}

	@Override
	protected Boolean doInBackground(HttpEngine... engines) {
		HttpEngine engine = engines.length > 0 ? engines[0] : MsgManager
				.getInstance(context).getHttpEngine();
		return engine.report(adid, packName, type);
	}

	@Override
	protected void onPostExecute(Boolean sent) {
		AdUtils.log("report type=" + type + " adid=" + adid + " sent=" + sent);
	}
}
