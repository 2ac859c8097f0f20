/* The start: stands in for the device's launcher. Starts MainAct under Robolectric with the GL
 * host, draws frames until the menu shows, then plays the steps of -Dsteps ("tap X Y", "back",
 * "frames N", "row N", separated by ';'), printing the game's state after each. -Dseed=N seeds the
 * game's random numbers, so that the same taps play the same board again. */
package host;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvevo.SG3D.GameCube;
import com.galvevo.SG3D.MainAct;
import com.galvevo.SG3D.R;
import com.galvevo.SG3D.Renderer;
import com.galvevo.adscross.CrossPromoterActivity;
import com.galvevo.utils.HUDHash;
import com.galvevo.utils.contentLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Play {
    private MainAct act;
    private GLHost host;
    private CrossPromoterActivity cross;

    @Test
    public void play() throws Exception {
        act = Robolectric.buildActivity(MainAct.class).setup().get();
        host = new GLHost(act);
        if (System.getProperty("seed") != null) {
            // the same board for the same seed, so that a run can be repeated
            Field random = MainAct.GU.getClass().getDeclaredField("random");
            random.setAccessible(true);
            random.set(MainAct.GU, new java.util.Random(Long.parseLong(System.getProperty("seed"))));
        }
        // Frames are drawn on the test thread between the touch and key events, not on a separate
        // GL thread as on a device, so drawing and input never overlap.
        boolean menu = host.framesUntil(() -> contentLoader.state == contentLoader.contentLoader_notRunning && MainAct.hud.getLayer() == 6, 2000);
        host.frame();
        System.out.println("== start" + (menu ? "" : " (the menu did not show)"));
        print();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] w = step.trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            System.out.println("== " + step.trim());
            switch (w[0]) {
                case "tap":
                    float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
                    long t = android.os.SystemClock.uptimeMillis();
                    // The events go straight to the activity rather than through the window
                    // system, at pixel coordinates on the 800x480 screen set by the config.
                    act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    act.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                    host.frame();
                    host.framesUntil(() -> !MainAct.GU.busy(), 3000);
                    break;
                case "back":
                    act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    host.frame();
                    break;
                case "frames":
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) host.frame();
                    break;
                case "row":
                    if (cross == null) {
                        System.out.println("More games is not open");
                        continue;
                    }
                    ListView list = cross.getListView();
                    int n = Integer.parseInt(w[1]);
                    // The click is made on the list directly, not from a touch on the row.
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
                    printStarted(cross);
                    continue;
                default:
                    System.out.println("unknown step");
                    continue;
            }
            print();
        }
    }

    private void print() throws Exception {
        System.out.println("gameState " + MainAct.gameState + "  layer " + MainAct.hud.getLayer() + "  score " + MainAct.GU.score
                + "  selected " + MainAct.GU.selectedPoints + "  " + (MainAct.GU.continuous ? "Continuous" : "Classic")
                + " " + (MainAct.GU.mshift ? "MShift" : "Shift") + (act.isFinishing() ? "  (finished)" : ""));
        StringBuilder b = new StringBuilder("buttons:");
        for (Field f : HUDHash.class.getFields()) {
            if (!f.getName().startsWith("b")) continue;
            float[] r = MainAct.hud.rect(f.getInt(null));
            if (r != null) b.append(String.format(Locale.ROOT, "  %s [%.0f,%.0f - %.0f,%.0f]", f.getName().substring(1), r[0], r[1], r[2], r[3]));
        }
        System.out.println(b);
        if (MainAct.gameState == 4) printBoard();
        System.out.println("draw calls of the last frame: " + host.gl.draws.size() + " " + host.gl.draws);
        printStarted(act);
    }

    /** The board, top row first, one letter per ball; screen x of each column and y of each row from the renderer's matrix. */
    private void printBoard() throws Exception {
        Field f = Renderer.class.getDeclaredField("clip");
        f.setAccessible(true);
        float[] clip = (float[]) f.get(null);
        StringBuilder xs = new StringBuilder("board (screen x of each column, screen y of each row):\n       ");
        for (int c = 0; c < 20; c++) xs.append(String.format(Locale.ROOT, "%4.0f", screen(clip, c - 9.5f, 0f)[0]));
        System.out.println(xs);
        for (int r = 9; r >= 0; r--) {
            StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "  %4.0f ", screen(clip, 0f, r - 4.5f)[1]));
            for (int c = 0; c < 20; c++) {
                GameCube g = MainAct.balls[c * 10 + r];
                line.append("   ").append(".bgyrvw".charAt(g.color));
                if (g.selection) line.setCharAt(line.length() - 2, '*');
            }
            System.out.println(line);
        }
    }

    private static float[] screen(float[] m, float x, float y) {
        float z = 0.5f, w = m[3] * x + m[7] * y + m[11] * z + m[15];
        float sx = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w, sy = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
        return new float[]{(sx + 1) / 2 * GLHost.WIDTH, (1 - sy) / 2 * GLHost.HEIGHT};
    }

    private void printStarted(android.app.Activity from) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("started: chooser '" + i.getStringExtra(Intent.EXTRA_TITLE) + "' for " + send.getAction()
                        + " " + send.getType() + " '" + send.getStringExtra(Intent.EXTRA_TEXT) + "'");
            } else if (i.getComponent() != null && i.getComponent().getClassName().equals(CrossPromoterActivity.class.getName())) {
                System.out.println("started: " + i.getComponent().getShortClassName());
                // Robolectric only records started intents, so only the cross-promotion activity
                // is built here; every other intent is just printed.
                cross = Robolectric.buildActivity(CrossPromoterActivity.class, i).setup().get();
                ListView list = cross.getListView();
                for (int n = 0; n < list.getAdapter().getCount(); n++) {
                    View row = list.getAdapter().getView(n, null, list);
                    System.out.println("  row " + n + ": " + ((TextView) row.findViewById(R.id.title)).getText()
                            + " - " + ((TextView) row.findViewById(R.id.detail)).getText());
                }
            } else {
                System.out.println("started: " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getComponent()));
            }
        }
    }
}
