package com.brasarel.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.brasarel.loader.callback.BitmapCallback;
import com.brasarel.loader.engine.MemoryCache;
import com.fc.zk.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ImageLoaderTest extends AppTest {
    /** A host of its own per run, so no cache of an earlier test holds these urls. */
    private static final String PIC = "http://img" + System.nanoTime() + ".tc.example/pic/";
    private final List<View> views = new ArrayList<>();

    /** Download, then memory hit (synchronous), then disk hit after the memory is cleared. */
    @Test
    public void downloadThenMemoryThenDisk() throws Exception {
        // The picture served for a name is expected to be filled with the colour the name spells,
        // 0x12AB34 here.
        String url = PIC + "12AB34.png";
        Result first = display(url, newView());
        assertColour(0x12AB34, await(first));

        Result memory = display(url, newView());
        // Not awaited: a memory hit must call back within display itself.
        assertTrue("memory hit not synchronous", memory.called);
        assertColour(0x12AB34, memory.bitmap);

        // The memory cache is emptied by reflection, so the third display has to go past memory.
        memoryCache().evictAll();
        String proxyPort = System.getProperty("http.proxyPort");
        // With the proxy on port 1 every download fails, so a bitmap can only come from the disk
        // cache.
        System.setProperty("http.proxyPort", "1"); // no download can succeed
        try {
            assertColour(0x12AB34, await(display(url, newView())));
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }

    /** A stale target (the view was given another url) gets no callback; a 404 calls back with null. */
    @Test
    public void staleTargetSkippedAndFailureGivesNull() throws Exception {
        View view = newView();
        // Drains pending main-looper work, so the loop below sees only A's result being queued.
        shadowOf(Looper.getMainLooper()).idle();
        Result a = display(PIC + "AA0000.png", view);
        // A's result is queued on the main looper, not yet delivered, when B is requested.
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for A's delivery to be posted but not yet run.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The same view now targets B, so A's queued result must be dropped.
        Result b = display(PIC + "0000BB.png", view);
        assertColour(0x0000BB, await(b));
        // Awaiting B ran the looper, including A's queued result, so A would have been called by
        // now.
        assertFalse(a.called);

        Result missing = display(PIC + "missing.png", newView());
        // A failed download still calls back, with a null bitmap.
        assertTrue(await(missing) == null && missing.called);
    }

    private static void assertColour(int rgb, Bitmap bitmap) {
        // Checks the centre pixel with full alpha: rgb 0x12AB34 is expected as 0xFF12AB34.
        assertEquals(0xFF000000 | rgb, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** Kept in a field: targets hold their views weakly. */
    private View newView() {
        View view = new View(RuntimeEnvironment.getApplication());
        views.add(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static LruCache<String, Bitmap> memoryCache() throws Exception {
        // Reads the private static field "cache" of MemoryCache; renaming that field breaks these
        // tests.
        Field field = MemoryCache.class.getDeclaredField("cache");
        field.setAccessible(true);
        return (LruCache<String, Bitmap>) field.get(null);
    }

    private static Result display(String url, View view) {
        Result result = new Result();
        ImageLoader.display(url, view, result);
        return result;
    }

    private static Bitmap await(final Result result) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.called;
            }
        });
        return result.bitmap;
    }

    private static final class Result implements BitmapCallback {
        boolean called;
        Bitmap bitmap;

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            called = true;
            this.bitmap = bitmap;
        }
    }
}
