package hosts;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the OpenGL ES context that Android's GL thread hands the renderer, which these
 * machines lack. It draws nothing: glGenTextures hands out new texture names and every call is
 * kept, by name and arguments, so that a runner or a test can see what a frame drew.
 */
public final class FakeGl implements InvocationHandler {

	public final List<String> calls = new ArrayList<String>();
	private int next = 1;

	public static FakeGl create() {
		return new FakeGl();
	}

	public GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, this);
	}

	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getDeclaringClass() == Object.class) {
			return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "FakeGl";
		}
		if (method.getName().equals("glGenTextures")) {
			int[] names = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) names[(Integer) args[2] + i] = next++;
		}
		synchronized (calls) {
			calls.add(method.getName() + (args == null ? "[]" : Arrays.deepToString(args)));
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		return null;
	}
}
