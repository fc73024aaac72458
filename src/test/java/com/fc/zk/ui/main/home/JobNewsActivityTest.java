package com.fc.zk.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zk.AppTest;
import com.fc.zk.R;
import com.fc.zk.ui.main.MainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class JobNewsActivityTest extends AppTest {

    /** News list with paging, then the detail with read count, HTML text and picture. */
    @Test
    public void newsListPagesAndOpensDetail() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main.findViewById(R.id.news));
        JobNewsActivity news = next(main, JobNewsActivity.class);
        final ListView list = (ListView) news.findViewById(R.id.listView);
        waitForRows(list, 10);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        assertEquals("暑期兼职防骗指南", text(list.getChildAt(0), R.id.name));
        assertEquals("2024-06-12", text(list.getChildAt(0), R.id.time));

        click(list.getChildAt(0));
        NewsDetailActivity detail = next(news, NewsDetailActivity.class);

        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, list.getWidth(), list.getHeight());
        waitForRows(list, 12);

        final ImageView image = (ImageView) detail.findViewById(R.id.image);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals(0xFFF8A31A, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals("暑期兼职防骗指南", text(detail.getWindow().getDecorView(), R.id.name));
        assertEquals("2024-06-12", text(detail.getWindow().getDecorView(), R.id.date));
        String content = text(detail.getWindow().getDecorView(), R.id.content);
        assertTrue(content, content.contains("凡是要求先交押金、培训费的岗位都要提高警惕"));
        assertFalse(content, content.contains("<p>"));
        int count = readCount(detail);

        NewsDetailActivity again = start(NewsDetailActivity.class, detail.getIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(again.getWindow().getDecorView(), R.id.readCount).isEmpty();
            }
        });
        assertEquals(count + 1, readCount(again));
    }

    private static int readCount(NewsDetailActivity detail) {
        String shown = text(detail.getWindow().getDecorView(), R.id.readCount);
        assertTrue(shown, shown.startsWith("阅读量："));
        return Integer.parseInt(shown.substring(4));
    }

    private static void waitForRows(final ListView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows + 1;
            }
        });
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
