package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

/**
 * Device stand-in for the host: Robolectric has no GPU, and javax classes load outside its
 * sandbox, so the platform's EGL (native) can't load. This EGL answers false/null to every call:
 * a display with no configurations.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
