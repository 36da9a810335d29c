/*
 * Host stand-in: starts the app the way a device would, here under Robolectric with the GL10
 * stand-in, and prints what is on screen. It starts the ad-server stand-in, creates the launcher
 * Activity, hands the surface and the frames to the GL view's renderer, and delivers the touches
 * and keys given in -Dinput (e.g. "100,180 back", a touch at x,y of the 800x480 screen or a key
 * name of KeyEvent without KEYCODE_) through the Activity, as a device does. No more: all the rest
 * is the app's own code.
 *   mvn -q test -Dtest=Start [-Dinput="..."]
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.Obrovio.ad.adview.bean.ResponseBean;
import cn.Obrovio.ad.adview.view.ObrovioAdView;

import net.brironix.turbofly.TurboFly;
import net.brironix.turbofly.glsurface.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {
	private final GL10Stub stub = new GL10Stub();
	private Renderer renderer;

	@Test
	public void run() throws Exception {
		AdServer.start();
		TurboFly activity = Robolectric.buildActivity(TurboFly.class).setup().get();
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		root = (ViewGroup) root.getChildAt(0);
		GLSurfaceView view = (GLSurfaceView) root.getChildAt(0);
		ObrovioAdView adView = (ObrovioAdView) root.getChildAt(1);
		renderer = (Renderer) field(android.opengl.GLSurfaceView.class, "mRenderer").get(view);
		renderer.onSurfaceCreated(stub.gl, null);
		renderer.onSurfaceChanged(stub.gl, 800, 480);
		// The splash, the frame that builds the menu behind it, then the menu.
		frame();
		frame();
		frame();
		// The banner as the view shows it: its ad layout, laid out on screen.
		for (long end = System.currentTimeMillis() + 10000; (adView.getChildCount() == 0 || adView.getHeight() == 0)
				&& System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		ResponseBean ad = (ResponseBean) field(ObrovioAdView.class, "responseBean").get(adView);
		System.out.println(adView.getChildCount() == 0 ? "banner: no ad" : "banner: ad " + ad.getAdid() + ", picture "
				+ ad.getPicUrl() + ", " + adView.getWidth() + "x" + adView.getHeight() + " at y " + adView.getTop());
		String input = System.getProperty("input", "").trim();
		for (String in : input.isEmpty() ? new String[0] : input.split("\\s+")) {
			System.out.println("> " + in);
			if (in.contains(",")) {
				float x = Float.parseFloat(in.split(",")[0]), y = Float.parseFloat(in.split(",")[1]);
				long t = SystemClock.uptimeMillis();
				activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
				activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			} else {
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + in.toUpperCase());
				activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
				activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			}
			shadowOf(Looper.getMainLooper()).idle();
			frame();
		}
		AdServer.stop();
	}

	private void frame() {
		String shown = new String[] { "", "SPLASH", "RACE", "MENU" }[GLSurfaceView.state];
		ShadowSystemClock.advanceBy(Duration.ofMillis(17)); // a frame's time at 60 fps
		renderer.onDrawFrame(stub.gl);
		System.out.println("screen: " + shown + (stub.texts().isEmpty() ? "" : " " + stub.texts()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim().replace("\n", " / "));
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
