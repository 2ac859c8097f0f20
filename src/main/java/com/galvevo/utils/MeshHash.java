/*
 * Mesh slot ids 1 to 15 for meshManager. contentLoader loads an obj file into each slot, and it
 * clears the batch slot after loading so the slot can be refilled.
 */
package com.galvevo.utils;

/**
 * Slots of meshManager.
 */
public class MeshHash {

    // меши предназначенные для отображения предмета
    // драфты - начало
    public static final int sph1 = 1;
    public static final int sph2 = 2;
    public static final int sph3 = 3;
    public static final int sph4 = 4;
    public static final int sph5 = 5;
    public static final int sph6 = 6;
    /**
     * Filled from white.obj during initial loading, then emptied, with its buffers recreated.
     */
    public static final int batch = 7;
    public static final int skycube = 8;
    public static final int boom = 9;
    public static final int forward = 10;
    public static final int left = 11;
    public static final int right = 12;
    public static final int up = 13;
    public static final int down = 14;
    public static final int back = 15;
    // драфты - конец

}
