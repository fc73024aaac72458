package com.brasarel.loader.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.brasarel.base.Constants;
import com.brasarel.loader.callback.BitmapCallback;
import com.brasarel.loader.target.Target;
import com.brasarel.util2.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一次图片加载: 内存缓存, 否则磁盘缓存, 否则下载; 结果在handler的线程回调
 */
final class ImageTask implements Runnable {

  private final ImageDispatcher dispatcher;
  private final Handler handler;
  private final String url;
  private final Target target;
  /**
   * Key of the memory and disk caches.
   */
  private final String key;
  private final BitmapCallback callback;
  /**
   * Shared by the tasks of one url, so only the first downloads and the others find the caches
   * filled.
   */
  private final ReentrantLock lock;

  /* package */ ImageTask(ImageDispatcher dispatcher, Handler handler, String url, Target target,
      String key, BitmapCallback callback, ReentrantLock lock) {
    this.dispatcher = dispatcher;
    this.handler = handler;
    this.url = url;
    this.target = target;
    this.key = key;
    this.callback = callback;
    this.lock = lock;
  }

  /* package */ final String getUrl() {
    return url;
  }

  @Override
  public void run() {
    Bitmap bitmap;
    // The lock is held across all three lookups, so tasks sharing it wait for the first download
    // instead of fetching again.
    lock.lock();
    try {
      bitmap = MemoryCache.get(key);
      // A recycled bitmap found in memory is treated as a miss and loaded again.
      if (bitmap == null || bitmap.isRecycled()) {
        bitmap = dispatcher.config.diskCache.getBitmap(key);
        if (bitmap == null) {
          bitmap = download();
          if (bitmap != null) {
            // Only a successful download is written to disk. A failure leaves both caches empty,
            // so a later task retries.
            dispatcher.config.diskCache.saveBitmap(key, bitmap);
          }
        }
        // A bitmap read from disk goes back into memory as well.
        if (bitmap != null) {
          MemoryCache.put(key, bitmap);
        }
      }
    } finally {
      // Unlocking in finally means an exception from a cache cannot block the other tasks of this
      // url forever.
      lock.unlock();
    }

    final Bitmap result = bitmap;
    // The result is posted after unlocking, so waiting tasks are not held up by callback work.
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Called back only while the target is alive and its latest request is still this url;
        // null when the load failed.
        if (!target.isCollected() && url.equals(dispatcher.getUrl(target))) {
          dispatcher.removeUrl(target);
          callback.onBitmapLoaded(result);
        }
      }
    });
  }

  /**
   * @return 解码后的图片, 非200或出错时为null
   */
  private Bitmap download() {
    HttpURLConnection conn = null;
    InputStream in = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setConnectTimeout(Constants.timeout);
      conn.setReadTimeout(15000);
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        return null;
      }
      in = conn.getInputStream();
      // decodeStream returns null for data that is not an image, so that also counts as a failed
      // load.
      return BitmapFactory.decodeStream(in);
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      IOUtils.closeQuietly(in);
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
