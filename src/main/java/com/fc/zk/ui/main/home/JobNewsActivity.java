/*
 * Shows a paged list of job news. initData attaches the adapter and a scroll listener, then loads
 * page 1 behind the full-page loader. Scrolling to the end requests the next page with a
 * loading-more indicator, while isLoading blocks further requests. Each response's Page and
 * PageTotal go into the adapter, which the scroll listener reads to decide whether another page
 * exists.
 */
package com.fc.zk.ui.main.home;

import android.widget.AbsListView;
import android.widget.ListView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.JobNewsListData;
import com.fc.zk.ui.main.adapter.JobNewsAdapter;
import com.fc.zk.view.LoadingMoreHelper;
import com.fc.zk.view.ViewTitle;
import com.brasarel.callback.JsonCallback;
import com.brasarel.util.ToastUtil;
import com.brasarel.http.HttpHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class JobNewsActivity extends BaseActivity {

    private ViewTitle viewTitle;

    private ListView listView;
    /**
     * Shows and hides the loading-more indicator for next-page loads.
     */
    private LoadingMoreHelper paginator;
    private JobNewsAdapter listAdapter;
    /**
     * Scroll paging is blocked until the first page arrives and while a next page is loading.
     */
    private boolean isLoading = true;

    @Override
    protected final void readIntent() {

    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_job_list);

        viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected final void initData() {
        viewTitle.setTitle(this, "兼职资讯");
        paginator = new LoadingMoreHelper(listView);
        listAdapter = new JobNewsAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new LoadMoreScrollListener());
        loadPage(1, true);
    }

    private final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (isLoading) {
                return;
            }
            if (listAdapter == null || listAdapter.getCount() == 0) {
                return;
            }
            // Continues only when the last visible position equals the adapter count, the row just
            // after the last adapter item. With 20 items, 15 as the first visible and 6 visible,
            // 15 + 6 - 1 = 20 passes.
            if (firstVisibleItem + visibleItemCount - 1 != listAdapter.getCount()) {
                return;
            }
            if (listAdapter.getCurrentPage() < listAdapter.getPageTotal()) {
                int nextPage = listAdapter.getCurrentPage() + 1;
                // Keeps scrolling from requesting page 1, which would clear the list; a current
                // page of 0 gives 1, and nothing is loaded.
                if (nextPage > 1) {
                    paginator.show();
                    // Set before the request so that scroll events are skipped until onListLoaded
                    // or onLoadFailed resets it.
                    isLoading = true;
                    loadPage(nextPage, false);
                }
            }
        }
    }

    public void loadPage(int page, final boolean isFirstLoading) {
        if (isFirstLoading) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Page", String.valueOf(page));
        HttpHelper.post("http://api.parttime.example/api/v1/jz/jz_news_list", params, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // hideLoading runs for every page, though only the first load showed the full-page
                // loader.
                hideLoading();
                JobNewsListData data = JsonMapper.parseModel(object, JobNewsListData.class);
                if (data != null) {
                    onListLoaded(data);
                } else {
                    ToastUtil.getInstance().show("数据错误，请稍后重试");
                    // After an unreadable first page nothing resets isLoading, so paging stays
                    // blocked.
                    if (!isFirstLoading) {
                        onLoadFailed();
                    }
                }
            }

            @Override
            public void onError() {
                // A failed first load likewise leaves isLoading true, and no paging happens
                // afterwards.
                if (isFirstLoading) {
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
    public void submit() {

    }

    public final void onLoadFailed() {
        isLoading = false;
        this.paginator.hide();
    }

    public final void onListLoaded(JobNewsListData data) {
        isLoading = false;
        this.paginator.hide();
        if (listAdapter != null && listView != null && data != null) {
            // A page-1 response replaces the list, and later pages append to it.
            if (data.Page == 1) {
                listAdapter.clear();
            }
            // The page numbers are set before the items are added, so the next scroll check sees
            // the new current page.
            listAdapter.setPageTotal(data.PageTotal);
            listAdapter.setCurrentPage(data.Page);
            listAdapter.addData(data.List);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.finishActivity(this);
    }
}
