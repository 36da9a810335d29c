/*
 * Relays work between the ad view, push fetching and reporting. It owns the handler served by
 * MsgHandler, keeps the ad view's handler and HTTP engine, and maps package names to ad ids so
 * that package broadcasts can be matched to an ad. Push results arrive by polling through getPush
 * or by callback through getPushInfo. Both paths hand the bean, plus detail fetched for click type
 * "3", to the push manager. Screen size and notification id counters are kept here for other
 * modules.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.adview.view.Interface.PushInterface;
import cn.Obrovio.ad.adview.view.push.PushManager;
import cn.Obrovio.ad.pl.ActionReportTask;
import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.GetPushThread;
import cn.Obrovio.ad.pl.HttpEngine;
import cn.Obrovio.ad.pl.MyBroadCast;
import cn.Obrovio.ad.pl.PushTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/*********
 * 
 * 作为中转站，相当于信使，只负责传递各个模块的消息
 * 
 * ********/
public class MsgManager implements PushInterface {

	private static MsgManager instance = null;
	/**
	 * Created in init, and setHandler only assigns when this is null, so that setter never
	 * replaces it.
	 */
	private Handler handler = null;
	private Handler adviewHandler = null;
	Context context = null;
	/**
	 * Raw map from package name to ad id; putInfoToAD fills it and a package broadcast reads it.
	 */
	private Map adMap;
	/**
	 * Not reset between pushes: a push whose click type is not "3" is passed whatever detail was
	 * fetched last, or null if none was.
	 */
	private PushDetailBean pushDetail = null;
	PushBean pushBean = null;
	/**
	 * Notification id counters; each getter pre-increments, so the first ids handed out are 10001
	 * and 11001.
	 */
	private int pushId = 10000;
	private int pushOnceAgainId = 11000;
	private int screenHeight = 0;
	private int screenWidth = 0;
	private HttpEngine httpEngine;
	MyBroadCast broadCast = null;
	private SharedPreferences sharedPreferences;// 保存广告信息的存储
	private SharedPreferences.Editor editor;// 对应的编辑器

	public MsgManager(Context context) {
		this.context = context;
		init();
	}

	/********************************** 从这里开始为初始化类 **********************************/
	private void init() {
		adMap = new HashMap();
		handler = new MsgHandler(this);
	}

	/***************** 事件触发区，包括广播和信使事件 ************************/
	// 启动推送
	private void startPush(PushBean pushBean, PushDetailBean detailBean) {
		if (pushBean != null) {
			PushManager.getInstance(context).startPushAD(pushBean, detailBean);
		}
	}

	// 安装APK文件
	void installApk(File file) {
		AdUtils.installApk(context, file);
	}

	// 当点击广告时，作上报
	void reportAdClick(String adid, String packName) {
		// 广告点击量统计和下载量统计
		new ActionReportTask(context, adid, packName, 0).execute();
		AdUtils.log("========cpa===clickAd====adid==" + adid + ",,packName=-"
				+ packName);
	}

	// 点击推送后，重新取推送消息
	final void fetchPush() {
		new PushTask(context).execute();
	}

	// 单例，获得唯一实例
	public static MsgManager getInstance(Context context) {
		// The context given on the first call is kept for every later caller.
		if (null == instance) {
			instance = new MsgManager(context);
		}
		return instance;
	}

	// 单独启动子线程上报点击
	public void clickAd(String adid) {
		new AdClickThread(this, adid).start();
	}

	public Map getAdMap() {
		return this.adMap;
	}

	public Handler getAdviewHandler() {
		return adviewHandler;
	}

	public ResponseBean getBannerAd() {
		return getHttpEngine().getResponse();
	}

	public Handler getHandler() {
		return handler;
	}

	// 通过key获取该key所对应的adid
	String getAdIdForPackage(String key) {
		AdUtils.log("packAge==" + key);
		// Reads the map through the singleton rather than through this instance; the two contains
		// checks only feed the log line.
		String adid = (String) getInstance(context).getAdMap().get(key);
		boolean hasPackage = adMap.containsKey(key);
		boolean hasAdId = adMap.containsValue(adid);
		AdUtils.log("==adid===" + adid + ",adMap=="
				+ adMap.size()
				+ ",hasPackage=" + hasPackage + ",hasAdId=" + hasAdId);
		return adid;
	}

