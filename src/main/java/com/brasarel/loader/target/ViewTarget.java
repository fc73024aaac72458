/*
 * Target that holds its view only through a WeakReference, so a pending load does not keep the
 * view alive.
 */
package com.brasarel.loader.target;

import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 包装需要加载的视图组件, 使用弱引用持有<br>
 */
public final class ViewTarget implements Target {

  private Reference<View> viewRef;

  public ViewTarget(View view) {
    this.viewRef = new WeakReference<View>(view);
  }

  @Override
  public View getView() {
    return this.viewRef.get();
  }

  @Override
  public boolean isCollected() {
    return this.viewRef.get() == null;
  }

  @Override
  public int getKey() {
    View view = this.viewRef.get();
    // Once the view is collected, the key switches to this wrapper's own hash, so it no longer
    // matches the key stored while the view lived.
    return view == null ? super.hashCode() : view.hashCode();
  }
}
