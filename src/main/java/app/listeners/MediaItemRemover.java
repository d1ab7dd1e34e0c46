/*
 * Removes one media entry from the MediaBrowserActivity list by path and then rebuilds the pager
 * around the nearest remaining position. Mode 0 only drops the entry from the list and refreshes
 * the menu icon when nothing is left. Any other mode first asks the activity to delete the media,
 * finishes the activity when the list empties, and clears isReturning after rebuilding.
 */
package app.listeners;

import android.text.TextUtils;

import com.welsaro.screenlock.MediaBrowserActivity;

import java.util.ArrayList;

public final class MediaItemRemover implements Runnable {
    public final int mode;
    public final MediaBrowserActivity activity;
    public final String mediaPath;
    public final int mediaIdx;

    public MediaItemRemover(MediaBrowserActivity mediaBrowserActivity, String str, int i, int i2) {
        this.mode = i2;
        this.activity = mediaBrowserActivity;
        this.mediaPath = str;
        this.mediaIdx = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // mediaIdx is the position that was showing before removal; it is clamped below so it
        // still points into the shorter list.
        int i = this.mediaIdx;
        MediaBrowserActivity mediaBrowserActivity = this.activity;
        String str = this.mediaPath;
        switch (this.mode) {
            case 0:
                // Only the first case-insensitive path match is removed; an empty path removes
                // nothing, and the pager is still rebuilt.
                if (!TextUtils.isEmpty(str)) {
                    int i3 = 0;
                    while (true) {
                        if (i3 >= mediaBrowserActivity.mediaList.size()) {
                            break;
                        } else if (str.equalsIgnoreCase(((MediaItem) mediaBrowserActivity.mediaList.get(i3)).path)) {
                            mediaBrowserActivity.mediaList.remove(i3);
                            break;
                        } else {
                            i3++;
                        }
                    }
                }
                if (mediaBrowserActivity.mediaList.size() <= 0) {
                    mediaBrowserActivity.updateMenuIcon();
                    return;
                }
                ArrayList<MediaItem> arrayList = mediaBrowserActivity.mediaList;
                // The index is clamped to the new last slot. Removing the last of 5 items at index
                // 4 leaves 4 items, so min(4, 3) shows index 3.
                mediaBrowserActivity.setupPager(Math.min(i, arrayList.size() - 1), arrayList);
                mediaBrowserActivity.fadeInView(mediaBrowserActivity.overlayView);
                mediaBrowserActivity.fadeInView(mediaBrowserActivity.leftPreview);
                // The right preview fades in only for video; the overlay and left preview always
                // do.
                if (mediaBrowserActivity.isVideo) {
                    mediaBrowserActivity.fadeInView(mediaBrowserActivity.rightPreview);
                    return;
                }
                return;
            default:
                // Unlike mode 0, this path tolerates a null list and then does nothing at all.
                if (mediaBrowserActivity.mediaList != null) {
                    // deleteMedia runs before the list check and is called even when the path is
                    // empty.
                    mediaBrowserActivity.deleteMedia(str);
                    if (!TextUtils.isEmpty(str)) {
                        int i4 = 0;
                        while (true) {
                            if (i4 >= mediaBrowserActivity.mediaList.size()) {
                                break;
                            } else if (str.equalsIgnoreCase(((MediaItem) mediaBrowserActivity.mediaList.get(i4)).path)) {
                                mediaBrowserActivity.mediaList.remove(i4);
                                break;
                            } else {
                                i4++;
                            }
                        }
                    }
                    if (mediaBrowserActivity.mediaList.size() <= 0) {
                        // With nothing left to browse, the activity closes instead of showing an
                        // empty pager.
                        mediaBrowserActivity.finish();
                        return;
                    }
                    ArrayList<MediaItem> arrayList2 = mediaBrowserActivity.mediaList;
                    mediaBrowserActivity.setupPager(Math.min(i, arrayList2.size() - 1), arrayList2);
                    mediaBrowserActivity.fadeInView(mediaBrowserActivity.overlayView);
                    mediaBrowserActivity.fadeInView(mediaBrowserActivity.leftPreview);
                    if (mediaBrowserActivity.isVideo) {
                        mediaBrowserActivity.fadeInView(mediaBrowserActivity.rightPreview);
                    }
                    mediaBrowserActivity.isReturning = false;
                    return;
                }
                return;
        }
    }
}
