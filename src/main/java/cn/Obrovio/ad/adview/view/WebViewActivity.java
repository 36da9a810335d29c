/*
 * Shows an ad's web page full screen. onCreate takes the MsgManager handler, reads source, ad id,
 * site and click type from the intent extras, and loads the site in a WebView. That WebView's
 * page, download and progress callbacks live in helper classes that are given this activity.
 * handleUrl routes dial links to the dialer, downloads start a background thread, and
 * reportPushClick reports at most one click per creation.
 */
package cn.Obrovio.ad.adview.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.Obrovio.ad.adview.view.push.PushManager;
import cn.Obrovio.ad.pl.ActionReportTask;
import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.DownloadThread;

/*********
 * 
 * 作为中转站,用于弹出含有网页内容的浮出界面
 * 
 * ********/
public class WebViewActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so a second activity replaces the first one's dialog reference.
	 */
	static ProgressDialog progressDialog;// 在webView加载页面的等待窗体
	/**
	 * Set true on every key press; this class never resets it.
	 */
	static boolean keyPressed = false;
	private Context context;
	private String source;
	private WebView webView = null;
	private String webSite;// 网站url地址,也是点击广告的跳转地址
	private Handler handler;
	private RelativeLayout.LayoutParams layoutParams;
	private boolean firstLoad = true;
	private String lastUrl = "";
	private String adId;
	private String activityName;
	int clickType = 0;
	private int pushId = 0;
	private String currentUrl = "";
	/**
	 * Set true in onCreate and cleared by the first reportPushClick call.
	 */
	private boolean firstFlag = false;// 是否第一次用于统计

	// 清除指定ID的推送通知
	private void clearPush(int pushId) {
		// 清除推送
		AdUtils.log("=webView clearPush==");
		PushManager.getInstance(context).clearNotifi(pushId, context);
	}

	// 需要转为拨号的URL前缀
	public static final String[] startStr = { "wtai://wp/mc;", "tel:" };

	// 拦截URL：拨号链接转为拨号界面，其余在WebView中加载
	void handleUrl(String url) {
		Intent intent;
		if (url.startsWith(startStr[0])) {
			String phoneNum = "tel:"
					+ url.substring(startStr[0].length());
			Uri uri = Uri.parse(phoneNum);
			intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		} else if (url.startsWith(startStr[1])) {
			Uri uri = Uri.parse(url);
			intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		} else {
			webView.loadUrl(url);
			currentUrl = url;
		}
	}

	private Handler initHandler() {
		// The shared MsgManager handler, which reportPushClick uses for banner clicks.
		handler = MsgManager.getInstance(context).getHandler();
		return handler;
	}

	// 初始化WebView
	private void initWebView() {
		Intent intent = getIntent();
		source = intent.getExtras().getString("source");
		adId = intent.getExtras().getString("adid");
		AdUtils.log("=adid===" + adId);
		webSite = intent.getExtras().getString("website");
		// The type extra must be a decimal string, as the ad view builds it with getClickType() +
		// ""; otherwise parseInt throws NumberFormatException.
		clickType = Integer.parseInt(intent.getExtras().getString("type"));
		// 记录当前任务的根Activity名称
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Keeps the short class name of the base activity of the top running task.
		activityName = activityManager.getRunningTasks(2).get(0).baseActivity
				.getShortClassName();

		if (webView == null) {
			webView = new WebView(WebViewActivity.this);
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);// 水平滚动条
		webView.setWebViewClient(new WebPageClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
		webView.setWebChromeClient(new WebProgressClient(this));
		// An indeterminate, cancelable dialog, shown before the page starts loading.
		progressDialog = ProgressDialog.show(context, null, "加载中，请稍候....", true,
				true);
		// 不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		setContentView(webView, layoutParams);
		// 加载WEB地址
		webView.loadUrl(webSite);
		webView.requestFocus();
	}

	final void reportPushClick() {
		AdUtils.log("==firstFlag==" + firstFlag);
		if (firstFlag) {
			// 获取当前推送ID进行上报处理
			String pushIdStr = getIntent().getExtras().getString("pushid");
			AdUtils.log("=pushIdStr==" + pushIdStr);
			// Push clicks carry a numeric push id: the notification is cleared and the ad is
			// reported directly with code 2. The ad view sends "" instead.
			if (!pushIdStr.equals("")) {
				pushId = Integer.parseInt(pushIdStr);
				// 清除掉推送指定ID的推送栏
				clearPush(pushId);
				// 广告点击量统计和下载量统计
				new ActionReportTask(context, adId, "", 2).execute();
			} else {
				// A banner's click: reported through MsgManager's handler
				Message msg = handler.obtainMessage(7);
				msg.getData().putString("ck", "success");
				msg.getData().putString("adid", adId);
				handler.sendMessage(msg);
			}
		}
		// Cleared after any call, so later page events do not report again.
		firstFlag = false;
	}

	public void exit() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否退出程序？")
				.setPositiveButton("是", new ExitClickListener(this))
				.setNeutralButton("否", new NoOpClickListener(this)).create();
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {

		// 1004 is the only view id handled; other clicks do nothing.
		case 1004:
			this.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		firstFlag = true;
		initHandler();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the superclass teardown.
		if (null != webView) {
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyPressed = true;
		// Back walks the web history first and closes the activity only when there is no page
		// left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下"返回"键
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void startDownload(String url) {
		Toast.makeText(context, "开始下载，请稍后。。", Toast.LENGTH_SHORT).show();
		// The download runs on its own thread, with an empty string as the third argument.
		new DownloadThread(context, url, "").start();
	}
}
