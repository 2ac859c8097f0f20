/*
 * Robolectric tests that drive MainAct as a user would, through touch and Back-key events sent to
 * the activity, and then check game state, HUD layer and started intents. Buttons are found
 * through the HUD's rect for each one, and board cells through the renderer's clip matrix, so a
 * tap lands where the frame drew the target.
 */
package com.galvevo.SG3D;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galvevo.adscross.CrossPromoterActivity;
import com.galvevo.utils.HUDHash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    MainAct act;

    @Before
    public void setUp() throws Exception {
        GameTest.start();
        act = GameTest.act;
    }

    /**
     * A down and an up at the same point, then one frame, so the tap is handled and drawn.
     */
    private void touch(float x, float y) {
        act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        act.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        GameTest.host.frame();
    }

    private void press(int button) {
        // Null means the button is not on the current layer; the tap goes to the rect's center,
        // with x taken from indices 0 and 2 and y from 1 and 3.
        float[] r = MainAct.hud.rect(button);
        assertNotNull("button " + button + " on show", r);
        touch((r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
    }

    private void back() {
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The screen point of a cell, through the renderer's matrix. */
    private float[] screen(int c, int r) {
        float[] m = Renderer.clip;
        // Multiplies the column-major matrix by (x, y, 0.5, 1), keeping the w row for the divide.
        float x = GameUpdater.cellX(c), y = GameUpdater.cellY(r), z = 0.5f, w = m[3] * x + m[7] * y + m[11] * z + m[15];
        // Normalized coordinates map to an 800 by 480 screen: x goes from -1..1 to 0..800, and y
        // is flipped so that +1 lands at 0 and -1 at 480.
        return new float[]{((m[0] * x + m[4] * y + m[8] * z + m[12]) / w + 1) * 400, (1 - (m[1] * x + m[5] * y + m[9] * z + m[13]) / w) * 240};
    }

    @Test
    public void startsToTheMenuAndPlaysATapOnTheBoard() {
        assertEquals(3, MainAct.gameState);
        // The menu offers no Continue until a game exists.
        assertNull("no Continue before a game", MainAct.hud.rect(HUDHash.bContinue));
        press(HUDHash.bStart);
        assertEquals(4, MainAct.gameState);
        assertEquals(1, MainAct.hud.getLayer());
        // A checkerboard, so the two color-5 balls are the only group.
        for (int c = 0; c < 20; c++) for (int r = 0; r < 10; r++) GameUpdater.cell(c, r).color = 1 + (c + r) % 2;
        GameUpdater.cell(6, 3).color = 5;
        GameUpdater.cell(6, 4).color = 5;
        float[] p = screen(6, 4);
        // The first tap selects; the second tap on the same ball removes the pair and empties the
        // top of column 6.
        touch(p[0], p[1]);
        assertTrue(GameUpdater.cell(6, 3).selection);
        touch(p[0], p[1]);
        assertEquals(2, MainAct.GU.score);
        assertEquals(0, GameUpdater.cell(6, 9).color);
    }

    @Test
    public void optionsButtonsSetTheModeAndShift() {
        press(HUDHash.bOptions);
        assertEquals(2, MainAct.hud.getLayer());
        // Each button sets one mode; the opposite buttons reset both, and OK returns to layer 6.
        press(HUDHash.bContinuous);
        press(HUDHash.bMShift);
        assertTrue(MainAct.GU.continuous && MainAct.GU.mshift);
        press(HUDHash.bClassic);
        press(HUDHash.bShift);
        assertFalse(MainAct.GU.continuous || MainAct.GU.mshift);
        press(HUDHash.bOk);
        assertEquals(6, MainAct.hud.getLayer());
    }

    @Test
    public void moreGamesAndTheResultsButtons() {
        press(HUDHash.bMoreGames);
        assertEquals(CrossPromoterActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        press(HUDHash.bStart);
        // Forces a finished game with score 42 onto the results layer.
        MainAct.GU.score = 42;
        MainAct.GU.gameOver = true;
        MainAct.hud.setLayer(3);
        press(HUDHash.bShareIt);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps an ACTION_SEND whose text carries the score.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("42"));
        press(HUDHash.bMoreGames);
        assertNotNull(shadowOf(act).getNextStartedActivity());
        press(HUDHash.bOk);
        assertEquals(6, MainAct.hud.getLayer());
        assertNull("a finished game can't be continued", MainAct.hud.rect(HUDHash.bContinue));
    }

    @Test
    public void backFromPlayKeepsTheGameForContinue() {
        press(HUDHash.bStart);
        GameCube first = MainAct.balls[0];
        // Back during play returns to the menu without finishing, and keeps the same ball objects
        // for Continue.
        back();
        assertEquals(6, MainAct.hud.getLayer());
        assertFalse(act.isFinishing());
        press(HUDHash.bContinue);
        assertEquals(1, MainAct.hud.getLayer());
        assertSame(first, MainAct.balls[0]);
        back();
        press(HUDHash.bOptions);
        back();
        assertEquals(6, MainAct.hud.getLayer());
        back();
        // Back on the menu is what finishes the activity.
        assertTrue("Back on the menu leaves", act.isFinishing());
    }
}
