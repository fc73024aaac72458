package com.brasarel.loader.target;

import android.view.View;

/**
 * 一个需要被加载图片的view视图
 */
public interface Target {
  /**
   * 返回需要加载的视图
   *
   * @return view视图
   */
  View getView();

  /**
   * 判断view视图是否已经被回收
   *
   * @return true or false
   */
  boolean isCollected();

  /**
   * 唯一键值
   *
   * @return 唯一键值
   */
  int getKey();
}
