/*
 * Builds and posts status-bar notifications for push ads. startPushAD and pushOnceAgain both take
 * a PushBean, and an optional PushDetailBean. From the bean's click type they choose what a tap
 * opens. They fill the host app's "mypush" layout when it exists, or else the standard layout, and
 * post the result through the NotificationManager. startPushAD posts under the push id and records
 * each new ad id in the static pushMap, while pushOnceAgain posts under the bean's repost id. The
 * single instance and the NotificationManager live in static fields shared by every caller.
 */
package cn.Obrovio.ad.adview.view.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.adview.bean.PushDetailBean;
import cn.Obrovio.ad.adview.view.AppDetailsActivity;
import cn.Obrovio.ad.adview.view.MsgManager;
import cn.Obrovio.ad.adview.view.WebViewActivity;
import cn.Obrovio.ad.pl.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class PushManager {

	/**
	 * Set once by getInstance; the constructor is public, so building another instance does not
	 * change this field but does replace pushMap.
	 */
	public static PushManager pushManager = null;
	public static NotificationManager nm = null;

	private Context context;
	private int pushCounter;
	private Message message = null;
	private Handler handler = null;

	/**
	 * Maps an ad id to the PushBean first posted for it; every constructor call replaces it with
	 * an empty map.
	 */
	public static Map pushMap;// 记录显示过通知的广告

	public PushManager(Context mContext) {
		// Request code for each PendingIntent, raised before every notification, so the first one
		// uses 101. Distinct codes keep FLAG_UPDATE_CURRENT from overwriting the extras of an
		// earlier notification that targets the same activity.
		this.pushCounter = 100;
		this.context = mContext;
		pushMap = new HashMap();

	}

	/**
	 * Created lazily and not synchronized; the context of the first call is kept for all later
	 * calls.
	 */
	public static PushManager getInstance(Context mContext) {
		if (pushManager == null) {
			pushManager = new PushManager(mContext);
		}
		return pushManager;
	}

	/**
	 * Caches the service on first use; both push methods later overwrite nm with a freshly fetched
	 * manager.
	 */
	public static NotificationManager getNotificationManager(Context context) {
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return nm;
	}

	/**
	 * Cancels by the id the notification was posted under, such as a bean's push id.
	 */
	public void clearNotifi(int pushid, Context context) {
		getNotificationManager(context).cancel(pushid);
		AdUtils.log("====getNotificationManager.cannel id==" + pushid);
	}

	/**
	 * Cancels only the notification with id 2, and does nothing until nm has been set.
	 */
	public void clearNotification() {
		if (nm != null) {
			nm.cancel(2);
		}
	}

	/**
	 * Reposts an ad; a null pushBean is logged and ignored, and the click type must not be null
	 * because it is compared with equals.
	 */
	public void pushOnceAgain(PushBean pushBean, PushDetailBean mPushDetailBean) {

		if (pushBean == null) {
			AdUtils.log("===pushBean is null==");
			return;
		}

		// Raising the counter first gives this notification a request code no earlier one used.
		this.pushCounter = (1 + this.pushCounter);
		Resources res = context.getResources();

		String iconIdStr = String.valueOf(context
				.getApplicationInfo().icon);

		int iconResId = res.getIdentifier(iconIdStr, "drawable", context.getPackageName());

		String title = pushBean.getMsg1();
		long when = System.currentTimeMillis();
		// The small icon is always the platform's star drawable, and msg1 serves as the ticker
		// text.
		Notification notification = new Notification(
				android.R.drawable.btn_star_big_on, title, when);

		Intent intent = null;
		String clickType = pushBean.getClicktype();
		AdUtils.log("mPushBean show  22222222222222");

		// type 1：打开网页；3：应用详情；4:拨打电话；

		if ((clickType.equals("1"))) {

			// Web page tap: the extras mirror startPushAD's, except that "source" is "3" here
			// where startPushAD sends "1".
			intent = new Intent(context, WebViewActivity.class);

			Bundle bundleMes = new Bundle();
			bundleMes.putString("source", "3");
			bundleMes.putString("adid", pushBean.getAdid());
			bundleMes.putString("website", pushBean.getWebsite());
			bundleMes.putString("type", pushBean.getClicktype());
			bundleMes.putString("pushid",
					String.valueOf(pushBean.getPushId()));
			bundleMes.putString("clear",
					String.valueOf(pushBean.getClear()));

			intent.putExtras(bundleMes);
		} else if (clickType.equals("2")) {
			// 不处理
		} else if (clickType.equals("3")) {

			// App details tap: besides the string extras, both beans travel as parcelables, and
			// the detail bean only when present.
			intent = new Intent(context, AppDetailsActivity.class);
			Bundle bundleMes = new Bundle();
			bundleMes.putString("source", "1");
			bundleMes.putString("adid", pushBean.getAdid());
			bundleMes.putString("website", pushBean.getWebsite());
			bundleMes.putString("type", pushBean.getClicktype());
			bundleMes.putString("pushid",
					String.valueOf(pushBean.getPushId()));
			bundleMes.putString("clear",
					String.valueOf(pushBean.getClear()));

			if (mPushDetailBean != null) {
				bundleMes.putParcelable("pushDetailBean", mPushDetailBean);
			}

			bundleMes.putParcelable("pushBean", pushBean);
			intent.putExtras(bundleMes);

		} else if (clickType.equals("4")) {
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
			// placing the call.
			Uri telUri = Uri.parse("tel:" + pushBean.getTelephone());
			intent = new Intent(Intent.ACTION_DIAL, telUri);
		}

		// Click type 2 and unknown types open nothing: the notification gets no content intent.
		PendingIntent contentIntent = intent == null ? null : PendingIntent.getActivity(context,
				this.pushCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Looks the layout up by name in the host app's package; a result of 0 means the app ships
		// none, and the else branch uses the standard layout.
		int notifyLayout = context.getResources().getIdentifier("mypush",
				"layout", context.getPackageName());
		if (notifyLayout != 0) {
			RemoteViews remote = new RemoteViews(context.getPackageName(),
					notifyLayout);

			Bitmap iconnotify = null;
			// When the icon string yields no bitmap, the layout's image view keeps whatever its
			// layout defines.
			iconnotify = AdUtils.decodeBitmap(pushBean.getIconStr());
			if (iconnotify != null) {
				remote.setImageViewBitmap(

				context.getResources().getIdentifier("mynotify_image", "id",
						context.getPackageName()), iconnotify);
			}

			remote.setTextViewText(
					context.getResources().getIdentifier("mynotify_text", "id",
							context.getPackageName()), pushBean.getMsg1());

			remote.setTextViewText(
					context.getResources().getIdentifier("myontent_text",
							"id", context.getPackageName()),
					pushBean.getMsg2());

			// Both text views get the same opaque colour.
			remote.setTextColor(
					context.getResources().getIdentifier("mynotify_text", "id",
							context.getPackageName()), 0xFF4D4458);

			remote.setTextColor(
					context.getResources().getIdentifier("myontent_text",
							"id", context.getPackageName()),
					0xFF4D4458);

			// Enables lights with a green LED that is on for 500 ms and off for 2000 ms.
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.contentIntent = contentIntent;
			notification.ledARGB = 0xff00ff00;
			notification.ledOnMS = 500; // 闪光时间，毫秒
			notification.ledOffMS = 2000;
			notification.contentView = remote;
		} else {
			// Fallback with the platform's standard title and text layout, carrying the same tap
			// intent.
			notification.setLatestEventInfo(context, pushBean.getMsg1(),
					pushBean.getMsg2(), contentIntent);
		}

		// A tap removes the notification; this path never applies the bean's clear flag.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under the bean's repost id, not its push id.
		nm.notify(pushBean.getPushOnceAgainId(), notification);

	}

	/**
	 * Sends message 3 to the ad handler obtained from MsgManager; nothing else is done here.
	 */
	public void pushStart() {

		handler = MsgManager.getInstance(context).getAdviewHandler();
		message = handler.obtainMessage();
		message.what = 3;
		handler.sendMessage(message);
	}

	/**
	 * Posts a new push ad. A null context makes it return quietly, while pushBean and its click
	 * type must not be null.
	 */
	public void startPushAD(PushBean pushBean, PushDetailBean mPushDetailBean) {

		if (this.context == null) {
			return;
		}
		this.pushCounter = (1 + this.pushCounter);
		Resources res = context.getResources();

		String iconIdStr = String.valueOf(context
				.getApplicationInfo().icon);

		int iconResId = res.getIdentifier(iconIdStr, "drawable", context.getPackageName());

		String title = pushBean.getMsg1();
		long when = System.currentTimeMillis();
		Notification notification = new Notification(
				android.R.drawable.btn_star_big_on, title, when);

		Intent intent = null;

		String clickType = pushBean.getClicktype();

		// type 1：打开网页；3：应用详情；4:拨打电话；
		if ((clickType.equals("1"))) {

			intent = new Intent(context, WebViewActivity.class);

			Bundle bundleMes = new Bundle();
			bundleMes.putString("source", "1");
			bundleMes.putString("adid", pushBean.getAdid());
			bundleMes.putString("website", pushBean.getWebsite());
			bundleMes.putString("type", pushBean.getClicktype());
			bundleMes.putString("pushid",
					String.valueOf(pushBean.getPushId()));
			bundleMes.putString("clear",
					String.valueOf(pushBean.getClear()));

			intent.putExtras(bundleMes);
		} else if (clickType.equals("2")) {

		} else if (clickType.equals("3")) {

			intent = new Intent(context, AppDetailsActivity.class);

			Bundle bundleMes = new Bundle();
			bundleMes.putString("source", "1");
			bundleMes.putString("adid", pushBean.getAdid());
			bundleMes.putString("website", pushBean.getWebsite());
			bundleMes.putString("type", pushBean.getClicktype());
			bundleMes.putString("pushid",
					String.valueOf(pushBean.getPushId()));
			bundleMes.putString("clear",
					String.valueOf(pushBean.getClear()));

			if (mPushDetailBean != null) {
				bundleMes.putParcelable("pushDetailBean", mPushDetailBean);
			}

			bundleMes.putParcelable("pushBean", pushBean);
			intent.putExtras(bundleMes);

		} else if (clickType.equals("4")) {

			Uri telUri = Uri.parse("tel:" + pushBean.getTelephone());
			intent = new Intent(Intent.ACTION_DIAL, telUri);
		}

		// Click type 2 and unknown types open nothing: the notification gets no content intent.
		PendingIntent contentIntent = intent == null ? null : PendingIntent.getActivity(context,
				this.pushCounter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		int notifyLayout = context.getResources().getIdentifier("mypush",
				"layout", context.getPackageName());
		if (notifyLayout != 0) {
			RemoteViews remote = new RemoteViews(context.getPackageName(),
					notifyLayout);

			Bitmap iconnotify = null;
			iconnotify = AdUtils.decodeBitmap(pushBean.getIconStr());

			if (iconnotify != null) {
				remote.setImageViewBitmap(

				context.getResources().getIdentifier("mynotify_image", "id",
						context.getPackageName()), iconnotify);
			}

			remote.setTextViewText(
					context.getResources().getIdentifier("mynotify_text", "id",
							context.getPackageName()), pushBean.getMsg1());

			remote.setTextViewText(
					context.getResources().getIdentifier("myontent_text",
							"id", context.getPackageName()),
					pushBean.getMsg2());

			remote.setTextColor(
					context.getResources().getIdentifier("mynotify_text", "id",
							context.getPackageName()), 0xFF4D4458);
			remote.setTextColor(
					context.getResources().getIdentifier("myontent_text",
							"id", context.getPackageName()),
					0xFF4D4458);

			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.contentIntent = contentIntent;
			notification.ledARGB = 0xff00ff00;
			notification.ledOnMS = 500; // 闪光时间，毫秒
			notification.ledOffMS = 2000;
			notification.contentView = remote;
		} else {
			notification.setLatestEventInfo(context, pushBean.getMsg1(),
					pushBean.getMsg2(), contentIntent);

		}
		// Set again after both branches, so the tap intent is also stored on the notification in
		// the standard-layout case.
		notification.contentIntent = contentIntent;

		AdUtils.log("====pushBean.getClear()" + pushBean.getClear());

		// A clear value of 1 assigns FLAG_NO_CLEAR outright, so the user cannot swipe it away and
		// a tap does not remove it; any other value makes it auto-cancel.
		if (pushBean.getClear() == 1) {
			notification.flags = Notification.FLAG_NO_CLEAR;
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(pushBean.getPushId(), notification);

		// Only the first bean for an ad id is stored. Because the map holds the caller's own
		// object, its clear value becomes 0 there as well.
		if (pushMap.containsKey(pushBean.getAdid()) == false) {

			pushBean.setClear(0);

			pushMap.put(pushBean.getAdid(), pushBean);
		}

	}
}
