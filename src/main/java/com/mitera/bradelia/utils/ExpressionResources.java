/*
 * Holds the expression table: five groups of localized names read from string resources and five
 * matching groups of image resource ids. getExpressionCodeMap pairs each name with the icon at the
 * same index in the same group. getExpressionDrawable loads icons through a small LRU cache that
 * sizes every drawable from the first TextView it is given. All arrays are filled when the class
 * is first loaded, so App.getAppContext() must already return a usable context by then.
 */
package com.mitera.bradelia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.TextView;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;

import java.util.HashMap;
import java.util.Map;

public class ExpressionResources {

    /**
     * Names 0 to 19. Entry i is paired with expressionIconsGroup1[i], so this order must match the
     * icon order. Because resources are read in a static initializer, an exception here fails
     * class initialization, and every later use of the class fails as well.
     */
    public static final String[] expressionNamesGroup1 = new String[]{
            App.getAppContext().getResources().getString(R.string.expression_0),
            App.getAppContext().getResources().getString(R.string.expression_1),
            App.getAppContext().getResources().getString(R.string.expression_2),
            App.getAppContext().getResources().getString(R.string.expression_3),
            App.getAppContext().getResources().getString(R.string.expression_4),
            App.getAppContext().getResources().getString(R.string.expression_5),
            App.getAppContext().getResources().getString(R.string.expression_6),
            App.getAppContext().getResources().getString(R.string.expression_7),
            App.getAppContext().getResources().getString(R.string.expression_8),
            App.getAppContext().getResources().getString(R.string.expression_9),
            App.getAppContext().getResources().getString(R.string.expression_10),
            App.getAppContext().getResources().getString(R.string.expression_11),
            App.getAppContext().getResources().getString(R.string.expression_12),
            App.getAppContext().getResources().getString(R.string.expression_13),
            App.getAppContext().getResources().getString(R.string.expression_14),
            App.getAppContext().getResources().getString(R.string.expression_15),
            App.getAppContext().getResources().getString(R.string.expression_16),
            App.getAppContext().getResources().getString(R.string.expression_17),
            App.getAppContext().getResources().getString(R.string.expression_18),
            App.getAppContext().getResources().getString(R.string.expression_19)
    };

    /**
     * Names 20 to 39, paired by index with expressionIconsGroup2.
     */
    public static final String[] expressionNamesGroup2 = new String[]{
            App.getAppContext().getResources().getString(R.string.expression_20),
            App.getAppContext().getResources().getString(R.string.expression_21),
            App.getAppContext().getResources().getString(R.string.expression_22),
            App.getAppContext().getResources().getString(R.string.expression_23),
            App.getAppContext().getResources().getString(R.string.expression_24),
            App.getAppContext().getResources().getString(R.string.expression_25),
            App.getAppContext().getResources().getString(R.string.expression_26),
            App.getAppContext().getResources().getString(R.string.expression_27),
            App.getAppContext().getResources().getString(R.string.expression_28),
            App.getAppContext().getResources().getString(R.string.expression_29),
            App.getAppContext().getResources().getString(R.string.expression_30),
            App.getAppContext().getResources().getString(R.string.expression_31),
            App.getAppContext().getResources().getString(R.string.expression_32),
            App.getAppContext().getResources().getString(R.string.expression_33),
            App.getAppContext().getResources().getString(R.string.expression_34),
            App.getAppContext().getResources().getString(R.string.expression_35),
            App.getAppContext().getResources().getString(R.string.expression_36),
            App.getAppContext().getResources().getString(R.string.expression_37),
            App.getAppContext().getResources().getString(R.string.expression_38),
            App.getAppContext().getResources().getString(R.string.expression_39)
    };

    /**
     * Names 40 to 59, paired by index with expressionIconsGroup3.
     */
    public static final String[] expressionNamesGroup3 = new String[]{
            App.getAppContext().getResources().getString(R.string.expression_40),
            App.getAppContext().getResources().getString(R.string.expression_41),
            App.getAppContext().getResources().getString(R.string.expression_42),
            App.getAppContext().getResources().getString(R.string.expression_43),
            App.getAppContext().getResources().getString(R.string.expression_44),
            App.getAppContext().getResources().getString(R.string.expression_45),
            App.getAppContext().getResources().getString(R.string.expression_46),
            App.getAppContext().getResources().getString(R.string.expression_47),
            App.getAppContext().getResources().getString(R.string.expression_48),
            App.getAppContext().getResources().getString(R.string.expression_49),
            App.getAppContext().getResources().getString(R.string.expression_50),
            App.getAppContext().getResources().getString(R.string.expression_51),
            App.getAppContext().getResources().getString(R.string.expression_52),
            App.getAppContext().getResources().getString(R.string.expression_53),
            App.getAppContext().getResources().getString(R.string.expression_54),
            App.getAppContext().getResources().getString(R.string.expression_55),
            App.getAppContext().getResources().getString(R.string.expression_56),
            App.getAppContext().getResources().getString(R.string.expression_57),
            App.getAppContext().getResources().getString(R.string.expression_58),
            App.getAppContext().getResources().getString(R.string.expression_59)
    };

