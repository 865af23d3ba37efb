/*
 * Stand-in for the GL device (OpenGL ES 1.1) that MapSubView's renderer draws on. The host runs no
 * GL thread, so the start example and the tests call the renderer themselves with this GL11,
 * which draws nothing. It keeps the state the renderer reads back: the viewport and the matrix
 * stacks (the renderer maps touches to the map through them). glGenTextures hands out new
 * texture names; every other call does nothing and returns zero, false or null. The map's own
 * drawing into its off-screen bitmap still runs.
 */
package standin;

import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class NoDrawGL implements InvocationHandler {
    private int names;
    private int mode = GL10.GL_MODELVIEW;
    private final int[] viewport = new int[4];
    private final Map<Integer, Deque<float[]>> stacks = new HashMap<Integer, Deque<float[]>>();

    private NoDrawGL() {
    }

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
                new NoDrawGL());
    }

    private Deque<float[]> stack(int which) {
        Deque<float[]> stack = stacks.get(which);
        if (stack == null) {
            stack = new ArrayDeque<float[]>();
            float[] identity = new float[16];
            Matrix.setIdentityM(identity, 0);
            stack.push(identity);
            stacks.put(which, stack);
        }
        return stack;
    }

    private void multiply(float[] m) {
        float[] top = stack(mode).pop();
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, top, 0, m, 0);
        stack(mode).push(result);
    }

    private static float f(Object arg) {
        return ((Number) arg).floatValue();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        float[] m = new float[16];
        switch (method.getName()) {
        case "glGenTextures":
            // Only the int[] overload gets names; with an IntBuffer nothing is written, while GL
            // fills the buffer.
            if (args[1] instanceof int[]) {
                for (int i = 0; i < (Integer) args[0]; i++) {
                    ((int[]) args[1])[(Integer) args[2] + i] = ++names;
                }
            }
            break;
        case "glViewport":
            for (int i = 0; i < 4; i++) {
                viewport[i] = (Integer) args[i];
            }
            break;
        case "glGetIntegerv":
            // Only GL_VIEWPORT into an int[] is answered; GL answers every query and the buffer
            // form.
            if ((Integer) args[0] == GL11.GL_VIEWPORT && args[1] instanceof int[]) {
                System.arraycopy(viewport, 0, (int[]) args[1], (Integer) args[2], 4);
            }
            break;
        case "glGetFloatv":
            int which = (Integer) args[0] == GL11.GL_PROJECTION_MATRIX ? GL10.GL_PROJECTION
                    : (Integer) args[0] == GL11.GL_MODELVIEW_MATRIX ? GL10.GL_MODELVIEW : 0;
            // Only the projection and modelview matrices into a float[] are returned; GL also
            // answers the texture matrix and other queries.
            if (which != 0 && args[1] instanceof float[]) {
                System.arraycopy(stack(which).peek(), 0, (float[]) args[1], (Integer) args[2], 16);
            }
            break;
        case "glMatrixMode":
            mode = (Integer) args[0];
            break;
        case "glLoadIdentity":
            Matrix.setIdentityM(stack(mode).peek(), 0);
            break;
        case "glPushMatrix":
            stack(mode).push(stack(mode).peek().clone());
            break;
        case "glPopMatrix":
            // Popping the last matrix is silently skipped; GL also leaves the stack alone, but
            // records GL_STACK_UNDERFLOW, which glGetError here never reports.
            if (stack(mode).size() > 1) {
                stack(mode).pop();
            }
            break;
        case "glLoadMatrixf":
            if (args[0] instanceof float[]) {
                System.arraycopy((float[]) args[0], (Integer) args[1], stack(mode).peek(), 0, 16);
            }
            break;
        case "glMultMatrixf":
            if (args[0] instanceof float[]) {
                System.arraycopy((float[]) args[0], (Integer) args[1], m, 0, 16);
                multiply(m);
            }
            break;
        case "glFrustumf":
            Matrix.frustumM(m, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]), f(args[4]), f(args[5]));
            multiply(m);
            break;
        case "glOrthof":
            Matrix.orthoM(m, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]), f(args[4]), f(args[5]));
            multiply(m);
            break;
        case "glTranslatef":
            Matrix.translateM(stack(mode).peek(), 0, f(args[0]), f(args[1]), f(args[2]));
            break;
        case "glRotatef":
            Matrix.setRotateM(m, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]));
            multiply(m);
            break;
        case "glScalef":
            Matrix.scaleM(stack(mode).peek(), 0, f(args[0]), f(args[1]), f(args[2]));
            break;
        default:
            break;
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
}
