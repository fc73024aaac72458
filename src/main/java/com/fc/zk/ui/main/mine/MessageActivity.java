/*
 * Shows the message list, using a saved server reply when one exists. On a first visit an empty
 * request is posted. A reply that maps to MessageData with a List is saved verbatim under
 * "msgData" and shown. Later visits parse that saved string and make no request. Nothing in this
 * class removes the entry, so once stored it is what every later visit shows.
 */
package com.fc.zk.ui.main.mine;

import android.text.TextUtils;
import android.widget.ListView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.MessageData;
import com.fc.zk.ui.main.adapter.MessageAdapter;
import com.fc.zk.view.ViewTitle;
import com.brasarel.http.HttpHelper;
import com.brasarel.callback.JsonCallback;
import com.brasarel.util.ToastUtil;
import com.brasarel.util2.AppSettings;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

	private ViewTitle viewTitle;
	private ListView listView;
	MessageAdapter adapter;
	@Override
	protected final void readIntent() {
	}

	@Override
	protected final void initView() {
		// Reuses the job-list layout, which supplies the viewTitle and listView ids used here.
		setContentView(R.layout.activity_job_list);
		viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected final void initData() {
		viewTitle.setTitle(this, "消息");
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		
		// 有缓存时直接显示缓存，否则从网络获取
		String msgData = AppSettings.getInstance().getString("msgData", "");
		if (TextUtils.isEmpty(msgData)) {
			showLoading();
			HashMap<String, String> params = new HashMap<>();
			HttpHelper.post("http://api.jobs.example/api/svc/v1/jz/jz_msg_list", params, new JsonCallback() {
				
				@Override
				public void onSuccess(JSONObject result) {
					hideLoading();
					MessageData data = JsonMapper.parseModel(result, MessageData.class);
					if (data == null || data.List == null) {
						ToastUtil.getInstance().show("数据错误，请稍后重试");
						return;
					}
					// Saved only after validation, so a reply that fails to map is not cached and
					// the next visit asks the server again.
					AppSettings.getInstance().putString("msgData", result.toString());
					adapter.addItems(data.List);
				}
		
				@Override
				public void onError() {
					hideLoading();
					ToastUtil.getInstance().show("网络异常，请稍后重试");
				}
			});
		} else {
			try {
				MessageData data = JsonMapper.parseModel(new JSONObject(msgData), MessageData.class);
				// A saved string that no longer maps leaves the list empty with no toast.
				if (data == null || data.List == null) {
					return;
				}
				adapter.addItems(data.List);
			} catch (JSONException e) {
				// Unparsable cached text is only logged; the list stays empty.
				e.printStackTrace();
			}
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
