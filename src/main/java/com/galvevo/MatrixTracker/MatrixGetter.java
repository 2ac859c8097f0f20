package com.galvevo.MatrixTracker;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Reads the current projection or modelview matrix back from GL.
 */
public class MatrixGetter {

    /**
     * Copies the matrix of the given mode (GL_PROJECTION or GL_MODELVIEW) into m, column-major.
     */
    public static void getMatrix(GL10 gl, int mode, float[] m) {
        int which = (mode == GL10.GL_PROJECTION) ? GL11.GL_PROJECTION_MATRIX : GL11.GL_MODELVIEW_MATRIX;
        ((GL11) gl).glGetFloatv(which, m, 0);
    }
}
