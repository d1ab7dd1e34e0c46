/*
 * Holds one media entry; the pager loads uri when set, otherwise path.
 */
package app.listeners;

import android.net.Uri;

public final class MediaItem {
    public Uri uri;
    public String path;
    public String title;
}