    /**
     * Names 60 to 79, paired by index with expressionIconsGroup4.
     */
    public static final String[] expressionNamesGroup4 = new String[]{
            App.getAppContext().getResources().getString(R.string.expression_60),
            App.getAppContext().getResources().getString(R.string.expression_61),
            App.getAppContext().getResources().getString(R.string.expression_62),
            App.getAppContext().getResources().getString(R.string.expression_63),
            App.getAppContext().getResources().getString(R.string.expression_64),
            App.getAppContext().getResources().getString(R.string.expression_65),
            App.getAppContext().getResources().getString(R.string.expression_66),
            App.getAppContext().getResources().getString(R.string.expression_67),
            App.getAppContext().getResources().getString(R.string.expression_68),
            App.getAppContext().getResources().getString(R.string.expression_69),
            App.getAppContext().getResources().getString(R.string.expression_70),
            App.getAppContext().getResources().getString(R.string.expression_71),
            App.getAppContext().getResources().getString(R.string.expression_72),
            App.getAppContext().getResources().getString(R.string.expression_73),
            App.getAppContext().getResources().getString(R.string.expression_74),
            App.getAppContext().getResources().getString(R.string.expression_75),
            App.getAppContext().getResources().getString(R.string.expression_76),
            App.getAppContext().getResources().getString(R.string.expression_77),
            App.getAppContext().getResources().getString(R.string.expression_78),
            App.getAppContext().getResources().getString(R.string.expression_79)
    };

    /**
     * Only ten names, 80 to 89, so this group is half the size of the others;
     * expressionIconsGroup5 matches that length plus one.
     */
    public static final String[] expressionNamesGroup5 = new String[]{
            App.getAppContext().getResources().getString(R.string.expression_80),
            App.getAppContext().getResources().getString(R.string.expression_81),
            App.getAppContext().getResources().getString(R.string.expression_82),
            App.getAppContext().getResources().getString(R.string.expression_83),
            App.getAppContext().getResources().getString(R.string.expression_84),
            App.getAppContext().getResources().getString(R.string.expression_85),
            App.getAppContext().getResources().getString(R.string.expression_86),
            App.getAppContext().getResources().getString(R.string.expression_87),
            App.getAppContext().getResources().getString(R.string.expression_88),
            App.getAppContext().getResources().getString(R.string.expression_89)
    };

    /**
     * Twenty expression icons plus a trailing f_del, 21 entries in all. The map loop runs over the
     * 20 names, so f_del at index 20 never enters the name map and is reachable only by position.
     */
    public static final int[] expressionIconsGroup1 = new int[]{
            R.mipmap.f000,
            R.mipmap.f001,
            R.mipmap.f002,
            R.mipmap.f003,
            R.mipmap.f004,
            R.mipmap.f005,
            R.mipmap.f006,
            R.mipmap.f007,
            R.mipmap.f008,
            R.mipmap.f009,
            R.mipmap.f010,
            R.mipmap.f011,
            R.mipmap.f012,
            R.mipmap.f013,
            R.mipmap.f014,
            R.mipmap.f015,
            R.mipmap.f016,
            R.mipmap.f017,
            R.mipmap.f018,
            R.mipmap.f019,
            R.mipmap.f_del,
    };

    /**
     * Same layout as group 1: f020 to f039 at indexes 0 to 19 and f_del at index 20.
     */
    public static final int[] expressionIconsGroup2 = new int[]{
            R.mipmap.f020,
            R.mipmap.f021,
            R.mipmap.f022,
            R.mipmap.f023,
            R.mipmap.f024,
            R.mipmap.f025,
            R.mipmap.f026,
            R.mipmap.f027,
            R.mipmap.f028,
            R.mipmap.f029,
            R.mipmap.f030,
            R.mipmap.f031,
            R.mipmap.f032,
            R.mipmap.f033,
            R.mipmap.f034,
            R.mipmap.f035,
            R.mipmap.f036,
            R.mipmap.f037,
            R.mipmap.f038,
            R.mipmap.f039,
            R.mipmap.f_del,
    };

    /**
     * Same layout: f040 to f059 at indexes 0 to 19 and f_del at index 20.
     */
    public static final int[] expressionIconsGroup3 = new int[]{
            R.mipmap.f040,
            R.mipmap.f041,
            R.mipmap.f042,
            R.mipmap.f043,
            R.mipmap.f044,
            R.mipmap.f045,
            R.mipmap.f046,
            R.mipmap.f047,
            R.mipmap.f048,
            R.mipmap.f049,
            R.mipmap.f050,
            R.mipmap.f051,
            R.mipmap.f052,
            R.mipmap.f053,
            R.mipmap.f054,
            R.mipmap.f055,
            R.mipmap.f056,
            R.mipmap.f057,
            R.mipmap.f058,
            R.mipmap.f059,
            R.mipmap.f_del,
    };

