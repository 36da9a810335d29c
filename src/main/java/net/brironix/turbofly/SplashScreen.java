package net.brironix.turbofly;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D;
import net.brironix.turbofly.glsurface.GLSurfaceView;

/**
 * The renderer of the GL view: shows the splash while the menu and the race are built,
 * then draws the screen that GLSurfaceView.state names.
 */
public class SplashScreen extends Brironix2D3D {
	private Context mContext;
	private Sprite splash;
	private int frames = 0;

	public SplashScreen(boolean _use_depth_buffer, Context context, GLSurfaceView view) {
		mContext = context;
	}

	public void surfaceCreated(GL10 gl) {
		splash = new Sprite(gl, 800, 480, mContext.getResources().openRawResource(R.drawable.splash));
		// A new surface has lost every texture: the screens built before load theirs again.
		if (GLSurfaceView.menu != null) {
			GLSurfaceView.menu.surfaceCreated(gl);
			GLSurfaceView.inGame.surfaceCreated(gl);
		}
	}

	public void drawFrame(GL10 gl) {
		if (GLSurfaceView.state == GLSurfaceView.MENU) {
			GLSurfaceView.menu.drawFrame(gl);
		} else if (GLSurfaceView.state == GLSurfaceView.GAME) {
			GLSurfaceView.inGame.drawFrame(gl);
		} else {
			initGL(gl);
			setMatrix2D(gl);
			splash.draw(gl, 0, 0);
			// The first frame shows the splash; the screens are built during the second.
			if (++frames == 2) {
				GLSurfaceView.menu = new Menu(false, mContext);
				GLSurfaceView.menu.surfaceCreated(gl);
				GLSurfaceView.inGame = new InGame(false, mContext);
				GLSurfaceView.inGame.surfaceCreated(gl);
				GLSurfaceView.state = GLSurfaceView.MENU;
				GLSurfaceView.menu.load();
			}
		}
	}
}
