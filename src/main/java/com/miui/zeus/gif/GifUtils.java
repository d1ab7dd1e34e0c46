package com.miui.zeus.gif;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.io.CloseUtils;
import com.miui.zeus.utils.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class GifUtils {
    private static final String TAG = "GifUtils";

    private static final String GIF_SIGNATURE = "GIF";

    private GifUtils() {}

    /**
     * filePath path of file
     * return the result about the file is gif or not.
     */
    public static boolean isGifFile(String filePath) {
        // A missing path gives false without opening a stream.
        if (!FileUtils.exists(filePath)) {
            return false;
        }
        return isGifFile(new File(filePath));
    }

    public static boolean isGifFile(File file) {
        if (!FileUtils.exists(file)) {
            return false;
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return isGifStream(fis);
        } catch (Exception e) {
            Logger2.error(TAG, "Counld not check if the file["
                + file.getAbsolutePath() + "] is a gif.", e);
        } finally {
            CloseUtils.closeQuietly(fis);
        }
        // Any failure to open or read the file is reported as not a gif.
        return false;
    }

    /**
     * Check input stream is gif file.
     *
     * @param is input stream
     * @return true if it is valid gif input stream, else return false
     */
    public static boolean isGifStream(InputStream is) {
        if (null == is) {
            return false;
        }

        // Six bytes from the stream are consumed, so the caller needs a fresh stream to read the
        // image.
        try {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 6; ++i) {
                // At end of stream, read() gives -1, which becomes a non-letter char, so short
                // input fails the check.
                buffer.append((char) is.read());
            }
            // Only the three-byte signature is compared; the version bytes are read but ignored.
            return buffer.toString().startsWith(GIF_SIGNATURE);
        } catch (Exception e) {
            Logger2.error(TAG, "isGifFile", e);
        }

        return false;
    }
}
