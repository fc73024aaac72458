/*
 * Shows one WheelPicker whose entries and initial selection come from the "type" and "content"
 * extras. initView builds the wheel in code and adds it to the container with a 12dp top margin.
 * initData then fills the wheel and computes selectedIndex. The index is applied through a Handler
 * 100 ms after setData rather than straight away. The selection listener is empty, so scrolling
 * changes no state in this class.
 */
package com.fc.zk.ui.main.form;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.common.AppState;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.view.ViewTitle;
import com.brasarel.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen wheel picker whose list is chosen by the "type" extra; the save action (submit) has
 * no handler, so the selection is not returned from here.
 */
public class PickerActivity extends BaseActivity {

    private int type;
    private String title;
    private String hint;
    private String content;
    private ViewTitle titleView;
    private FrameLayout container;
    private WheelPicker wheelPicker;

    /**
     * Index into the list built in initData; stays 0 when no branch sets it.
     */
    private int selectedIndex = 0;
    private Handler handler;

    @Override
    protected final void readIntent() {
        title = getIntent().getStringExtra("title");
        hint = getIntent().getStringExtra("hint");
        content = getIntent().getStringExtra("content");
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_picker);

        titleView = findViewById(R.id.viewTitle);
        titleView.setTitle(this, title);
        titleView.setRightText("保存");
        container = findViewById(R.id.container);


        // 创建WheelPicker 选择器
        wheelPicker = new WheelPicker(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, FormatUtils.dpToPx(12.0F), 0, 0);
        container.addView(wheelPicker, params);

        wheelPicker.setBackgroundColor(Color.WHITE);
        wheelPicker.setSelectedItemTextColor(getResources().getColor(R.color.color_464664));
        // 开启幕布
        wheelPicker.setCurtain(true);
        wheelPicker.setCurtainColor(Color.parseColor("#78000000"));

        // 开启/关闭大气模式
        wheelPicker.setAtmospheric(true);

        // 添加选定监听器
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
            }
        });
    }

    @Override
    protected final void initData() {

        handler = new Handler();

        List<String> configList = new ArrayList<>();
        // 类型：1、5 年份，2 性别，3 身份，4 兼职类型
        if (type == 1 || type == 5) {
            // Years 1960 to 2018 inclusive, 59 entries at indexes 0–58.
            for (int i = 1960; i <= 2018; i++) {
                configList.add(String.valueOf(i));
            }

            // Empty content selects 2000, index 40; otherwise the year minus 1960 is used, so
            // "1995" gives 35.
            if (TextUtils.isEmpty(content)) {
                selectedIndex = 2000 - 1960;
            } else {
                selectedIndex = Integer.valueOf(content) - 1960;
            }
        } else if (type == 2) {
            configList.add("男");
            configList.add("女");

            if (TextUtils.isEmpty(content)) {
                selectedIndex = 0;
            } else {
                // Any non-empty value other than 男 selects index 1.
                if (content.equals("男")) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }
            }
        } else if (type == 3) {
            configList.add("学生");
            configList.add("社会人员");

            if (TextUtils.isEmpty(content)) {
                selectedIndex = 0;
            } else {
                if (content.equals("学生")) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = 1;
                }
            }
        } else if (type == 4) {
            // 不限 is put first, so the shared job type names sit one place later; the loop keeps
            // the last match, and no match leaves index 0.
            configList.add("不限");
            configList.addAll(AppState.jobTypeNames);

            if (TextUtils.isEmpty(content)) {
                selectedIndex = 0;
            } else {
                for (int i = 0; i < configList.size(); i++) {
                    String item = configList.get(i);
                    if (item.equals(content)) {
                        selectedIndex = i;
                    }
                }
            }
        }

        // A type outside 1–5 leaves the list empty, so the wheel has no entries.
        wheelPicker.setData(configList);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wheelPicker.setSelectedItemPosition(selectedIndex);
            }
        }, 100);
    }

    @Override
    public final void closePage() {
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public final void submit() {

    }
}
