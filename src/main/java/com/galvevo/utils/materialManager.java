/*
 * Keeps per-material render settings in parallel sparse arrays keyed by material id.
 * registerMaterial fills them, and registering an id again overwrites every entry for it.
 * bindMaterial applies the settings through glManager's caches, then binds the material's texture
 * through texManager. For an unregistered id, bindMaterial uses blending off, depth mask off,
 * depth test on, GL_MODULATE and texture slot 0, the SparseIntArray default.
 */
package com.galvevo.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;

import javax.microedition.khronos.opengles.GL10;

public class materialManager {

    private static materialManager _instance;
    private static SparseIntArray MaterialIds = new SparseIntArray();
    private static SparseArray<Boolean> Blending = new SparseArray<>();
    private static SparseArray<Boolean> DepthMask = new SparseArray<>();
    private static SparseArray<Boolean> DepthTest = new SparseArray<>();
    private static SparseIntArray BlendFuncS = new SparseIntArray();
    private static SparseIntArray BlendFuncD = new SparseIntArray();
    private static SparseIntArray TextureEnvMode = new SparseIntArray();
    private materialManager() {}
    public static synchronized materialManager getInstance() {
        if (_instance == null) {
            _instance = new materialManager();
        }
        return _instance;
    }

    /**
     * This overload always stores depth test as on; the overload below takes it as an argument.
     */
    public static void registerMaterial (int materialHash, int textureHash, boolean isBlending, boolean isDepthMask, int BlendS, int BlendD, int GL_TEXTURE_ENV_MODE) {
        // соответствие материал-текстура
        MaterialIds.put(materialHash, textureHash);
        Blending.put(materialHash, isBlending);
        DepthMask.put(materialHash, isDepthMask);
        BlendFuncS.put(materialHash, BlendS);
        BlendFuncD.put(materialHash, BlendD);
        TextureEnvMode.put(materialHash, GL_TEXTURE_ENV_MODE);
        DepthTest.put(materialHash,true);
    }

    public static void registerMaterial (int materialHash, int textureHash, boolean isBlending, boolean isDepthMask, boolean isDepthTest, int BlendS, int BlendD, int GL_TEXTURE_ENV_MODE) {
        // соответствие материал-текстура
        MaterialIds.put(materialHash, textureHash);
        Blending.put(materialHash, isBlending);
        DepthMask.put(materialHash, isDepthMask);
        BlendFuncS.put(materialHash, BlendS);
        BlendFuncD.put(materialHash, BlendD);
        TextureEnvMode.put(materialHash, GL_TEXTURE_ENV_MODE);
        DepthTest.put(materialHash,isDepthTest);
    }

    public static void bindMaterial(GL10 gl, int materialHash) {
        if (!isBlend(materialHash)) {
            glManager.glDisable(gl, GL10.GL_BLEND);
        } else {
            glManager.glEnable(gl, GL10.GL_BLEND);
            // если смешивание прозрачности идет аддитивно (простое наложение друг на друга), надо использовать  GL_ONE, GL_ONE.
            gl.glBlendFunc(BlendFuncS.get(materialHash), BlendFuncD.get(materialHash));
        }
        // The default false applies only to ids never registered.
        glManager.glDepthMask(gl,DepthMask.get(materialHash,false));
        if (DepthTest.get(materialHash, true))
            glManager.glEnable(gl, GL10.GL_DEPTH_TEST);
        else
            glManager.glDisable(gl, GL10.GL_DEPTH_TEST);
        // The texture environment mode is not cached, so every bind sends it to GL.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, TextureEnvMode.get(materialHash, GL10.GL_MODULATE));

        // The material id goes to a TexHash slot, and texManager turns that slot into the stored
        // GL texture id.
        texManager.bindTexture(gl, texManager.GetStoredTexId(MaterialIds.get(materialHash)));
    }

    public static boolean isBlend (int materialHash) {
        return Blending.get(materialHash,false);
    }

}
