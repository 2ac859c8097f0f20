/*
 * Robolectric test of the cross-promotion list: it must show seven games in order, launch a game
 * that is installed, and open the store page of one that is not.
 */
package com.galvevo.adscross;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoterActivityTest {

    @Test
    public void showsSevenGamesAndOpensTheGameOrItsStorePage() {
        CrossPromoterActivity act = Robolectric.buildActivity(CrossPromoterActivity.class).setup().get();
        ListView list = act.getListView();
        assertEquals(7, list.getAdapter().getCount());
        String[] titles = {"Blocks", "Lines", "Plunger", "SG3D", "Snow", "SR", "Terra"};
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        // The game's own package counts as installed and the other does not, so one row launches
        // and the other goes to the store.
        assertTrue(CrossPromoterActivity.hasPackageInstalled(act, "com.galvevo.SG3D"));
        assertFalse(CrossPromoterActivity.hasPackageInstalled(act, "com.galvevo.blocks"));

        // Row 3 is the installed game, so the click starts its main activity directly.
        list.performItemClick(null, 3, 3);
        Intent game = shadowOf(act).getNextStartedActivity();
        assertEquals("com.galvevo.SG3D.MainAct", game.getComponent().getClassName());
        // Row 0 is not installed, so the click opens a view intent on the store's details page for
        // its package.
        list.performItemClick(null, 0, 0);
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galvevo.blocks", store.getDataString());
    }
}
