/*
 * Checks the high-pay tab of MainActivity. Its list first shows ten rows. The first row's
 * container gets a RoundedBitmapDrawable background once the row image has loaded. Selecting the
 * last position makes the list grow to twelve rows. Each step polls with waitFor, because the rows
 * and the image arrive asynchronously.
 */
package com.fc.zk.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zk.AppTest;
import com.fc.zk.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class PageHighPayTest extends AppTest {

    /** The high-pay tab lists jz_high_list page 1 on its HighBg images, then page 2 on scroll. */
    @Test
    public void highPayTabListsJobsOnTheirImages() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Page 1 is the high-pay tab; selecting it makes sure the pager holds that page.
        pager.setCurrentItem(1);
        final ListView listView = (ListView) highPayPage(pager).findViewById(R.id.listView);
        waitForRows(listView, 10);
        final View firstRow = listView.getChildAt(0);
        assertEquals("淘宝店铺客服", ((TextView) firstRow.findViewById(R.id.title)).getText().toString());
        // The row first gets some other background, and the rounded bitmap replaces it only after
        // the image loads.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstRow.findViewById(R.id.container).getBackground() instanceof RoundedBitmapDrawable;
            }
        });
        RoundedBitmapDrawable background = (RoundedBitmapDrawable) firstRow.findViewById(R.id.container).getBackground();
        // The centre pixel at (5, 5) is checked against a fixed ARGB value, which ties the
        // background to the served image.
        assertEquals(0xFFE8833A, background.getBitmap().getPixel(5, 5));

        // Selecting the last position (the footer) triggers the next page, which appends two rows,
        // 10 → 12.
        listView.setSelection(listView.getCount() - 1);
        waitForRows(listView, 12);
    }

    /**
     * The children are searched by type, because the ViewPager's child order need not match the
     * page index.
     */
    private static View highPayPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PageHighPay) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no high-pay page");
    }

    private static void waitForRows(final ListView listView, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The header adapter is unwrapped, so header and footer views are not counted as
                // rows.
                ListAdapter rows = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
                return rows.getCount() == count;
            }
        });
    }
}
