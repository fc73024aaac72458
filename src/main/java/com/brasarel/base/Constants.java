package com.brasarel.base;

public final class Constants {
  /**
   * Connect timeout of the library's connections, in milliseconds; public and not final, so any
   * caller can change it.
   */
  public static int timeout = 10 * 1000;

  /**
   * Request code of the gallery pick whose result FormActivity reads.
   */
  public static final int PICK_IMAGE = 1;
}
