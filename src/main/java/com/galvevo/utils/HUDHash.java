/*
 * Integer ids for HUD textures (the t constants) and HUD buttons (the b constants), plus two size
 * constants. The texture ids are listed out of numeric order but cover 0 to 16 with no gaps or
 * repeats. The button ids cover 1 to 12, and NOT_PRESSED takes 0.
 */
package com.galvevo.utils;

public final class HUDHash {

    /**
     * Equals the number of button values 0 to 12, counting NOT_PRESSED.
     */
    public static final int HUDSIZE=13;
    /**
     * Equals the number of texture ids, 0 through 16.
     */
    public static final int HUDTEXTSIZE=17;
    public static final int NOT_PRESSED=0;
    // текстуры - начало
    public static final int tLoading=1;
    public static final int tInitializing=2;
    public static final int tScore=3;
    public static final int tStart=4;
    public static final int tClassic=8;
    public static final int tContinuous=9;
    public static final int tFPS=0;
    public static final int tOptions=5;
    public static final int tContinue=6;
    public static final int tSelected=7;
    public static final int tShift=10;
    public static final int tMShift=11;
    public static final int tOk=12;
    public static final int tGameOver=13;
    public static final int tResult=14;
    public static final int tShareResult=15;
    public static final int tMoreGames=16;
    // текстуры - конец
    // кнопки - начало
    public static final int bStart=1;
    public static final int bOptions=2;
    public static final int bContinue=3;
    public static final int bGlow=4;
    public static final int bClassic=5;
    public static final int bContinuous=6;
    public static final int bShift=7;
    public static final int bMShift=8;
    public static final int bOk=9;
    public static final int bShareIt=10;
    public static final int bBg=11;
    public static final int bMoreGames=12;
    // кнопки - конец

}
