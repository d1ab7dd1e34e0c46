package common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welsaro.screenlock.MediaBrowserActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.listeners.MediaItem;

/**
 * Lists the viewer's folder in the background: the pictures (or, for the video viewer, the
 * videos), newest first. The first load readies the viewer; a reload (after the folder changed)
 * rebuilds the pager, or shows the empty view when nothing is left.
 */
public final class MediaLoadTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
    private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".webp", ".gif", ".bmp"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".webm", ".mkv", ".m4v"};

    public final WeakReference<MediaBrowserActivity> activityRef;
    public final String folderPath;
    private final boolean video;

    public MediaLoadTask(final MediaBrowserActivity activity, final String folderPath) {
        this.activityRef = new WeakReference<>(activity);
        this.folderPath = folderPath;
        this.video = activity.isVideo;
    }

    private boolean accepts(final String name) {
        final String lower = name.toLowerCase(Locale.ROOT);
        for (final String ext : video ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    @Override
    protected ArrayList<MediaItem> doInBackground(final Void... voids) {
        final ArrayList<MediaItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(folderPath)) return items;
        final File[] files = new File(folderPath).listFiles();
        if (files == null) return items;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (final File file : files) {
            if (file.isFile() && (file.length() > 0) && accepts(file.getName())) {
                final MediaItem item = new MediaItem();
                item.path = file.getAbsolutePath();
                item.title = file.getName();
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(final ArrayList<MediaItem> items) {
        final MediaBrowserActivity activity = activityRef.get();
        if ((activity == null) || activity.isDestroyed || activity.isFinishing()) return;
        activity.loadTask = null;
        if (activity.loading) {
            // A reload after the folder changed.
            activity.loading = false;
            activity.mediaList = items;
            if (items.isEmpty()) {
                activity.updateMenuIcon();
            } else {
                activity.setupPager(Math.max(activity.currentIndex, 0), items);
            }
            return;
        }
        activity.mediaList = items;
        activity.hasLoaded = true;
        if (TextUtils.isEmpty(activity.currentPath)) {
            activity.currentPath = !TextUtils.isEmpty(activity.filePath) ? activity.filePath
                    : (items.isEmpty() ? null : items.get(0).path);
        }
        MediaBrowserActivity.startContentObserver(activity);
        // The preview loads now; the pages follow once the layout is done too (LayoutListener).
        MediaBrowserActivity.loadPreview(activity);
    }
}
