package com.galvevo.SG3D;

/**
 * The camera. In play (HUD layer 1) it stands at x, y, z in front of the board and looks at px,
 * py, pz; on the other layers it flies along a trace (pos), looking at the board's centre (view).
 */
public class Camera {
    public float x = 0f, y = 0f, z = 17f;
    public float px = 0f, py = 0f, pz = 0f;
    point pos = new point();
    point view = new point();
    private final trace path = new trace();

    Camera() {
        step();
    }

    /** One step along the trace. */
    void step() {
        path.getNextPoint(pos);
    }
}
