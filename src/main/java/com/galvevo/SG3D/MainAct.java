/*
 * Builds the shared static game state (HUD, camera, an empty board, gameState 3), puts a GL
 * surface driven by a Renderer under a banner, and wires the GameUpdater to the ad mediator before
 * starting content loading. Touches go first to the HUD's hit test, and a button runs press().
 * Otherwise, on the play layer, the touch becomes a GameUpdater tap that the next frame handles.
 * Back returns from play or the options to the menu, keeping the board.
 */
package com.galvevo.SG3D;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galvevo.adscross.CrossPromoterActivity;
import com.galvevo.mediation.mediatorController;
import com.galvevo.utils.HUDHash;
import com.galvevo.utils.contentLoader;
import com.galvevo.utils.texManager;
import com.google.android.gms.ads.AdView;

/**
 * The launcher: the GL view with the banner over it, the HUD's buttons and the game's state.
 * gameState 3: no board yet (the HUD alone is drawn); 4: a board is drawn and played.
 */
public class MainAct extends Activity {
    static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
    static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000002";

    public static float wRefl = 800, hRefl = 480;
    public static HUD hud;
    public static Camera Cam;
    public static int gameState;
    public static boolean rendering;
    public static GameUpdater GU;
    public static GameCube[] balls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        texManager.getInstance(getApplicationContext());
        hud = new HUD();
        Cam = new Camera();
        // 200 cells are 20 columns × 10 rows. GameUpdater reads cell c, r at index c * 10 + r, so
        // column 3, row 4 is index 34.
        balls = new GameCube[200];
        // Every cell gets a ball before any frame runs, so GameUpdater and the HUD never meet a
        // null entry.
        for (int i = 0; i < balls.length; i++) balls[i] = new GameCube();
        gameState = 3;

        Renderer renderer = new Renderer(this);
        GLSurfaceView view = new GLSurfaceView(this);
        view.setRenderer(renderer);
        AdView banner = new AdView(this);
        banner.setAdUnitId(BANNER_ID);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(view);
        // The banner sits bottom-centre over the GL view, at its own size.
        layout.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(layout);

        mediatorController mediator = new mediatorController(this);
        // The GameUpdater keeps the mediator so it can show the interstitial when a game ends.
        GU = new GameUpdater(this, renderer, mediator);
        mediator.initInterstitial(INTERSTITIAL_ID, banner);

        contentLoader.loadInitialContent(this, 7, 6);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger going down acts, so each touch triggers at most one press or tap.
        // Returning true for every other action keeps the gesture's later events coming here.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
        int b = hud.hit(event.getX(), event.getY());
        if (b != HUDHash.NOT_PRESSED) {
            press(b);
        } else if (hud.getLayer() == 1) {
            // The tap is only stored here, and GameUpdater.update turns it into a board cell on
            // its next frame.
            GU.tap(event.getX(), event.getY());
        }
        return true;
    }

    private void press(int b) {
        switch (b) {
            case HUDHash.bStart: GU.newGame(); break;
            // Continue is shown only while a game is in progress, so this resumes the kept board.
            case HUDHash.bContinue: hud.setLayer(1); break;
            case HUDHash.bOptions: hud.setLayer(2); break;
            // OK sits on both the options and result layers, and both lead back to the menu.
            case HUDHash.bOk: hud.setLayer(6); break;
            // These flags take effect at the next removal or column shift. The HUD also reads them
            // to draw the chosen option from its 'on' row.
            case HUDHash.bClassic: GU.continuous = false; break;
            case HUDHash.bContinuous: GU.continuous = true; break;
            case HUDHash.bShift: GU.mshift = false; break;
            case HUDHash.bMShift: GU.mshift = true; break;
            case HUDHash.bMoreGames: startActivity(new Intent(this, CrossPromoterActivity.class)); break;
            case HUDHash.bShareIt:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "My score in SG3D: " + GU.score);
                startActivity(Intent.createChooser(send, "Share it"));
                break;
        }
    }

    /** Back from play or the options goes to the menu, keeping the game; elsewhere it does what Android does. */
    @Override
    public void onBackPressed() {
        if (hud.getLayer() == 1 || hud.getLayer() == 2) {
            hud.setLayer(6);
        } else {
            super.onBackPressed();
        }
    }
}
