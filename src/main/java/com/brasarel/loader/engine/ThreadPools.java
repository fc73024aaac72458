/*
 * Builds the executors the loader uses: fixed-size pools whose queue order depends on a policy
 * code, and an unbounded cached pool. Both kinds name their threads through NamedThreadFactory and
 * create non-daemon threads at a given priority.
 */
package com.brasarel.loader.engine;

import com.brasarel.loader.queue.PriorityTaskQueue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片加载用的线程池工具, 优先级由构造参数设定
 */
public final class ThreadPools {

  @SuppressWarnings("unchecked")
  public static Executor newExecutor(int maxConcurrency, int priority, int policy) {
    BlockingQueue<Runnable> queue;
    // PRIORITY uses PriorityTaskQueue; any other code, including FIFO, gets an unbounded
    // LinkedBlockingQueue.
    if (policy == Defaults.PRIORITY) {
      queue = new PriorityTaskQueue<Runnable>();
    } else {
      queue = new LinkedBlockingQueue<Runnable>();
    }
    // Core and maximum size are both maxConcurrency, giving a fixed number of threads; tasks
    // beyond that wait in the queue.
    return new ThreadPoolExecutor(maxConcurrency, maxConcurrency, 0L, TimeUnit.MILLISECONDS,
        queue, newThreadFactory(priority, "fc-pool-"));
  }

  public static Executor newCachedExecutor() {
    return Executors.newCachedThreadPool(newThreadFactory(Thread.NORM_PRIORITY, "fc-pool-d-"));
  }

  private static ThreadFactory newThreadFactory(int priority, String prefix) {
    return new NamedThreadFactory(priority, prefix);
  }

  private static final class NamedThreadFactory implements ThreadFactory {
    /**
     * poolCount is static, so each factory gets its own number, while threadCount numbers threads
     * within one factory, e.g. fc-pool-1-thread-1, then fc-pool-1-thread-2.
     */
    private static final AtomicInteger poolCount = new AtomicInteger(1);
    private final AtomicInteger threadCount = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;
    private final int priority;

    NamedThreadFactory(int priority, String prefix) {
      this.priority = priority;
      this.group = Thread.currentThread().getThreadGroup();
      this.namePrefix = prefix + poolCount.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
      // A stack size of 0 asks for the platform default; a new thread inherits daemon status from
      // its creator, so it is cleared below.
      Thread t = new Thread(group, r, namePrefix + threadCount.getAndIncrement(), 0);
      if (t.isDaemon()) {
        t.setDaemon(false);
      }
      // With the Builder's default of 3, pool threads run below Thread.NORM_PRIORITY.
      t.setPriority(priority);
      return t;
    }
  }
}
