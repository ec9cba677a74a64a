/*
 * A mutable snapshot of the screen that can be kept and refreshed in place. updateFrom copies a
 * new reading into it and reports whether anything differed. A caller can use that result to
 * decide whether to tell a DisplayMetricsChangedListener.
 */
package com.ellelin.mobile.api.device;

/**
 * Screen size in pixels, its density, and the safe area's insets from each edge.
 */
public final class DisplayMetricsData {

    private int width;
    private int height;
    private int dpi;
    private float density;
    private int safeAreaBottom;
    private int safeAreaTop;
    private int safeAreaLeft;
    private int safeAreaRight;

    /**
     * Leaves every value at zero. The first updateFrom with any nonzero reading therefore returns
     * true.
     */
    public DisplayMetricsData() {
    }

    public DisplayMetricsData(int width, int height, int dpi, float density,
                              int safeAreaBottom, int safeAreaTop, int safeAreaLeft, int safeAreaRight) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        this.density = density;
        this.safeAreaBottom = safeAreaBottom;
        this.safeAreaTop = safeAreaTop;
        this.safeAreaLeft = safeAreaLeft;
        this.safeAreaRight = safeAreaRight;
    }

    /**
     * Takes the other's values; true when any of them differed.
     */
    public boolean updateFrom(DisplayMetricsData other) {
        // Compares everything before any assignment; copying first would make every comparison
        // equal. Density uses Float.compare, so NaN matches NaN and 0.0f differs from -0.0f,
        // unlike ==. Example: stored width 1080 and density 2.0f against an incoming width 1080
        // and density 2.75f gives true; if every value matches, it gives false.
        boolean changed = width != other.width || height != other.height || dpi != other.dpi
                || Float.compare(density, other.density) != 0
                || safeAreaBottom != other.safeAreaBottom || safeAreaTop != other.safeAreaTop
                || safeAreaLeft != other.safeAreaLeft || safeAreaRight != other.safeAreaRight;
        // All eight values are copied whether or not anything changed; other is only read.
        width = other.width;
        height = other.height;
        dpi = other.dpi;
        density = other.density;
        safeAreaBottom = other.safeAreaBottom;
        safeAreaTop = other.safeAreaTop;
        safeAreaLeft = other.safeAreaLeft;
        safeAreaRight = other.safeAreaRight;
        return changed;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDpi() {
        return dpi;
    }

    public float getDensity() {
        return density;
    }

    public int getSafeAreaBottom() {
        return safeAreaBottom;
    }

    public int getSafeAreaTop() {
        return safeAreaTop;
    }

    public int getSafeAreaLeft() {
        return safeAreaLeft;
    }

    public int getSafeAreaRight() {
        return safeAreaRight;
    }
}
