/*
 * Shows an app detail page for an ad, built entirely in code. onCreate reads the launching
 * Intent's extras and the screen size. handleIntent then uses the source extra to choose between
 * fetching the detail through GetPushDetailTask, pushing the message again and clearing its
 * notification, and after that it builds the views. The page is filled by updateUI, either at once
 * from a PushDetailBean in the Intent or later, when the task calls getPushDetailInfo through
 * PushInterface. The first updateUI sends a single action report, and onClick routes button clicks
 * by view id to download, close or open a web page.
 */
package cn.Obrovio.ad.adview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.view.Interface.PushInterface;
import cn.Obrovio.ad.adview.view.common.PushAppView;
import cn.Obrovio.ad.adview.view.detailyView.ContentView;
import cn.Obrovio.ad.adview.view.detailyView.DetailyView;
import cn.Obrovio.ad.adview.view.push.PushManager;
import cn.Obrovio.ad.pl.ActionReportTask;
import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.DownloadThread;
import cn.Obrovio.ad.pl.GetPushDetailTask;
import cn.Obrovio.ad.pl.HttpEngine;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************************************
 * Description: 详细广告信息显示类
 ****************************************************************************************/
public class AppDetailsActivity extends Activity implements View.OnClickListener,PushInterface{

	private Context context;
	private FrameLayout rootLayout;
	private LinearLayout contentLayout;
	private LinearLayout detailLayout;
	private ScrollView scrollView;

	private PushAppView headerView; //应用的详细信息，头部
	private DetailyView detailView; //应用，手机的运行参数
	private ContentView contentView; //应用的描述

	private Button downloadButton; //直接下载按钮
	private Button cancelButton; //取消按钮

	private ImageView splitImage; //线的图片
	private Bitmap lineBitmap; //该bitmap就是线的图片bitmap
	private Bitmap titleSplitBitmap; //该bitmap就是显示的图片bitmap

	private LinearLayout.LayoutParams wrapParams;

	private LinearLayout.LayoutParams tableParams;
	private RelativeLayout.LayoutParams cancelParams;
	private LinearLayout.LayoutParams buttonParams;
	private RelativeLayout.LayoutParams downloadParams;

	/**
	 * Latest detail shown; startDownload does nothing while it is null.
	 */
	private PushDetailBean detailBean;
	private PushBean pushBean; //bean对象
	private int pushId = 0; //消息id
	private Intent intent; //传递过来的对象
	private int screenWidth; //屏幕的宽度
	private int screenHeight; //屏幕的高度

	private Map pendingMap; //待上报的数据
	/**
	 * Starts true in onCreate and is cleared by the first sendPendingReport, so the report goes
	 * out at most once per activity instance.
	 */
	private boolean reportPending; //数据的上报状态
	private TableLayout.LayoutParams matchParams;

	private HttpEngine engine;

	private String adId = ""; //广告的ID
	
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	private String source; //广播的数据源

	/**
	 * 直接隐藏掉标题，所以直接隐藏掉标题栏就可以了
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Intent must carry extras, since b is used without a null check. The screen size is
		// read and both bitmaps are loaded before handleIntent, because buildViews, called from
		// there, sizes widgets by screenWidth and shows titleSplitBitmap.
		super.onCreate(savedInstanceState);
		context=this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		reportPending=true;
		pendingMap = new HashMap();
		intent = this.getIntent();
		Bundle b = intent.getExtras();
		adId = b.getString("adid");
		readScreenSize();
		lineBitmap = AdUtils.getAssetBitmap(context, "obrovio/line.png");
		titleSplitBitmap = AdUtils.getAssetBitmap(context, "obrovio/titlesplit.png");
		handleIntent();
	}

	/**
	 * 处理服务器返回的请求事件
	 */
	private void handleIntent(){
		// Source 2 starts GetPushDetailTask. Source 1 needs a pushid extra: it clears the
		// notification when pushid is non-empty and always pushes again. Source 3 needs a numeric
		// pushid, as parseInt throws otherwise. A null or other source does none of these. For
		// example, source 1 with pushid "" leaves pushId at 0 and skips the clearing. buildViews
		// must follow this step and precede updateUI, which writes into the views it creates.
		adId = intent.getExtras().getString("adid");
		detailBean =getIntent().getParcelableExtra("pushDetailBean");
		pushBean = getIntent().getParcelableExtra("pushBean");
		source = intent.getExtras().getString("source");
		if(source!=null){
			if(source.equals("2")){
				loadDetail(adId);
			}else if(source.equals("1")){
				String idStr = intent.getExtras().getString("pushid");
				if(!idStr.equals("")){
					pushId=Integer.parseInt(idStr);
					clearNotification( pushId,context);
				}
				pushAgain(pushBean, detailBean);
			}else if(source.equals("3")){
				pushId=Integer.parseInt(intent.getExtras().getString("pushid"));
				clearNotification( pushId,context);
			}
		}
		buildViews();
		setupData();
		if (detailBean!= null) {
			AdUtils.log("====detailBean str=="+detailBean.getMsg1());
			updateUI(detailBean);
		}
	}


