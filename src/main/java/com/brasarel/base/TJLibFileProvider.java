/*
 * Subclasses the support FileProvider, with onCreate deferring entirely to the parent.
 */
package com.brasarel.base;

import android.support.v4.content.FileProvider;

public class TJLibFileProvider extends FileProvider {
  @Override public boolean onCreate() {
    return super.onCreate();
  }
}
