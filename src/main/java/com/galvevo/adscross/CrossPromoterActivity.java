/*
 * Shows a list with one row per entry of GAMES, giving icon, title and detail. A tap starts that
 * package when it is installed and has a launch intent; otherwise it opens the package's store
 * page through a market: URI.
 */
package com.galvevo.adscross;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * More games: a row for each of the maker's games; a tap starts the game when it is installed and
 * otherwise opens its store page.
 */
public class CrossPromoterActivity extends ListActivity {

    /** icon, title, detail, package */
    static final Object[][] GAMES = {
            {R.drawable.blocks, "Blocks", "Drop and clear the falling blocks", "com.galvevo.blocks"},
            {R.drawable.lines, "Lines", "Five of a colour in a line", "com.galvevo.lines"},
            {R.drawable.plunger, "Plunger", "Pinball with one plunger", "com.galvevo.plunger"},
            {R.drawable.sg3d, "SG3D", "Same colour groups in 3D", "com.galvevo.SG3D"},
            {R.drawable.snow, "Snow", "Catch the snowflakes", "com.galvevo.snow"},
            {R.drawable.sr, "SR", "Slide and race", "com.galvevo.sr"},
            {R.drawable.terra, "Terra", "Shape the land", "com.galvevo.terra"},
    };

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so the exception itself
     * is the "not installed" answer.
     */
    public static boolean hasPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crosspromoter_main);
        setListAdapter(new BaseAdapter() {
            public int getCount() { return GAMES.length; }
            public Object getItem(int position) { return GAMES[position]; }
            // The row's id is its index, which onListItemClick receives as position.
            public long getItemId(int position) { return position; }

            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is refilled rather than reinflated. attachToRoot is false because
                // the ListView adds the row itself.
                if (row == null) row = getLayoutInflater().inflate(R.layout.crosspromoter_list, parent, false);
                ((ImageView) row.findViewById(R.id.img)).setImageResource((Integer) GAMES[position][0]);
                ((TextView) row.findViewById(R.id.title)).setText((String) GAMES[position][1]);
                ((TextView) row.findViewById(R.id.detail)).setText((String) GAMES[position][2]);
                return row;
            }
        });
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String pkg = (String) GAMES[position][3];
        // An installed package can still have no launch intent, which gives null here.
        Intent launch = hasPackageInstalled(this, pkg) ? getPackageManager().getLaunchIntentForPackage(pkg) : null;
        // With no launch intent, the store page is opened, so an installed package without a
        // launcher also ends up there.
        startActivity(launch != null ? launch : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }
}
