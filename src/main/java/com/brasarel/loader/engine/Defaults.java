/*
 * Constants for the two thread-pool queue policies that ThreadPools switches on, plus a keep-alive
 * seconds value.
 */
package com.brasarel.loader.engine;

public final class Defaults {
    public static final int FIFO = 0x01;
    public static final int PRIORITY = 0x02;
    public static final int KEEP_ALIVE_SECONDS = 60;
    private static final int[] values = {FIFO, PRIORITY};
    protected Defaults() {
    }
}
