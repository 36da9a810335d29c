/*
 * A RelativeLayout that shows banner ads. Construction records the screen size in MsgManager,
 * registers an AdViewHandler and an HTTP engine there, and starts a data thread and a push thread.
 * When the handler receives an ad it sets responseBean and a layout provider. showAd then swaps in
 * the provider's layout, binds a click listener by click type and notifies the listener. The click
 * listeners call back into the package-private helpers here to animate, dial, text or open
 * screens. The static isRunFlag follows window focus and is shared by every instance.
 */
package cn.Obrovio.ad.adview.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.Obrovio.ad.adview.anim.AnimationFactory;
import cn.Obrovio.ad.adview.anim.AnimationPair;
import cn.Obrovio.ad.adview.anim.PivotAnimationFactory;
import cn.Obrovio.ad.adview.anim.SlideAnimationFactory;
import cn.Obrovio.ad.adview.anim.ZoomAnimationFactory;
import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.pl.AdUtils;
import cn.Obrovio.ad.pl.GetDataThread;
import cn.Obrovio.ad.pl.GetPushThread;
import cn.Obrovio.ad.pl.HttpEngine;
import cn.Obrovio.ad.pl.Information;

/**
 * 通过onWindowFocusChanged()设置刷新开关isRunFlag
 * 
 */
public class ObrovioAdView extends RelativeLayout {
	/**
	 * Platform id handed to Information; taken from the ad manager when the constructor is not
	 * given one.
	 */
	private String pid;
	Context context;
	private Handler adviewHandler;
	private GetDataThread dataThread;
	private GetPushThread pushThread;
	private HttpEngine httpEngine;
	private int windowHeight;
	private int windowWidth;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Chosen for each ad by initAnimation; playClickAnimation overwrites it with a fixed pivot
	 * factory.
	 */
	private AnimationFactory animationStrategy;
	private AnimationPair currentAnimation;
	private AdLayout adLayout;

	private AdLayout lastAdLayout;
	/**
	 * Set by AdViewHandler before it calls showAd, which needs it non-null.
	 */
	AdLayoutProvider adLayoutProvider;
	AdListener adListener = null;
	/**
	 * Latest ad from the handler; it can be null after a failed fetch, and setEvent and the
	 * listeners read it directly.
	 */
	ResponseBean responseBean;
	/**
	 * Static, so a focus change in any ad view affects all of them.
	 */
	public static boolean isRunFlag = true;
	/**
	 * 0 picks 1 to 3 at random; initAdView sets 0, so the default is random.
	 */
	private int animationType = 1;
	private OnClickListener smsClickListener = new SmsClickListener(this);// 点击后编辑短信的事件
	private OnClickListener dialClickListener = new DialClickListener(this);
	// 点击后拨打电话的事件

	private OnClickListener webClickListener = new WebClickListener(this);
	// 点击后跳转网页的事件

	private OnClickListener detailClickListener = new DetailClickListener(this);

	public ObrovioAdView(Context context) {
		super(context);
		this.context = context;
		this.pid = ObrovioAdManager.getPid();
		initWindowSize(context);// 初始化屏幕尺寸
		initAdView(context);
	}

