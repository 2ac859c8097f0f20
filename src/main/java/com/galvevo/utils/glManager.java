/*
 * Wraps GL enable/disable, client-array and buffer-binding calls with static caches, so a call
 * that would not change GL state never reaches GL. init resets every cache and puts GL into a
 * matching state. The caches stay accurate only while every change goes through these methods,
 * since a direct gl call leaves them stale. The methods are all static; getInstance returns a
 * singleton that holds no state of its own.
 */
package com.galvevo.utils;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class glManager {

    private static Context mContext;
    private static glManager _instance;
    // кэш состояний: 0 - неизвестно, 1 - включено, 2 - выключено
    static int GL10GL_TEXTURE_2D = 0;
    static int GL10GL_LIGHTING = 0;
    static int GL10GL_BLEND = 0;
    static int GL10GL_DEPTH_TEST = 0;
    static int GL10GL_DITHER = 0;
    static int GL10GL_VERTEX_ARRAY = 0;
    static int GL10GL_TEXTURE_COORD_ARRAY = 0;
    static int GL10GL_COLOR_ARRAY = 0;
    static int GL10GL_NORMAL_ARRAY = 0;
    static boolean GL10DEPTH_MASK = false;
    /**
     * -1 means the binding is unknown. Buffer ids are never negative, so the first bind of any id,
     * 0 included, always reaches GL.
     */
    static int vertBUFFNUM = -1;
    static int textBUFFNUM = -1;
    static int colorBUFFNUM = -1;
    static int normBUFFNUM = -1;
    static int indexBUFFNUM = -1;
    private glManager() {
    }
    public static synchronized glManager getInstance() {
        if (_instance == null) {
            _instance = new glManager();
        }
        return _instance;
    }

    /**
     * A cache of 0 (unknown) never equals 1, so the first enable after init always reaches GL.
     */
    public static void glEnable(GL10 gl, int prop) {

        switch (prop) {
            case GL10.GL_TEXTURE_2D:
                if (GL10GL_TEXTURE_2D != 1) {
                    gl.glEnable(GL10.GL_TEXTURE_2D);
                    GL10GL_TEXTURE_2D = 1;
                }
            break;
            case GL10.GL_LIGHTING:
                if (GL10GL_LIGHTING != 1) {
                    gl.glEnable(GL10.GL_LIGHTING);
                    GL10GL_LIGHTING = 1;
                }
            break;
            case GL10.GL_BLEND:
                if (GL10GL_BLEND != 1) {
                    gl.glEnable(GL10.GL_BLEND);
                    GL10GL_BLEND = 1;
                }
            break;
            case GL10.GL_DEPTH_TEST:
                if (GL10GL_DEPTH_TEST != 1) {
                    gl.glEnable(GL10.GL_DEPTH_TEST);
                    GL10GL_DEPTH_TEST = 1;
                }
            break;
            case GL10.GL_DITHER:
                if (GL10GL_DITHER != 1) {
                    gl.glEnable(GL10.GL_DITHER);
                    GL10GL_DITHER = 1;
                }
            break;
            default:
                // Only glEnable throws for an unsupported capability. The other three switches in
                // this class ignore unknown values without calling GL.
                throw new IllegalArgumentException("Unknown glEnable/glDisable property: " + prop);
        }
    }

    /**
     * An unsupported capability falls through the switch without calling GL.
     */
    public static void glDisable(GL10 gl, int prop) {
        switch (prop) {
            case GL10.GL_TEXTURE_2D:
                if (GL10GL_TEXTURE_2D != 2) {
                    gl.glDisable(GL10.GL_TEXTURE_2D);
                    GL10GL_TEXTURE_2D = 2;
                }
            break;
            case GL10.GL_LIGHTING:
                if (GL10GL_LIGHTING != 2) {
                    gl.glDisable(GL10.GL_LIGHTING);
                    GL10GL_LIGHTING = 2;
                }
            break;
            case GL10.GL_BLEND:
                if (GL10GL_BLEND != 2) {
                    gl.glDisable(GL10.GL_BLEND);
                    GL10GL_BLEND = 2;
                }
            break;
            case GL10.GL_DEPTH_TEST:
                if (GL10GL_DEPTH_TEST != 2) {
                    gl.glDisable(GL10.GL_DEPTH_TEST);
                    GL10GL_DEPTH_TEST = 2;
                }
            break;
            case GL10.GL_DITHER:
                if (GL10GL_DITHER != 2) {
                    gl.glDisable(GL10.GL_DITHER);
                    GL10GL_DITHER = 2;
                }
            break;
        }
    }

    /**
     * Covers the four client arrays; any other value is ignored.
     */
    public static void glEnableClientState(GL10 gl, int prop) {
        switch (prop) {
            case GL10.GL_TEXTURE_COORD_ARRAY:
                if (GL10GL_TEXTURE_COORD_ARRAY != 1) {
                    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    GL10GL_TEXTURE_COORD_ARRAY = 1;
                }
                break;
            case GL10.GL_VERTEX_ARRAY:
                if (GL10GL_VERTEX_ARRAY != 1) {
                    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                    GL10GL_VERTEX_ARRAY = 1;
                }
                break;
            case GL10.GL_COLOR_ARRAY:
                if (GL10GL_COLOR_ARRAY != 1) {
                    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                    GL10GL_COLOR_ARRAY = 1;
                }
                break;
            case GL10.GL_NORMAL_ARRAY:
                if (GL10GL_NORMAL_ARRAY != 1) {
                    gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
                    GL10GL_NORMAL_ARRAY = 1;
                }
                break;
        }
    }

    public static void glDisableClientState(GL10 gl, int prop) {
        switch (prop) {
            case GL10.GL_TEXTURE_COORD_ARRAY:
                if (GL10GL_TEXTURE_COORD_ARRAY != 2) {
                    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
                    GL10GL_TEXTURE_COORD_ARRAY = 2;
                }
                break;
            case GL10.GL_VERTEX_ARRAY:
                if (GL10GL_VERTEX_ARRAY != 2) {
                    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
                    GL10GL_VERTEX_ARRAY = 2;
                }
                break;
            case GL10.GL_COLOR_ARRAY:
                if (GL10GL_COLOR_ARRAY != 2) {
                    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
                    GL10GL_COLOR_ARRAY = 2;
                }
                break;
            case GL10.GL_NORMAL_ARRAY:
                if (GL10GL_NORMAL_ARRAY != 2) {
                    gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
                    GL10GL_NORMAL_ARRAY = 2;
                }
                break;
        }
    }

    /**
     * All four array-buffer binders bind the same GL_ARRAY_BUFFER target but keep separate caches.
     * The pointer is set right after the bind because GL records the currently bound buffer with
     * it. Example: bind vert 5, then text 6. GL_ARRAY_BUFFER now holds 6, but rebinding vert 5 is
     * skipped, which is correct because the vertex pointer already refers to buffer 5.
     */
    public static void glBindVertBuffer(GL10 gl, int buf) {
        if (vertBUFFNUM != buf) {
            ((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, buf);
            // For buffer 0 the call only unbinds, and the pointer is left for the caller to set
            // from client memory. The cast requires gl to implement GL11; otherwise it throws
            // ClassCastException.
            if (buf != 0)
                ((GL11) gl).glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
            vertBUFFNUM = buf;
        }
    }

    public static void glBindTextBuffer(GL10 gl, int buf) {
        if (textBUFFNUM != buf) {
            ((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, buf);
            if (buf != 0)
                ((GL11) gl).glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
            textBUFFNUM = buf;
        }
    }

    public static void glBindNormBuffer(GL10 gl, int buf) {
        if (normBUFFNUM != buf) {
            ((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, buf);
            if (buf != 0)
                ((GL11) gl).glNormalPointer(GL10.GL_FLOAT, 0, 0);
            normBUFFNUM = buf;
        }
    }

    /**
     * Four floats per vertex for colour, the only size GL ES 1.x takes.
     */
    public static void glBindColorBuffer(GL10 gl, int buf) {
        if (colorBUFFNUM != buf) {
            ((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, buf);
            if (buf != 0)
                ((GL11) gl).glColorPointer(4, GL10.GL_FLOAT, 0, 0);
            colorBUFFNUM = buf;
        }
    }

    /**
     * No pointer is set for the element target; draw calls take the index offset themselves.
     */
    public static void glBindIndexBuffer(GL10 gl, int buf) {
        if (indexBUFFNUM != buf) {
            ((GL11) gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, buf);
            indexBUFFNUM = buf;
        }
    }

    /**
     * Unlike the int caches, this cache has no unknown state, so a call is skipped whenever DM
     * equals the cached value.
     */
    public static void glDepthMask(GL10 gl, boolean DM) {
        if (GL10DEPTH_MASK != DM) {
            gl.glDepthMask(DM);
            GL10DEPTH_MASK = DM;
        }
    }

    /**
     * Resets every cache to unknown, and the depth mask to on, GL's own start value. Forces
     * texture, lighting, blend and depth test off, turns all client arrays off and unbinds both
     * buffer targets.
     */
    public static void init(GL10 gl) {
        GL10GL_TEXTURE_2D = 0;
        GL10GL_LIGHTING = 0;
        GL10GL_BLEND = 0;
        GL10GL_DITHER = 0;
        GL10GL_DEPTH_TEST = 0;
        GL10GL_VERTEX_ARRAY = 0;
        GL10GL_TEXTURE_COORD_ARRAY = 0;
        GL10GL_COLOR_ARRAY = 0;
        GL10GL_NORMAL_ARRAY = 0;
        GL10DEPTH_MASK = true;
        vertBUFFNUM = -1;
        textBUFFNUM = -1;
        colorBUFFNUM = -1;
        normBUFFNUM = -1;
        indexBUFFNUM = -1;

        // Dithering is not forced here; its cache stays 0, so the next enable or disable of
        // dithering reaches GL. The caches for the four states forced off stay 0 rather than 2, so
        // the next disable of those states repeats the GL call.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST);

        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        ((GL11) gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        ((GL11) gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);

    }

}
