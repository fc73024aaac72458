/*
 * Target for a request with no view: it never yields a view, never counts as collected, and takes
 * its key from the url.
 */
package com.brasarel.loader.target;

import android.text.TextUtils;
import android.view.View;

/**
 * use url as key<br>
 * 用来包装url, 表示没有绑定具体view
 */
public final class StringTarget implements Target {

  private final String key;

  public StringTarget(String key) {
    this.key = key;
  }

  @Override
  public View getView() {
    return null;
  }

  @Override
  public boolean isCollected() {
    return false;
  }

  @Override
  public int getKey() {
    // An empty or null url falls back to this object's own hash instead of one shared empty-string
    // hash.
    return TextUtils.isEmpty(key) ? super.hashCode() : key.hashCode();
  }
}
