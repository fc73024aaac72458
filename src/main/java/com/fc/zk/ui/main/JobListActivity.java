/*
 * Shows the jobs of one category, whose title and id arrive by intent, in a list that pages in
 * more items as the user scrolls past the last row. initData relies on the title read in
 * readIntent and on the views found in initView; it wires the adapter and scroll listener and
 * requests page 1 with the loading mask. loadPage posts to the list endpoint and passes the parsed
 * JobListData to showJobs, which resets the adapter on page 1 and appends on later pages. The
 * isLoading flag keeps the scroll listener from starting a second request until showJobs or
 * onLoadFailed clears it.
 */
package com.fc.zk.ui.main;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.JobListData;
import com.fc.zk.ui.main.adapter.JobListAdapter;
import com.fc.zk.view.LoadingMoreHelper;
import com.fc.zk.view.ViewTitle;
import com.brasarel.http.HttpHelper;
import com.brasarel.callback.JsonCallback;
import com.brasarel.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class JobListActivity extends BaseActivity {
    private ViewTitle titleView;
    private ListView listView;
    private JobListAdapter adapter;
    private LoadingMoreHelper loadingHelper;

    private String jobTypeId;
    private String title;
    /**
     * Starts true so that scroll events fired while page 1 is still loading cannot request another
     * page.
     */
    private boolean isLoading = true;

    @Override
    protected final void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        jobTypeId = intent.getStringExtra("id");
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_job_list);
        titleView = (ViewTitle) findViewById(R.id.viewTitle);
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    protected final void initData() {
        titleView.setTitle(this, title);
        loadingHelper = new LoadingMoreHelper(listView);

        adapter = new JobListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ScrollLoader());
        // The first page uses the full-screen mask; later pages come from ScrollLoader with
        // showMask false and use the list's loading footer instead.
        loadPage(1, true);
    }

    public final void loadPage(final int pageIndex, final boolean showMask) {
        if (showMask) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Page", String.valueOf(pageIndex));
        // The concatenation always yields a String, so the parameter map never holds a null value,
        // even when the extra was absent.
        params.put("JzType", "" + jobTypeId);
        HttpHelper.post("http://api.lepin.example/api/app/v1/jz/jz_list", params, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                hideLoading();
                JobListData data = JsonMapper.parseModel(json, JobListData.class);
                if (data != null) {
                    JobListActivity.this.showJobs(data);
                } else {
                    ToastUtil.getInstance().show("数据错误，请稍后重试");
                    // Only scroll-triggered loads reset the flag and footer here, which lets a
                    // later scroll retry the same page.
                    if (!showMask) {
                        onLoadFailed();
                    }
                }
            }

            @Override
            public void onError() {
                // A masked load only removes the overlay, while a scroll load clears isLoading and
                // hides the loading helper so the next scroll can try again.
                if (showMask) {
                    hideLoading();
                } else {
                    onLoadFailed();
                }
            }
        });
    }


    @Override
    public final void closePage() {
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public final void submit() {
    }

    public final void onLoadFailed() {
        isLoading = false;
        loadingHelper.hide();
    }

    /**
     * Clears the flag and footer before the null checks, so even an empty call unblocks scrolling.
     * For example, Page 2 with PageTotal 5 records page 2 of 5 and appends, while Page 1 first
     * empties the adapter so a reload replaces the rows.
     */
    public final void showJobs(JobListData data) {
        isLoading = false;
        loadingHelper.hide();
        if (adapter == null || listView == null || data == null) {
            return;
        }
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

            // The last visible position is first+visible-1, and items occupy 0..count-1, so
            // equality means the row just after the last item is on screen. For example, with 20
            // items, first 12 and visible 9, 12+9-1 = 20 triggers a load.
            boolean loadMore = firstVisibleItem + visibleItemCount - 1 == adapter.getCount();

            if (!loadMore) {
                return;
            }

            // Stops at the last page: with current page 3 and total 3, no request is made.
            if (adapter.getCurrentPage() >= adapter.getPageTotal()) {
                return;
            }

            int nextPage = adapter.getCurrentPage() + 1;
            // If the current page were still 0, nextPage would be 1 and nothing is requested here,
            // because page 1 only comes from initData.
            if (nextPage > 1) {
                loadingHelper.show();
                // The flag is set before the request so that the many onScroll calls arriving
                // meanwhile return at the first check.
                isLoading = true;

                loadPage(nextPage, false);
            }
        }
    }

}
