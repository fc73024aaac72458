package com.brasarel.loader.callback;

/**
 * ImageEngine's default LoadListener.
 */
public final class DefaultLoadListener implements LoadListener {
}
