/*
 * Page view for the high-pay list: it inflates its layout into itself and is driven by
 * MainActivity. The activity fetches pages and hands the results to showJobs, and this view's
 * scroll listener asks the activity for the next page. hasLoaded records a first successful
 * response so the activity fetches page 1 only once. isLoading blocks repeat scroll requests until
 * showJobs or onLoadFailed clears it. The context must be a MainActivity, because both the
 * constructor and the scroll listener cast it.
 */
package com.fc.zk.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fc.zk.R;
import com.fc.zk.model.HighPayListData;
import com.fc.zk.ui.main.adapter.HighPayAdapter;
import com.fc.zk.view.LoadingMoreHelper;

public class PageHighPay extends RelativeLayout {
    private HighPayAdapter adapter;
    private Context context;
    private ListView listView;
    private LoadingMoreHelper loadingHelper;
    /**
     * Starts true, so scrolling before the first response requests nothing.
     */
    private boolean isLoading = true;
    /**
     * Becomes true only in showJobs, so after a failed first load the activity keeps retrying page
     * 1 on each selection.
     */
    private boolean hasLoaded;

    public PageHighPay(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_page_highpay, this);

        listView = (ListView) findViewById(R.id.listView);
        loadingHelper = new LoadingMoreHelper(listView);

        adapter = new HighPayAdapter((MainActivity) context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollLoader());
    }

    public final boolean isLoaded() {
        return hasLoaded;
    }

    public final void onLoadFailed() {
        isLoading = false;
        loadingHelper.hide();
    }

    public final void showJobs(HighPayListData data) {
        // The flag is marked before the null checks, so any call counts as loaded and also
        // unblocks scrolling.
        hasLoaded = true;
        isLoading = false;
        loadingHelper.hide();
        if (adapter == null || listView == null || data == null) {
            return;
        }
        // Page 1 replaces the rows, and a later page such as 2 of 4 is appended after the existing
        // ones.
        if (data.Page == 1) {
            adapter.clear();
        }
        adapter.setPageTotal(data.PageTotal);
        adapter.setCurrentPage(data.Page);
        adapter.addItems(data.List);
    }


    private final class ScrollLoader implements AbsListView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (isLoading) {
                return;
            }

            if (adapter == null || adapter.getCount() == 0) {
                return;
            }

            // This fires when the position just past the last item is visible. For example, with
            // 10 items, first 4 and visible 7, 4+7-1 = 10 matches.
            boolean loadMore = firstVisibleItem + visibleItemCount - 1 == adapter.getCount();

            if (!loadMore) {
                return;
            }

            // No request is made once the current page reaches the total, for instance page 4 of
            // 4.
            if (adapter.getCurrentPage() >= adapter.getPageTotal()) {
                return;
            }

            int nextPage = adapter.getCurrentPage() + 1;
            // Page 1 is never requested from here; it comes from MainActivity's onPageChanged.
            if (nextPage > 1) {
                loadingHelper.show();
                // The flag is set before calling the activity, so the onScroll calls that follow
                // return at once.
                isLoading = true;

                ((MainActivity) context).loadHighPay(nextPage, false);
            }
        }
    }

}
