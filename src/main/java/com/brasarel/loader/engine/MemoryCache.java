package com.brasarel.loader.engine;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存, 所有实例共用一个LruCache
 */
public final class MemoryCache {

  /**
   * Sized in kilobytes to 1/8 of the VM's max memory; each bitmap counts its byte count / 1024.
   * Kilobytes keep the size within an int on a large heap.
   */
  private static final LruCache<String, Bitmap> cache =
      new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
          // A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39. Anything under 1024 bytes
          // counts as 0.
          return bitmap.getByteCount() / 1024;
        }
      };

  /* package */ MemoryCache() {
  }

  /**
   * @return 缓存的图片, 没有时为null
   */
  /* package */ static Bitmap get(String key) {
    // A hit also marks the entry as most recently used.
    return cache.get(key);
  }

  /* package */ static void put(String key, Bitmap bitmap) {
    cache.put(key, bitmap);
  }
}
