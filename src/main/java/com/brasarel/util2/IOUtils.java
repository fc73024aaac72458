package com.brasarel.util2;

import java.io.Closeable;
import java.io.IOException;

/**
 * 功能：流工具
 */
public final class IOUtils {
    /**
     * Closes the stream, ignoring a null stream and any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failed close inside a finally block cannot replace the exception or return
                // value of the try.
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
