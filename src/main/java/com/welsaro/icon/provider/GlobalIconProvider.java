/*
 * Resolves numeric icon ids into IconInfo entries (a bundled drawable, a frame sequence, an asset
 * path under "icon/", or only a source type) and builds ordered icon catalogs from them.
 * getIconInfoNoCache is the one id-to-entry table. Each catalog method feeds ids through
 * addIconInfoToList, which sets order, tag and the new and fixed-on-top flags, then stores entries
 * in a map keyed by id, so a repeated id keeps only its last settings. Each catalog copies the
 * map's values into a list and sorts it by mOrder; getIconInfoList also moves fixed-on-top entries
 * ahead of the rest. getWeatherIconInfo separately maps a short weather code to a remote image
 * path. No mutable state is kept between calls, and every lookup builds fresh objects.
 */
package com.welsaro.icon.provider;

import display.ScreenUtils;
import app.boommenu.ScreenLockUtils;

import android.content.Context;
import android.text.TextUtils;

import app.imageload.ImageRequestBuilder;

import com.welsaro.base.icon.IconInfo;

import firebase.FirebaseBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import com.welsaro.screenlock.R;

/**
 * Holds no instance state. The instance methods give the same result on any instance, and the
 * static helpers below do all the lookup and list work.
 */
public class GlobalIconProvider {

    private static final String CLASSNAME = "GlobalIconProvider";

    private static final boolean FOR_SCREENSHOT = false;

    /**
     * Returns the same constant on every call. The value does not depend on which ids the lookup
     * table below handles, so editing the table leaves it unchanged.
     */
    @Deprecated
    public int getIconVersion() {
        return 204;
    }

    /**
     * Creates a new ImageRequestBuilder on each call and returns it through its FirebaseBuilder
     * type, so each caller gets its own builder rather than a shared one.
     */
    public FirebaseBuilder getIconRequesterBuilder() {
        return new ImageRequestBuilder();
    }

    /**
     * Comparator-shaped entry point. It is negative when lhs has the smaller mOrder, zero when the
     * orders are equal, and positive otherwise; for example, orders 3 and 7 give -4. It fits
     * Collections.sort or a method reference.
     */
    public static int compareScreenLockOrder(IconInfo lhs, IconInfo rhs) {
        return screenLockOrderDiff(lhs, rhs);
    }

    /**
     * Uses the same ordering rule as compareScreenLockOrder but delegates to
     * floatingButtonOrderDiff. That is the helper the floating-button screenshot list also sorts
     * with, so a change there affects both.
     */
    public static int compareFloatingButtonOrder(IconInfo lhs, IconInfo rhs) {
        return floatingButtonOrderDiff(lhs, rhs);
    }

    /**
     * Duration used for the second and third frames of every animated icon in getIconInfoNoCache;
     * the first frame of each of those sequences gets 1 instead.
     */
    private static final int ANIMATED_ICON_DURATION = 500;

    /**
     * Never returns null. An id the table does not recognise, such as 139 or 1300, yields an
     * IconInfo built with only -1, so callers can read its fields without a null check. Each call
     * builds a new object, so changes a caller makes do not reach later lookups or the catalog
     * lists.
     */
    public IconInfo getIconInfo(Context context, int iconId) {
        IconInfo info = getIconInfoNoCache(context, iconId);
        if (info == null) {
            info = new IconInfo(-1);
        }
        return info;
    }

