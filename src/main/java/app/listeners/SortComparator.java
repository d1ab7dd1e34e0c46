package app.listeners;

import android.media.MediaCodec;
import android.text.TextUtils;

import com.welsaro.screenlock.item.BoomMenuItem;

import java.text.Collator;
import java.util.Comparator;

import camera.flash.FlashRequestHelper;
import camera.output.PreviewTarget;
import camera.session.SurfaceEntry;

/**
 * Modes 0 and 1 sort menu items by name, and any other mode orders surface entries by target
 * class. The collator field must hold the type that the mode casts it to.
 */
public final class SortComparator implements Comparator {
    public final int mode;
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
                // Empty or null names compare as an empty string, so such items sort together.
                String s1 = !TextUtils.isEmpty(boomMenuItem1.getDisplayName()) ? boomMenuItem1.getDisplayName() : "";
                String s2 = !TextUtils.isEmpty(boomMenuItem2.getDisplayName()) ? boomMenuItem2.getDisplayName()
                        : "";
                // Lowercasing first makes the order ignore case whatever the collator's strength.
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
            default: {
                SurfaceEntry firstEntry = (SurfaceEntry) first;
                SurfaceEntry secondEntry = (SurfaceEntry) second;
                FlashRequestHelper flashManager = (FlashRequestHelper) this.collator;

                // Ranks are PreviewTarget 0, MediaCodec 2 and anything else 1, so previews come
                // first and codecs last.
                int index1 = 1;
                Class clazz2 = firstEntry.config.targetClass;
                if (clazz2 == MediaCodec.class) {
                    index1 = 2;
                } else if (clazz2 == PreviewTarget.class) {
                    index1 = 0;
                }

                int index3 = 1;
                Class clazz4 = secondEntry.config.targetClass;
                if (clazz4 == MediaCodec.class) {
                    index3 = 2;
                } else if (clazz4 == PreviewTarget.class) {
                    index3 = 0;
                }

                // Ranks lie in 0..2, so the difference cannot overflow. Equal ranks return 0 and
                // keep their order in a stable sort.
                return index1 - index3;
            }
        }
    }
}
