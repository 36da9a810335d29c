/*
 * Device stand-in: a plain GL10 for this machine, which has no GPU (the app runs under Robolectric).
 * It renders nothing. It hands out texture names (1, 2, 3, ..., never reused), keeps the set of
 * live ones, and records, for the frame in progress, the texture bound at each draw call
 * (glDrawArrays, glDrawElements). A frame starts at glClear, which Brironix2D3D.initGL calls
 * each frame. Every other call passes (glGetError returns 0).
 *
 * Use:
 *   GL10Stub stub = new GL10Stub();
 *   renderer.onSurfaceCreated(stub.gl, null);   // sets Brironix2D3D.gl, then surfaceCreated
 *   renderer.onDrawFrame(stub.gl);
 *   stub.drawn    the texture names drawn in that frame, in order (compare with a Sprite's texture[0])
 *   stub.texts()  the strings that Text drew in that frame, in order: each drawn name looked up in
 *                 Text.cache, whose keys are size + " " + colour + " " + string
 *   stub.live     the texture names generated and not deleted yet
 */
package stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import net.brironix.tools.Brironix2D3D.Sprite;
import net.brironix.tools.text.Text;

public class GL10Stub implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final List<Integer> drawn = new ArrayList<Integer>();
	public final Set<Integer> live = new HashSet<Integer>();
	private int next = 1, bound;

	public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
		if (m.getDeclaringClass() == Object.class) return m.invoke(this, args);
		String name = m.getName();
		if (name.equals("glGenTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++) {
				((int[]) args[1])[(Integer) args[2] + i] = next;
				live.add(next++);
			}
		} else if (name.equals("glDeleteTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++)
				live.remove(((int[]) args[1])[(Integer) args[2] + i]);
		} else if (name.equals("glBindTexture")) {
			bound = (Integer) args[1];
		} else if (name.equals("glDrawArrays") || name.equals("glDrawElements")) {
			drawn.add(bound);
		} else if (name.equals("glClear")) {
			drawn.clear();
		}
		return m.getReturnType() == int.class ? 0 : null;
	}

	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (int t : drawn)
			for (Map.Entry<String, Sprite> e : Text.cache.entrySet())
				if (e.getValue().texture[0] == t) out.add(e.getKey().split(" ", 3)[2]);
		return out;
	}
}
