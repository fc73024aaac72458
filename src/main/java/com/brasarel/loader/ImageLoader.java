/*
 * Static entry point that checks that the shared ImageEngine has been given a config, then hands
 * the url, view and callback to it.
 */
package com.brasarel.loader;

import android.view.View;

import com.brasarel.loader.callback.BitmapCallback;
import com.brasarel.loader.engine.ImageEngine;

/**
 * 图片加载库的入口类
 */
public final class ImageLoader {

  public static void display(final String url, final View view, BitmapCallback callback) {
    if (!ImageEngine.getInstance().isInitialized()) {
      throw new IllegalStateException("please init AppLoader first");
    }
    ImageEngine.getInstance().display(url, view, callback);
  }
}
