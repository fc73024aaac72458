/*
 * Screen for editing one text field of a form. readIntent takes position, title, hint and content
 * from the intent; initView sets the title bar with a 保存 action and finds the EditText, and
 * initData fills it. BaseActivity calls these in that order, so the extras are read before the
 * views use them.
 */
package com.fc.zk.ui.main.form;

import android.text.TextUtils;
import android.widget.EditText;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.event.EventBus;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.view.ViewTitle;
import com.brasarel.util.ToastUtil;

/**
 * Edits the text of one form row; saving posts the trimmed text as a 1001 event for the row at
 * "position" and closes.
 */
public class AlterActivity extends BaseActivity {

    private int position;
    private String title;
    private String hint;
    private String content;
    private ViewTitle viewTitle;
    private EditText edit;

    @Override
    protected final void readIntent() {
        // When the extra is missing, position defaults to 0, which is the first row.
        position = getIntent().getIntExtra("position", 0);
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_alter);

        viewTitle = findViewById(R.id.viewTitle);
        viewTitle.setTitle(this, title);
        viewTitle.setRightText("保存");
        edit = findViewById(R.id.edit);
    }

    @Override
    protected final void initData() {
        edit.setHint(hint);
        edit.setText(content);
    }

    @Override
    public final void closePage() {
        ActivityNavigator.finishActivity(this);
    }

    // 保存
    @Override
    public final void submit() {
        String text = edit.getText().toString().trim();
        // An empty or blank entry shows the hint as a toast and keeps the screen open.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.getInstance().show(hint);
            return;
        }
        // Listeners on the default bus run synchronously here, before finish, and receive the row
        // position as eventId.
        EventBus.getDefault().post(1001, position, text);
        ActivityNavigator.finishActivity(this);
    }
}
