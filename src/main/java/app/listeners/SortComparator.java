/*
 * Compares boom-menu items by display name for sorting, using the Collator passed in. Modes 0 and
 * 1 apply the same rule, and any other mode throws IllegalStateException.
 */
package app.listeners;

import android.text.TextUtils;

import com.welsaro.screenlock.item.BoomMenuItem;

import java.text.Collator;
import java.util.Comparator;


public final class SortComparator implements Comparator {
    public final int mode;
    /**
     * Typed as Object but cast to Collator on every comparison, so anything else fails with
     * ClassCastException.
     */
    public final Object collator;

    public SortComparator(int mode, Object collator) {

        this.mode = mode;
        this.collator = collator;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                BoomMenuItem boomMenuItem1 = (BoomMenuItem) first;
                BoomMenuItem boomMenuItem2 = (BoomMenuItem) second;
                // Null or empty names become "", which the collator orders before any non-empty
                // name. Names are lowercased first so case does not affect the order; for example,
                // "alpha" sorts before "Beta".
                String s1 = !TextUtils.isEmpty(boomMenuItem1.getDisplayName()) ? boomMenuItem1.getDisplayName() : "";
                String s2 = !TextUtils.isEmpty(boomMenuItem2.getDisplayName()) ? boomMenuItem2.getDisplayName()
                        : "";
                s1 = s1.toLowerCase();
                s2 = s2.toLowerCase();
                return ((Collator) this.collator).compare(s1, s2);
            }
            case 1: {
                BoomMenuItem boomMenuItem1 = (BoomMenuItem) first;
                BoomMenuItem boomMenuItem2 = (BoomMenuItem) second;
                String s1 = !TextUtils.isEmpty(boomMenuItem1.getDisplayName()) ? boomMenuItem1.getDisplayName() : "";
                String s2 = !TextUtils.isEmpty(boomMenuItem2.getDisplayName()) ? boomMenuItem2.getDisplayName()
                        : "";
                s1 = s1.toLowerCase();
                s2 = s2.toLowerCase();
                return ((Collator) this.collator).compare(s1, s2);
            }
            default:
                // The other mode (camera output surfaces by target class) belongs to the camera
                // library; no project code sorts with it.
                throw new IllegalStateException("SortComparator mode " + this.mode);
        }
    }
}
