/*
 * Device stand-in for SystemClock.sleep, set for every test in robolectric.properties: it sleeps,
 * as on a device. Robolectric's own only moves its clock, so a playing GIF would send frames to
 * the main looper without a pause.
 */
package stubs;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