    /**
     * Central id-to-entry table. Branches are tested top to bottom and the first match returns, so
     * the single-id cases must stay above the numeric ranges. Ids 21, 59, 70, 106, 113, 116, 117
     * and 134 all fall inside 21..138, and moving that range higher would turn their drawables
     * into asset paths. Unmatched ids return null; getIconInfo replaces that null and
     * addIconInfoToList skips it. The context parameter is not read here.
     */
    private static IconInfo getIconInfoNoCache(Context context, int iconId) {
        IconInfo result;
        // Ids 2000 to 2003 and -2 each get their own mSourceType (11, 8, 9 and 10 for 2003, 2000,
        // 2001 and 2002, and 2 for -2) plus a bundled drawable id. All of them use the
        // two-argument constructor and set fields afterwards.
        if (iconId == 2003) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 11;
            result.mIconResId = R.drawable.screen_lock_icon_2003;
            return result;
        }
        if (iconId == 2000) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 8;
            result.mIconResId = R.drawable.screen_lock_icon_2000;
            return result;
        }
        if (iconId == 2001) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 9;
            result.mIconResId = R.drawable.screen_lock_icon_2001;
            return result;
        }
        if (iconId == -2) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 2;
            result.mIconResId = R.drawable.screen_lock_icon_minus_2;
            return result;
        }
        // Id 0 carries source type 7 and no mIconResId, unlike the drawable-backed cases around
        // it. Both getIconInfoList and the screen-lock screenshot list place it at order -100.
        if (iconId == 0) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 7;
            return result;
        }
        // Id 21 is caught here, before the 21..138 range. It therefore gets source type 3 and a
        // drawable instead of the asset path that range would compute.
        if (iconId == 21) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 3;
            result.mIconResId = R.drawable.screen_lock_icon_21;
            return result;
        }
        if (iconId == 113) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 6;
            result.mIconResId = R.drawable.screen_lock_icon_113;
            return result;
        }
        if (iconId == 2002) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 10;
            result.mIconResId = R.drawable.screen_lock_icon_2002;
            return result;
        }
        // Every id at or below -10000 is accepted with no resource at all: only source type 4 is
        // set. That is the same source type the catalog methods give to ids from
        // ScreenLockUtils.getIconSetList. Ids from -9999 to -3, and -1, match nothing and return
        // null.
        if (iconId <= -10000) {
            result = new IconInfo(iconId, -1);
            result.mSourceType = 4;
            return result;
        }
        // From here on the entry is built in one constructor call instead of by setting fields; id
        // 1 gets a single bundled drawable.
        if (iconId == 1) {
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_1);
        }
        // Every animated icon follows one shape. The frame list plays drawable a, drawable b, then
        // a again, with durations 1, 500 and 500, and drawable b is also passed as the single
        // still resource. The two arrays line up by index, so adding a frame means growing both.
        // Ids 70, 116, 117 and 134 repeat this pattern with their own drawables.
        if (iconId == 59) {
            int[] resIds = new int[]{R.drawable.screen_lock_icon_59_a, R.drawable.screen_lock_icon_59_b, R.drawable.screen_lock_icon_59_a};
            int[] duration = new int[]{1, ANIMATED_ICON_DURATION, ANIMATED_ICON_DURATION};
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_59_b, resIds, duration);
        }
        if (iconId == 70) {
            int[] resIds = new int[]{R.drawable.screen_lock_icon_70_a, R.drawable.screen_lock_icon_70_b, R.drawable.screen_lock_icon_70_a};
            int[] duration = new int[]{1, ANIMATED_ICON_DURATION, ANIMATED_ICON_DURATION};
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_70_b, resIds, duration);
        }
        if (iconId == 106) {
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_106);
        }
        if (iconId == 116) {
            int[] resIds = new int[]{R.drawable.screen_lock_icon_116_a, R.drawable.screen_lock_icon_116_b, R.drawable.screen_lock_icon_116_a};
            int[] duration = new int[]{1, ANIMATED_ICON_DURATION, ANIMATED_ICON_DURATION};
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_116_b, resIds, duration);
        }
        if (iconId == 117) {
            int[] resIds = new int[]{R.drawable.screen_lock_icon_117_a, R.drawable.screen_lock_icon_117_b, R.drawable.screen_lock_icon_117_a};
            int[] duration = new int[]{1, ANIMATED_ICON_DURATION, ANIMATED_ICON_DURATION};
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_117_b, resIds, duration);
        }
        if (iconId == 134) {
            int[] resIds = new int[]{R.drawable.screen_lock_icon_134_a, R.drawable.screen_lock_icon_134_b, R.drawable.screen_lock_icon_134_a};
            int[] duration = new int[]{1, ANIMATED_ICON_DURATION, ANIMATED_ICON_DURATION};
            return new IconInfo(iconId, -1, R.drawable.screen_lock_icon_134_b, resIds, duration);
        }
        // Ids 2 to 20 map straight to an asset file with the same number; for example, 8 becomes
        // icon/screen_lock_icon_8.png.
        if (2 <= iconId && iconId <= 20) {
            return new IconInfo(iconId, -1, "icon/screen_lock_icon_"+ iconId + ".png");
        }
        // From 21 upward the asset number is one lower than the id. For example, 22 loads
        // icon/screen_lock_icon_21.png and 138 loads icon/screen_lock_icon_137.png. Id 21 itself
        // never reaches this branch, because the earlier case returns its drawable.
        if (21 <= iconId && iconId <= 138) {
            return new IconInfo(iconId, -1, "icon/screen_lock_icon_"+ (iconId - 1) + ".png");
        }
        // Ids 1100 to 1199 and 1200 to 1299 use the id unchanged in the file name; for example,
        // 1105 becomes icon/screen_lock_icon_1105.png. Both upper bounds are exclusive, so 1300
        // falls through to null.
        if (1100 <= iconId && iconId < 1200) {
            return new IconInfo(iconId, -1, "icon/screen_lock_icon_"+ iconId + ".png");
        }
        if (1200 <= iconId && iconId < 1300) {
            return new IconInfo(iconId, -1, "icon/screen_lock_icon_"+ iconId + ".png");
        }
        // Reached for 139 to 1099, 1300 to 1999, 2004 and above, -1, and -9999 to -3. The two
        // callers in this class read null as "no such icon".
        return null;
    }

    /**
     * Plain subtraction of mOrder values. It orders correctly only while the difference fits in an
     * int, which holds for every order this class assigns explicitly (from -1000 up to a few
     * hundred).
     */
    private static int screenLockOrderDiff(IconInfo lhs, IconInfo rhs) {
        return lhs.mOrder - rhs.mOrder;
    }

    /**
     * Identical rule to screenLockOrderDiff. Editing one does not change the other, so the
     * floating-button and screen-lock screenshot lists would then sort differently.
     */
    private static int floatingButtonOrderDiff(IconInfo lhs, IconInfo rhs) {
        return lhs.mOrder - rhs.mOrder;
    }

    /**
     * Shortest form: the entry is neither pinned on top nor marked new.
     */
    private static void addIconInfoToList(Context context, ConcurrentHashMap<Integer, IconInfo> iconInfoList, int iconId, String tag, int order) {
        addIconInfoToList(context, iconInfoList, iconId, tag, order, false);
    }

    /**
     * Here the trailing boolean is isFixedOnTop, and isNew is forced to false. The seven-argument
     * form below takes isNew before isFixedOnTop, so a call ending (order, true) pins the entry,
     * while one ending (order, true, false) marks it new but leaves it unpinned. Mixing these up
     * silently changes where an entry sorts in getIconInfoList.
     */
    private static void addIconInfoToList(Context context, ConcurrentHashMap<Integer, IconInfo> iconInfoList, int iconId, String tag, int order, boolean isFixedOnTop) {
        addIconInfoToList(context, iconInfoList, iconId, tag, order, false, isFixedOnTop);
    }

    /**
     * Screenshot helper that tags every entry "debug" and passes isFixedOnTop through. Only ids
     * 130 to 133 of the floating-button list use it.
     */
    @SuppressWarnings("SameParameterValue")
    private static void addIconInfoToListDebug(Context context, ConcurrentHashMap<Integer, IconInfo> iconInfoList, int iconId, int order, boolean isFixedOnTop) {
        addIconInfoToList(context, iconInfoList, iconId, "debug", order, isFixedOnTop);
    }

    /**
     * Debug variant with neither flag set; every other screenshot entry goes through it.
     */
    private static void addIconInfoToListDebug(Context context, ConcurrentHashMap<Integer, IconInfo> iconInfoList, int iconId, int order) {
        addIconInfoToList(context, iconInfoList, iconId, "debug", order);
    }

    /**
     * Looks the id up, returns with no effect when the table has no entry, then sets the
     * catalog-specific fields and stores the result under the id. Each lookup builds a fresh
     * IconInfo, so setting mOrder or mTag here never affects another catalog or a later
     * getIconInfo call.
     */
    private static void addIconInfoToList(Context context, ConcurrentHashMap<Integer, IconInfo> iconInfoList, int iconId, String tag, int order, boolean isNew, boolean isFixedOnTop) {
        IconInfo iconInfo = getIconInfoNoCache(context, iconId);
        // Skipping null also keeps the put below valid, since a ConcurrentHashMap rejects null
        // values with a NullPointerException.
        if (iconInfo == null) {
            return;
        }
        iconInfo.mOrder = order;
        iconInfo.mIsNew = isNew;
        iconInfo.mIsFixedOnTop = isFixedOnTop;
        iconInfo.mTag = tag;
        // A second call with the same id replaces the first entry, so the last call's order, tag
        // and flags win. For example, id 106 is added twice in both screenshot lists and ends up
        // at its later position.
        iconInfoList.put(iconId, iconInfo);
    }

    /**
     * Builds the floating-button screenshot catalog. It is a fixed sequence of ids with
     * consecutive orders starting at 2; 2000 and 21 are present only when iconFavoritesStyle is 2,
     * and the list is sorted by mOrder alone. With style 2, 106 takes 2, 2000 takes 3 and 1 takes
     * 4; with any other style, 1 takes 3. Each optional id therefore shifts every later order by
     * one.
     */
    public ArrayList<IconInfo> getIconInfoListForScreenshotFloatingButton(Context context, int iconFavoritesStyle) {
        ConcurrentHashMap<Integer, IconInfo> iconInfoList = new ConcurrentHashMap<>();

        final long t1 = System.currentTimeMillis();

        ArrayList<Integer> customIconIds = ScreenLockUtils.getIconSetList();
        if (customIconIds != null) {
            int point = -1;
            for (Integer iconId : customIconIds) {
                if (iconId == null) {
                    continue;
                }
                IconInfo iconInfo = new IconInfo(iconId, point--);
                iconInfo.mSourceType = 4;
            }
        }

        int order = 2;
        // Id 106 is given order 2 here, but a later call for the same id replaces this entry. In
        // the returned list it sits at that later slot, not first.
        addIconInfoToListDebug(context, iconInfoList, 106, order++);

        // Present only for style 2. The order++ sits inside the condition, so when the id is left
        // out no slot is used up.
        if (iconFavoritesStyle == 2) {
            addIconInfoToListDebug(context, iconInfoList, 2000, order++);
        }

        addIconInfoToListDebug(context, iconInfoList, 1, order++);

        addIconInfoToListDebug(context, iconInfoList, 70, order++);

        addIconInfoToListDebug(context, iconInfoList, 68, order++);

        addIconInfoToListDebug(context, iconInfoList, 8, order++);

        addIconInfoToListDebug(context, iconInfoList, 116, order++);
        addIconInfoToListDebug(context, iconInfoList, 102, order++);

        // Same conditional pattern for 21; with style 2 it takes the slot right after 102.
        if (iconFavoritesStyle == 2) {
            addIconInfoToListDebug(context, iconInfoList, 21, order++);
        }

        addIconInfoToListDebug(context, iconInfoList, 5, order++);
        addIconInfoToListDebug(context, iconInfoList, 4, order++);

        addIconInfoToListDebug(context, iconInfoList, 113, order++);
        addIconInfoToListDebug(context, iconInfoList, 2002, order++);

        addIconInfoToListDebug(context, iconInfoList, 15, order++);
        addIconInfoToListDebug(context, iconInfoList, 56, order++);
        addIconInfoToListDebug(context, iconInfoList, 39, order++);
        addIconInfoToListDebug(context, iconInfoList, 77, order++);

        addIconInfoToListDebug(context, iconInfoList, 112, order++);
        addIconInfoToListDebug(context, iconInfoList, 55, order++);

        addIconInfoToListDebug(context, iconInfoList, 13, order++);

        addIconInfoToListDebug(context, iconInfoList, 30, order++);

        addIconInfoToListDebug(context, iconInfoList, 93, order++);
        addIconInfoToListDebug(context, iconInfoList, 7, order++);
        addIconInfoToListDebug(context, iconInfoList, 72, order++);

        addIconInfoToListDebug(context, iconInfoList, 87, order++);
        addIconInfoToListDebug(context, iconInfoList, 91, order++);
        addIconInfoToListDebug(context, iconInfoList, 46, order++);

        addIconInfoToListDebug(context, iconInfoList, 103, order++);
        addIconInfoToListDebug(context, iconInfoList, 105, order++);
        addIconInfoToListDebug(context, iconInfoList, 71, order++);
        addIconInfoToListDebug(context, iconInfoList, 110, order++);
        addIconInfoToListDebug(context, iconInfoList, 84, order++);
        addIconInfoToListDebug(context, iconInfoList, 44, order++);

        // Adding 106 again replaces the entry from the start of the method. Counting the slots
        // handed out above, its final order is 33 for styles other than 2 and 35 for style 2.
        addIconInfoToListDebug(context, iconInfoList, 106, order++);
        addIconInfoToListDebug(context, iconInfoList, 80, order++);
        addIconInfoToListDebug(context, iconInfoList, 2, order++);
        addIconInfoToListDebug(context, iconInfoList, 3, order++);
        addIconInfoToListDebug(context, iconInfoList, 107, order++);

        // Ids 130 to 133 are marked fixed on top. This method's sort compares mOrder only, so the
        // flag travels with the entries but does not move them in this list.
        addIconInfoToListDebug(context, iconInfoList, 130, order++, true);
        addIconInfoToListDebug(context, iconInfoList, 131, order++, true);
        addIconInfoToListDebug(context, iconInfoList, 132, order++, true);
        addIconInfoToListDebug(context, iconInfoList, 133, order++, true);

        addIconInfoToListDebug(context, iconInfoList, 41, order++);
        addIconInfoToListDebug(context, iconInfoList, 54, order++);
        addIconInfoToListDebug(context, iconInfoList, 81, order++);
        addIconInfoToListDebug(context, iconInfoList, 6, order++);

        addIconInfoToListDebug(context, iconInfoList, 117, order++);
        addIconInfoToListDebug(context, iconInfoList, 59, order++);

        addIconInfoToListDebug(context, iconInfoList, 94, order++);
        addIconInfoToListDebug(context, iconInfoList, 95, order++);

        addIconInfoToListDebug(context, iconInfoList, 63, order++);
        addIconInfoToListDebug(context, iconInfoList, 64, order++);
        addIconInfoToListDebug(context, iconInfoList, 65, order++);
        addIconInfoToListDebug(context, iconInfoList, 86, order++);

        addIconInfoToListDebug(context, iconInfoList, 60, order++);
        addIconInfoToListDebug(context, iconInfoList, 61, order++);
        addIconInfoToListDebug(context, iconInfoList, 88, order++);
        addIconInfoToListDebug(context, iconInfoList, 23, order++);

        addIconInfoToListDebug(context, iconInfoList, 22, order++);
        addIconInfoToListDebug(context, iconInfoList, 9, order++);
        addIconInfoToListDebug(context, iconInfoList, 12, order++);

        addIconInfoToListDebug(context, iconInfoList, 114, order++);
        addIconInfoToListDebug(context, iconInfoList, 90, order++);
        addIconInfoToListDebug(context, iconInfoList, 89, order++);
        addIconInfoToListDebug(context, iconInfoList, 96, order++);
        addIconInfoToListDebug(context, iconInfoList, 97, order++);
        addIconInfoToListDebug(context, iconInfoList, 98, order++);
        addIconInfoToListDebug(context, iconInfoList, 118, order++);
        addIconInfoToListDebug(context, iconInfoList, 119, order++);

        addIconInfoToListDebug(context, iconInfoList, 120, order++);
        addIconInfoToListDebug(context, iconInfoList, 121, order++);
        addIconInfoToListDebug(context, iconInfoList, 122, order++);
        addIconInfoToListDebug(context, iconInfoList, 19, order++);
        addIconInfoToListDebug(context, iconInfoList, 20, order++);
        addIconInfoToListDebug(context, iconInfoList, 115, order++);
        addIconInfoToListDebug(context, iconInfoList, 111, order++);
        addIconInfoToListDebug(context, iconInfoList, 109, order++);
        addIconInfoToListDebug(context, iconInfoList, 108, order++);
        addIconInfoToListDebug(context, iconInfoList, 104, order++);

        addIconInfoToListDebug(context, iconInfoList, 99, order++);
        addIconInfoToListDebug(context, iconInfoList, 100, order++);
        addIconInfoToListDebug(context, iconInfoList, 101, order++);

        addIconInfoToListDebug(context, iconInfoList, 82, order++);
        addIconInfoToListDebug(context, iconInfoList, 83, order++);
        addIconInfoToListDebug(context, iconInfoList, 85, order++);
        addIconInfoToListDebug(context, iconInfoList, 78, order++);
        addIconInfoToListDebug(context, iconInfoList, 79, order++);
        addIconInfoToListDebug(context, iconInfoList, 75, order++);
        addIconInfoToListDebug(context, iconInfoList, 76, order++);
        addIconInfoToListDebug(context, iconInfoList, 73, order++);
        addIconInfoToListDebug(context, iconInfoList, 74, order++);
        addIconInfoToListDebug(context, iconInfoList, 66, order++);
        addIconInfoToListDebug(context, iconInfoList, 67, order++);
        addIconInfoToListDebug(context, iconInfoList, 69, order++);
        addIconInfoToListDebug(context, iconInfoList, 62, order++);
        addIconInfoToListDebug(context, iconInfoList, 57, order++);
        addIconInfoToListDebug(context, iconInfoList, 58, order++);
        addIconInfoToListDebug(context, iconInfoList, 11, order++);

        addIconInfoToListDebug(context, iconInfoList, 17, order++);
        addIconInfoToListDebug(context, iconInfoList, 18, order++);
        addIconInfoToListDebug(context, iconInfoList, 24, order++);
        addIconInfoToListDebug(context, iconInfoList, 25, order++);
        addIconInfoToListDebug(context, iconInfoList, 26, order++);
        addIconInfoToListDebug(context, iconInfoList, 27, order++);
        addIconInfoToListDebug(context, iconInfoList, 28, order++);
        addIconInfoToListDebug(context, iconInfoList, 29, order++);

        addIconInfoToListDebug(context, iconInfoList, 31, order++);
        addIconInfoToListDebug(context, iconInfoList, 32, order++);
        addIconInfoToListDebug(context, iconInfoList, 33, order++);
        addIconInfoToListDebug(context, iconInfoList, 34, order++);
        addIconInfoToListDebug(context, iconInfoList, 35, order++);
        addIconInfoToListDebug(context, iconInfoList, 36, order++);
        addIconInfoToListDebug(context, iconInfoList, 37, order++);
        addIconInfoToListDebug(context, iconInfoList, 38, order++);
        addIconInfoToListDebug(context, iconInfoList, 40, order++);
        addIconInfoToListDebug(context, iconInfoList, 42, order++);
        addIconInfoToListDebug(context, iconInfoList, 48, order++);

        addIconInfoToListDebug(context, iconInfoList, 49, order++);
        addIconInfoToListDebug(context, iconInfoList, 50, order++);
        addIconInfoToListDebug(context, iconInfoList, 51, order++);
        addIconInfoToListDebug(context, iconInfoList, 52, order++);
        addIconInfoToListDebug(context, iconInfoList, 53, order++);

        // The map's iteration order has nothing to do with insertion order. This copy is therefore
        // unordered, and only the sort below decides the sequence.
        ArrayList<IconInfo> result = new ArrayList<>(iconInfoList.values());

        // Sorts by ascending mOrder. No two surviving entries share an order, because each got a
        // distinct order++ value and the replaced 106 entry no longer holds its slot.
        Collections.sort(result, new Comparator<IconInfo>() {
            @Override
            public int compare(IconInfo lhs, IconInfo rhs) {
                return floatingButtonOrderDiff(lhs, rhs);
            }
        });

        return result;
    }

    /**
     * Builds the screen-lock screenshot catalog. It holds id 0 at order -100, the custom ids from
     * ScreenLockUtils.getIconSetList as source-type-4 entries, then a fixed sequence starting at
     * order 2, with 2000 only for style 2. The result is sorted by mOrder alone through
     * screenLockOrderDiff, with no fixed-on-top grouping.
     */
    public ArrayList<IconInfo> getIconInfoListForScreenshotScreenLock(Context context, int iconFavoritesStyle) {
        ConcurrentHashMap<Integer, IconInfo> iconInfoList = new ConcurrentHashMap<>();

        final long t1 = System.currentTimeMillis();

        int order = 2;

        // Id 0 uses -100 rather than the running counter, so it sorts ahead of every entry in the
        // fixed sequence, which start at 2.
        addIconInfoToListDebug(context, iconInfoList, 0, -100);

        ArrayList<Integer> customIconIds = ScreenLockUtils.getIconSetList();
        if (customIconIds != null) {
            // point starts at -1 and drops by one for each non-null id: the first custom id is
            // built with -1, the second with -2, and so on. Skipped nulls do not use up a value.
            int point = -1;
            // Null ids are skipped because a ConcurrentHashMap rejects null keys. Each custom
            // entry goes straight into the map without passing through getIconInfoNoCache, so it
            // carries no tag. If a custom id equals one added later in this method, the later call
            // replaces it.
            for (Integer iconId : customIconIds) {
                if (iconId == null) {
                    continue;
                }
                IconInfo iconInfo = new IconInfo(iconId, point--);
                iconInfo.mSourceType = 4;
                iconInfoList.put(iconId, iconInfo);
            }
        }

        // The fixed sequence starts right after the custom entries. For example, 1 gets 2, 106
        // gets 3 (replaced later), 68 gets 4 and 80 gets 5.
        addIconInfoToListDebug(context, iconInfoList, 1, order++);
        // This first 106 entry does not survive: the second call further down overwrites it, so
        // slot 3 stays empty in the result.
        addIconInfoToListDebug(context, iconInfoList, 106, order++);
        addIconInfoToListDebug(context, iconInfoList, 68, order++);
        addIconInfoToListDebug(context, iconInfoList, 80, order++);

        addIconInfoToListDebug(context, iconInfoList, 4, order++);
        addIconInfoToListDebug(context, iconInfoList, 56, order++);
        addIconInfoToListDebug(context, iconInfoList, 103, order++);
        addIconInfoToListDebug(context, iconInfoList, 2, order++);

        addIconInfoToListDebug(context, iconInfoList, 3, order++);
        addIconInfoToListDebug(context, iconInfoList, 54, order++);
        addIconInfoToListDebug(context, iconInfoList, 70, order++);
        addIconInfoToListDebug(context, iconInfoList, 71, order++);
        addIconInfoToListDebug(context, iconInfoList, 39, order++);
        addIconInfoToListDebug(context, iconInfoList, 105, order++);
        addIconInfoToListDebug(context, iconInfoList, 116, order++);
        addIconInfoToListDebug(context, iconInfoList, 102, order++);

        // Id 2000 is included only for style 2. Because order++ is inside the condition, every id
        // after it moves up one slot when it is present.
        if (iconFavoritesStyle == 2) {
            addIconInfoToListDebug(context, iconInfoList, 2000, order++);
        }
        addIconInfoToListDebug(context, iconInfoList, 41, order++);
        addIconInfoToListDebug(context, iconInfoList, 91, order++);

        addIconInfoToListDebug(context, iconInfoList, 5, order++);
        addIconInfoToListDebug(context, iconInfoList, 7, order++);
        addIconInfoToListDebug(context, iconInfoList, 8, order++);
        addIconInfoToListDebug(context, iconInfoList, 84, order++);
        addIconInfoToListDebug(context, iconInfoList, 6, order++);
        addIconInfoToListDebug(context, iconInfoList, 87, order++);
        addIconInfoToListDebug(context, iconInfoList, 44, order++);
        addIconInfoToListDebug(context, iconInfoList, 81, order++);
        addIconInfoToListDebug(context, iconInfoList, 15, order++);
        addIconInfoToListDebug(context, iconInfoList, 110, order++);

        addIconInfoToListDebug(context, iconInfoList, 131, order++);
        addIconInfoToListDebug(context, iconInfoList, 93, order++);
        addIconInfoToListDebug(context, iconInfoList, 30, order++);
        addIconInfoToListDebug(context, iconInfoList, 67, order++);

        // This second 106 call is the one whose order and tag remain in the returned list.
        addIconInfoToListDebug(context, iconInfoList, 106, order++);
        addIconInfoToListDebug(context, iconInfoList, 107, order++);
        addIconInfoToListDebug(context, iconInfoList, 130, order++);
        addIconInfoToListDebug(context, iconInfoList, 132, order++);
        addIconInfoToListDebug(context, iconInfoList, 133, order++);

        addIconInfoToListDebug(context, iconInfoList, 117, order++);
        addIconInfoToListDebug(context, iconInfoList, 59, order++);

        addIconInfoToListDebug(context, iconInfoList, 94, order++);
        addIconInfoToListDebug(context, iconInfoList, 95, order++);
        addIconInfoToListDebug(context, iconInfoList, 63, order++);
        addIconInfoToListDebug(context, iconInfoList, 64, order++);
        addIconInfoToListDebug(context, iconInfoList, 65, order++);
        addIconInfoToListDebug(context, iconInfoList, 86, order++);

        addIconInfoToListDebug(context, iconInfoList, 60, order++);
        addIconInfoToListDebug(context, iconInfoList, 61, order++);
        addIconInfoToListDebug(context, iconInfoList, 88, order++);
        addIconInfoToListDebug(context, iconInfoList, 23, order++);

        addIconInfoToListDebug(context, iconInfoList, 22, order++);
        addIconInfoToListDebug(context, iconInfoList, 13, order++);
        addIconInfoToListDebug(context, iconInfoList, 9, order++);
        addIconInfoToListDebug(context, iconInfoList, 12, order++);

        addIconInfoToListDebug(context, iconInfoList, 114, order++);
        addIconInfoToListDebug(context, iconInfoList, 90, order++);
        addIconInfoToListDebug(context, iconInfoList, 89, order++);
        addIconInfoToListDebug(context, iconInfoList, 96, order++);
        addIconInfoToListDebug(context, iconInfoList, 97, order++);
        addIconInfoToListDebug(context, iconInfoList, 98, order++);
        addIconInfoToListDebug(context, iconInfoList, 118, order++);
        addIconInfoToListDebug(context, iconInfoList, 119, order++);

        addIconInfoToListDebug(context, iconInfoList, 120, order++);
        addIconInfoToListDebug(context, iconInfoList, 121, order++);
        addIconInfoToListDebug(context, iconInfoList, 122, order++);
        addIconInfoToListDebug(context, iconInfoList, 19, order++);
        addIconInfoToListDebug(context, iconInfoList, 20, order++);
        addIconInfoToListDebug(context, iconInfoList, 115, order++);
        addIconInfoToListDebug(context, iconInfoList, 111, order++);
        addIconInfoToListDebug(context, iconInfoList, 112, order++);
        addIconInfoToListDebug(context, iconInfoList, 109, order++);
        addIconInfoToListDebug(context, iconInfoList, 108, order++);

        addIconInfoToListDebug(context, iconInfoList, 72, order++);
        addIconInfoToListDebug(context, iconInfoList, 104, order++);
        addIconInfoToListDebug(context, iconInfoList, 99, order++);
        addIconInfoToListDebug(context, iconInfoList, 100, order++);
        addIconInfoToListDebug(context, iconInfoList, 101, order++);

        addIconInfoToListDebug(context, iconInfoList, 82, order++);
        addIconInfoToListDebug(context, iconInfoList, 83, order++);
        addIconInfoToListDebug(context, iconInfoList, 85, order++);
        addIconInfoToListDebug(context, iconInfoList, 77, order++);
        addIconInfoToListDebug(context, iconInfoList, 78, order++);
        addIconInfoToListDebug(context, iconInfoList, 79, order++);
        addIconInfoToListDebug(context, iconInfoList, 75, order++);
        addIconInfoToListDebug(context, iconInfoList, 76, order++);
        addIconInfoToListDebug(context, iconInfoList, 73, order++);
        addIconInfoToListDebug(context, iconInfoList, 74, order++);
        addIconInfoToListDebug(context, iconInfoList, 66, order++);
        addIconInfoToListDebug(context, iconInfoList, 69, order++);
        addIconInfoToListDebug(context, iconInfoList, 62, order++);
        addIconInfoToListDebug(context, iconInfoList, 57, order++);
        addIconInfoToListDebug(context, iconInfoList, 58, order++);
        addIconInfoToListDebug(context, iconInfoList, 11, order++);

        addIconInfoToListDebug(context, iconInfoList, 17, order++);
        addIconInfoToListDebug(context, iconInfoList, 18, order++);
        addIconInfoToListDebug(context, iconInfoList, 24, order++);
        addIconInfoToListDebug(context, iconInfoList, 25, order++);
        addIconInfoToListDebug(context, iconInfoList, 26, order++);
        addIconInfoToListDebug(context, iconInfoList, 27, order++);
        addIconInfoToListDebug(context, iconInfoList, 28, order++);
        addIconInfoToListDebug(context, iconInfoList, 29, order++);

        addIconInfoToListDebug(context, iconInfoList, 31, order++);
        addIconInfoToListDebug(context, iconInfoList, 32, order++);
        addIconInfoToListDebug(context, iconInfoList, 33, order++);
        addIconInfoToListDebug(context, iconInfoList, 34, order++);
        addIconInfoToListDebug(context, iconInfoList, 35, order++);
        addIconInfoToListDebug(context, iconInfoList, 36, order++);
        addIconInfoToListDebug(context, iconInfoList, 37, order++);
        addIconInfoToListDebug(context, iconInfoList, 38, order++);
        addIconInfoToListDebug(context, iconInfoList, 40, order++);
        addIconInfoToListDebug(context, iconInfoList, 42, order++);
        addIconInfoToListDebug(context, iconInfoList, 46, order++);

        addIconInfoToListDebug(context, iconInfoList, 48, order++);
        addIconInfoToListDebug(context, iconInfoList, 49, order++);
        addIconInfoToListDebug(context, iconInfoList, 50, order++);
        addIconInfoToListDebug(context, iconInfoList, 51, order++);
        addIconInfoToListDebug(context, iconInfoList, 52, order++);
        addIconInfoToListDebug(context, iconInfoList, 53, order++);

        addIconInfoToListDebug(context, iconInfoList, 55, order++);

        // Unordered copy of the map's values; map iteration order is meaningless here as well.
        ArrayList<IconInfo> result = new ArrayList<>(iconInfoList.values());

        // Sorts by mOrder only, so id 0 at -100 comes before the sequence entries that start at 2.
        // Custom entries sort by whatever mOrder their constructor gave them, since this method
        // never assigns one.
        Collections.sort(result, new Comparator<IconInfo>() {
            @Override
            public int compare(IconInfo lhs, IconInfo rhs) {
                return screenLockOrderDiff(lhs, rhs);
            }
        });

        return result;
    }

    /**
     * Maps a short day or night code to a remote image path on a fresh IconInfo, built with 21 and
     * 1 and given source type 5. Matching ignores case, so "10N" and "10n" both give
     * weather/weezle_night_rain.png. A null or empty code, or any code not listed, keeps the
     * default path set before the checks. Each call returns a new object.
     */
    public IconInfo getWeatherIconInfo(String iconCode) {
        IconInfo result = new IconInfo(21, 1);
        result.mSourceType = 5;
        // Default path, kept for null, empty and unrecognised codes; it is the same file that 02d
        // selects.
        result.mFirebasePath = "weather/weather_sun_minimal_clouds.png";
        // TextUtils.isEmpty is true for both null and "", so none of the equalsIgnoreCase calls
        // below runs on a null code.
        if (!TextUtils.isEmpty(iconCode)) {
            if (iconCode.equalsIgnoreCase("01d")) {
                result.mFirebasePath = "weather/weather_sun.png";
            } else if (iconCode.equalsIgnoreCase("01n")) {
                result.mFirebasePath = "weather/weezle_fullmoon.png";
            } else if (iconCode.equalsIgnoreCase("02d")) {
                result.mFirebasePath = "weather/weather_sun_minimal_clouds.png";
            } else if (iconCode.equalsIgnoreCase("02n")) {
                result.mFirebasePath = "weather/weezle_moon_cloud.png";
            } else if (iconCode.equalsIgnoreCase("03d")) {
                // Codes 03d and 04d resolve to the same overcast image, just as 03n and 04n share
                // the medium moon-cloud image below.
                result.mFirebasePath = "weather/weather_overcast.png";
            } else if (iconCode.equalsIgnoreCase("03n")) {
                result.mFirebasePath = "weather/weezle_moon_cloud_medium.png";
            } else if (iconCode.equalsIgnoreCase("04d")) {
                result.mFirebasePath = "weather/weather_overcast.png";
            } else if (iconCode.equalsIgnoreCase("04n")) {
                result.mFirebasePath = "weather/weezle_moon_cloud_medium.png";
            } else if (iconCode.equalsIgnoreCase("09d")) {
                result.mFirebasePath = "weather/weather_rain.png";
            } else if (iconCode.equalsIgnoreCase("09n")) {
                // Codes 09n and 10n both use the night rain image, while their day codes differ:
                // rain for 09d, sun and rain for 10d.
                result.mFirebasePath = "weather/weezle_night_rain.png";
            } else if (iconCode.equalsIgnoreCase("10d")) {
                result.mFirebasePath = "weather/weather_sun_and_rain.png";
            } else if (iconCode.equalsIgnoreCase("10n")) {
                result.mFirebasePath = "weather/weezle_night_rain.png";
            } else if (iconCode.equalsIgnoreCase("11d")) {
                result.mFirebasePath = "weather/weather_sun_thunder_rain.png";
            } else if (iconCode.equalsIgnoreCase("11n")) {
                result.mFirebasePath = "weather/weezle_night_thunder_rain.png";
            } else if (iconCode.equalsIgnoreCase("13d")) {
                result.mFirebasePath = "weather/weather_snow.png";
            } else if (iconCode.equalsIgnoreCase("13n")) {
                result.mFirebasePath = "weather/weezle_night_and_snow.png";
            } else if (iconCode.equalsIgnoreCase("50d")) {
                result.mFirebasePath = "weather/weather_fog.png";
            } else if (iconCode.equalsIgnoreCase("50n")) {
                result.mFirebasePath = "weather/weezle_night_fog.png";
            }
        }

        // Always non-null; only mFirebasePath varies between calls.
        return result;
    }

    /**
     * Builds the main catalog from three sources. The first is two pinned placeholders (-2 at
     * -1000 and 0 at -100), the second the user's custom ids, and the third a long fixed sequence
     * whose order starts at 1. Style 2 adds 21, 2001, 2000, 2003, 113 and 2002.
     * isCurrentBoomMenuTypeLockScreen decides whether 1 or 106 is pinned near the top, with the
     * other placed later unpinned. Tags are comma-joined category names, and the final sort puts
     * every pinned entry before every unpinned one.
     */
    public ArrayList<IconInfo> getIconInfoList(Context context, int iconFavoritesStyle, boolean isCurrentBoomMenuTypeLockScreen) {
        ConcurrentHashMap<Integer, IconInfo> iconInfoList = new ConcurrentHashMap<>();

        final long t1 = System.currentTimeMillis();

        // Starting at 1 lets the style-2 id 21 take slot 1. Because of the unconditional increment
        // after it, the next entry starts at 2 either way.
        int order = 1;

        // Both calls use the six-argument form, so the trailing true pins them on top. With orders
        // -1000 and -100 they sort ahead of the sequence's pinned entries, with -2 before 0.
        addIconInfoToList(context, iconInfoList, -2, "empty", -1000, true);
        addIconInfoToList(context, iconInfoList, 0, "empty", -100, true);

        // Unlike in the screen-lock screenshot list, custom entries here are pinned and tagged
        // "custom". Null ids are skipped for the same ConcurrentHashMap reason. This loop never
        // assigns mOrder, so their position among the other pinned entries depends on the IconInfo
        // constructor.
        ArrayList<Integer> customIconIds = ScreenLockUtils.getIconSetList();
        if (customIconIds != null) {
            int point = -1;
            for (Integer iconId : customIconIds) {
                if (iconId == null) {
                    continue;
                }
                IconInfo iconInfo = new IconInfo(iconId, point--);
                iconInfo.mSourceType = 4;
                iconInfo.mTag = "custom";
                // Pinning makes every custom icon sort ahead of all unpinned entries, whatever its
                // order value.
                iconInfo.mIsFixedOnTop = true;
                iconInfoList.put(iconId, iconInfo);
            }
        }

        // With style 2, id 21 is pinned at order 1, directly after the placeholders and ahead of
        // the rest of the sequence.
        if (iconFavoritesStyle == 2) {
            addIconInfoToList(context, iconInfoList, 21, "empty", order, true);
        }
        // this order slot is taken whether or not the icon above was added
        order++;

        // Exactly one of 1 and 106 is pinned at order 2, tagged for the active mode. In
        // lock-screen mode, 1 carries "screenlock,boom_menu_lock,circle"; otherwise 106 carries
        // "boom_menu_menu". The other id is added later, unpinned.
        if (isCurrentBoomMenuTypeLockScreen) {
            addIconInfoToList(context, iconInfoList, 1, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++, true);
        } else {
            addIconInfoToList(context, iconInfoList, 106, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++, true);
        }

        // Ids 2001, 2000 and 2003 are pinned only for style 2; after the entries above they take
        // orders 3, 4 and 5.
        if (iconFavoritesStyle == 2) {
            addIconInfoToList(context, iconInfoList, 2001, "empty", order++, true);
        }

        if (iconFavoritesStyle == 2) {
            addIconInfoToList(context, iconInfoList, 2000, "empty", order++, true);
            addIconInfoToList(context, iconInfoList, 2003, "empty", order++, true);
        }

        // Ids 113 and 2002 use the five-argument form. They join the style-2 set without being
        // pinned and sort among the ordinary entries at orders 6 and 7.
        if (iconFavoritesStyle == 2) {
            addIconInfoToList(context, iconInfoList, 113, "empty", order++);
            addIconInfoToList(context, iconInfoList, 2002, "empty", order++);
        }

        // Id 92 is the first entry that every style gets unpinned: order 8 with style 2, order 3
        // otherwise.
        addIconInfoToList(context, iconInfoList, 92, "empty", order++);

        // From 138 onward, many calls pass true, false to the seven-argument form. Those entries
        // are marked new (mIsNew true) but not pinned, unlike the six-argument true used above.
        addIconInfoToList(context, iconInfoList, 138, TextUtils.join(",", new String[]{"circle"}), order++, true, false);

        // Ids 1270 to 1280 resolve through the 1200..1299 asset range; each is tagged
        // boom_menu_emoji and marked new.
        addIconInfoToList(context, iconInfoList, 1270, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1271, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1272, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1273, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1274, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1275, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1276, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1277, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1278, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1279, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1280, TextUtils.join(",", new String[]{"boom_menu_emoji"}), order++, true, false);

        // Counterpart of the earlier pinned choice: the id not pinned above is added here,
        // unpinned, so neither id is dropped and neither appears twice. In lock-screen mode 106
        // gets boom_menu_menu; otherwise 1 gets "screenlock,circle", without boom_menu_lock.
        if (isCurrentBoomMenuTypeLockScreen) {
            addIconInfoToList(context, iconInfoList, 106, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++);
        } else {
            addIconInfoToList(context, iconInfoList, 1, TextUtils.join(",", new String[]{"screenlock", "circle"}), order++);
        }

        // From here, calls without extra booleans use the five-argument form: not new, not pinned,
        // and ordered by position. TextUtils.join(",", ...) turns each array into one string such
        // as "screenlock,boom_menu_lock,circle", which lets an id carry several categories at
        // once.
        addIconInfoToList(context, iconInfoList, 2, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 3, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 4, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 41, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 54, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 130, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 131, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 132, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 133, TextUtils.join(",", new String[]{"screenlock", "boom_menu_lock", "circle"}), order++);

        // Power-menu group. Id 135 resolves through the 21..138 rule to asset 134, while its
        // neighbours 103, 80, 84, 71 and 68 follow the same rule.
        addIconInfoToList(context, iconInfoList, 135, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 103, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 80, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 84, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 71, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 68, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++);

        // Id 134 is tagged animation and is also built as a frame sequence by getIconInfoNoCache,
        // as are 70, 116, 117 and 59 further down.
        addIconInfoToList(context, iconInfoList, 134, TextUtils.join(",", new String[]{"boom_menu_lock", "animation"}), order++);
        addIconInfoToList(context, iconInfoList, 81, TextUtils.join(",", new String[]{"boom_menu_lock"}), order++);
        addIconInfoToList(context, iconInfoList, 56, TextUtils.join(",", new String[]{"boom_menu_lock", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 6, TextUtils.join(",", new String[]{"boom_menu_lock"}), order++);
        addIconInfoToList(context, iconInfoList, 44, TextUtils.join(",", new String[]{"boom_menu_lock"}), order++);
        addIconInfoToList(context, iconInfoList, 39, TextUtils.join(",", new String[]{"boom_menu_lock"}), order++);
        addIconInfoToList(context, iconInfoList, 79, TextUtils.join(",", new String[]{"boom_menu_lock", "circle"}), order++);

        addIconInfoToList(context, iconInfoList, 70, TextUtils.join(",", new String[]{"animation"}), order++);

        // Seasonal and themed groups follow, and tags can mix categories; for example, 94 is both
        // christmas and animal. A second call for an id would overwrite its earlier tag rather
        // than merge with it, so an extra category belongs in the same array.
        addIconInfoToList(context, iconInfoList, 93, TextUtils.join(",", new String[]{"christmas"}), order++);
        addIconInfoToList(context, iconInfoList, 94, TextUtils.join(",", new String[]{"christmas", "animal"}), order++);
        addIconInfoToList(context, iconInfoList, 95, TextUtils.join(",", new String[]{"christmas", "circle"}), order++);

        addIconInfoToList(context, iconInfoList, 63, TextUtils.join(",", new String[]{"christmas"}), order++);
        addIconInfoToList(context, iconInfoList, 64, TextUtils.join(",", new String[]{"christmas"}), order++);
        addIconInfoToList(context, iconInfoList, 65, TextUtils.join(",", new String[]{"christmas"}), order++);

        addIconInfoToList(context, iconInfoList, 86, TextUtils.join(",", new String[]{"christmas"}), order++);

        addIconInfoToList(context, iconInfoList, 60, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 61, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 87, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 88, TextUtils.join(",", new String[]{"halloween", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 23, TextUtils.join(",", new String[]{"halloween"}), order++);

        addIconInfoToList(context, iconInfoList, 22, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 13, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 9, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 12, TextUtils.join(",", new String[]{"halloween"}), order++);

        addIconInfoToList(context, iconInfoList, 15, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 62, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 11, TextUtils.join(",", new String[]{"halloween"}), order++);
        addIconInfoToList(context, iconInfoList, 112, TextUtils.join(",", new String[]{"halloween"}), order++);

        addIconInfoToList(context, iconInfoList, 114, TextUtils.join(",", new String[]{"chinese", "animal"}), order++);
        addIconInfoToList(context, iconInfoList, 90, TextUtils.join(",", new String[]{"chinese", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 91, TextUtils.join(",", new String[]{"chinese", "circle"}), order++);
        addIconInfoToList(context, iconInfoList, 89, TextUtils.join(",", new String[]{"chinese"}), order++);
        addIconInfoToList(context, iconInfoList, 96, TextUtils.join(",", new String[]{"chinese"}), order++);
        addIconInfoToList(context, iconInfoList, 97, TextUtils.join(",", new String[]{"chinese"}), order++);
        addIconInfoToList(context, iconInfoList, 98, TextUtils.join(",", new String[]{"chinese"}), order++);
        addIconInfoToList(context, iconInfoList, 118, TextUtils.join(",", new String[]{"chinese"}), order++);
        addIconInfoToList(context, iconInfoList, 119, TextUtils.join(",", new String[]{"chinese"}), order++);

        addIconInfoToList(context, iconInfoList, 120, TextUtils.join(",", new String[]{"japan"}), order++);
        addIconInfoToList(context, iconInfoList, 121, TextUtils.join(",", new String[]{"japan"}), order++);
        addIconInfoToList(context, iconInfoList, 122, TextUtils.join(",", new String[]{"japan"}), order++);
        addIconInfoToList(context, iconInfoList, 30, TextUtils.join(",", new String[]{"japan"}), order++);
        addIconInfoToList(context, iconInfoList, 19, TextUtils.join(",", new String[]{"japan"}), order++);
        addIconInfoToList(context, iconInfoList, 20, TextUtils.join(",", new String[]{"japan", "food"}), order++);

        // The tag "empty" is used both for the placeholders at the top and for ordinary entries
        // such as 115 and 104. Tags are labels only and play no part in the sort below.
        addIconInfoToList(context, iconInfoList, 115, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 109, TextUtils.join(",", new String[]{"android"}), order++);
        addIconInfoToList(context, iconInfoList, 108, TextUtils.join(",", new String[]{"android"}), order++);
        addIconInfoToList(context, iconInfoList, 104, TextUtils.join(",", new String[]{"empty"}), order++);

        addIconInfoToList(context, iconInfoList, 57, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 102, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 58, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 107, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 72, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 100, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 99, TextUtils.join(",", new String[]{"circle", "food"}), order++);
        addIconInfoToList(context, iconInfoList, 101, TextUtils.join(",", new String[]{"circle", "food"}), order++);

        addIconInfoToList(context, iconInfoList, 52, TextUtils.join(",", new String[]{"food"}), order++);
        addIconInfoToList(context, iconInfoList, 53, TextUtils.join(",", new String[]{"food"}), order++);
        addIconInfoToList(context, iconInfoList, 55, TextUtils.join(",", new String[]{"food", "circle"}), order++);

        addIconInfoToList(context, iconInfoList, 136, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++);
        addIconInfoToList(context, iconInfoList, 137, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++);
        addIconInfoToList(context, iconInfoList, 82, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++);
        addIconInfoToList(context, iconInfoList, 85, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++);

        addIconInfoToList(context, iconInfoList, 117, TextUtils.join(",", new String[]{"animation", "animal"}), order++);
        addIconInfoToList(context, iconInfoList, 116, TextUtils.join(",", new String[]{"animation", "animal"}), order++);
        addIconInfoToList(context, iconInfoList, 59, TextUtils.join(",", new String[]{"animation", "animal"}), order++);

        addIconInfoToList(context, iconInfoList, 83, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 105, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 77, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 78, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 75, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 76, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 73, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 74, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 66, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 67, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 69, TextUtils.join(",", new String[]{"animal"}), order++);

        addIconInfoToList(context, iconInfoList, 24, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 25, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 26, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 27, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 28, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 29, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 31, TextUtils.join(",", new String[]{"animal"}), order++);

        addIconInfoToList(context, iconInfoList, 34, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 35, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 36, TextUtils.join(",", new String[]{"animal"}), order++);

        addIconInfoToList(context, iconInfoList, 46, TextUtils.join(",", new String[]{"animal"}), order++);
        addIconInfoToList(context, iconInfoList, 48, TextUtils.join(",", new String[]{"animal"}), order++);

        addIconInfoToList(context, iconInfoList, 5, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 7, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 8, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 17, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 18, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 32, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 33, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 40, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 110, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 111, TextUtils.join(",", new String[]{"empty"}), order++);

        addIconInfoToList(context, iconInfoList, 38, TextUtils.join(",", new String[]{"circle"}), order++);
        addIconInfoToList(context, iconInfoList, 42, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 37, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 49, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 50, TextUtils.join(",", new String[]{"empty"}), order++);
        addIconInfoToList(context, iconInfoList, 51, TextUtils.join(",", new String[]{"empty"}), order++);

        // Ids 1100 to 1148 and 1199 come from the 1100..1199 asset range and are marked new. Order
        // values stay consecutive whatever gaps exist between the ids, because order++ advances
        // once per call.
        addIconInfoToList(context, iconInfoList, 1100, TextUtils.join(",", new String[]{"boom_menu_boost"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1101, TextUtils.join(",", new String[]{"boom_menu_auto_rotate"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1102, TextUtils.join(",", new String[]{"boom_menu_gps"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1103, TextUtils.join(",", new String[]{"boom_menu_airplane_mode"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1104, TextUtils.join(",", new String[]{"boom_menu_mobile_data"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1105, TextUtils.join(",", new String[]{"boom_menu_wifi"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1106, TextUtils.join(",", new String[]{"boom_menu_bluetooth"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1107, TextUtils.join(",", new String[]{"boom_menu_screen_capture"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1108, TextUtils.join(",", new String[]{"boom_menu_volume"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1109, TextUtils.join(",", new String[]{"boom_menu_flashlight"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1110, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1111, TextUtils.join(",", new String[]{"boom_menu_home"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1112, TextUtils.join(",", new String[]{"boom_menu_back"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1113, TextUtils.join(",", new String[]{"boom_menu_recent_apps"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1114, TextUtils.join(",", new String[]{"boom_menu_lock"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1115, TextUtils.join(",", new String[]{"boom_menu_screen_brightness"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1116, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1118, TextUtils.join(",", new String[]{"boom_menu_last_app"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1119, TextUtils.join(",", new String[]{"boom_menu_notification"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1120, TextUtils.join(",", new String[]{"boom_menu_hide_button"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1121, TextUtils.join(",", new String[]{"boom_menu_nfc"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1122, TextUtils.join(",", new String[]{"boom_menu_block_screen"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1123, TextUtils.join(",", new String[]{"boom_menu_media_play_pause"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1124, TextUtils.join(",", new String[]{"boom_menu_media_next_track"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1125, TextUtils.join(",", new String[]{"boom_menu_media_previous_track"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1126, TextUtils.join(",", new String[]{"boom_menu_media_fast_forward"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1127, TextUtils.join(",", new String[]{"boom_menu_media_rewind"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1128, TextUtils.join(",", new String[]{"boom_menu_media_stop"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1129, TextUtils.join(",", new String[]{"boom_menu_volume_mute"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1130, TextUtils.join(",", new String[]{"boom_menu_system_volume_up"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1131, TextUtils.join(",", new String[]{"boom_menu_system_volume_down"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1132, TextUtils.join(",", new String[]{"boom_menu_do_not_disturb"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1133, TextUtils.join(",", new String[]{"boom_menu_do_not_disturb_vibrate"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1134, TextUtils.join(",", new String[]{"boom_menu_open_website"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1135, TextUtils.join(",", new String[]{"boom_menu_media_volume_mute"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1136, TextUtils.join(",", new String[]{"boom_menu_media_volume_up"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1137, TextUtils.join(",", new String[]{"boom_menu_media_volume_down"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1138, TextUtils.join(",", new String[]{"boom_menu_screen_record"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1139, TextUtils.join(",", new String[]{"boom_menu_split_screen"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1140, TextUtils.join(",", new String[]{"boom_menu_hide_button_temp"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1141, TextUtils.join(",", new String[]{"boom_menu_keep_screen_on"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1142, TextUtils.join(",", new String[]{"boom_menu_gesture_lock"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1143, TextUtils.join(",", new String[]{"boom_menu_gesture_wake_up"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1144, TextUtils.join(",", new String[]{"boom_menu_flip_cover"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1145, TextUtils.join(",", new String[]{"boom_menu_screenshot_list"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1146, TextUtils.join(",", new String[]{"boom_menu_recorded_video_list"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1147, TextUtils.join(",", new String[]{"boom_menu_phone"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1148, TextUtils.join(",", new String[]{"boom_menu_sync_account"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1199, TextUtils.join(",", new String[]{"boom_menu_folder"}), order++, true, false);
        // The 1200 series uses the same tags as the 1100 series. Some of its ids combine two tags
        // that the 1100 series spreads over separate ids; for example, 1229 carries both
        // boom_menu_volume_mute and boom_menu_media_volume_mute, which 1129 and 1135 hold
        // separately.
        addIconInfoToList(context, iconInfoList, 1200, TextUtils.join(",", new String[]{"boom_menu_boost"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1201, TextUtils.join(",", new String[]{"boom_menu_auto_rotate"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1202, TextUtils.join(",", new String[]{"boom_menu_gps"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1203, TextUtils.join(",", new String[]{"boom_menu_airplane_mode"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1204, TextUtils.join(",", new String[]{"boom_menu_mobile_data"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1205, TextUtils.join(",", new String[]{"boom_menu_wifi"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1206, TextUtils.join(",", new String[]{"boom_menu_bluetooth"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1207, TextUtils.join(",", new String[]{"boom_menu_screen_capture"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1208, TextUtils.join(",", new String[]{"boom_menu_volume"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1209, TextUtils.join(",", new String[]{"boom_menu_flashlight"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1210, TextUtils.join(",", new String[]{"boom_menu_power_menu", "circle"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1211, TextUtils.join(",", new String[]{"boom_menu_home"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1212, TextUtils.join(",", new String[]{"boom_menu_back"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1213, TextUtils.join(",", new String[]{"boom_menu_recent_apps"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1214, TextUtils.join(",", new String[]{"boom_menu_lock"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1215, TextUtils.join(",", new String[]{"boom_menu_screen_brightness"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1216, TextUtils.join(",", new String[]{"boom_menu_menu"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1218, TextUtils.join(",", new String[]{"boom_menu_last_app"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1219, TextUtils.join(",", new String[]{"boom_menu_notification"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1222, TextUtils.join(",", new String[]{"boom_menu_block_screen"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1223, TextUtils.join(",", new String[]{"boom_menu_media_play_pause"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1224, TextUtils.join(",", new String[]{"boom_menu_media_next_track"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1225, TextUtils.join(",", new String[]{"boom_menu_media_previous_track"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1226, TextUtils.join(",", new String[]{"boom_menu_media_fast_forward"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1227, TextUtils.join(",", new String[]{"boom_menu_media_rewind"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1228, TextUtils.join(",", new String[]{"boom_menu_media_stop"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1229, TextUtils.join(",", new String[]{"boom_menu_volume_mute", "boom_menu_media_volume_mute"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1230, TextUtils.join(",", new String[]{"boom_menu_system_volume_up", "boom_menu_media_volume_up"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1231, TextUtils.join(",", new String[]{"boom_menu_system_volume_down", "boom_menu_media_volume_down"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1232, TextUtils.join(",", new String[]{"boom_menu_do_not_disturb"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1233, TextUtils.join(",", new String[]{"boom_menu_do_not_disturb_vibrate"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1234, TextUtils.join(",", new String[]{"boom_menu_open_website"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1238, TextUtils.join(",", new String[]{"boom_menu_screen_record"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1241, TextUtils.join(",", new String[]{"boom_menu_keep_screen_on"}), order++, true, false);
        // Id 1242 likewise carries both gesture tags that 1142 and 1143 hold separately.
        addIconInfoToList(context, iconInfoList, 1242, TextUtils.join(",", new String[]{"boom_menu_gesture_lock", "boom_menu_gesture_wake_up"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1245, TextUtils.join(",", new String[]{"boom_menu_screenshot_list"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1246, TextUtils.join(",", new String[]{"boom_menu_recorded_video_list"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1247, TextUtils.join(",", new String[]{"boom_menu_phone"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1248, TextUtils.join(",", new String[]{"boom_menu_sync_account"}), order++, true, false);
        addIconInfoToList(context, iconInfoList, 1299, TextUtils.join(",", new String[]{"boom_menu_folder"}), order++, true, false);

        // Copies the entries out of the map. As in the screenshot lists, the map's iteration order
        // means nothing, so the comparator below places each entry.
        ArrayList<IconInfo> result = new ArrayList<>(iconInfoList.values());

        Collections.sort(result, new Comparator<IconInfo>() {
            @Override
            public int compare(IconInfo lhs, IconInfo rhs) {
                int diff = 0;

                // Pinned entries always come before unpinned ones, and within each group a smaller
                // mOrder comes first. For example, -2 (pinned, -1000) comes before 0 (pinned,
                // -100), which comes before 21 (pinned, 1). Id 113 (unpinned, 6) follows all of
                // them despite its small order. The new flag from the seven-argument calls plays
                // no part here.
                if (lhs.mIsFixedOnTop && rhs.mIsFixedOnTop) {
                    diff = lhs.mOrder - rhs.mOrder;
                } else if (lhs.mIsFixedOnTop) {
                    diff = -1;
                } else if (rhs.mIsFixedOnTop) {
                    diff = 1;
                } else {
                    // Both branches compute the same difference, so style 17 orders unpinned
                    // entries exactly like any other style.
                    if (iconFavoritesStyle == 17) {
                        diff = lhs.mOrder - rhs.mOrder;
                    } else {
                        diff = lhs.mOrder - rhs.mOrder;
                    }
                }

                return diff;
            }
        });

        // A new list is returned on every call and the map stays local to this method, so callers
        // may reorder or trim the list without touching any other catalog.
        return result;
    }

}
