package cn.Obrovio.ad.pl;

import android.content.Context;
import android.os.AsyncTask;

import cn.Obrovio.ad.adview.view.MsgManager;

/**
 * Fetches the push again and shows it, off the main thread.
 */
public class PushTask extends AsyncTask<Void, Void, Void> {

	private Context context;

	public PushTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		MsgManager.getInstance(context).getPush();
		return null;
	}
}
