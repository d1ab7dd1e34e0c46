/*
 * Wraps a DiskLruCache whose entries each hold one value file, keyed by a hash of the caller's
 * name, and hands out file paths instead of streams. open() builds the instance and returns null
 * if the underlying cache fails to open. get() returns the path of a committed entry, while
 * beginEdit() opens an editor, stores it under the caller's name and returns the path to write.
 * The caller writes that file and then calls endEdit() with the same name to commit or abort;
 * endEdit removes the editor from the map and flushes the journal.
 */
package com.miui.zeus.utils.download;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDiskLruCache implements DiskCache {
    private static final String TAG = "ResourceDiskLruCache";
    private DiskLruCache diskLruCache;
    private String cacheDir;
    /**
     * Holds open editors keyed by the unhashed name, so endEdit can find the editor that beginEdit
     * started; ConcurrentHashMap lets the two calls come from different threads.
     */
    private ConcurrentHashMap<String, DiskLruCache.Editor> editors = new ConcurrentHashMap<>();

    private ResourceDiskLruCache() {
    }

    public static ResourceDiskLruCache open(String cacheDir, long maxSize) {
        try {
            ResourceDiskLruCache cache = new ResourceDiskLruCache();
            cache.cacheDir = cacheDir;
            // App version 1 and one value per entry, so each entry maps to a single file at index
            // 0.
            cache.diskLruCache = DiskLruCache.open(new File(cacheDir), 1, 1, maxSize);
            return cache;
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to open DiskLruCache", e);
        }
        return null;
    }

    private String hashKey(String url) {
        return HashUtils.hash(url);
    }

    @Override
    public String get(String fileName) {
        String filePath = null;

        try {
            if (null == diskLruCache) {
                return null;
            }

            // get, beginEdit and getCacheFilePath all use the same hash, so they agree on which
            // entry a name refers to.
            DiskLruCache.Snapshot snapshot = diskLruCache.get(hashKey(fileName));
            if (null != snapshot) {
                filePath = snapshot.getFilePath(0);
                // Only the path is returned, so the snapshot is closed at once; flush writes the
                // read record to the journal.
                snapshot.close();
                diskLruCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return filePath;
    }

    // Path of the first value file of the entry for this key.
    public String getCacheFilePath(String fileName) {
        // Built by string concatenation, so cacheDir must end with a separator to match the
        // cache's own file name; for example, cacheDir "/data/c/" and hash h give "/data/c/h.0".
        return cacheDir + hashKey(fileName) + ".0";
    }

    @Override
    public String beginEdit(String fileName) {
        String filePath = null;
        try {
            if (null == diskLruCache) {
                return null;
            }
            // edit returns null while the entry is already being edited, so a second beginEdit for
            // the same name gets null.
            DiskLruCache.Editor editor = diskLruCache.edit(hashKey(fileName));
            if (null != editor) {
                // If an editor is already stored under this name, no path is returned and the
                // stored editor is kept.
                if (editors.putIfAbsent(fileName, editor) == null) {
                    filePath = editor.getFilePath(0);
                }
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Failed to get edit filename", e);
        }

        return filePath;
    }

    @Override
    public boolean endEdit(String fileName, boolean commit) {
        // When there is no editor (beginEdit was never called or the edit already ended), nothing
        // is done and the method still returns true.
        DiskLruCache.Editor editor = editors.get(fileName);
        editors.remove(fileName);
        try {
            if (null != editor) {
                if (commit) {
                    // commit publishes the written file under the key, and abort drops it.
                    editor.commit();
                } else {
                    editor.abort();
                }

                if (diskLruCache == null) {
                    return false;
                }

                diskLruCache.flush();
            }
        } catch (IOException e) {
            Logger2.error(TAG, "Fail to commit file cache", e);
            return false;
        } catch (IllegalStateException e) {
            Logger2.error(TAG, "Fail to commit file cache", e);
            return false;
        }
        return true;
    }
}
