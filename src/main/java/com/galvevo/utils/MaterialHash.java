/*
 * Material ids 0 to 8, used as keys in materialManager. contentLoader registers each one against
 * the TexHash slot of the same name.
 */
package com.galvevo.utils;

public class MaterialHash {   // использовать одни индекс одного материала

    // драфты - начало
    public static final int Particles = 0;
    public static final int maintexture = 1;
    public static final int skycube = 2;
    public static final int forward=3;
    public static final int left = 4;
    public static final int right = 5;
    public static final int up = 6;
    public static final int down = 7;
    public static final int back = 8;
    // драфты - конец

}
