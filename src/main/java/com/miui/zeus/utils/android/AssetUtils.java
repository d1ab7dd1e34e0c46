/*
 * Copies and reads files bundled in the app's assets. extractAsset hashes the asset and any
 * existing target file with HashUtils and rewrites the target only when they differ or it is
 * missing. readAsset returns an asset's UTF-8 text. Both log failures through Logger2 and close
 * every stream quietly in finally blocks.
 */
package com.miui.zeus.utils.android;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.HashUtils;
import com.miui.zeus.utils.io.CloseUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetUtils {
    private static final String TAG = "AssetUtils";

    private AssetUtils() {
    }

    /**
     * Returns true only when the target was written. A matching hash and any thrown exception both
     * give false, so the result alone cannot tell those cases apart.
     */
    public static boolean extractAsset(Context context, String assetName,
                                       String targetFile) {
        InputStream input = null;
        FileInputStream fileIn = null;
        FileOutputStream fileOut = null;
        try {
            // 读取资源文件
            input = context.getAssets().open(assetName);

            // The whole asset is held in memory because this one array is both hashed and written.
            byte[] content = CloseUtils.readBytes(input);

            // 读取本地已存的文件

            File targetFileHandler = new File(targetFile);
            if (targetFileHandler.exists()) {

                fileIn = new FileInputStream(targetFileHandler);
                String oldFileMd5 = HashUtils.hash(CloseUtils.readBytes(fileIn));

                String newFileMd5 = HashUtils.hash(content);

                // 比较两个文件，如果摘要一致就不解压了
                if (!TextUtils.isEmpty(oldFileMd5) && oldFileMd5.equals(newFileMd5)) {
                    return false;
                }
            }

            // 解压文件到本地
            fileOut = new FileOutputStream(targetFileHandler);
            // Opening the stream truncated any old target, so the file ends up holding exactly the
            // asset bytes.
            fileOut.write(content);
            fileOut.flush();

            return true;
        } catch (Exception e) {
            Logger2.error(TAG, "Extract asset file exception", e);
            return false;
        } finally {
            CloseUtils.closeQuietly((Closeable) input);
            CloseUtils.closeQuietly((Closeable) fileIn);
            CloseUtils.closeQuietly(fileOut);
        }
    }

    public static String readAsset(Context context, String filePath) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream =
                    context.getResources().getAssets().open(filePath);

            String result = "";
            StringBuilder builder = new StringBuilder();
            reader =
                    new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Lines are appended with no separator, so line breaks are lost: lines "a" and "b"
            // return "ab".
            result = reader.readLine();
            while (result != null) {
                builder.append(result);
                result = reader.readLine();
            }

            return builder.toString();

        } catch (IOException e) {
            Logger2.error(TAG, "Read asset file exception", e);
        } finally {
            CloseUtils.closeQuietly(reader);
            CloseUtils.closeQuietly((Closeable) inputStream);
        }

        // Reached only after an IOException; an empty asset yields an empty string instead.
        return null;
    }
}
