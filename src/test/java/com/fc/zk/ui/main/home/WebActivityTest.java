package com.fc.zk.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fc.zk.AppTest;
import com.fc.zk.R;
import com.fc.zk.ui.main.MainActivity;

import org.junit.Test;


public class WebActivityTest extends AppTest {

    /** "活动" opens the fallback url before jz/index answers, then the server's ActUrl. */
    @Test
    public void activityItemLoadsActUrlOrFallback() throws Exception {
        MainActivity main;
        // While the test holds the stand-in's lock (its handler is synchronized) jz/index stays unanswered.
        synchronized (server) {
            main = start(MainActivity.class, new Intent());
            click(main.findViewById(R.id.atys));
            assertEquals("http://promo.example/sw/id/1?key=YOUR_ACTIVITY_KEY", loadedUrl(main));
        }
        waitForCategories(main);
        click(main.findViewById(R.id.atys));
        assertEquals("http://act.jobs.example/daily/index.html", loadedUrl(main));
    }

    private static String loadedUrl(MainActivity main) {
        WebActivity web = next(main, WebActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
    }
}