	private void setupData() {
		
	}

	/**
	 * 得到详细信息的时候，更新详细的信息
	 * @param detail
	 */
	private void updateUI(PushDetailBean detail) {
		// Binds the detail into the header, content and detail views and keeps it in detailBean
		// for startDownload. sendPendingReport runs even when detail is null, so whichever call
		// comes first uses up the report.
		AdUtils.log("updateUI  updateUI updateUI");
		if(detail!=null){
			headerView.bindDetail(detail);
			contentView.updateDetailStr(detail.getMsg4());
			rootLayout.invalidate();
			detailBean=detail;
			detailView.updateView(detail);
			rootLayout.invalidate();
		}else{
			AdUtils.log("updateUI  updateUI  is null");
		}
		
		sendPendingReport();
	}

	/**
	 * 清除广告通知栏
	 */
	private void clearNotification(int id, Context context) {
		PushManager.getInstance(context).clearNotifi(id,context);
	}

	/**
	 * 再次推送信息
	 * @param bean
	 * @param details 
	 */
	private void pushAgain(PushBean bean, PushDetailBean details) {
		PushManager.getInstance(context).pushOnceAgain(bean, details);
	}

	/**
	 * Passes this activity as the callback, so the fetched detail comes back through
	 * getPushDetailInfo.
	 */
	private void loadDetail(String adid) {
		engine = MsgManager.getInstance(context).getHttpEngine();
		GetPushDetailTask task = new GetPushDetailTask(context.getApplicationContext(),AppDetailsActivity.this);
		task.execute(adid);
	}


