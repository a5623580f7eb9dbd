package com.garvitor.common.dialogs;

/**
 * DynamicFormSize — immutable record that carries the complete set of sizing
 * parameters consumed by the dynamic form dialog code.
 *
 * <p>All sizes are expressed in pixels.</p>
 *
 * <p>Field meanings:
 * <ul>
 *   <li>prefWidth/prefHeight — initial/preferred dialog size shown to the user.</li>
 *   <li>maxWidth/maxHeight — maximum allowed size to the dialog when resizable.</li>
 * </ul>
 * </p>
 *
 * <p>Convenience factories provide common usage patterns.</p>
 */
public record DynamicFormSize(double prefWidth, double prefHeight, double maxWidth, double maxHeight) {

    /** Default maximum width (unlimited). */
    public static final double DEFAULT_MAX_WIDTH = Double.POSITIVE_INFINITY;

    /** Default maximum height to allow expansion when necessary. */
    public static final double DEFAULT_MAX_HEIGHT = Double.POSITIVE_INFINITY;

    /**
     * Default dynamic form size: 600x400 preferred; unlimited max.
     *
     * @return DynamicFormSize instance with default values
     */
    public static DynamicFormSize defaults() {
        // The infinite maximums make fixed() false.
        return new DynamicFormSize(600.0, 400.0, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Resizable dialog helper.
     *
     * @param prefWidth  preferred width
     * @param prefHeight preferred height
     * @return resizable DynamicFormSize
     */
    public static DynamicFormSize resizable(double prefWidth, double prefHeight) {
        return new DynamicFormSize(prefWidth, prefHeight, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Fixed-size dialog helper. Sets pref==max.
     *
     * @param prefWidth  fixed width
     * @param prefHeight fixed height
     * @return fixed DynamicFormSize
     */
    public static DynamicFormSize fixed(double prefWidth, double prefHeight) {
        // Sets max equal to pref, which is what fixed() tests for.
        return new DynamicFormSize(prefWidth, prefHeight, prefWidth, prefHeight);
    }


    /**
     * Single-line compact fixed mode used when user only opts for one line data.
     * pref/max are both 400x125, non-resizable.
     *
     * @return singleLine DynamicFormSize
     */
    public static DynamicFormSize singleLine() {
        // 400x125 equals DynamicFormDialog MIN_WIDTH and MIN_HEIGHT.
        return fixed(400.0, 125.0);
    }

    /**
     * Convenience: returns true if the configured sizes are fixed (pref==max).
     *
     * @return true if sizes are fixed
     */
    public boolean fixed() {
        // Exact double comparison. fixed(500, 300) gives 500 == 500 and 300 == 300, so true.
        // defaults() gives 600 != Infinity, so false, and the dialog stays resizable.
        return this.prefWidth == this.maxWidth && this.prefHeight == this.maxHeight;
    }
}