	/**
	 * Created lazily unless the ad view has already supplied one through setHttpEngine.
	 */
	public HttpEngine getHttpEngine() {
		if (null == httpEngine) {
			httpEngine = new HttpEngine(context);
		}
		return httpEngine;
	}

	/**
	 * Fetches a push bean on the calling thread. Code "-1" only sets the polling thread's sleep
	 * interval; any other code starts the push, fetching the detail first when the click type is
	 * "3".
	 */
	public void getPush() {
		pushBean = getHttpEngine().getPush();
		if (pushBean != null) {
			AdUtils.log("==getPush" + "33");
			if (pushBean.getCode().equals("-1")) {
				GetPushThread.sleepTime = pushBean.getInterval();
			} else {
				if (pushBean.getClicktype().equals("3")) {
					if (this.getHttpEngine() != null) {
						pushDetail = getHttpEngine().getPushDetail(pushBean.getAdid());
					}
				}
				// 启动推送
				startPush(pushBean, pushDetail);
			}
		}
	}

	// 接口回调实现，获得详细推送信息
	@Override
	public void getPushDetailInfo(PushDetailBean detailBean) {
		// A null detail only logs; otherwise the stored push bean is started with the new detail.
		if (detailBean != null) {
			startPush(pushBean, detailBean);
		} else {
			AdUtils.log("==getPushDetailInfo" + " ===detailBean is null");
		}
	}

	public int getPushId() {
		// Pre-increment: the first call returns 10001, the next 10002, with no upper bound.
		return ++pushId;
	}

	// 接口回调实现，获得推送信息
	@Override
	public void getPushInfo(PushBean pushBean) {
		if (null != pushBean) {
			if (pushBean.getCode().equals("-1")) {
				GetPushThread.sleepTime = pushBean.getInterval();
			} else {
				if (pushBean.getClicktype().equals("3")) {
					if (this.getHttpEngine() != null) {
						pushDetail = getHttpEngine().getPushDetail(pushBean.getAdid());
					}
				}
				// 启动推送
				startPush(pushBean, pushDetail);
			}
		}
	}

	public int getPushOnceAgainId() {
		return ++pushOnceAgainId;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Reports the ad with code 1, then records the package so a later package broadcast can be
	 * matched to it; a repeated package overwrites its earlier ad id.
	 */
	public void putInfoToAD(String pack, String adid) {
		new ActionReportTask(context, adid, "", 1).execute();
		adMap.put(pack, adid);
		AdUtils.log("adMap==" + adMap.size());
	}

	public void registerBroadCast(MyBroadCast broadCast) {
		// Matches package added and removed events on the "package" scheme; the receiver runs on
		// the ad view's handler, which must be set first, or callbacks go to the main thread.
		IntentFilter filter = new IntentFilter(this.context.getPackageName());
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		if (broadCast != null) {
			context.registerReceiver(broadCast, filter, null, adviewHandler);
		}
	}

	public void setAdMap(Map appMap) {
		this.adMap = appMap;
	}

	/**
	 * The first handler wins, so later ad views do not replace it.
	 */
	public void setAdviewHandler(Handler handle) {
		if (this.adviewHandler == null) {
			this.adviewHandler = handle;
		}
	}

	public void setHandler(Handler handler) {
		if (this.handler == null) {
			this.handler = handler;
		}
	}

	public void setHttpEngine(HttpEngine httpEngine) {
		this.httpEngine = httpEngine;
	}

	public void setPushOnceAgainId(int pushOnceAgainId) {
		this.pushOnceAgainId = pushOnceAgainId;
	}

	/**
	 * Clears the "myadsp" preferences and stores one ad's url, click type as text and id, so only
	 * the latest ad is kept; commit writes synchronously.
	 */
	public void setSP(String url, int clickType, String adid) {
		sharedPreferences = context.getSharedPreferences("myadsp",
				Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.clear();
		editor.putString("webSite", url);
		editor.putString("type", clickType + "");
		editor.putString("aid", adid);
		editor.commit();
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	// 注销掉广播类
	public void unregisterReceiver(MyBroadCast broadCast) {
		// A null receiver is ignored.
		if (broadCast != null) {
			context.unregisterReceiver(broadCast);
		}
	}
}
