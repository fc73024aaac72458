package com.brasarel.loader.callback;

/**
 * 加载监听; ImageEngine keeps one in a field and calls nothing on it.
 */
public interface LoadListener {
}