    /**
     * Same layout: f060 to f079 at indexes 0 to 19 and f_del at index 20.
     */
    public static final int[] expressionIconsGroup4 = new int[]{
            R.mipmap.f060,
            R.mipmap.f061,
            R.mipmap.f062,
            R.mipmap.f063,
            R.mipmap.f064,
            R.mipmap.f065,
            R.mipmap.f066,
            R.mipmap.f067,
            R.mipmap.f068,
            R.mipmap.f069,
            R.mipmap.f070,
            R.mipmap.f071,
            R.mipmap.f072,
            R.mipmap.f073,
            R.mipmap.f074,
            R.mipmap.f075,
            R.mipmap.f076,
            R.mipmap.f077,
            R.mipmap.f078,
            R.mipmap.f079,
            R.mipmap.f_del,
    };

    /**
     * Ten icons plus f_del at index 10, one entry longer than expressionNamesGroup5.
     */
    public static final int[] expressionIconsGroup5 = new int[]{
            R.mipmap.f080,
            R.mipmap.f081,
            R.mipmap.f082,
            R.mipmap.f083,
            R.mipmap.f084,
            R.mipmap.f085,
            R.mipmap.f086,
            R.mipmap.f087,
            R.mipmap.f088,
            R.mipmap.f089,
            R.mipmap.f_del,
    };

    /**
     * Twenty entries that all reference the same image, so any index picked from this array yields
     * the same drawable.
     */
    public static final int[] fallingIcons = new int[]{
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
            R.mipmap.ic_new_year_falling,
    };

    /**
     * Created lazily by getExpressionDrawable and dropped by clearDrawableCache; its icon size is
     * fixed when it is created.
     */
    private static DrawableLruCache drawableCache;

    /**
     * The TextView from the first call sets the icon size for every later call. For example, a
     * 40px text size gives (int)(40 × 1.3) = 52px square drawables, and later TextViews with other
     * sizes still get 52px until clearDrawableCache is called. Misses are loaded through
     * DrawableLruCache.create.
     */
    public static Drawable getExpressionDrawable(int resId, TextView textView) {
        if (drawableCache == null) {
            float textSize = textView.getTextSize();
            int drawableSize = (int) (textSize * 1.3F);
            drawableCache = new DrawableLruCache(App.getAppContext(), drawableSize);
        }
        return drawableCache.get(resId);
    }

    /**
     * Dropping the reference, rather than evicting entries, makes the next getExpressionDrawable
     * rebuild the cache with a size taken from its own TextView, e.g. after the text size changes.
     */
    public static void clearDrawableCache() {
        drawableCache = null;
    }

    /**
     * An LruCache keyed by drawable resource id that creates missing entries on demand and bounds
     * each one to an iconSize square.
     */
    private static class DrawableLruCache extends LruCache<Integer, Drawable> {

        private Resources resources;
        private int iconSize;

        public DrawableLruCache(Context context, int iconSize) {
            // Holds at most 10 drawables; sizeOf is not overridden, so each entry counts as one.
            super(10);
            resources = context.getResources();
            this.iconSize = iconSize;
        }

        /**
         * LruCache calls create on a miss and caches a non-null result, so each resource is read
         * once while it stays among the 10 most recent.
         */
        @Override
        protected Drawable create(Integer key) {
            return loadDrawable(key);
        }

        protected Drawable loadDrawable(Integer key) {
            Drawable drawable = resources.getDrawable(key);
            // Bounds make the drawable an iconSize square. A size of 0, e.g. from textSize 0.5
            // where (int)0.65 = 0, leaves the bounds that getDrawable produced.
            if (drawable != null && iconSize > 0) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
            return drawable;
        }
    }

    /**
     * Built once on first request and then reused. It holds up to 90 entries; if two name strings
     * are equal, the later put replaces the earlier icon.
     */
    private static Map<String, Integer> expressionCodeMap;

    /**
     * Iterating over the name arrays rather than the icon arrays keeps each group's extra trailing
     * f_del icon out of the map.
     */
    public static Map<String, Integer> getExpressionCodeMap() {
        if (expressionCodeMap != null) {
            return expressionCodeMap;
        }
        expressionCodeMap = new HashMap<>();
        for (int i = 0; i < expressionNamesGroup1.length; i++) {
            expressionCodeMap.put(expressionNamesGroup1[i], expressionIconsGroup1[i]);
        }

        for (int i = 0; i < expressionNamesGroup2.length; i++) {
            expressionCodeMap.put(expressionNamesGroup2[i], expressionIconsGroup2[i]);
        }

        for (int i = 0; i < expressionNamesGroup3.length; i++) {
            expressionCodeMap.put(expressionNamesGroup3[i], expressionIconsGroup3[i]);
        }

        for (int i = 0; i < expressionNamesGroup4.length; i++) {
            expressionCodeMap.put(expressionNamesGroup4[i], expressionIconsGroup4[i]);
        }

        for (int i = 0; i < expressionNamesGroup5.length; i++) {
            expressionCodeMap.put(expressionNamesGroup5[i], expressionIconsGroup5[i]);
        }

        return expressionCodeMap;
    }
}
