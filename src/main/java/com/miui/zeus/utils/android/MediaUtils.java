/*
 * Reads frames and metadata from media files and URIs with MediaMetadataRetriever. Each method
 * makes its own retriever and releases it in a finally block that swallows release errors.
 * Failures become a null, false or 0 result rather than reaching the caller. Path-based methods
 * first check that the file exists. Width and height go through extractMetadata with the context
 * from AppUtils.
 */
package com.miui.zeus.utils.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.utils.AppUtils;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
    /**
     * timeUs is in microseconds, and OPTION_CLOSEST asks for the frame nearest that time. Returns
     * null for an empty or missing path or when the retriever throws a RuntimeException.
     */
    public static Bitmap getVideoFrameAt(long timeUs, String path) throws IOException {
        Bitmap frame = null;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (RuntimeException e) {

            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException e) {
                }
            }
        }
        return frame;
    }

    /**
     * True only when the has-video metadata key has a value; any failure gives false.
     */
    public static boolean isVideoFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                result = !TextUtils.isEmpty(hasVideo);
            } catch (Exception e) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    public static int getVideoWidth(Uri uri) {
        try {
            String width = extractMetadata(uri, 18);
            // Gives 0 for a null value or any value that isDigitsOnly rejects or Integer.valueOf
            // cannot parse, such as an empty or overlong digit string.
            return TextUtils.isDigitsOnly(width) ? Integer.valueOf(width) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap getVideoFrame(String path) throws IOException {
        // 1000 microseconds is 1 ms into the video.
        return getVideoFrameAt(1000, path);
    }

    public static int getVideoHeight(Uri uri) {
        try {
            String height = extractMetadata(uri, 19);
            return TextUtils.isDigitsOnly(height) ? Integer.valueOf(height) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns null for a null uri or when setting the source or reading the key throws.
     */
    private static String extractMetadata(Uri uri, int key) {
        if (uri == null)
            return null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(AppUtils.getContext(), uri);
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
