/*
 * Stand-in for the GL device (OpenGL ES 1.1) that MapSubView's renderer draws on. The host runs no
 * GL thread, so the start example and the tests call the renderer themselves with this GL11,
 * which draws nothing: every call does nothing, returns zero, false or null, and glGenTextures
 * hands out new texture names. The map's own drawing into its off-screen bitmap still runs.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class NoDrawGL {
    private NoDrawGL() {
    }

    public static GL10 create() {
        final AtomicInteger names = new AtomicInteger();
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
                    int[] textures = (int[]) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        textures[(Integer) args[2] + i] = names.incrementAndGet();
                    }
                }
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return false;
                } else if (type == int.class) {
                    return 0;
                } else if (type == float.class) {
                    return 0f;
                } else if (type == long.class) {
                    return 0L;
                }
                return null;
            }
        };
        return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, handler);
    }
}
