package com.brasarel.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brasarel.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 功能：图片读写
 */
public final class BitmapUtils {
    /**
     * @return 解码后的图片, 路径为空、文件不存在或无法解码时为null
     */
    public static Bitmap loadBitmap(String path) {
        // decodeFile also returns null for a file it cannot decode, so this check only short-cuts
        // empty or missing paths.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves into the app's files dir as name + ".png" for PNG, name + ".jpg" otherwise, at quality
     * 100, replacing a file of that name.
     *
     * @return 文件的绝对路径, 失败时为""
     */
    public static String saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        // Every non-PNG format, WEBP included, gets the ".jpg" suffix.
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        File file = new File(AppContext.getContext().getFilesDir(), name + suffix);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value.
            if (bitmap.compress(format, 100, out)) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
        }
        // Failure returns "" rather than null, so callers test with isEmpty.
        return "";
    }
}
