/*
 * Robolectric tests of the board rules in GameUpdater. start() builds MainAct, wraps it in a
 * GLHost and draws frames until loading ends and layer 6 shows; the other test classes reuse it
 * and the static act and host it sets. Each test here begins a new game on a checkerboard with no
 * group and paints the groups it needs. It then taps with select and runs update in 16 ms steps
 * until nothing is busy.
 */
package com.galvevo.SG3D;

import com.galvevo.utils.contentLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import host.GLHost;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    static MainAct act;
    static GLHost host;
    GameUpdater gu;

    /** MainAct started and drawn until the menu shows. */
    static void start() throws Exception {
        act = Robolectric.buildActivity(MainAct.class).setup().get();
        host = new GLHost(act);
        // Allows up to 2000 frames for the loader to stop and layer 6 to appear.
        assertTrue(host.framesUntil(() -> contentLoader.state == contentLoader.contentLoader_notRunning && MainAct.hud.getLayer() == 6, 2000));
    }

    @Before
    public void setUp() throws Exception {
        start();
        gu = MainAct.GU;
        gu.newGame();
        // no group anywhere: a checkerboard of blue and green
        for (int c = 0; c < 20; c++) for (int r = 0; r < 10; r++) GameUpdater.cell(c, r).color = 1 + (c + r) % 2;
    }

    /**
     * Paints rows r0 to r1 of column c, both ends included.
     */
    private void paint(int color, int c, int r0, int r1) {
        for (int r = r0; r <= r1; r++) GameUpdater.cell(c, r).color = color;
    }

    private void settle() {
        // Caps the run at 5000 steps, so a game that never settles fails the assert instead of
        // looping.
        for (int i = 0; i < 5000 && gu.busy(); i++) gu.update(16);
        assertFalse(gu.busy());
    }

    @Test
    public void selectionRemovalFallAndShift() {
        paint(3, 5, 0, 1);
        int above = GameUpdater.cell(5, 2).color;
        gu.select(5, 1);
        assertTrue(GameUpdater.cell(5, 0).selection && GameUpdater.cell(5, 1).selection);
        // A tap only selects; selectedPoints previews the value, 2 for two balls.
        assertEquals(2, gu.selectedPoints);
        gu.select(5, 0);
        assertEquals(2, gu.score);
        // Each removed ball queues one burst.
        assertEquals(2, gu.renderer.mParticleSystem.emittersToRespawn);
        settle();
        // The ball above falls into row 0 and ends exactly on that row's y, and the column's top
        // row is emptied.
        assertEquals(above, GameUpdater.cell(5, 0).color);
        assertEquals(GameUpdater.cellY(0), GameUpdater.cell(5, 0).y, 0f);
        assertEquals(0, GameUpdater.cell(5, 9).color);

        int next = GameUpdater.cell(1, 0).color;
        paint(4, 0, 0, 9);
        gu.select(0, 3);
        // Ten balls are worth 90, so points follow n(n-1): 2 for two balls, 90 for ten, and the
        // score becomes 2 + 90 = 92.
        assertEquals(90, gu.selectedPoints);
        gu.select(0, 3);
        settle();
        assertEquals(92, gu.score);
        // An emptied column closes up: column 1 moves into column 0 and the rightmost column
        // empties.
        assertEquals(next, GameUpdater.cell(0, 0).color);
        assertEquals(GameUpdater.cellX(0), GameUpdater.cell(0, 0).x, 0f);
        assertEquals(0, GameUpdater.cell(19, 0).color);
    }

    @Test
    public void mshiftClosesColumnsTowardTheMiddle() {
        // With mshift, removing column 2 shifts columns 0 and 1 right, and removing column 17
        // shifts 18 and 19 left.
        gu.mshift = true;
        int left = GameUpdater.cell(1, 0).color, right = GameUpdater.cell(18, 0).color;
        paint(4, 2, 0, 9);
        paint(4, 17, 0, 9);
        gu.select(2, 0);
        gu.select(2, 0);
        settle();
        assertEquals(0, GameUpdater.cell(0, 0).color);
        assertEquals(left, GameUpdater.cell(2, 0).color);
        assertEquals(GameUpdater.cellX(2), GameUpdater.cell(2, 0).x, 0f);
        gu.select(17, 0);
        gu.select(17, 0);
        settle();
        assertEquals(right, GameUpdater.cell(17, 0).color);
        assertEquals(0, GameUpdater.cell(19, 0).color);
    }

    @Test
    public void loneBallAndTapOffTheBoardClearTheSelection() {
        paint(3, 7, 4, 5);
        gu.select(7, 4);
        gu.select(3, 3);
        // A lone ball gets no selection, and a tap elsewhere clears an existing one.
        assertFalse(GameUpdater.cell(7, 4).selection || GameUpdater.cell(3, 3).selection);
        gu.select(7, 4);
        // A tap off the board clears the selection without scoring.
        gu.select(-1, 20);
        assertFalse(GameUpdater.cell(7, 4).selection);
        assertEquals(0, gu.selectedPoints);
        assertEquals(0, gu.score);
    }

    @Test
    public void gameOverShowsTheResultAndTheInterstitial() {
        // Running the main looper lets the interstitial load first.
        ShadowLooper.idleMainLooper();
        assertTrue(gu.mediator.interstitialLoaded);
        // removing the pair at the top of column 8 leaves no group
        paint(3, 8, 8, 9);
        gu.select(8, 9);
        gu.select(8, 9);
        // The board is still animating right after the tap; the game-over check comes once it
        // settles.
        assertTrue(gu.inProgress());
        settle();
        assertTrue(gu.gameOver);
        assertEquals(3, MainAct.hud.getLayer());
        // Showing the interstitial clears the flag, and closing it on the next idle loads it
        // again.
        assertFalse("the interstitial was shown", gu.mediator.interstitialLoaded);
        ShadowLooper.idleMainLooper();
        assertTrue("and loaded again when closed", gu.mediator.interstitialLoaded);
    }

    @Test
    public void continuousRefillsFromAbove() {
        gu.continuous = true;
        paint(3, 4, 8, 9);
        gu.select(4, 8);
        gu.select(4, 8);
        GameCube top = GameUpdater.cell(4, 9);
        // In continuous mode the emptied top cell gets a new ball at once, placed above its row,
        // and it then falls into place.
        assertNotEquals(0, top.color);
        assertTrue(top.y > GameUpdater.cellY(9));
        settle();
        assertEquals(GameUpdater.cellY(9), top.y, 0f);
        assertNotEquals(0, GameUpdater.cell(4, 8).color);
    }
}
