package com.fc.zk.ui.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zk.AppTest;
import com.fc.zk.R;
import com.fc.zk.model.JobListItem;

import org.junit.Test;

import java.util.concurrent.Callable;

public class JobListActivityTest extends AppTest {

    /** A home category opens its jz_list, page 1, and scrolling to the end appends page 2. */
    @Test
    public void categoryListsItsJobsPageByPage() throws Exception {
        JobListActivity list = openCategoryList();
        assertEquals("网上兼职", ((TextView) list.findViewById(R.id.viewTitle).findViewById(R.id.title)).getText().toString());
        ListView listView = (ListView) list.findViewById(R.id.listView);
        // The footer row is not in the wrapped adapter, so 10 means exactly the first page's jobs.
        waitForRows(listView, 10);
        assertEquals("1001", job(listView, 0).IDJz);

        scrollToEnd(listView);
        waitForRows(listView, 12);
        assertEquals("1001", job(listView, 0).IDJz);
        assertEquals("1012", job(listView, 11).IDJz);
    }

    /** Paging rule: no request past PageTotal, and a page 1 answer replaces the rows. */
    @Test
    public void pagingStopsAtPageTotalAndPageOneReplaces() throws Exception {
        JobListActivity list = openCategoryList();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        waitForRows(listView, 10);
        scrollToEnd(listView);
        waitForRows(listView, 12);

        // Page 2 is the last page here, so a further scroll to the end must leave the footer
        // hidden and add no rows.
        scrollToEnd(listView);
        assertEquals(View.GONE, list.findViewById(R.id.clickLL).getVisibility());
        assertEquals(12, rows(listView).getCount());

        listView.setSelection(0);
        // A page 1 answer replaces the 12 rows with its 10 rather than appending them, so the
        // count drops back to 10.
        list.loadPage(1, true);
        waitForRows(listView, 10);
        assertEquals("1001", job(listView, 0).IDJz);
    }

    /**
     * The list's adapter is wrapped to carry the footer; counts and items come from the wrapped
     * adapter so the footer is never counted.
     */
    private static ListAdapter rows(ListView listView) {
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    private static JobListItem job(ListView listView, int position) {
        return (JobListItem) rows(listView).getItem(position);
    }

    private static void waitForRows(final ListView listView, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(listView).getCount() == count;
            }
        });
    }

    /**
     * Shows the list's last row (the footer) and lays the list out at once, as a fling would; the
     * looper is not run, so a page requested here cannot answer (and hide the footer) before the check.
     */
    private static void scrollToEnd(ListView listView) {
        // getCount includes the footer, so count - 1 is the footer row.
        listView.setSelection(listView.getCount() - 1);
        listView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(listView.getHeight(), View.MeasureSpec.EXACTLY));
        listView.layout(listView.getLeft(), listView.getTop(), listView.getRight(), listView.getBottom());
    }
}
