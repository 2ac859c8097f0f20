package com.galvevo.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Meshes by slot (MeshHash). LoadMesh runs on the loader thread; initOneMesh uploads on the GL
 * thread, one mesh a call.
 */
public class meshManager {

    private static final SparseArray<MeshGeometry> meshes = new SparseArray<MeshGeometry>();

    public static synchronized MeshGeometry get(int slot) {
        return meshes.get(slot);
    }

    /**
     * Reads a Wavefront .obj (v, vt, vn and triangle f lines) from the assets into the slot. Kind 1
     * makes a MeshVBO that waits for its GL buffers; kind 2 a MeshGeometry registered with
     * BufferUtils under the slot's number, for batching.
     */
    public static void LoadMesh(String asset, int slot, Context context, int kind) {
        MeshGeometry mesh = kind == 1 ? new MeshVBO() : new MeshGeometry();
        ArrayList<float[]> v = new ArrayList<float[]>(), vt = new ArrayList<float[]>(), vn = new ArrayList<float[]>();
        ArrayList<String> corners = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(asset)))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] t = line.trim().split("\\s+");
                if (t[0].equals("v") || t[0].equals("vn") || t[0].equals("vt")) {
                    float[] f = new float[t.length - 1];
                    for (int i = 0; i < f.length; i++) f[i] = Float.parseFloat(t[i + 1]);
                    (t[0].equals("v") ? v : t[0].equals("vt") ? vt : vn).add(f);
                } else if (t[0].equals("f")) {
                    for (int i = 1; i <= 3; i++) corners.add(t[i]);
                }
            }
        } catch (IOException e) {
            Log.e("meshManager", "can't read " + asset, e);
            return;
        }
        // one vertex for each distinct v/vt/vn corner
        HashMap<String, Short> index = new HashMap<String, Short>();
        ArrayList<String> unique = new ArrayList<String>();
        mesh.indices = new short[corners.size()];
        for (int i = 0; i < corners.size(); i++) {
            Short n = index.get(corners.get(i));
            if (n == null) {
                n = (short) unique.size();
                index.put(corners.get(i), n);
                unique.add(corners.get(i));
            }
            mesh.indices[i] = n;
        }
        mesh.verts = new float[unique.size() * 3];
        mesh.norms = new float[unique.size() * 3];
        mesh.texs = new float[unique.size() * 2];
        for (int i = 0; i < unique.size(); i++) {
            String[] p = unique.get(i).split("/");
            System.arraycopy(v.get(Integer.parseInt(p[0]) - 1), 0, mesh.verts, i * 3, 3);
            if (p.length > 1 && !p[1].isEmpty()) System.arraycopy(vt.get(Integer.parseInt(p[1]) - 1), 0, mesh.texs, i * 2, 2);
            if (p.length > 2) System.arraycopy(vn.get(Integer.parseInt(p[2]) - 1), 0, mesh.norms, i * 3, 3);
        }
        if (kind == 1) {
            ((MeshVBO) mesh).CreateBuffs(true);
        } else {
            mesh.nativeIndex[0] = slot;
            BufferUtils.register(slot, mesh);
        }
        synchronized (meshManager.class) {
            meshes.put(slot, mesh);
        }
    }

    /** Uploads one waiting MeshVBO; false when none waits. */
    public static synchronized boolean initOneMesh(GL10 gl) {
        for (int i = 0; i < meshes.size(); i++) {
            MeshGeometry m = meshes.valueAt(i);
            if (m instanceof MeshVBO && ((MeshVBO) m).initiable && ((MeshVBO) m).waiting) {
                ((MeshVBO) m).upload((GL11) gl);
                return true;
            }
        }
        return false;
    }

    public static synchronized int dirtyCount() {
        int count = 0;
        for (int i = 0; i < meshes.size(); i++) {
            MeshGeometry m = meshes.valueAt(i);
            if (m instanceof MeshVBO && ((MeshVBO) m).initiable && ((MeshVBO) m).waiting) count++;
        }
        return count;
    }

    /** A new GL context has none of the buffers: every MeshVBO waits for its upload again. */
    public static synchronized void contextDirty() {
        for (int i = 0; i < meshes.size(); i++) {
            if (meshes.valueAt(i) instanceof MeshVBO) ((MeshVBO) meshes.valueAt(i)).waiting = true;
        }
    }
}