	public ObrovioAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.pid = ObrovioAdManager.getPid();
		initWindowSize(context);// 初始化屏幕尺寸
		initAdView(context);
	}

	public ObrovioAdView(Context context, AttributeSet attrs, String pid) {
		super(context, attrs);
		this.context = context;
		this.pid = pid;
		initWindowSize(context);// 初始化屏幕尺寸
		initAdView(context);
	}

	public ObrovioAdView(Context context, String pid) {
		super(context);
		this.context = context;
		this.pid = pid;
		initWindowSize(context);// 初始化屏幕尺寸
		initAdView(context);
	}

	final void initAnimation() {
		int type = animationType;
		if (type == 0) {
			// 0－表示随机选择一种动画形式
			type = (int) (Math.random() * 3 + 1);
		}
		switch (type) {
		case 1:
			animationStrategy = new SlideAnimationFactory();
			break;
		case 2:
			animationStrategy = new PivotAnimationFactory(windowWidth,
					windowHeight);
			break;
		case 3:
			animationStrategy = new ZoomAnimationFactory();
			break;
		// Reached for any type other than 0 to 3.
		default: // 其它与类型3相同
			animationStrategy = new ZoomAnimationFactory();
			break;
		}
		currentAnimation = animationStrategy.createAnimation();
	}

	// 打开WebView页面，展示广告网站
	void openWebView(int type) {
		Intent i = new Intent(context, WebViewActivity.class);
		Bundle myBundle = new Bundle();
		// Source "1" and an empty push id lead WebViewActivity to report the click through the
		// MsgManager handler.
		myBundle.putString("source", "1");
		myBundle.putString("adid", responseBean.getAdid());
		myBundle.putString("website", responseBean.getWebSite());
		myBundle.putString("type", responseBean.getClickType() + "");
		myBundle.putString("pushid", "");
		i.putExtras(myBundle);
		context.startActivity(i);
	}

	// -----------------------从这里开始为初始化方法-------------------------------------//
	private void initWindowSize(Context context) {
		// Full display size in pixels, also copied into the MsgManager singleton for other
		// modules.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowHeight = wm.getDefaultDisplay()
				.getHeight();
		windowWidth = wm.getDefaultDisplay().getWidth();
		AdUtils.log("windowHeight===" + windowHeight + ",windowWidth==="
				+ windowWidth);
		MsgManager.getInstance(context).setScreenHeight(windowHeight);
		MsgManager.getInstance(context).setScreenWidth(windowWidth);
	}

	// 初始化数据交互的线程，获取广告，推送等内容
	private void initAdView(Context context) {
		// 初始化平台号
		Information.getInstance(this.context).setPid(pid);
		// 初始化activity handler消息
		adviewHandler = new AdViewHandler(this);
		MsgManager.getInstance(context).setAdviewHandler(adviewHandler);
		// httpEngine is null here on every constructor path, so each new view creates an engine
		// and installs it in the singleton.
		if (httpEngine == null) {
			httpEngine = new HttpEngine(this.context);
			MsgManager.getInstance(context).setHttpEngine(httpEngine);
		}
		// 初始化获取广告的线程
		dataThread = new GetDataThread(this.context, adviewHandler);
		if (!dataThread.isAlive()) {
			dataThread.start();
		}
		// 初始化获取推送信息的线程
		pushThread = new GetPushThread(this.context,
				MsgManager.getInstance(context).getHandler());
		if (!pushThread.isAlive()) {
			pushThread.start();
		}
		setAnimationType(0);
	}

	// 拨打电话
	void dialPhone(String telephone) {
		Uri uri = Uri.parse("tel:" + telephone);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	// 发送短信
	final void sendSms(String smsnumber, String smscontent) {
		Uri smsToUri = Uri.parse("smsto:" + smsnumber);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", smscontent);
		context.startActivity(intent);
	}

	// 展现广告条
	final void showAd() {
		layoutParams = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
		// The old layout animates out only once an animation exists; initAnimation creates one
		// after the first ad arrives.
		if (adLayout != null && currentAnimation != null) {
			adLayout.startAnimation(currentAnimation.outAnimation);
		}
		lastAdLayout = adLayout;
		// With the fresh OnlyPicAdProvider that AdViewHandler installs, this is a new layout;
		// removeAllViews clears any children before the bean is bound.
		adLayout = adLayoutProvider.getAdLayout(context);
		adLayout.removeAllViews();
		adLayout.setResponseBean(responseBean);
		invalidate();
		// setEvent runs before the layout is attached; both steps read responseBean.
		setEvent();
		refreshAdViews();
		if (adListener != null) {
			adListener.onReceiveAd();
		}
	}

	// 打开应用详情页面
	final void openAppDetails(String adid) {
		Intent i = new Intent(context, AppDetailsActivity.class);
		i.putExtra("adid", adid);
		i.putExtra("pushid", "");
		i.putExtra("source", "2");
		context.startActivity(i);
	}

	public String getSDKVersion() {
		return Information.getInstance(context).getSdkVersion();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Sets the shared static flag from this view's current focus.
		if (!hasWindowFocus()) {
			isRunFlag = false;
		} else {
			isRunFlag = true;
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	private void refreshAdViews() {
		// Only the newest layout stays attached, filling this view.
		removeAllViews();
		setVisibility(View.VISIBLE);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(adLayout, layoutParams);
		invalidate();
		layoutParams = null;
	}

	// 设置动画类型
	public void setAnimationType(int type) {
		animationType = type;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void setEvent() {
		// An empty ad id, or a click type outside 1 to 4, leaves whatever listener was bound
		// before.
		if (!responseBean.getAdid().equals("")) {
			switch (responseBean.getClickType()) {
			case 1:
				// WebClickListener also handles type 3, but here it is bound only for type 1.
				this.setOnClickListener(webClickListener);// 绑定打开网页的事件
				break;
			case 2:
				this.setOnClickListener(smsClickListener);
				break;
			case 3:
				this.setOnClickListener(detailClickListener);
				break;
			case 4:
				this.setOnClickListener(dialClickListener);
				break;
			}
		}
	}

	final void playClickAnimation() {
		// Uses the fixed sizes 50 and 300 instead of the screen size; this replaces the per-ad
		// animation until the next ad arrives and initAnimation picks again.
		animationStrategy = new PivotAnimationFactory(50, 300);
		currentAnimation = animationStrategy.createAnimation();
		// Captured so the in animation plays on the layout that was clicked, even if adLayout
		// changes first.
		final AdLayout layout = adLayout;
		final Animation in = currentAnimation.inAnimation;
		// The in animation follows once the out animation has played.
		currentAnimation.outAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				layout.startAnimation(in);
			}

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		adLayout.startAnimation(currentAnimation.outAnimation);
	}

	final void releaseAdLayout() {
		// Frees only the current provider's layout; the caller installs a new provider right
		// after.
		if (adLayoutProvider != null) {
			adLayoutProvider.release();
		}
	}
}