	/**
	 * 按返回键时关闭当前页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the page and is consumed; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void buildViews() {
		// These are TableLayout params, accepted where LinearLayout params are expected because
		// they subclass them. Each object is shared by many children, so changing one changes
		// every view added with it.
		wrapParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		matchParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);

		rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(matchParams);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		//headerView真是最头上的地方
		headerView = new PushAppView(context);
		headerView.setPadding(10,15,0,10);
		headerView.setBackgroundColor(0xFFF5FAFF);
		contentLayout.addView(headerView, wrapParams);

		splitImage = new ImageView(context);
		splitImage.setImageBitmap(titleSplitBitmap);
		splitImage.setPadding(-1	, 3, 0, 3);
		splitImage.setId(1);
		contentLayout.addView(splitImage, wrapParams);

		rootLayout.addView(contentLayout, matchParams);
		rootLayout.setPadding(0, 0, 0, -1);
		rootLayout.setBackgroundColor(0xFFF5FAFF);

		// The content view is set before the scroll area is built; children added later still show
		// because they join the same tree.
		setContentView(rootLayout, matchParams);
		scrollView = new ScrollView(context);
		contentLayout.setPadding(0, 0, 0, -1);
		contentLayout.addView(scrollView, matchParams);
		detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		detailLayout.setPadding(0, 0, 0, -1);
		scrollView.setPadding(0, 0, 0, -1);
		//整个的滑动后的view就是detailLayout
		scrollView.addView(detailLayout, wrapParams);

		contentView = new ContentView(context);
		contentView.setGravity(Gravity.CENTER);
		contentView.setPadding(0, 0, 0, 0);
		detailLayout.addView(contentView,matchParams);

		detailView = new DetailyView(context);
		detailView.setBackgroundColor(0xFFD8E1EB);
		detailView.setGravity(Gravity.CENTER);
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(3, 10, 3, 10);
		detailView.setPadding(0,15,0,15);
		detailLayout.addView(detailView, matchParams);

		//"下面是猜您喜欢的应用文字"
		TextView titleTextView  = new TextView(context);
		titleTextView.setBackgroundDrawable(AdUtils.getAssetDrawable(context, "obrovio/title_content.png"));
		titleTextView.setText(" 猜你喜欢：");
		titleTextView.setTextSize(18);
		titleTextView.setGravity(Gravity.CENTER_VERTICAL);
		titleTextView.setTextColor(0xFF333333);
		titleTextView.setPadding(5, 8, 0, 8);
		detailLayout.addView(titleTextView, matchParams);

		Button moreButton  = new Button(context);
		moreButton.setBackgroundDrawable(AdUtils.getAssetDrawable(context, "obrovio/more.png"));
		// The four width buckets (<480, 480-539, 540-719, >=720) cover every int, so both chains
		// always assign a size and buttonParams. Example: a 600 px screen gives a 420 x 58 button
		// with 70 px side margins.
		if(screenWidth<480){
			moreButton.setWidth(250);
			moreButton.setHeight(40);
		}else if(screenWidth>=480 && screenWidth< 540){
			moreButton.setWidth(400);
			moreButton.setHeight(55);
		}else if(screenWidth>=540 && screenWidth<720){
			moreButton.setWidth(420);
			moreButton.setHeight(58);
		}else if(screenWidth>=720){
			moreButton.setWidth(570);
			moreButton.setHeight(70);
		}
		moreButton.setOnClickListener(this);
		// Ids 3, 5 and 6 are the keys onClick switches on; changing one here requires the matching
		// case there.
		moreButton.setId(6);
		moreButton.setOnClickListener(this);
		moreButton.setGravity(Gravity.CENTER);
		if(screenWidth<480){
			buttonParams = new LinearLayout.LayoutParams(266, 40);
			buttonParams.setMargins(27, 16, 27, 16);
		}else if(screenWidth>=480 && screenWidth< 540){
			buttonParams = new LinearLayout.LayoutParams(400, 55);
			buttonParams.setMargins(40, 25, 40, 25);
		}else if(screenWidth>=540 && screenWidth<720){
			buttonParams = new LinearLayout.LayoutParams(420, 58);
			buttonParams.setMargins(70, 25, 70, 25);
		}else if(screenWidth>=720){
			buttonParams = new LinearLayout.LayoutParams(570, 70);
			buttonParams.setMargins(80, 30, 80, 30);
		}
		
		detailLayout.addView(moreButton, buttonParams);

		RelativeLayout buttonBar = new RelativeLayout(context);
		downloadButton = new Button(context);
		cancelButton = new Button(context);
		// These sizes are defaults that every width bucket below overwrites.
		downloadButton.setWidth(244);
		downloadButton.setHeight(55);
		cancelButton.setWidth(155);
		cancelButton.setHeight(55);
		// Example: at a width of 720 or more, the bar is 125 px high, download is 340 x 75 and
		// cancel is 230 x 75 with text size 19.
		if(screenWidth<480){
			downloadParams = new RelativeLayout.LayoutParams(110,65);
			cancelParams = new RelativeLayout.LayoutParams(110,65);
			tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 65);
			downloadParams.setMargins(10, 10, 10, 10);
			downloadButton.setWidth(240);
			downloadButton.setHeight(60);
			cancelButton.setWidth(160);
			cancelButton.setHeight(65);
			cancelButton.setTextSize(14);
		}else if(screenWidth>=480 && screenWidth< 540){
			downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,70);
			cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,70);
			tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 85);
			downloadParams.setMargins(20, 15, 20, 15);
			downloadButton.setWidth(240);
			downloadButton.setHeight(65);
			cancelButton.setWidth(160);
			cancelButton.setHeight(68);
			cancelButton.setTextSize(16);
		}else if(screenWidth>=540 && screenWidth<720){
			downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,75);
			cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,75);
			tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 110);
			downloadParams.setMargins(20, 15, 20, 15);
			downloadButton.setWidth(260);
			downloadButton.setHeight(65);
			cancelButton.setWidth(170);
			cancelButton.setHeight(65);
			cancelButton.setTextSize(18);
		}else if(screenWidth>=720){
			downloadParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,90);
			cancelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,90);
			tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,125);
			downloadParams.setMargins(20, 15, 20, 15);
			downloadButton.setWidth(340);
			downloadButton.setHeight(75);
			cancelButton.setWidth(230);
			cancelButton.setHeight(75);
			cancelButton.setTextSize(19);
		}
		buttonBar.setBackgroundColor(0xFFC3C8CD);
		detailLayout.setPadding(0,0,0,0);
		// tableParams comes from the bucket above, so the bar height follows the screen width.
		detailLayout.addView(buttonBar, tableParams);

		downloadButton.setBackgroundDrawable(AdUtils.getAssetDrawable(context, "obrovio/main_free_down.png"));
		downloadButton.setTextColor(0xFF454D58);
		downloadButton.setTextSize(18);
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setId(3);
		downloadButton.setOnClickListener(this);
		downloadParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonBar.addView(downloadButton, downloadParams);

		cancelButton.setBackgroundDrawable(AdUtils.getAssetDrawable(context, "obrovio/cancelbtn.png"));
		cancelButton.setText("取消");
		cancelButton.setTextColor(0xFF454D58);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setId(5);
		cancelButton.setOnClickListener(this);
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Cancel margins are set here for all widths, unlike the download margins, which each
		// bucket sets.
		cancelParams.setMargins(20, 15, 20, 15);
		buttonBar.addView(cancelButton, cancelParams);

	}

	/**
	 * 读取屏幕的真实大小
	 */
	private void readScreenSize() {
		// The Display size is kept in the fields and also copied into the MsgManager singleton.
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		MsgManager.getInstance(context).setScreenHeight(screenHeight);
		MsgManager.getInstance(context).setScreenWidth(screenWidth);
		AdUtils.log("windowWidth=="+screenWidth);
	}

