/* Stand-in for the device's OpenGL ES 1.x driver (GL10 and GL11 through a Proxy): keeps the
 * modelview, projection and texture matrix stacks so that glGetFloatv answers the real matrices,
 * hands out texture and buffer names, and records the draw calls of a frame. It draws no pixels. */
package host;

import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLStandIn implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class, GL11.class}, this);
    /** The draw calls since the last clear: "elements|arrays <mode> <count> tex <texture name>". */
    public final List<String> draws = new ArrayList<String>();
    private final float[][] current = new float[3][16];
    @SuppressWarnings("unchecked")
    private final ArrayDeque<float[]>[] stacks = new ArrayDeque[]{new ArrayDeque<float[]>(), new ArrayDeque<float[]>(), new ArrayDeque<float[]>()};
    private final float[] tmp = new float[16], product = new float[16];
    private int mode = 0, nextName = 1, texture = 0;

    public GLStandIn() {
        for (float[] m : current) Matrix.setIdentityM(m, 0);
    }

    private void multiply(float[] m, int offset) {
        Matrix.multiplyMM(product, 0, current[mode], 0, m, offset);
        System.arraycopy(product, 0, current[mode], 0, 16);
    }

    private static float f(Object o) {
        return ((Number) o).floatValue();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        float[] m = current[mode];
        switch (method.getName()) {
            // Only the three matrix-mode enums map to an index here; any other value fails on the
            // array, where OpenGL ES would just record GL_INVALID_ENUM.
            case "glMatrixMode": mode = (Integer) a[0] - GL10.GL_MODELVIEW; break;
            case "glLoadIdentity": Matrix.setIdentityM(m, 0); break;
            case "glPushMatrix": stacks[mode].push(m.clone()); break;
            case "glPopMatrix": System.arraycopy(stacks[mode].pop(), 0, m, 0, 16); break;
            case "glLoadMatrixf": System.arraycopy((float[]) a[0], (Integer) a[1], m, 0, 16); break;
            case "glMultMatrixf":
                if (a[0] instanceof FloatBuffer) {
                    ((FloatBuffer) a[0]).duplicate().get(tmp);
                    multiply(tmp, 0);
                } else {
                    multiply((float[]) a[0], (Integer) a[1]);
                }
                break;
            case "glTranslatef": Matrix.translateM(m, 0, f(a[0]), f(a[1]), f(a[2])); break;
            case "glScalef": Matrix.scaleM(m, 0, f(a[0]), f(a[1]), f(a[2])); break;
            case "glRotatef": Matrix.rotateM(m, 0, f(a[0]), f(a[1]), f(a[2]), f(a[3])); break;
            case "glFrustumf": Matrix.frustumM(tmp, 0, f(a[0]), f(a[1]), f(a[2]), f(a[3]), f(a[4]), f(a[5])); multiply(tmp, 0); break;
            case "glOrthof": Matrix.orthoM(tmp, 0, f(a[0]), f(a[1]), f(a[2]), f(a[3]), f(a[4]), f(a[5])); multiply(tmp, 0); break;
            case "glGetFloatv":
                int which = (Integer) a[0] == GL11.GL_MODELVIEW_MATRIX ? 0 : (Integer) a[0] == GL11.GL_PROJECTION_MATRIX ? 1 : 2;
                System.arraycopy(current[which], 0, (float[]) a[1], (Integer) a[2], 16);
                break;
            case "glGenTextures":
            case "glGenBuffers":
                // One counter serves both textures and buffers and no name is ever freed, whereas
                // OpenGL ES keeps the two kinds of names apart.
                for (int i = 0; i < (Integer) a[0]; i++) ((int[]) a[1])[(Integer) a[2] + i] = nextName++;
                break;
            case "glBindTexture": texture = (Integer) a[1]; break;
            case "glDrawElements": draws.add("elements " + a[0] + " " + a[1] + " tex " + texture); break;
            case "glDrawArrays": draws.add("arrays " + a[0] + " " + a[2] + " tex " + texture); break;
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == a[0];
            case "toString": return "GLStandIn";
        }
        Class<?> r = method.getReturnType();
        // Every other call does nothing and returns 0, false or null, so glGetError, for instance,
        // always reports no error.
        return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : null;
    }
}
