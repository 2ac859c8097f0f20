/*
 * Runs content loading on a background thread while the HUD shows a loading layer. The static
 * state field acts as a guard, so only one load runs at a time. The initial load loads the meshes,
 * queues the textures and registers the materials. Both load methods then poll texManager and
 * meshManager until neither reports dirty items, switch the HUD to its finish layer, and reset
 * state to notRunning. A call made while state is anything else returns without doing anything.
 */
package com.galvevo.utils;

import android.content.Context;
import android.util.Log;

import com.galvevo.SG3D.MainAct;

import javax.microedition.khronos.opengles.GL10;

public class contentLoader {

    /**
     * The state values are 0, 1 and 3; state starts at 1 (notRunning), the only value that lets a
     * load begin.
     */
    public static final int contentLoader_running = 0;
    public static final int contentLoader_notRunning = 1;
    public static final int contentLoader_needInit = 3;

    public static int state = contentLoader_notRunning;

    static final String logTag = "ContentLoader";

    private static contentLoader _instance;
    /**
     * Returns a lazily created singleton, but every loading method is static and the class keeps
     * no instance state.
     */
    public static synchronized contentLoader getInstance() {
        if (_instance == null) {
            _instance = new contentLoader();
        }
        return _instance;
    }
    contentLoader() {
    }

    public static void loadInitialContent (final Context context, final int hudLayerOnLoading, final int hudLayerOnFinish) {

        // Both the running and needInit states make this call return without starting a thread.
        if (state == contentLoader_notRunning) {

            state = contentLoader_running;

            Thread t = new Thread("ContentLoader-Initial") {
                public void run()
                {

                    // The current layer is read before it is changed below, so a nonzero layer
                    // wins over the argument: if the HUD is on layer 2, loading ends on layer 2.
                    // If it is on layer 0, loading ends on hudLayerOnFinish.
                    int layer_on_finish = hudLayerOnFinish;
                    if (MainAct.hud.getLayer() != 0) {
                        layer_on_finish = MainAct.hud.getLayer();
                    }

                    MainAct.hud.setLayer(hudLayerOnLoading);

                    meshManager.LoadMesh("blue.obj",MeshHash.sph1,context,2);
                    meshManager.LoadMesh("green.obj",MeshHash.sph2,context,2);
                    meshManager.LoadMesh("yellow.obj",MeshHash.sph3,context,2);
                    meshManager.LoadMesh("red.obj",MeshHash.sph4,context,2);
                    meshManager.LoadMesh("violet.obj",MeshHash.sph5,context,2);
                    meshManager.LoadMesh("white.obj",MeshHash.sph6,context,2);
                    meshManager.LoadMesh("boom1.obj",MeshHash.boom,context,2);

                    meshManager.LoadMesh("forward.obj",MeshHash.forward,context,1);
                    meshManager.LoadMesh("left.obj",MeshHash.left,context,1);
                    meshManager.LoadMesh("right.obj",MeshHash.right,context,1);
                    meshManager.LoadMesh("up.obj",MeshHash.up,context,1);
                    meshManager.LoadMesh("down.obj",MeshHash.down,context,1);
                    meshManager.LoadMesh("back.obj",MeshHash.back,context,1);

                    // The batch slot starts as white.obj. Then initiable is turned off,
                    // its data is cleared and its buffers are recreated.
                    meshManager.LoadMesh("white.obj",MeshHash.batch,context,1);
                    ((MeshVBO)meshManager.get(MeshHash.batch)).initiable = false;
                    ((MeshVBO)meshManager.get(MeshHash.batch)).Clear();
                    ((MeshVBO)meshManager.get(MeshHash.batch)).CreateBuffs(false);

                    // The textures are only queued here, not loaded. Each uses a nearest minifying
                    // filter, a linear magnifying filter and clamp-to-edge wrapping on both axes.
                    // The wait loop below covers them, because it runs until texManager reports no
                    // dirty items.
                    texManager.addToTextureLoadList("l",TexHash.left, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("f",TexHash.forward, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("r",TexHash.right, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("u",TexHash.up, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("d",TexHash.down, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("b",TexHash.back, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("maintexture",TexHash.maintexture, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
                    texManager.addToTextureLoadList("particle",TexHash.Particles, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);

                    // Particles is the only material here with blending on and the depth mask off.
                    // It blends GL_ONE, GL_ONE. All of these calls use the overload that fixes
                    // depth test to on.
                    materialManager.registerMaterial(MaterialHash.Particles,TexHash.Particles,true,false,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.maintexture,TexHash.maintexture,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.skycube,TexHash.skycube,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.forward,TexHash.forward,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.left,TexHash.left,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.right,TexHash.right,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.up,TexHash.up,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.down,TexHash.down,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);
                    materialManager.registerMaterial(MaterialHash.back,TexHash.back,false,true,GL10.GL_ONE,GL10.GL_ONE,GL10.GL_MODULATE);

                    // Because state is not notRunning while the thread waits, any further load
                    // call is still ignored.
                    state = contentLoader_needInit;

                    long beginTime = 0, endTime = 0;
                    beginTime = System.currentTimeMillis();
                    // Polls every 16 ms with no timeout, so the thread keeps waiting as long as
                    // either manager reports dirty items. An interrupt is printed and the polling
                    // continues.
                    while (texManager.dirtyCount() > 0 || meshManager.dirtyCount() > 0) {
                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    endTime = System.currentTimeMillis();
                    // Measures only the wait, not the queuing above. For example, 1500 ms logs as
                    // 1.5.
                    Log.v(logTag,"initial init time: " + ((endTime - beginTime) / 1000.f));

                    MainAct.hud.setLayer(layer_on_finish);

                    // Reset last, after the HUD layer is restored, so the next load cannot start
                    // while this one is still switching layers.
                    state = contentLoader_notRunning;
                }
            };
            t.start();
        }

    }

    /**
     * Queues nothing itself. It waits on whatever texManager and meshManager still report as
     * dirty, then always sets hudLayerOnFinish, without checking the current layer.
     */
    public static void loadLevelContent (final Context context, final int level, final int hudLayerOnLoading, final int hudLayerOnFinish) {

        if (state == contentLoader_notRunning) {

            state = contentLoader_running;

            Thread t = new Thread("ContentLoader-Level") {
                public void run()
                {

                    MainAct.hud.setLayer(hudLayerOnLoading);

                    state = contentLoader_needInit;

                    long beginTime = 0, endTime = 0;
                    beginTime = System.currentTimeMillis();
                    while (texManager.dirtyCount() > 0 || meshManager.dirtyCount() > 0) {
                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    endTime = System.currentTimeMillis();
                    Log.v(logTag,"initial init time: " + ((endTime - beginTime) / 1000.f));

                    MainAct.hud.setLayer(hudLayerOnFinish);

                    state = contentLoader_notRunning;
                }
            };
            t.start();
        }

    }

}
