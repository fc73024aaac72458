/*
 * Routes image tasks to one of two pools and keeps per-target and per-url bookkeeping for
 * ImageEngine. dispatch first moves onto a cached pool so the file-existence check stays off the
 * caller's thread. It then sends the task to the disk pool if a cache file exists, or to the
 * network pool otherwise. urlMap records the url last requested for each target key, and getLock
 * hands out one ReentrantLock per url.
 */
package com.brasarel.loader.engine;

import com.brasarel.loader.target.Target;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

final class ImageDispatcher {

  /**
   * Keyed by the target's int key turned into a string; the map is wrapped as synchronized so it
   * can be used from several threads.
   */
  private final Map<String, String> urlMap =
      Collections.synchronizedMap(new HashMap<String, String>());
  /**
   * Weak keys let url entries that are no longer referenced be dropped by the garbage collector;
   * all access goes through the synchronized getLock.
   */
  private final Map<String, ReentrantLock> lockMap = new WeakHashMap<>();
  final ImageConfig config;
  private final AtomicBoolean initialized = new AtomicBoolean(false);
  private final Object lock = new Object();
  private Executor networkExecutor;
  private Executor diskExecutor;
  private Executor cachedExecutor;

  /* package */ ImageDispatcher(ImageConfig config) {
    this.config = config;
    this.networkExecutor = config.taskExecutor;
    this.diskExecutor = config.diskExecutor;
    cachedExecutor = ThreadPools.newCachedExecutor();
  }

  /* package */ final void dispatch(final ImageTask task) {
    cachedExecutor.execute(new Runnable() {
      @Override public void run() {
        File file = config.diskCache.getFile(task.getUrl());
        boolean isCacheExist = false;
        if (file != null && file.exists()) {
          isCacheExist = true;
        }
        // A pool that has been shut down is replaced by a new one built from the config, so the
        // task still runs.
        if (((ExecutorService) networkExecutor).isShutdown()) {
          networkExecutor = createExecutor();
        }
        if (((ExecutorService) diskExecutor).isShutdown()) {
          diskExecutor = createExecutor();
        }
        // A file found on disk sends the task to the disk pool, so cached reads need not wait
        // behind network loads.
        if (isCacheExist) {
          diskExecutor.execute(task);
        } else {
          networkExecutor.execute(task);
        }
      }
    });
  }

  private Executor createExecutor() {
    return ThreadPools.newExecutor(config.threadCount, config.threadPriority,
        config.policy);
  }

  /* package */ final String getUrl(Target target) {
    return this.urlMap.get(target.getKey() + "");
  }

  /* package */ final void setUrl(Target target, String url) {
    this.urlMap.put(target.getKey() + "", url);
  }

  /* package */ final void removeUrl(Target target) {
    this.urlMap.remove(target.getKey() + "");
  }

  /* package */ final void submit(Runnable req) {
    cachedExecutor.execute(req);
  }

  /* package */ final synchronized ReentrantLock getLock(String key) {
    ReentrantLock lock = lockMap.get(key);
    if (lock == null) {
      lock = new ReentrantLock();
      lockMap.put(key, lock);
    }
    return lock;
  }

}
