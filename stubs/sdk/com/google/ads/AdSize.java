/* Stand-in for the legacy AdMob SDK's AdSize, in density independent pixels. */
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_BANNER = new AdSize(468, 60);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
    public static final AdSize IAB_MRECT = new AdSize(300, 250);
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600);

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    /** The largest of the options that fits in this size, or null. */
    public AdSize findBestSize(AdSize... options) {
        AdSize best = null;
        for (AdSize o : options) {
            if (o.width <= width && o.height <= height && (best == null || o.width * o.height > best.width * best.height)) best = o;
        }
        return best;
    }
}
