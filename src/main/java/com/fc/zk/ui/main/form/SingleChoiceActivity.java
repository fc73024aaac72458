/*
 * Lists three fixed options, ids 1–3, through SingleChoiceAdapter, under a title bar with a
 * confirm action. A footer below the list holds a tip text. The item type is borrowed from
 * MultipleChoiceActivity.ChoiceItem. readIntent, closePage and submit are empty, so no extras are
 * read and no choice is returned.
 */
package com.fc.zk.ui.main.form;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceActivity extends BaseActivity {

    private ViewTitle titleView;
    private ListView listView;
    private SingleChoiceAdapter adapter;

    @Override
    protected final void readIntent() {

    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_single_choice);

        titleView = findViewById(R.id.viewTitle);
        titleView.setTitle(this, "修改性别");
        titleView.setRightText("确认修改");

        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected final void initData() {

        adapter = new SingleChoiceAdapter(this);

        View bottom = LayoutInflater.from(this).inflate(R.layout.single_choice_bottom, null, false);
        // The footer is added before setAdapter, which older ListView versions require; passing
        // false makes the footer row not selectable.
        listView.addFooterView(bottom, null, false);

        TextView tipView = bottom.findViewById(R.id.tip);
        tipView.setText("内容服务器获取");
        listView.setAdapter(adapter);

        List<MultipleChoiceActivity.ChoiceItem> choiceItems = new ArrayList<>();

        MultipleChoiceActivity.ChoiceItem choiceItem1 = new MultipleChoiceActivity.ChoiceItem();
        choiceItem1.choiceId = 1;
        choiceItem1.choiceLabel = "男";

        MultipleChoiceActivity.ChoiceItem choiceItem2 = new MultipleChoiceActivity.ChoiceItem();
        choiceItem2.choiceId = 2;
        choiceItem2.choiceLabel = "女";

        MultipleChoiceActivity.ChoiceItem choiceItem3 = new MultipleChoiceActivity.ChoiceItem();
        choiceItem3.choiceId = 3;
        choiceItem3.choiceLabel = "不限";

        choiceItems.add(choiceItem1);
        choiceItems.add(choiceItem2);
        choiceItems.add(choiceItem3);
        // The adapter was attached before this call, so setItems supplies the three entries after
        // the list is already set up.
        adapter.setItems(choiceItems);
    }

    @Override
    public final void closePage() {

    }

    @Override
    public final void submit() {

    }
}
