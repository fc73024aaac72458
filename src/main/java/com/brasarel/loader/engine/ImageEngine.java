/*
 * Singleton that turns a display request either into an immediate memory-cache hit or into an
 * ImageTask handed to ImageDispatcher. init must be called with an ImageConfig before display;
 * later init calls are ignored. A request without a view is keyed by its url string and one with a
 * view by that view. A missing callback is replaced by a default one.
 */
package com.brasarel.loader.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.brasarel.loader.callback.BitmapCallback;
import com.brasarel.loader.callback.DefaultBitmapCallback;
import com.brasarel.loader.callback.DefaultLoadListener;
import com.brasarel.loader.callback.LoadListener;
import com.brasarel.loader.target.StringTarget;
import com.brasarel.loader.target.Target;
import com.brasarel.loader.target.ViewTarget;

public class ImageEngine {

  private static volatile ImageEngine instance;
  private ImageConfig config;
  private ImageDispatcher dispatcher;
  private Handler handler;
  private BitmapCallback listener =
      new DefaultBitmapCallback();
  private LoadListener fallback = new DefaultLoadListener();

  private ImageEngine() {

  }

  /**
   * Double-checked locking on the volatile field creates the instance only once.
   */
  public static ImageEngine getInstance() {
    if (instance == null) {
      synchronized (ImageEngine.class) {
        if (instance == null) {
          instance = new ImageEngine();
        }
      }
    }
    return instance;
  }

  public final boolean isInitialized() {
    return config != null;
  }

  public final synchronized void init(ImageConfig config) {
    if (this.config == null) {
      this.dispatcher = new ImageDispatcher(config);
      this.config = config;
      // new Handler() binds to the calling thread's Looper and throws if it has none; this handler
      // is passed to every ImageTask.
      this.handler = new Handler();
    }
  }

  public final void display(String url, View view, BitmapCallback callback) {
    Target target;
    if (view == null) {
      target = new StringTarget(url);
    } else {
      target = new ViewTarget(view);
    }
    BitmapCallback cb = callback == null ? listener : callback;
    if (TextUtils.isEmpty(url)) {
      target.getView();
    } else {
      // The url is recorded for the target before the lookup, and removed again on a memory hit
      // since nothing is left pending.
      dispatcher.setUrl(target, url);
      Bitmap bmp = MemoryCache.get(url);
      if (bmp != null && !bmp.isRecycled()) {
        dispatcher.removeUrl(target);
        target.getView();
        // A cached, unrecycled bitmap is delivered on the caller's thread without dispatching
        // anything.
        cb.onBitmapLoaded(bmp);
      } else {
        // The url serves as both the task's url and its key, and the shared per-url lock is passed
        // along.
        ImageTask req = new ImageTask(dispatcher, handler, url, target, url, cb,
            dispatcher.getLock(url));
        dispatcher.dispatch(req);
      }
    }
  }
}
