/*
 * Holds one process-wide Context set through setContext; getContext throws NullPointerException
 * until a non-null Context has been set.
 */
package com.brasarel.base;

import android.content.Context;

public final class AppContext {
  private static Context context;

  public static void setContext(Context context) {
    AppContext.context = context;
  }

  public static Context getContext() {
    if (AppContext.context != null) {
      return context;
    }
    throw new NullPointerException("BaseUtil should init first");
  }
}
