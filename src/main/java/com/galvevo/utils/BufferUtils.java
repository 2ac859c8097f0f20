package com.galvevo.utils;

import android.util.SparseArray;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Batching: geometries registered by number, copied moved and scaled into one set of buffers.
 */
public class BufferUtils {

    private static final SparseArray<MeshGeometry> geometries = new SparseArray<MeshGeometry>();
    private static final float[][] planes = new float[6][4];

    static synchronized void register(int number, MeshGeometry g) {
        geometries.put(number, g);
    }

    static synchronized int maxVertices() {
        int max = 0;
        for (int i = 0; i < geometries.size(); i++) max = Math.max(max, geometries.valueAt(i).vertexCount());
        return max;
    }

    static synchronized int maxIndices() {
        int max = 0;
        for (int i = 0; i < geometries.size(); i++) max = Math.max(max, geometries.valueAt(i).indices.length);
        return max;
    }

    /**
     * instances[0] is the count, then 12 floats each: position, scale, three zeros, 1, geometry
     * number, 1. Each instance's geometry is appended to the buffers (colour, when not null, in
     * white); with cull, an instance whose bounding sphere lies outside the clip matrix's view is
     * left out. retInfo gets the instances written, the vertices and the indices.
     */
    public static synchronized void prepareBuffers(float[] instances, float[] clip, FloatBuffer vert, FloatBuffer tex, FloatBuffer norm,
                                                   ShortBuffer index, FloatBuffer color, int[] retInfo, boolean cull) {
        vert.clear(); tex.clear(); norm.clear(); index.clear();
        if (color != null) color.clear();
        if (cull) extractPlanes(clip);
        int count = (int) instances[0], drawn = 0, vertices = 0;
        for (int n = 0; n < count; n++) {
            int p = 1 + n * 12;
            MeshGeometry g = geometries.get((int) instances[p + 10]);
            if (g == null) continue;
            float x = instances[p], y = instances[p + 1], z = instances[p + 2];
            float sx = instances[p + 3], sy = instances[p + 4], sz = instances[p + 5];
            if (cull && !sphereVisible(x, y, z, radius(g) * Math.max(sx, Math.max(sy, sz)))) continue;
            int vc = g.vertexCount();
            if (vert.remaining() < vc * 3 || index.remaining() < g.indices.length) break;
            for (int i = 0; i < vc; i++) {
                vert.put(g.verts[i * 3] * sx + x).put(g.verts[i * 3 + 1] * sy + y).put(g.verts[i * 3 + 2] * sz + z);
                if (color != null) color.put(1f).put(1f).put(1f);
            }
            norm.put(g.norms);
            tex.put(g.texs);
            for (short s : g.indices) index.put((short) (s + vertices));
            vertices += vc;
            drawn++;
        }
        retInfo[0] = drawn;
        retInfo[1] = vertices;
        retInfo[2] = index.position();
        vert.position(0); tex.position(0); norm.position(0); index.position(0);
        if (color != null) color.position(0);
    }

    private static float radius(MeshGeometry g) {
        float r = 0;
        for (int i = 0; i < g.verts.length; i += 3) {
            r = Math.max(r, (float) Math.sqrt(g.verts[i] * g.verts[i] + g.verts[i + 1] * g.verts[i + 1] + g.verts[i + 2] * g.verts[i + 2]));
        }
        return r;
    }

    /** The six planes of the view of a column-major clip matrix, inward, normalised. */
    private static void extractPlanes(float[] m) {
        for (int k = 0; k < 6; k++) {
            int row = k / 2;
            float sign = (k % 2 == 0) ? 1f : -1f;
            for (int c = 0; c < 4; c++) planes[k][c] = m[c * 4 + 3] + sign * m[c * 4 + row];
            float len = (float) Math.sqrt(planes[k][0] * planes[k][0] + planes[k][1] * planes[k][1] + planes[k][2] * planes[k][2]);
            for (int c = 0; c < 4; c++) planes[k][c] /= len;
        }
    }

    private static boolean sphereVisible(float x, float y, float z, float r) {
        for (float[] p : planes) {
            if (p[0] * x + p[1] * y + p[2] * z + p[3] < -r) return false;
        }
        return true;
    }
}
