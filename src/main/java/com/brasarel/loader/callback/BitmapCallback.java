package com.brasarel.loader.callback;

import android.graphics.Bitmap;

/**
 * 图片加载结果回调, 在主线程调用
 */
public interface BitmapCallback {
  /**
   * @param bitmap 加载到的图片, 加载失败时为null
   */
  void onBitmapLoaded(Bitmap bitmap);
}
