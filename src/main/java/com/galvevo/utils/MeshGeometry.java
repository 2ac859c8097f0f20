package com.galvevo.utils;

/**
 * Triangle mesh data as read from a Wavefront .obj: three floats a vertex for positions and
 * normals, two for texture coordinates, and short indices three a triangle.
 */
public class MeshGeometry {
    /**
     * nativeIndex[0] is the number BufferUtils knows this geometry by; 0 means not registered.
     */
    public int[] nativeIndex = new int[1];
    float[] verts;
    float[] norms;
    float[] texs;
    short[] indices;

    int vertexCount() {
        return verts == null ? 0 : verts.length / 3;
    }
}
