/*
 * Lists jobs the user applied to, rebuilt entirely from local settings with no network call. The
 * "applyList" key holds ids joined by '%', and each job's JSON is stored under "apply" plus its
 * id. Entries that are missing, blank or unparsable are skipped. When none survive, the list is
 * hidden and the empty-state layout is shown.
 */
package com.fc.zk.ui.main.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.JobListItem;
import com.fc.zk.ui.main.adapter.ApplyListAdapter;
import com.fc.zk.view.ViewTitle;
import com.brasarel.util2.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyListActivity extends BaseActivity {

	private ViewTitle viewTitle;
	private ListView listView;
	private ApplyListAdapter adapter;
	private List<JobListItem> jobList;
	private LinearLayout noDataLayout;
	
	@Override
	protected final void readIntent() {
	}

	@Override
	protected final void initView() {
		setContentView(R.layout.activity_apply_list);
		viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected final void initData() {
		viewTitle.setTitle(this, "已投简历");
		adapter = new ApplyListAdapter(this);
		noDataLayout = (LinearLayout) findViewById(R.id.noDataLL);
		listView.setAdapter(adapter);
		
		String apply = AppSettings.getInstance().getString("applyList", "");
		jobList = new ArrayList<>();
		if (!TextUtils.isEmpty(apply)) {
			// For example, "12%30" yields ids 12 and 30, read from the keys apply12 and apply30. A
			// trailing '%' adds no extra id because split drops trailing empty strings.
			for (String id : apply.split("%")) {
				String jobStr = AppSettings.getInstance().getString("apply" + id, "");
				if (!TextUtils.isEmpty(jobStr)) {
					try {
						JobListItem item = JsonMapper.parseModel(new JSONObject(jobStr), JobListItem.class);
						if (item != null) {
							jobList.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// jobList keeps the order of the ids in the stored string.
		if (jobList.size() > 0) {
			adapter.addItems(jobList);
			noDataLayout.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
    @Override
    public void onBackPressed() {
        closePage();
    }

	@Override
	public final void closePage() {
		ActivityNavigator.finishActivity(this);
	}
	

    @Override
    public final void submit() {
    }

}
