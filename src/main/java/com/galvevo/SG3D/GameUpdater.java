package com.galvevo.SG3D;

import android.app.Activity;

import com.galvevo.mediation.mediatorController;

import java.util.ArrayDeque;
import java.util.Random;

/**
 * The rules. The board is MainAct.balls, 20 columns of 10, balls[col * ROWS + row], row 0 at the
 * bottom, one unit apart in the plane z = 0 around the origin; colour 0 is an empty cell. A tap
 * selects a group of two or more touching balls of one colour; a tap on the selected group removes
 * it, the balls above fall, and then empty columns close (Shift: to the left; MShift: toward the
 * middle). Continuous refills the emptied cells from above. run() is called by the Renderer every
 * frame of gameState 4.
 */
public class GameUpdater implements Runnable {
    static final int COLS = 20, ROWS = 10;

    public int score, selectedPoints;
    public boolean continuous, mshift, gameOver;

    private final Activity act;
    final Renderer renderer;
    final mediatorController mediator;
    private final Random random = new Random();
    private float tapX, tapY;
    private boolean tapWaiting, moving;

    GameUpdater(Activity act, Renderer renderer, mediatorController mediator) {
        this.act = act;
        this.renderer = renderer;
        this.mediator = mediator;
    }

    static float cellX(int c) { return c - (COLS - 1) / 2f; }
    static float cellY(int r) { return r - (ROWS - 1) / 2f; }
    static GameCube cell(int c, int r) { return MainAct.balls[c * ROWS + r]; }

    /** A new random board; play starts. */
    void newGame() {
        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                GameCube b = new GameCube(1 + random.nextInt(6));
                b.x = cellX(c);
                b.y = cellY(r);
                MainAct.balls[c * ROWS + r] = b;
            }
        }
        score = 0;
        selectedPoints = 0;
        gameOver = false;
        moving = false;
        tapWaiting = false;
        MainAct.gameState = 4;
        MainAct.hud.setLayer(1);
    }

    public boolean inProgress() {
        return MainAct.gameState == 4 && !gameOver;
    }

    /** Whether a tap waits or a ball moves. */
    public synchronized boolean busy() {
        return tapWaiting || moving;
    }

    /** A touch at screen pixel x, y in play; handled in the next run(). */
    synchronized void tap(float x, float y) {
        tapX = x;
        tapY = y;
        tapWaiting = true;
    }

    @Override
    public void run() {
        update(renderer.frameTime);
    }

    /** One frame of ms milliseconds: the camera's step, then the moving balls or else a waiting tap. */
    synchronized void update(float ms) {
        MainAct.Cam.step();
        if (moving) {
            moving = false;
            for (GameCube b : MainAct.balls) {
                if (b.action != GameCube.action_NONE && b.updateState(b.action, ms)) moving = true;
            }
            if (!moving) {
                moving = closeColumns();
                if (!moving) checkGameOver();
            }
        } else if (tapWaiting) {
            tapWaiting = false;
            point p = renderer.showPos(renderer.glcontext, tapX, tapY);
            select(Math.round(p.x - cellX(0)), Math.round(p.y - cellY(0)));
        }
    }

    private void clearSelection() {
        for (GameCube b : MainAct.balls) b.selection = false;
        selectedPoints = 0;
    }

    /** A tap on the cell c, r. */
    void select(int c, int r) {
        if (c < 0 || c >= COLS || r < 0 || r >= ROWS || cell(c, r).color == 0) {
            clearSelection();
            return;
        }
        if (cell(c, r).selection) {
            remove();
            return;
        }
        clearSelection();
        int color = cell(c, r).color, n = 0;
        ArrayDeque<int[]> open = new ArrayDeque<int[]>();
        open.add(new int[]{c, r});
        cell(c, r).selection = true;
        while (!open.isEmpty()) {
            int[] p = open.poll();
            n++;
            int[][] next = {{p[0] - 1, p[1]}, {p[0] + 1, p[1]}, {p[0], p[1] - 1}, {p[0], p[1] + 1}};
            for (int[] q : next) {
                if (q[0] >= 0 && q[0] < COLS && q[1] >= 0 && q[1] < ROWS && cell(q[0], q[1]).color == color && !cell(q[0], q[1]).selection) {
                    cell(q[0], q[1]).selection = true;
                    open.add(q);
                }
            }
        }
        if (n < 2) {
            clearSelection();
        } else {
            selectedPoints = n * (n - 1);
        }
    }

    /** Removes the selected group; the balls above fall, and Continuous drops new ones in from above. */
    private void remove() {
        int n = 0;
        for (GameCube b : MainAct.balls) {
            if (b.selection) {
                b.color = 0;
                b.selection = false;
                renderer.mParticleSystem.addEmitter(b.x, b.y, b.z);
                n++;
            }
        }
        score += n * (n - 1);
        selectedPoints = 0;
        for (int c = 0; c < COLS; c++) {
            int dst = 0;
            for (int r = 0; r < ROWS; r++) {
                GameCube b = cell(c, r);
                if (b.color == 0) continue;
                if (r != dst) {
                    MainAct.balls[c * ROWS + r] = cell(c, dst);
                    MainAct.balls[c * ROWS + dst] = b;
                    b.fall(new float[][]{{cellY(dst), cellX(c)}}, 0);
                }
                dst++;
            }
            for (int r = dst; r < ROWS; r++) {
                GameCube e = cell(c, r);
                e.x = cellX(c);
                e.y = cellY(r);
                if (continuous) {
                    e.color = 1 + random.nextInt(6);
                    e.y = cellY(ROWS + r - dst);
                    e.fall(new float[][]{{cellY(r), cellX(c)}}, 0);
                }
            }
        }
        // the next frames move the balls, then close the columns and look for a group left
        moving = true;
    }

    /** Starts the shift that closes empty columns; false when none needs to move. */
    private boolean closeColumns() {
        int[] src = new int[COLS];
        java.util.Arrays.fill(src, -1);
        if (mshift) {
            for (int c = COLS / 2 - 1, t = c; c >= 0; c--) if (cell(c, 0).color != 0) src[t--] = c;
            for (int c = COLS / 2, t = c; c < COLS; c++) if (cell(c, 0).color != 0) src[t++] = c;
        } else {
            for (int c = 0, t = 0; c < COLS; c++) if (cell(c, 0).color != 0) src[t++] = c;
        }
        GameCube[] old = MainAct.balls.clone();
        boolean moved = false;
        int empty = 0;
        for (int t = 0; t < COLS; t++) {
            int c = src[t];
            if (c < 0) {
                while (old[empty * ROWS].color != 0) empty++;
                c = empty++;
            }
            for (int r = 0; r < ROWS; r++) {
                GameCube b = old[c * ROWS + r];
                MainAct.balls[t * ROWS + r] = b;
                if (c == t) continue;
                if (b.color != 0) {
                    b.shift(new float[][]{{cellY(r), cellX(t)}}, 0);
                    moved = true;
                } else {
                    b.x = cellX(t);
                    b.y = cellY(r);
                }
            }
        }
        return moved;
    }

    /** With no group of two or more left the game is over: the result, and the interstitial when one is loaded. */
    private void checkGameOver() {
        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                int color = cell(c, r).color;
                if (color != 0 && ((c + 1 < COLS && cell(c + 1, r).color == color) || (r + 1 < ROWS && cell(c, r + 1).color == color))) return;
            }
        }
        gameOver = true;
        MainAct.hud.setLayer(3);
        act.runOnUiThread(new Runnable() {
            public void run() {
                if (mediator.interstitialLoaded) mediator.interstitial.show();
            }
        });
    }
}
