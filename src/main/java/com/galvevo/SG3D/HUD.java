package com.galvevo.SG3D;

import com.galvevo.utils.HUDHash;
import com.galvevo.utils.glManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The 2D overlay. Layers: 0 none, 1 play, 2 options, 3 result, 6 menu, 7 loading. Each control
 * (HUDHash b*) and text (HUDHash t*) is a quad from its own 32 px row of the hud texture (row =
 * text id; rows 17-20 the options' 'on' labels, 21 the glow, 22 the panel; row 0 the characters of
 * CHARS), in pixels with the origin at the bottom left.
 */
public class HUD {
    static final String CHARS = "0123456789 FPS";
    static final float ROW = 32f / 1024f, LABEL_U = 0.5f, CHAR_U = 16f / 256f;

    private volatile int layer = 0;
    private float w = 800, h = 480, u = 40;
    /** rects[layer][control]: centre, width and height; null where the control is not on that layer. */
    private final float[][][] rects = new float[8][HUDHash.HUDSIZE][];
    private final float[] angle = new float[HUDHash.HUDSIZE];
    private final float[] magnify = new float[HUDHash.HUDSIZE];
    private final boolean[] textVisible = new boolean[HUDHash.HUDTEXTSIZE];
    private FloatBuffer vb, tb;

    public HUD() {
        java.util.Arrays.fill(magnify, 1f);
        java.util.Arrays.fill(textVisible, true);
        updateWH(800, 480);
    }

    public int getLayer() { return layer; }
    public void setLayer(int l) { layer = l; }
    public void visibleText(int textId, boolean on) { textVisible[textId] = on; }
    public void setMagnifyC(int controlId, float f) { magnify[controlId] = f; }
    public void setControlAngle(int controlId, float a) { angle[controlId] = a; }
    public float getControlAngle(int controlId) { return angle[controlId]; }

    private void place(int id, int onLayer, float cx, float cy, float cw, float ch) {
        rects[onLayer][id] = new float[]{cx, cy, cw, ch};
    }

    /** Lays the controls out for a surface of w x h pixels. */
    public void updateWH(int width, int height) {
        w = width; h = height; u = height / 12f;
        float cx = w / 2, cy = h / 2;
        place(HUDHash.bGlow, 7, cx, cy + 1.5f * u, 2 * u, 2 * u);
        place(HUDHash.bBg, 6, cx, cy, 6 * u, 8 * u);
        place(HUDHash.bStart, 6, cx, cy + 2.25f * u, 4 * u, u);
        place(HUDHash.bContinue, 6, cx, cy + 0.75f * u, 4 * u, u);
        place(HUDHash.bOptions, 6, cx, cy - 0.75f * u, 4 * u, u);
        place(HUDHash.bMoreGames, 6, cx, cy - 2.25f * u, 4 * u, u);
        place(HUDHash.bClassic, 2, cx - 2.25f * u, cy + 1.5f * u, 4 * u, u);
        place(HUDHash.bContinuous, 2, cx + 2.25f * u, cy + 1.5f * u, 4 * u, u);
        place(HUDHash.bShift, 2, cx - 2.25f * u, cy, 4 * u, u);
        place(HUDHash.bMShift, 2, cx + 2.25f * u, cy, 4 * u, u);
        place(HUDHash.bOk, 2, cx, cy - 1.5f * u, 4 * u, u);
        place(HUDHash.bShareIt, 3, cx, cy, 4 * u, u);
        place(HUDHash.bOk, 3, cx, cy - 1.5f * u, 4 * u, u);
        place(HUDHash.bMoreGames, 3, cx, cy - 3f * u, 4 * u, u);
    }

    /** Makes the vertex and texture buffers of one quad. */
    public void Init(GL10 gl) {
        vb = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        tb = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Whether the control is on show; Continue only while a game is in progress. */
    public boolean shown(int b) {
        if (rects[layer][b] == null) return false;
        return b != HUDHash.bContinue || (MainAct.GU != null && MainAct.GU.inProgress());
    }

    /** Screen rectangle (left, top, right, bottom; y downwards) of a control on show, or null. */
    public float[] rect(int b) {
        if (!shown(b)) return null;
        float[] r = rects[layer][b];
        return new float[]{r[0] - r[2] / 2, h - (r[1] + r[3] / 2), r[0] + r[2] / 2, h - (r[1] - r[3] / 2)};
    }

    /** The control under a touch at x, y (y downwards); the menu's panel only where no button is. */
    public int hit(float x, float y) {
        int found = HUDHash.NOT_PRESSED;
        for (int b = 1; b < HUDHash.HUDSIZE; b++) {
            float[] r = b == HUDHash.bGlow ? null : rect(b);
            if (r != null && x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3]) {
                if (b != HUDHash.bBg) return b;
                found = b;
            }
        }
        return found;
    }

