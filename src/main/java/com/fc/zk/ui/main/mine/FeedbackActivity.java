/*
 * Collects feedback text and an optional contact entry and posts both as one JSON object under the
 * key "data". submit rejects empty text with a toast, then sends the request. On success it toasts
 * and closes the page. On failure it toasts and leaves the page open with the input kept.
 */
package com.fc.zk.ui.main.mine;

import android.text.TextUtils;
import android.widget.EditText;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.view.ViewTitle;
import com.brasarel.http.HttpHelper;
import com.brasarel.callback.JsonCallback;
import com.brasarel.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

	private ViewTitle viewTitle;
	private EditText contentEdit;
	private EditText telEdit;
	@Override
	protected final void readIntent() {
	}

	@Override
	protected final void initView() {
		setContentView(R.layout.activity_feedback);
		
		viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
		viewTitle.setTitle(this, "意见反馈");
		viewTitle.setRightText("提交");
		
		contentEdit = (EditText) findViewById(R.id.edit);
		telEdit = (EditText) findViewById(R.id.tel);
	}

	@Override
	protected final void initData() {
	}
	
    @Override
    public void onBackPressed() {
        closePage();
    }

	@Override
	public final void closePage() {
		ActivityNavigator.finishActivity(this);
	}
    
    
    // 提交意见反馈
    @Override
    public final void submit() {
    	// Because of trim, input that is only whitespace counts as empty and is rejected.
    	String content = contentEdit.getEditableText().toString().trim();
    	if (TextUtils.isEmpty(content)) {
    		ToastUtil.getInstance().show("你尚未填写意见反馈！");
    		return;
		}
    	// Contact is optional; leaving it blank sends an empty string.
    	String tel = telEdit.getEditableText().toString().trim();
		HashMap<String, JSONObject> params = new HashMap<>();
		try {
			JSONObject json = new JSONObject();
			json.put("content", content);
			json.put("contactInfo", tel);
			// The map holds a single entry whose value is the JSON object itself, not its string
			// form.
			params.put("data", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper.post("http://api.jobs.example/api/svc/v1/jz/feedback_submit", params, new JsonCallback() {
			
			@Override
			public void onSuccess(JSONObject result) {
				ToastUtil.getInstance().show("提交成功");
				// The page closes only after the server call succeeds.
				closePage();
			}

			@Override
			public void onError() {
				ToastUtil.getInstance().show("提交失败，请稍后重试");
			}
		});
    }

}
