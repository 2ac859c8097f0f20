/* Stand-in for the part of GLSurfaceView's GL thread that Robolectric lacks: it finds the
 * activity's GLSurfaceView and its Renderer, calls onSurfaceCreated and onSurfaceChanged(800, 480)
 * with a GLStandIn, then onDrawFrame a frame at a time, about 60 a second, running the main
 * looper's tasks between frames. */
package host;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

public class GLHost {
    public static final int WIDTH = 800, HEIGHT = 480;
    public final GLStandIn gl = new GLStandIn();
    public final GLSurfaceView.Renderer renderer;

    public GLHost(Activity activity) throws ReflectiveOperationException {
        GLSurfaceView view = find(activity.getWindow().getDecorView());
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) f.get(view);
        renderer.onSurfaceCreated(gl.gl, null);
        renderer.onSurfaceChanged(gl.gl, WIDTH, HEIGHT);
    }

    private static GLSurfaceView find(View v) {
        if (v instanceof GLSurfaceView) return (GLSurfaceView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GLSurfaceView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One frame: its draw calls replace the last frame's in gl.draws. */
    public void frame() {
        gl.draws.clear();
        renderer.onDrawFrame(gl.gl);
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Frames until done says so, at most max; whether it did. */
    public boolean framesUntil(BooleanSupplier done, int max) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            frame();
        }
        return done.getAsBoolean();
    }
}
