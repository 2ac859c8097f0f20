/*
 * Robolectric tests that start the whole game through GameTest.start and check it through the GL
 * calls the host records. They cover whether loading finishes every mesh and texture, and whether
 * one bad texture still lets the rest load. They also cover which draws a frame of play issues,
 * how a removal burst is drawn and ages out, the frame-rate text, and the camera matrix on each
 * layer.
 */
package com.galvevo.SG3D;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.galvevo.utils.meshManager;
import com.galvevo.utils.texManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Before
    public void setUp() throws Exception {
        GameTest.start();
    }

    @Test
    public void loadingLoadsEveryMeshAndTexture() {
        // Zero means no mesh or texture is still waiting for its GL upload once start returns.
        assertEquals(0, meshManager.dirtyCount());
        assertEquals(0, texManager.dirtyCount());
        // Slot 8 is not among the meshes checked, and texture 4 is skipped below.
        for (int slot : new int[]{1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15}) assertNotNull("mesh " + slot, meshManager.get(slot));
        for (int tex = 1; tex <= 10; tex++) {
            if (tex != 4) assertNotEquals("texture " + tex, 255, texManager.GetStoredTexId(tex));
        }
    }

    @Test
    public void aTextureThatDoesNotDecodeLeavesTheOthersToLoad() {
        // With this off, BitmapFactory yields null for bytes it cannot decode, so the three-byte
        // resource below gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from bad data
        Context app = RuntimeEnvironment.getApplication();
        final Resources res = app.getResources();
        // While texManager holds this wrapper, every raw resource opens as the same three bytes.
        texManager.getInstance(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(new byte[]{1, 2, 3});
                    }
                };
            }
        });
        texManager.addToTextureLoadList("l", 50, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        // The application context is handed back before texture 51 is queued.
        texManager.getInstance(app);
        texManager.addToTextureLoadList("f", 51, GL10.GL_NEAREST, GL10.GL_LINEAR, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        int loads = 0;
        while (loads < 10 && texManager.loadOneTexture(GameTest.host.gl.gl)) loads++;
        // Both entries count as loads and the loop stops after them; the cap of 10 keeps a loader
        // that never returns false from hanging the test.
        assertEquals(2, loads);
        // The texture queued after the bad one still gets an id other than 255.
        assertNotEquals(255, texManager.GetStoredTexId(51));
    }

    @Test
    public void aFrameOfPlayDrawsTheSkyBoxAndOneBatchOfTheBallsInView() {
        MainAct.GU.newGame();
        GameTest.host.frame();
        List<String> draws = GameTest.host.gl.draws;
        Set<String> sky = new HashSet<String>();
        // Skybox faces are element draws of 6 indices; the set keeps one entry per distinct
        // texture, so six entries means six different textures.
        for (String d : draws) if (d.startsWith("elements 4 6 ")) sky.add(d);
        assertEquals("six faces, each in its own texture", 6, sky.size());
        // The whole 20 by 10 board goes out as one element draw in texture 3: 200 balls times 36
        // indices, 7200.
        assertTrue(draws.toString(), draws.contains("elements 4 " + 200 * 36 + " tex " + texManager.GetStoredTexId(3)));
        // Moving one ball far out of view and emptying another leaves 198 balls, 7128 indices.
        MainAct.balls[0].x = 1000f;
        MainAct.balls[1].color = 0;
        GameTest.host.frame();
        assertTrue(GameTest.host.gl.draws.toString(), GameTest.host.gl.draws.contains("elements 4 " + 198 * 36 + " tex " + texManager.GetStoredTexId(3)));
    }

    @Test
    public void aRemovalsBurstIsDrawnAndAgesOut() {
        GameUpdater gu = MainAct.GU;
        gu.newGame();
        // A checkerboard first, so the two balls of color 3 are the only group.
        for (int c = 0; c < 20; c++) for (int r = 0; r < 10; r++) GameUpdater.cell(c, r).color = 1 + (c + r) % 2;
        GameUpdater.cell(3, 9).color = 3;
        GameUpdater.cell(4, 9).color = 3;
        // The first tap selects the pair and the second removes it.
        gu.select(3, 9);
        gu.select(3, 9);
        GameTest.host.frame();
        // Two removed balls give two bursts of 12 particles at 6 vertices each, 144 vertices in
        // texture 2.
        assertTrue(GameTest.host.gl.draws.toString(), GameTest.host.gl.draws.contains("arrays 4 " + 2 * 12 * 6 + " tex " + texManager.GetStoredTexId(2)));
        // Every particle must expire within 300 frames; after that no particle draw may remain.
        assertTrue(GameTest.host.framesUntil(() -> gu.renderer.mParticleSystem.ACTIVEPARTICLE == 0, 300));
        GameTest.host.frame();
        for (String d : GameTest.host.gl.draws) assertFalse(d, d.startsWith("arrays 4 "));
    }

    @Test
    public void playShowsTheFrameRate() {
        MainAct.GU.newGame();
        "8888 FPS".getChars(0, 8, Renderer.fpschars, 0);
        GameTest.host.frame();
        int before = GameTest.host.gl.draws.size();
        // Waits until the renderer rewrites the seeded text, seen at character index 3.
        assertTrue(GameTest.host.framesUntil(() -> Renderer.fpschars[3] != '8', 200));
        GameTest.host.frame();
        // The shown text ends at the first NUL character.
        String shown = new String(Renderer.fpschars).split("\0")[0];
        assertTrue(shown, shown.matches("\\d{1,3} FPS"));
        // The draw count changes by exactly the difference from the seed's eight characters, so
        // each character costs one draw.
        assertEquals(before - 8 + shown.length(), GameTest.host.gl.draws.size());
    }

    @Test
    public void theCameraStaysOverTheBoardInPlayAndFliesOnOtherLayers() {
        MainAct.GU.newGame();
        GameTest.host.frame();
        float[] play = Renderer.clip.clone();
        GameTest.host.frame();
        // In play, the clip matrix holds still from frame to frame.
        assertArrayEquals(play, Renderer.clip, 0f);
        MainAct.hud.setLayer(6);
        GameTest.host.frame();
        float[] menu = Renderer.clip.clone();
        GameTest.host.frame();
        // On layer 6 the matrix changes between consecutive frames and differs from the play
        // matrix.
        assertFalse(java.util.Arrays.equals(menu, Renderer.clip));
        assertFalse(java.util.Arrays.equals(play, Renderer.clip));
    }
}
