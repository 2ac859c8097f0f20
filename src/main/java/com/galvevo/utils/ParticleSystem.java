/*
 * Simulates short bursts of particles in fixed parallel arrays and draws them as quads that fade
 * out. addEmitter queues burst origins. updateBatch turns each queued origin into up to twelve
 * particles, then ages and moves every live particle. draw expands the live particles into six
 * vertices each and draws them all with a single glDrawArrays call. Live particles always fill
 * indices 0 to ACTIVEPARTICLE-1, and all three methods lock the instance, so queuing from another
 * thread never interleaves with an update or a draw.
 */
package com.galvevo.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Bursts of particles. addEmitter queues a burst; updateBatch starts the queued bursts, moves and
 * ages the particles; draw draws the live ones as textured quads facing +z.
 */
public class ParticleSystem {
    /**
     * Capacity of every array; once it is reached, the rest of a burst is dropped and no old
     * particle is reused.
     */
    static final int MAXPARTICLES = 1000;
    /**
     * Two queued bursts give 24 particles, drawn as 144 vertices.
     */
    static final int PERBURST = 12;
    /**
     * LIFE is in the same unit as the seconds passed to updateBatch; SIZE is half the quad's side,
     * so each quad is 0.5 units wide.
     */
    static final float LIFE = 1f, SIZE = 0.25f, GRAVITY = -6f;

    /**
     * Live count; updateBatch keeps the live particles packed at the front of the arrays.
     */
    public int ACTIVEPARTICLE = 0;
    public int emittersToRespawn = 0;

    private final float[] pos = new float[MAXPARTICLES * 3];
    private final float[] vel = new float[MAXPARTICLES * 3];
    private final float[] life = new float[MAXPARTICLES];
    /**
     * Holds the xyz of each queued burst origin; emittersToRespawn counts how many are filled.
     */
    private final float[] waiting = new float[MAXPARTICLES * 3];
    private final FloatBuffer quads = floats(MAXPARTICLES * 6 * 3);
    private final FloatBuffer texs = floats(MAXPARTICLES * 6 * 2);
    private final FloatBuffer colors = floats(MAXPARTICLES * 6 * 4);
    private final Random random = new Random();

    private static FloatBuffer floats(int n) {
        // Direct buffer in native byte order, the form the GL10 pointer calls read from.
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /** Queues a burst at the point; it starts at the next updateBatch. */
    public synchronized void addEmitter(float x, float y, float z) {
        // A full queue drops the burst without notice.
        if (emittersToRespawn * 3 + 3 > waiting.length) return;
        waiting[emittersToRespawn * 3] = x;
        waiting[emittersToRespawn * 3 + 1] = y;
        waiting[emittersToRespawn * 3 + 2] = z;
        emittersToRespawn++;
    }

    public synchronized void updateBatch(float seconds) {
        for (int e = 0; e < emittersToRespawn; e++) {
            for (int k = 0; k < PERBURST && ACTIVEPARTICLE < MAXPARTICLES; k++) {
                int p = ACTIVEPARTICLE++;
                System.arraycopy(waiting, e * 3, pos, p * 3, 3);
                // Picks a random direction in the x-y plane with speed 1 to 3 and adds 2 upward;
                // at angle 0 and speed 2 the velocity is (2, 2, z), with z in [0, 1).
                double a = random.nextDouble() * Math.PI * 2;
                float speed = 1f + random.nextFloat() * 2f;
                vel[p * 3] = (float) Math.cos(a) * speed;
                vel[p * 3 + 1] = (float) Math.sin(a) * speed + 2f;
                vel[p * 3 + 2] = random.nextFloat();
                life[p] = LIFE;
            }
        }
        // Cleared even when the cap left some bursts short.
        emittersToRespawn = 0;
        for (int p = 0; p < ACTIVEPARTICLE; p++) {
            life[p] -= seconds;
            if (life[p] <= 0) {
                // the last live particle takes the dead one's place
                int last = --ACTIVEPARTICLE;
                System.arraycopy(pos, last * 3, pos, p * 3, 3);
                System.arraycopy(vel, last * 3, vel, p * 3, 3);
                life[p] = life[last];
                // Stepping back makes the loop revisit slot p, which now holds the moved particle;
                // when p was itself the last one, the loop ends there.
                p--;
                continue;
            }
            // Velocity is updated before position, so over 0.016 s the y velocity first drops by
            // 0.096.
            vel[p * 3 + 1] += GRAVITY * seconds;
            for (int c = 0; c < 3; c++) pos[p * 3 + c] += vel[p * 3 + c] * seconds;
        }
    }

    /** Draws in the material and blending that the caller bound, without depth test. */
    public synchronized void draw(GL10 gl) {
        quads.clear(); texs.clear(); colors.clear();
        for (int p = 0; p < ACTIVEPARTICLE; p++) {
            // Alpha is the fraction of life left, 1 at spawn and falling to 0.
            float x = pos[p * 3], y = pos[p * 3 + 1], z = pos[p * 3 + 2], a = life[p] / LIFE;
            // Two triangles covering the square from (-1,-1) to (1,1).
            float[][] corner = {{-1, -1}, {1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, 1}};
            for (float[] c : corner) {
                quads.put(x + c[0] * SIZE).put(y + c[1] * SIZE).put(z);
                // V is flipped, so the top edge of the quad gets v = 0.
                texs.put((c[0] + 1) / 2).put((1 - c[1]) / 2);
                colors.put(1f).put(1f).put(1f).put(a);
            }
        }
        // Rewinds so that GL reads from the first vertex.
        quads.position(0); texs.position(0); colors.position(0);
        glManager.glDisable(gl, GL10.GL_DEPTH_TEST);
        glManager.glEnable(gl, GL10.GL_TEXTURE_2D);
        glManager.glBindVertBuffer(gl, 0);
        glManager.glBindTextBuffer(gl, 0);
        glManager.glBindColorBuffer(gl, 0);
        glManager.glDisableClientState(gl, GL10.GL_NORMAL_ARRAY);
        glManager.glEnableClientState(gl, GL10.GL_VERTEX_ARRAY);
        glManager.glEnableClientState(gl, GL10.GL_TEXTURE_COORD_ARRAY);
        glManager.glEnableClientState(gl, GL10.GL_COLOR_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quads);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texs);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
        // Six vertices per particle; with no live particles, nothing is drawn.
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, ACTIVEPARTICLE * 6);
        // Only the color array is switched off afterwards; the vertex and texture arrays stay
        // enabled.
        glManager.glDisableClientState(gl, GL10.GL_COLOR_ARRAY);
    }
}
