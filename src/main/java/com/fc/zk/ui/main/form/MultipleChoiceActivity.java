/*
 * Shows a fixed grid of four part-time categories, ids 1–4, through MultipleChoiceAdapter, under a
 * title bar with a confirm action. initData relies on the tip and grid views that initView looks
 * up. readIntent, closePage and submit are empty, so the screen reads no extras and returns no
 * choice.
 */
package com.fc.zk.ui.main.form;

import android.widget.GridView;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceActivity extends BaseActivity {

    private ViewTitle titleView;
    private GridView gridView;
    private TextView tipView;
    private MultipleChoiceAdapter adapter;

    @Override
    protected final void readIntent() {

    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_multiple_choice);

        titleView = findViewById(R.id.viewTitle);
        titleView.setTitle(this, "兼职类型");
        titleView.setRightText("确认修改");

        gridView = findViewById(R.id.grid);

        tipView = findViewById(R.id.tip);
    }

    @Override
    protected final void initData() {
        tipView.setText("请选择爱好");

        // The adapter is attached to the grid first, and setItems supplies the four entries
        // afterwards.
        adapter = new MultipleChoiceAdapter(this);
        gridView.setAdapter(adapter);

        List<ChoiceItem> choiceItems = new ArrayList<>();

        ChoiceItem choiceItem1 = new ChoiceItem();
        choiceItem1.choiceId = 1;
        choiceItem1.choiceLabel = "网上兼职";

        ChoiceItem choiceItem2 = new ChoiceItem();
        choiceItem2.choiceId = 2;
        choiceItem2.choiceLabel = "家教辅导";

        ChoiceItem choiceItem3 = new ChoiceItem();
        choiceItem3.choiceId = 3;
        choiceItem3.choiceLabel = "促销导购";

        ChoiceItem choiceItem4 = new ChoiceItem();
        choiceItem4.choiceId = 4;
        choiceItem4.choiceLabel = "礼仪模特";

        choiceItems.add(choiceItem1);
        choiceItems.add(choiceItem2);
        choiceItems.add(choiceItem3);
        choiceItems.add(choiceItem4);
        adapter.setItems(choiceItems);
    }

    @Override
    public final void closePage() {

    }

    @Override
    public final void submit() {

    }

    /**
     * Plain id and label holder, also used for the list in SingleChoiceActivity.
     */
    public static final class ChoiceItem {
        public int choiceId;
        public String choiceLabel;
    }
}
