/*
 * Lists jobs the user published, read from local settings with no network call. The "myJobList"
 * key holds ids joined by '%', and each job is stored as PublishJob JSON under "myJob" plus its
 * id. Each job is converted into a JobListItem so the adapter can show it in the same shape as
 * other job lists. Missing or unparsable entries are skipped. An empty result hides the list and
 * shows the empty-state layout.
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
import com.fc.zk.model.PublishJob;
import com.fc.zk.ui.main.adapter.MyJobListAdapter;
import com.fc.zk.view.ViewTitle;
import com.brasarel.util2.AppSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJobListActivity extends BaseActivity {

	private ViewTitle viewTitle;
	private ListView listView;
	private MyJobListAdapter adapter;
	private List<JobListItem> jobList;
	private LinearLayout noDataLayout;
	
	@Override
	protected final void readIntent() {
	}

	@Override
	protected final void initView() {
		setContentView(R.layout.activity_myjob_list);
		viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
		listView = (ListView) findViewById(R.id.listView);
		noDataLayout = (LinearLayout) findViewById(R.id.noDataLL);
	}

	@Override
	protected final void initData() {
		viewTitle.setTitle(this, "我的发布");
		adapter = new MyJobListAdapter(this);
		listView.setAdapter(adapter);
		
		String idList = AppSettings.getInstance().getString("myJobList", "");
		jobList = new ArrayList<>();
		if (!TextUtils.isEmpty(idList)) {
			// For example, "3%8" reads the keys myJob3 and myJob8. A trailing '%' adds no extra
			// id.
			for (String id : idList.split("%")) {
				String jobStr = AppSettings.getInstance().getString("myJob" + id, "");
				if (!TextUtils.isEmpty(jobStr)) {
					try {
						PublishJob job = JsonMapper.parseModel(new JSONObject(jobStr), PublishJob.class);
						if (job != null) {
							JobListItem item = new JobListItem();
							// Only the fields set below are copied; every other JobListItem field
							// keeps its default.
							item.IDJz = job.id;
							item.JzCompany = job.company;
							item.JzName = job.title;
							item.JzTypeColor = job.typeColor;
							item.JzTypeSub = job.type;
							// Label becomes a two-element array with pay type first and work area
							// second.
							item.Label = new String[]{job.payType, job.workArea};
							jobList.add(item);
						}
					} catch (JSONException e) {
						// A corrupt entry is logged and skipped while the rest still load.
						e.printStackTrace();
					}
				}
			}
		}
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