	/**
	 * 当点击任何一个按钮的时候
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the ids given in buildViews: 3 downloads, 5 closes, 6 opens the web page;
		// any other id is ignored.
		switch (v.getId()) {
		case 3:
			//下载应用
			startDownload();
			break;
		case 5:
			//取消，关闭当前页面
			finish();
			break;
		case 6:
			openWebsite();
			//更多的信息
			break;
		default:
			break;
		}
	}

	/**
	 * 打开更多应用的网页
	 */
	private void openWebsite() {
		// Opens WebViewActivity with source 1, type 3, an empty adid and pushid, and a fixed
		// website address.
		Intent i = new Intent(AppDetailsActivity.this, WebViewActivity.class);
		Bundle b = new Bundle();
		b.putString("source", "1");
		b.putString("adid", "");
		b.putString("website", "http://app.example");
		b.putString("type", "3");
		b.putString("pushid", "");
		i.putExtras(b);
		startActivity(i);
		
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		// Before any detail arrives this does nothing. The package and ad id are recorded with
		// MsgManager, and then a DownloadThread starts with the detail's app URL and msg1.
		if (context != null && detailBean != null) {
			//直接在这里上报下载的信息
			MsgManager.getInstance(context.getApplicationContext()).putInfoToAD(detailBean.getPackageStr(), detailBean.getAdid());
			AdUtils.log("getPackageStr()="+detailBean.getPackageStr()+",getAdid=="+detailBean.getAdid());
			DownloadThread t = new DownloadThread(context, detailBean.getAppUrl(), detailBean.getMsg1());
			t.start();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 进行上报的动作
	 */
	private void sendPendingReport() {
		// Called from updateUI. The report is sent with adId, an empty string and the value 2, on
		// the first call only, since the flag is cleared either way.
		if (reportPending) {
			new ActionReportTask(context, adId,"",2).execute();
		}
		reportPending = false;
	}

	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		AdUtils.log("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Push beans are ignored here; only detail results update this page.
	 */
	@Override
	public void getPushInfo(PushBean pb) {
		
	}

	@Override
	public void getPushDetailInfo(PushDetailBean pushDetailBean) {
		// A null result is only logged: the views stay empty and no report is sent.
		if(pushDetailBean==null){
			AdUtils.log("==getPushDetailInfo ===detailBean is null");
		}else{
			AdUtils.log("==getPushDetailInfo ===detailBean not null111");
			updateUI(pushDetailBean);
		}
	}
	
}
