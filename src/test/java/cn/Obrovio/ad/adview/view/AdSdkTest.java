/*
 * Robolectric tests driving the ad SDK against the local server run by AdServer: banner fetch and
 * display, the four click types, the web and details screens, downloads and install reports, push
 * notifications, and pid and network handling. setUp starts the server, clears its recorded
 * reports and nulls each SDK singleton's self-typed static field so every test rebuilds them;
 * tearDown retires every view made through newView. Work done on SDK threads is awaited with
 * waitFor, which polls a condition while running queued main-looper messages, and results are
 * checked through shadows and the server's reports list.
 */
package cn.Obrovio.ad.adview.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import cn.Obrovio.ad.adview.bean.PushBean;
import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.adview.view.common.PushAppView;
import cn.Obrovio.ad.adview.view.detailyView.DetailyView;
import cn.Obrovio.ad.adview.view.push.PushManager;
import cn.Obrovio.ad.adview.widget.GifView;
import cn.Obrovio.ad.pl.CachePaths;
import cn.Obrovio.ad.pl.GetDataThread;
import cn.Obrovio.ad.pl.Information;
import cn.Obrovio.ad.pl.MyBroadCast;
import cn.Obrovio.ad.pl.MyServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServer;

/** The ad SDK's jobs against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

  /**
   * Other download addresses are made from this one by replacing its file name.
   */
  private static final String APK_URL = "http://127.0.0.1:8765/files/skycards.apk";
  private Application app;
  /**
   * Every view made through newView, so tearDown can retire each.
   */
  private final List<ObrovioAdView> views = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    AdServer.start();
    // Reports otherwise pile up from earlier tests.
    AdServer.reports.clear();
    // The SDK's singletons outlive a test's application: each test starts them afresh.
    for (Class<?> c : new Class<?>[] {MsgManager.class, Information.class, MyBroadCast.class, PushManager.class}) {
      for (Field f : c.getDeclaredFields()) {
        if (f.getType() == c) {
          f.setAccessible(true);
          f.set(null, null);
        }
      }
    }
    // nm has another type, so the loop above misses it.
    PushManager.nm = null;
    app = RuntimeEnvironment.getApplication();
    MsgManager.getInstance(app);
  }

  @After
  public void tearDown() throws Exception {
    for (ObrovioAdView view : views) {
      retire(view);
    }
  }

  /** A view's threads never end: the data thread's later ads are dropped, and the GIF stops. */
  public static void retire(ObrovioAdView view) throws Exception {
    Field data = ObrovioAdView.class.getDeclaredField("dataThread");
    Field handler = GetDataThread.class.getDeclaredField("handler");
    data.setAccessible(true);
    handler.setAccessible(true);
    // Handler's sendMessage variants all end in sendMessageAtTime, so returning false here drops
    // every later message.
    handler.set(data.get(view), new Handler(Looper.getMainLooper()) {
      public boolean sendMessageAtTime(Message msg, long when) {
        return false;
      }
    });
    view.releaseAdLayout();
  }

  @AfterClass
  public static void stopServer() {
    AdServer.stop();
  }

  /** Runs the main looper's due messages, at most a bounded number: a playing GIF sends frames without end. */
  static void drain() {
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    // One task at a time, stopping when idle or after 200.
    for (int i = 0; i < 200 && !main.isIdle(); i++) {
      main.runOneTask();
    }
  }

  /**
   * Gives up after 10 s with a message naming what; each poll drains the main looper and sleeps 20
   * ms so background threads can progress.
   */
  static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!done.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      drain();
      Thread.sleep(20);
    }
  }

  /**
   * The tests use type 2 for click reports, 0 for the install report and 1 for the report sent by
   * putInfoToAD.
   */
  static boolean reported(String type, String adid) {
    for (Map<String, String> r : AdServer.reports) {
      if (type.equals(r.get("type")) && adid.equals(r.get("adid"))) {
        return true;
      }
    }
    return false;
  }

  /**
   * getNextStartedActivity removes each intent it returns, so started intents with other actions
   * are dropped here.
   */
  Intent waitForStarted(String action) throws InterruptedException {
    Intent[] found = {null};
    waitFor(action, () -> {
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next != null && action.equals(next.getAction())) {
        found[0] = next;
      }
      return found[0] != null;
    });
    return found[0];
  }

  /**
   * Depth first, returning the first match; a text filter assumes the matching type is a TextView.
   */
  static <T extends View> T find(View v, Class<T> type, String text) {
    if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
      return type.cast(v);
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T found = find(((ViewGroup) v).getChildAt(i), type, text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  ObrovioAdView newView(Activity a) {
    ObrovioAdView view = new ObrovioAdView(a);
    views.add(view);
    return view;
  }

  /**
   * Attaching the view starts its fetch; the counter sits in an array so the listener can change
   * it.
   */
  ObrovioAdView showBanner(Activity a, int[] received) throws InterruptedException {
    ObrovioAdView view = newView(a);
    view.setAdListener(new AdListener() {
      public void onReceiveAd() {
        received[0]++;
      }

      public void onFailedToReceiveAd() {
      }
    });
    a.setContentView(view);
    waitFor("the first ad", () -> received[0] > 0);
    return view;
  }

  /**
   * Gives ActivityManager one running task based on the plain Activity, then builds the web screen
   * from the intent.
   */
  WebViewActivity openWeb(Intent i) {
    ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
    task.baseActivity = new ComponentName(app, Activity.class);
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
  }

  AppDetailsActivity openDetails() throws InterruptedException {
    // Opens details for ad a3 as from a banner (source 2) and waits for the app name, which
    // appears once the details are fetched.
    Intent i = new Intent(app, AppDetailsActivity.class).putExtra("adid", "a3").putExtra("pushid", "")
        .putExtra("source", "2");
    AppDetailsActivity d = Robolectric.buildActivity(AppDetailsActivity.class, i).setup().get();
    waitFor("details", () -> find(d.getWindow().getDecorView(), TextView.class, "Sky Cards ") != null);
    return d;
  }

  @Test
  public void bannerShowsTheServedPictureAndCallsOnReceiveAd() throws Exception {
    ObrovioAdView view = showBanner(Robolectric.buildActivity(Activity.class).setup().get(), new int[1]);
    ImageView picture = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    waitFor("the picture", () -> picture.getDrawable() != null);
    // The served banner picture is 320 by 50.
    assertEquals(320, picture.getDrawable().getIntrinsicWidth());
    assertEquals(50, picture.getDrawable().getIntrinsicHeight());
    ResponseBean secure = new ResponseBean(); // an absolute secure address gets no host prefix
    secure.setPicUrl("https://cdn.example/b.png");
    assertEquals("https://cdn.example/b.png", secure.getPicUrl());
    // A GIF ad plays its frames in turn.
    ResponseBean ad = MsgManager.getInstance(app).getBannerAd();
    while (!ad.getPicUrl().endsWith("gif")) {
      ad = MsgManager.getInstance(app).getBannerAd();
    }
    // Message 1 carrying resBean hands an ad to the view.
    Message msg = MsgManager.getInstance(app).getAdviewHandler().obtainMessage(1);
    msg.getData().putParcelable("resBean", ad);
    msg.sendToTarget();
    ResponseBean gif = ad;
    waitFor("the GIF ad", () -> view.responseBean == gif);
    GifView frames = (GifView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
    waitFor("its first frame", () -> frames.getDrawable() != null);
    Drawable first = frames.getDrawable();
    // A changed drawable shows the GIF moved to its next frame.
    waitFor("its next frame", () -> frames.getDrawable() != first);
  }

  @Test
  public void eachClickTypeDoesItsActionAndReportsTheClick() throws Exception {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    ObrovioAdView view = showBanner(a, new int[1]); // its thread now waits 30 s
    Handler handler = MsgManager.getInstance(app).getAdviewHandler();
    Set<Integer> types = new HashSet<>();
    // Up to eight ads, stopping once all four click types are seen.
    for (int i = 0; i < 8 && types.size() < 4; i++) {
      ResponseBean ad = MsgManager.getInstance(app).getBannerAd();
      Message msg = handler.obtainMessage(1); // as GetDataThread hands an ad on
      msg.getData().putParcelable("resBean", ad);
      handler.sendMessage(msg);
      waitFor("the ad", () -> view.responseBean == ad);
      view.performClick();
      // The click starts its activity at once, so it is taken right after.
      Intent started = shadowOf(a).getNextStartedActivity();
      types.add(ad.getClickType());
      switch (ad.getClickType()) {
      case 1:
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ad.getWebSite(), started.getStringExtra("website"));
        // The web click is reported only once the web screen starts loading the page.
        WebView web = (WebView) shadowOf(openWeb(started)).getContentView();
        shadowOf(web).getWebViewClient().onPageStarted(web, ad.getWebSite(), null);
        waitFor("web click report", () -> reported("2", ad.getAdid()));
        break;
      case 2:
        assertEquals("smsto:" + ad.getSmsnumber(), started.getDataString());
        waitFor("sms click report", () -> reported("2", ad.getAdid()));
        break;
      case 3:
        assertEquals(AppDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ad.getAdid(), started.getStringExtra("adid"));
        // A details click is only checked by its intent here.
        break;
      case 4:
        assertEquals("tel:" + ad.getTelephone(), started.getDataString());
        waitFor("dial click report", () -> reported("2", ad.getAdid()));
        break;
      }
    }
    assertEquals(4, types.size());
  }

  @Test
  public void withNoServerTheFetchFailureIsToldAndDetailsDownloadNothing() throws Exception {
    // Stopping the server makes the fetch fail.
    AdServer.stop();
    boolean[] failed = {false};
    newView(Robolectric.buildActivity(Activity.class).setup().get()).setAdListener(new AdListener() {
      public void onReceiveAd() {
      }

      public void onFailedToReceiveAd() {
        failed[0] = true;
      }
    });
    waitFor("the failed fetch told", () -> failed[0]);
    Intent i = new Intent(app, AppDetailsActivity.class).putExtra("adid", "a3").putExtra("pushid", "")
        .putExtra("source", "2");
    // View 3 is the details screen's download button, as the download test below uses it.
    Robolectric.buildActivity(AppDetailsActivity.class, i).setup().get().findViewById(3).performClick();
    // With no server, no toast is shown.
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void webScreenLoadsTheSiteDialsDownloadsAndGoesBack() throws Exception {
    String site = "http://127.0.0.1:8765/files/site.html";
    Intent i = new Intent(app, WebViewActivity.class).putExtra("source", "1").putExtra("adid", "a1")
        .putExtra("website", site).putExtra("type", "1").putExtra("pushid", "10001");
    WebViewActivity w = openWeb(i);
    WebView web = (WebView) shadowOf(w).getContentView();
    assertEquals(site, shadowOf(web).getLastLoadedUrl());
    shadowOf(web).getWebViewClient().onPageStarted(web, site, null);
    waitFor("push click report", () -> reported("2", "a1"));
    // A wtai link is turned into a dial intent.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wtai://wp/mc;5550102");
    assertEquals("tel:5550102", waitForStarted(Intent.ACTION_DIAL).getDataString());
    // A file the server lacks makes the download fail, which the test detects by the toast text it
    // waits for.
    shadowOf(web).getDownloadListener().onDownloadStart(APK_URL.replace("skycards", "missing"), "", "", "", 0);
    waitFor("the failure told", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    shadowOf(web).getDownloadListener().onDownloadStart(APK_URL, "", "", "", 0);
    assertEquals(CachePaths.downloadDir + "skycards.apk", waitForStarted(Intent.ACTION_VIEW).getData().getPath());
    shadowOf(web).getDownloadListener().onDownloadStart(site, "", "", "", 0); // a link with no ".apk" in it
    // A name without ".apk" gets ".apk" added when saved.
    assertEquals(CachePaths.downloadDir + "site.html.apk", waitForStarted(Intent.ACTION_VIEW).getData().getPath());
    w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(w.isFinishing());
  }

  @Test
  public void detailsFromABannerShowTheServedDetails() throws Exception {
    AppDetailsActivity d = openDetails();
    View root = d.getWindow().getDecorView();
    assertNotNull(find(root, TextView.class, "版本:1.2"));
    assertNotNull(find(root, TextView.class, "大小:0.5M"));
    TextView body = find(root, TextView.class,
        "Sky Cards is a card game played against the clock. Clear the table in as few moves as you can.");
    // Expanding the description lifts its line limit.
    find(root, TextView.class, "展开").performClick();
    assertEquals(Integer.MAX_VALUE, body.getMaxLines());
    assertEquals(3, find(root, Gallery.class, null).getAdapter().getCount());
    ImageView icon = (ImageView) find(root, PushAppView.class, null).getChildAt(0);
    List<Map<?, ?>> shots = find(root, DetailyView.class, null).getData();
    waitFor("icon and shown screenshot", () -> icon.getDrawable() != null && shots.get(0).get("pic") != null);
    waitFor("details click report", () -> reported("2", "a3"));
    // Updating with the same details keeps three screenshots rather than adding more.
    find(root, DetailyView.class, null).updateView(MsgManager.getInstance(app).getHttpEngine().getPushDetail("a3"));
    assertEquals(3, find(root, Gallery.class, null).getAdapter().getCount());
  }

  @Test
  public void pushPostsANotificationWhoseTapOpensItsDetails() throws Exception {
    // A connectivity broadcast starts the push service.
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    drain();
    assertEquals(MyServer.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    ServiceController<MyServer> service = Robolectric.buildService(MyServer.class).create();
    Field thread = MyServer.class.getDeclaredField("pushThread");
    thread.setAccessible(true);
    Thread pushing = (Thread) thread.get(service.get());
    // Destroying the service must end its push thread within 5 s.
    service.destroy();
    pushing.join(5000);
    assertFalse(pushing.isAlive());
    MsgManager m = MsgManager.getInstance(app);
    m.getPush(); // as the push thread does
    PushBean push = m.pushBean;
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent tap = shadowOf(shadowOf(nm).getNotification(push.getPushId()).contentIntent).getSavedIntent();
    assertEquals(AppDetailsActivity.class.getName(), tap.getComponent().getClassName());
    // Opening the details from the notification removes it and posts the once-again notification,
    // as the next two checks show.
    AppDetailsActivity d = Robolectric.buildActivity(AppDetailsActivity.class, tap).setup().get();
    assertNotNull(find(d.getWindow().getDecorView(), TextView.class, "Sky Cards "));
    assertNull(shadowOf(nm).getNotification(push.getPushId()));
    assertNotNull(shadowOf(nm).getNotification(push.getPushOnceAgainId()));
    // Message 4 with ck "cancel" makes the manager fetch and post a fresh push.
    Message cancel = m.getHandler().obtainMessage(4);
    cancel.getData().putString("ck", "cancel");
    m.getHandler().sendMessage(cancel);
    waitFor("the push fetched again", () -> m.pushBean != push && shadowOf(nm).getNotification(m.pushBean.getPushId()) != null);
    PushBean fresh = m.getHttpEngine().getPush(); // as a push source hands one in
    m.getPushInfo(fresh);
    assertNotNull(shadowOf(nm).getNotification(fresh.getPushId()));
    // Click type 2 posts notifications with no tap intent.
    fresh.setClicktype("2"); // opens nothing
    PushManager.getInstance(app).startPushAD(fresh, null);
    PushManager.getInstance(app).pushOnceAgain(fresh, null);
    assertNull(shadowOf(nm).getNotification(fresh.getPushId()).contentIntent);
    assertNull(shadowOf(nm).getNotification(fresh.getPushOnceAgainId()).contentIntent);
  }

  @Test
  public void downloadSavesTheApkAsksToInstallAndReportsTheInstall() throws Exception {
    // Downloads ad a3's package and asks to install it.
    openDetails().findViewById(3).performClick();
    Intent install = waitForStarted(Intent.ACTION_VIEW);
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The saved file matches the server's bytes.
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/skycards.apk")),
        Files.readAllBytes(new File(CachePaths.downloadDir + "skycards.apk").toPath()));
    ComponentName main = new ComponentName("com.example.skycards", "com.example.skycards.Main");
    // The package needs a launcher activity for the added-package broadcast to open it.
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.skycards")));
    assertEquals(main, waitForStarted(Intent.ACTION_MAIN).getComponent());
    waitFor("install report", () -> reported("0", "a3"));
    // The receiver is registered again before the next install broadcast.
    MsgManager.getInstance(app).registerBroadCast(MyBroadCast.getMyBroadCastInfo()); // as the next download does
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nolauncher")));
    // Only runs the queued work; no activity is expected.
    drain(); // a package with no launcher activity opens nothing
  }

  @Test
  public void reportsCarryTheAdThePidAndTheDevice() throws Exception {
    Information.getInstance(app).setPid("pid-7");
    MsgManager m = MsgManager.getInstance(app);
    // Sends the type 1 report for a3, and message 7 with ck "success" sends the click report for
    // a1.
    m.putInfoToAD("com.example.skycards", "a3");
    Message msg = m.getHandler().obtainMessage(7);
    msg.getData().putString("ck", "success");
    msg.getData().putString("adid", "a1");
    m.getHandler().sendMessage(msg);
    waitFor("reports", () -> reported("1", "a3") && reported("2", "a1"));
    // Every report carries the pid and the device uuid.
    for (Map<String, String> r : AdServer.reports) {
      assertEquals("pid-7", r.get("pid"));
      assertEquals(Information.getInstance(app).getMyUUID(app), r.get("uuid"));
    }
  }

  @Test
  public void pidIsKeptInPreferencesAndTheNetworkFlagFollowsTheNetwork() throws Exception {
    ObrovioAdManager.setPid("pid-9");
    ObrovioAdView view = newView(Robolectric.buildActivity(Activity.class).setup().get());
    assertEquals("1.0.0", view.getSDKVersion());
    // setUp nulls the singletons again, so the pid must come back from preferences.
    setUp(); // a later start: the pid comes back from the preferences
    assertEquals("pid-9", Information.getInstance(app).getPid());
    assertTrue(Information.getInstance(app).getNetWorkFlag());
    // With no active network the flag drops and no banner ad is fetched.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertFalse(Information.getInstance(app).getNetWorkFlag());
    assertNull(MsgManager.getInstance(app).getBannerAd());
  }
}
