/*
 * Texture slot ids 1 to 10. materialManager maps material ids onto these slots, and contentLoader
 * queues its texture files into most of them.
 */
package com.galvevo.utils;

public class TexHash {

    // текстуры предназначенные для отображения предмета
    // драфты - начало
    public static final int HUD = 1;
    public static final int Particles = 2;
    public static final int maintexture = 3;
    public static final int skycube = 4;
    public static final int forward = 5;
    public static final int left = 6;
    public static final int right = 7;
    public static final int up = 8;
    public static final int down = 9;
    public static final int back = 10;
    // драфты - конец

}
