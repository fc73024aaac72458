/*
 * Immutable bundle of executors, pool settings and caches that ImageEngine.init passes on to
 * ImageDispatcher. The Builder does all the work in its constructor: it picks a cache directory,
 * creates two separate pools from its default settings, and prepares the disk and memory caches.
 * build only copies those fields.
 */
package com.brasarel.loader.engine;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

public final class ImageConfig {
  /**
   * taskExecutor runs tasks whose image is not yet on disk, and diskExecutor runs tasks whose
   * image is already cached; ImageDispatcher chooses between them.
   */
  final Executor taskExecutor;
  final Executor diskExecutor;
  final int threadCount;
  final int threadPriority;
  final int policy;
  final DiskCache diskCache;
  final MemoryCache memoryCache;

  private ImageConfig(Builder builder) {
    this.taskExecutor = builder.taskExecutor;
    this.diskExecutor = builder.diskExecutor;
    this.threadCount = builder.threadCount;
    this.threadPriority = builder.threadPriority;
    this.policy = builder.policy;
    this.diskCache = builder.diskCache;
    this.memoryCache = builder.memoryCache;
  }

  public static final class Builder {
    private Context context;
    private String cachePath;
    private Executor taskExecutor = null;
    private Executor diskExecutor = null;
    private int threadCount = 3;
    private int threadPriority = 3;
    private int policy = Defaults.FIFO;
    private MemoryCache memoryCache = null;
    private DiskCache diskCache = null;

    public Builder(Context context) {
      this.context = context.getApplicationContext();
      // getExternalFilesDir can return null, which makes getAbsolutePath throw; the catch then
      // falls back to a folder under internal storage.
      try {
        this.cachePath = this.context.getExternalFilesDir("FCDownload").getAbsolutePath()
            + File.separator + "image";
      } catch (Exception e) {
        this.cachePath = this.context.getFilesDir().getAbsolutePath()
            + File.separator + "FCDownload" + File.separator + "iamge";
      }
      // Both pools use the defaults above: three threads each at priority 3, with a FIFO queue.
      this.taskExecutor = ThreadPools.newExecutor(this.threadCount, this.threadPriority, this.policy);
      this.diskExecutor = ThreadPools.newExecutor(this.threadCount, this.threadPriority, this.policy);
      this.diskCache = new DiskCache();
      this.diskCache.setCacheDir(this.cachePath);
      this.memoryCache = new MemoryCache();
    }

    public final ImageConfig build() {
      return new ImageConfig(this);
    }

  }
}
