package com.galvevo.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A mesh drawn from its own GL buffers (drawVBO), or, for the batch, from direct buffers that
 * BufferUtils.prepareBuffers fills each frame (drawBatch).
 */
public class MeshVBO extends MeshGeometry {
    /** Batch capacity in instances. */
    static final int BATCH_INSTANCES = 200;

    public FloatBuffer mVertexBuffer;
    public FloatBuffer mTextureBuffer;
    public FloatBuffer mNormBuffer;
    public ShortBuffer mIndexBuffer;
    /** No per-vertex colour is kept: this stays null and the colour comes from drawVBO's arguments. */
    public FloatBuffer mColorBuffer;
    /** Rewound by the Renderer every frame; nothing else reads them, since prepareBuffers always writes from the start. */
    public int geomPos, textPos;
    /** Only an initiable mesh is uploaded to GL buffers by meshManager.initOneMesh. */
    public boolean initiable = true;
    /** Waiting for an upload into GL buffers. */
    boolean waiting = true;
    /** GL buffer names: vertices, texture coordinates, normals, indices. */
    final int[] buffers = new int[4];

    public void Clear() {
        verts = null;
        norms = null;
        texs = null;
        indices = null;
        mVertexBuffer = null;
        mTextureBuffer = null;
        mNormBuffer = null;
        mIndexBuffer = null;
    }

    /**
     * Makes the direct buffers. With fill they hold this mesh's own data; without, they are empty
     * with room for 200 instances of the largest geometry registered with BufferUtils.
     */
    public void CreateBuffs(boolean fill) {
        int vertices = fill ? vertexCount() : BATCH_INSTANCES * BufferUtils.maxVertices();
        int idx = fill ? indices.length : BATCH_INSTANCES * BufferUtils.maxIndices();
        mVertexBuffer = floats(vertices * 3);
        mNormBuffer = floats(vertices * 3);
        mTextureBuffer = floats(vertices * 2);
        mIndexBuffer = ByteBuffer.allocateDirect(idx * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        if (fill) {
            mVertexBuffer.put(verts).position(0);
            mNormBuffer.put(norms).position(0);
            mTextureBuffer.put(texs).position(0);
            mIndexBuffer.put(indices).position(0);
        }
    }

    private static FloatBuffer floats(int n) {
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Uploads the direct buffers into new GL buffers, binding them through glManager so its caches stay right. */
    void upload(GL11 gl) {
        gl.glGenBuffers(4, buffers, 0);
        glManager.glBindVertBuffer(gl, buffers[0]);
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, mVertexBuffer.capacity() * 4, mVertexBuffer, GL11.GL_STATIC_DRAW);
        glManager.glBindTextBuffer(gl, buffers[1]);
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, mTextureBuffer.capacity() * 4, mTextureBuffer, GL11.GL_STATIC_DRAW);
        glManager.glBindNormBuffer(gl, buffers[2]);
        gl.glBufferData(GL11.GL_ARRAY_BUFFER, mNormBuffer.capacity() * 4, mNormBuffer, GL11.GL_STATIC_DRAW);
        glManager.glBindIndexBuffer(gl, buffers[3]);
        gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, mIndexBuffer.capacity() * 2, mIndexBuffer, GL11.GL_STATIC_DRAW);
        waiting = false;
    }

    /**
     * Draws count indices from firstIndex (count 0: all of them) in the given material and colour.
     * The last two arguments are unused.
     */
    public void drawVBO(GL10 gl, int material, int firstIndex, boolean textured, boolean colored, boolean withNormals,
                        int count, boolean lit, float r, float g, float b, float a, int unusedI, float unusedF) {
        materialManager.bindMaterial(gl, material);
        if (textured) glManager.glEnable(gl, GL10.GL_TEXTURE_2D); else glManager.glDisable(gl, GL10.GL_TEXTURE_2D);
        if (lit) glManager.glEnable(gl, GL10.GL_LIGHTING); else glManager.glDisable(gl, GL10.GL_LIGHTING);
        glManager.glDisableClientState(gl, GL10.GL_COLOR_ARRAY);
        gl.glColor4f(r, g, b, a);
        if (withNormals) {
            glManager.glEnableClientState(gl, GL10.GL_NORMAL_ARRAY);
            glManager.glBindNormBuffer(gl, buffers[2]);
        } else {
            glManager.glDisableClientState(gl, GL10.GL_NORMAL_ARRAY);
        }
        glManager.glEnableClientState(gl, GL10.GL_VERTEX_ARRAY);
        glManager.glBindVertBuffer(gl, buffers[0]);
        glManager.glEnableClientState(gl, GL10.GL_TEXTURE_COORD_ARRAY);
        glManager.glBindTextBuffer(gl, buffers[1]);
        glManager.glBindIndexBuffer(gl, buffers[3]);
        int n = count > 0 ? count : mIndexBuffer.capacity() - firstIndex;
        ((GL11) gl).glDrawElements(GL10.GL_TRIANGLES, n, GL10.GL_UNSIGNED_SHORT, firstIndex * 2);
    }

    /**
     * Draws what BufferUtils.prepareBuffers wrote (retInfo[1] vertices, retInfo[2] indices) from
     * the direct buffers, lit, in the maintexture material. The GL buffers must be unbound.
     */
    public void drawBatch(GL10 gl, boolean textured, boolean withNormals, int[] retInfo, boolean colored) {
        if (retInfo[2] == 0) return;
        materialManager.bindMaterial(gl, MaterialHash.maintexture);
        if (textured) glManager.glEnable(gl, GL10.GL_TEXTURE_2D); else glManager.glDisable(gl, GL10.GL_TEXTURE_2D);
        glManager.glEnable(gl, GL10.GL_LIGHTING);
        gl.glColor4f(1f, 1f, 1f, 1f);
        glManager.glDisableClientState(gl, GL10.GL_COLOR_ARRAY);
        glManager.glEnableClientState(gl, GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
        glManager.glEnableClientState(gl, GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
        if (withNormals) {
            glManager.glBindNormBuffer(gl, 0);
            glManager.glEnableClientState(gl, GL10.GL_NORMAL_ARRAY);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormBuffer);
        }
        gl.glDrawElements(GL10.GL_TRIANGLES, retInfo[2], GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
    }
}
