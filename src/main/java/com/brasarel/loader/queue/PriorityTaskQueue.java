package com.brasarel.loader.queue;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 优先级任务队列: Comparable tasks are taken in their compareTo order; other tasks count as equal.
 */
public final class PriorityTaskQueue<E> extends PriorityBlockingQueue<E> {

  public PriorityTaskQueue() {
    // 11 is only the starting capacity; the queue grows as tasks are added.
    super(11, new Comparator<E>() {
      @SuppressWarnings("unchecked")
      @Override
      public int compare(E a, E b) {
        // Only a's type is checked; b is passed to compareTo as it is.
        return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b) : 0;
      }
    });
  }
}