    private void quad(GL10 gl, float cx, float cy, float qw, float qh, float rot, float mag, float u0, float u1, int row) {
        float v0 = row * ROW, v1 = v0 + ROW;
        vb.clear();
        vb.put(-qw / 2).put(-qh / 2).put(qw / 2).put(-qh / 2).put(-qw / 2).put(qh / 2).put(qw / 2).put(qh / 2).position(0);
        tb.clear();
        tb.put(u0).put(v1).put(u1).put(v1).put(u0).put(v0).put(u1).put(v0).position(0);
        gl.glPushMatrix();
        gl.glTranslatef(cx, cy, 0f);
        if (rot != 0f) gl.glRotatef(rot, 0f, 0f, 1f);
        if (mag != 1f) gl.glScalef(mag, mag, 1f);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vb);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tb);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    /** Draws the characters from x (left edge) at height cy; stops at the first one it has no cell for. */
    private void chars(GL10 gl, CharSequence s, float x, float cy) {
        for (int i = 0; i < s.length(); i++) {
            int cell = CHARS.indexOf(s.charAt(i));
            if (cell < 0) break;
            quad(gl, x + (i + 0.5f) * u / 2, cy, u / 2, u, 0f, 1f, cell * CHAR_U, (cell + 1) * CHAR_U, 0);
        }
    }

    /** A text label (4u x u) centred at cx, cy, with a number after it when number is not null. */
    private void text(GL10 gl, int t, float cx, float cy, Integer number) {
        if (!textVisible[t]) return;
        quad(gl, cx, cy, 4 * u, u, 0f, 1f, 0f, LABEL_U, t);
        if (number != null) chars(gl, number.toString(), cx + 2.25f * u, cy);
    }

    private static final int[] buttonRow = {0, HUDHash.tStart, HUDHash.tOptions, HUDHash.tContinue, 21, HUDHash.tClassic,
            HUDHash.tContinuous, HUDHash.tShift, HUDHash.tMShift, HUDHash.tOk, HUDHash.tShareResult, 22, HUDHash.tMoreGames};

    /** Draws the current layer in the bound hud texture, with blending on. */
    public void draw(GL10 gl) {
        int l = layer;
        glManager.glDisable(gl, GL10.GL_LIGHTING);
        glManager.glEnable(gl, GL10.GL_TEXTURE_2D);
        glManager.glEnable(gl, GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1f, 1f, 1f, 1f);
        glManager.glBindVertBuffer(gl, 0);
        glManager.glBindTextBuffer(gl, 0);
        glManager.glDisableClientState(gl, GL10.GL_NORMAL_ARRAY);
        glManager.glDisableClientState(gl, GL10.GL_COLOR_ARRAY);
        glManager.glEnableClientState(gl, GL10.GL_VERTEX_ARRAY);
        glManager.glEnableClientState(gl, GL10.GL_TEXTURE_COORD_ARRAY);
        GameUpdater gu = MainAct.GU;
        for (int b = 1; b < HUDHash.HUDSIZE; b++) {
            // the panel first, behind the buttons
            int c = b == 1 ? HUDHash.bBg : b == HUDHash.bBg ? 1 : b;
            float[] r = rects[l][c];
            if (r == null || !shown(c)) continue;
            int row = buttonRow[c];
            if ((c == HUDHash.bClassic && !gu.continuous) || (c == HUDHash.bContinuous && gu.continuous)
                    || (c == HUDHash.bShift && !gu.mshift) || (c == HUDHash.bMShift && gu.mshift)) {
                row += 9;
            }
            float u1 = c == HUDHash.bGlow ? 32f / 256f : c == HUDHash.bBg ? 1f : LABEL_U;
            quad(gl, r[0], r[1], r[2], r[3], angle[c], magnify[c], 0f, u1, row);
        }
        float cx = w / 2, cy = h / 2, top = h - 0.75f * u;
        if (l == 7) {
            text(gl, HUDHash.tLoading, cx, cy - u, null);
            text(gl, HUDHash.tInitializing, cx, cy - u, null);
        } else if (l == 1) {
            text(gl, HUDHash.tScore, 2.5f * u, top, gu.score);
            if (gu.selectedPoints > 0) text(gl, HUDHash.tSelected, cx - u, top, gu.selectedPoints);
            if (textVisible[HUDHash.tFPS]) chars(gl, new String(Renderer.fpschars), w - 4.5f * u, top);
        } else if (l == 3) {
            text(gl, HUDHash.tGameOver, cx, cy + 3f * u, null);
            text(gl, HUDHash.tResult, cx - u, cy + 1.5f * u, gu.score);
        }
    }
}
