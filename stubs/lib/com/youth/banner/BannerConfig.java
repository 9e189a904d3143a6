// Stand-in for youth Banner 1.4 (not served by any registry): the style and indicator-gravity
// values. RecipeFragment passes the numbers 1 (dots only) and 6 (centred) directly.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    /** Dots plus the page title inside the banner's bottom bar. */
    public static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
