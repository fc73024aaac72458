package com.brasarel.loader.callback;

import android.graphics.Bitmap;

/**
 * Used by ImageEngine when display gets a null callback; ignores the result.
 */
public final class DefaultBitmapCallback implements BitmapCallback {
  /**
   * An empty body lets the engine call back without checking for a null callback.
   */
  @Override
  public void onBitmapLoaded(Bitmap bitmap) {
  }
}
