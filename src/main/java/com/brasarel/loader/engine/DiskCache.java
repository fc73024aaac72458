/*
 * Stores bitmaps as files in one directory, each named by the MD5 of its resource key, and reads
 * them back. setCacheDir must run first, since every path is built from the directory it records;
 * ImageConfig.Builder does this. Writes go to a .tmp sibling that is renamed to the final name
 * only after compression succeeds.
 */
package com.brasarel.loader.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brasarel.util.Md5Utils;
import com.brasarel.util2.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

public final class DiskCache {

  private String cacheDir;

  /* package */ DiskCache() {
  }

  /**
   * 设置缓存目录, 不存在时创建
   *
   * @param dir 缓存目录
   */
  /* package */ final void setCacheDir(String dir) {
    this.cacheDir = dir;
    File file = new File(dir);
    if (!file.exists()) {
      file.mkdirs();
    }
  }

  /**
   * 缓存到手机磁盘
   */
  /* package */ final void saveBitmap(String resKey, Bitmap bitmap) {
    // The key is hashed so any url becomes a valid file name; getFile and getBitmap hash the same
    // way to find it again.
    String fileName = Md5Utils.md5(resKey);
    boolean done = false;
    if (!TextUtils.isEmpty(this.cacheDir)) {
      File dir = new File(this.cacheDir);
      // Recreates the directory if it was removed after setCacheDir; a null or empty cacheDir
      // skips saving.
      if (dir.exists() || dir.mkdirs()) {
        done = true;
      }
    }
    if (done) {
      File f = new File(this.cacheDir, fileName);
      File tmp = new File(f.getAbsolutePath() + ".tmp");
      BufferedOutputStream bos = null;
      try {
        bos =
            new BufferedOutputStream(new FileOutputStream(tmp), 32 * 1024);
        // The format follows the key's ending, case-insensitively: a key ending in png or PNG is
        // saved as PNG, anything else as JPEG, both at quality 100.
        if (resKey.toUpperCase(Locale.getDefault()).endsWith("PNG")) {
          done = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        } else {
          done = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
        done = false;
      } catch (Throwable e) {
        IOUtils.closeQuietly(bos);
        tmp.delete();
        throw e;
      }
      IOUtils.closeQuietly(bos);
      // A failed compression or rename leaves neither a .tmp file nor a cache entry.
      if (!done || !tmp.renameTo(f)) {
        tmp.delete();
        return;
      }
    }
  }

  /**
   * Returns the path the url would be cached at, whether or not that file exists; an empty url
   * gives null.
   */
  public final File getFile(String imageUrl) {
    if (!TextUtils.isEmpty(imageUrl)) {
      String fileName = Md5Utils.md5(imageUrl);
      File f = new File(this.cacheDir, fileName);
      return f;
    }
    return null;
  }

  /**
   * 读取图片
   */
  /* package */ final Bitmap getBitmap(String resKey) {
    if (!TextUtils.isEmpty(resKey)) {
      File f = new File(this.cacheDir, Md5Utils.md5(resKey));
      if (f.exists()) {
        return BitmapFactory.decodeFile(f.getAbsolutePath());
      }
    }
    return null;
  }
}
