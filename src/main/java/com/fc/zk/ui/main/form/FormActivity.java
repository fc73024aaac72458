/*
 * Edits one section of the user's résumé or, for formType 5, composes a part-time job posting,
 * chosen by the "formType" extra. initData builds FormItem rows for that section from the app-wide
 * AppState.userInfo or from a fresh PublishJob. buildFormItemViews then adds one row view per item
 * to the container in the same order. Edits arrive through onValueChanged, either from the event
 * bus or from showPicker's callback. Each edit writes the row's content, refreshes its view,
 * copies the value into the model field for that position and persists userInfo. submit posts the
 * job and keeps a local copy; closePage unregisters, finishes and, after résumé edits, posts event
 * 1002.
 */
package com.fc.zk.ui.main.form;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.common.AppState;
import com.fc.zk.model.FormItem;
import com.fc.zk.event.EventBus;
import com.fc.zk.event.EventListener;
import com.fc.zk.model.JobCategory;
import com.fc.zk.model.PublishJob;
import com.fc.zk.model.UserInfo;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.view.PickerView;
import com.fc.zk.view.ViewTitle;
import com.brasarel.base.Constants;
import com.brasarel.http.HttpHelper;
import com.brasarel.callback.JsonCallback;
import com.brasarel.util.ToastUtil;
import com.brasarel.util.FormatUtils;
import com.brasarel.util2.AppSettings;
import com.brasarel.util2.BitmapUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormActivity extends BaseActivity implements EventListener {

    /**
     * Created only for formType 5; for the résumé sections it stays null.
     */
    PublishJob publishJob;
    /**
     * Rows in display order; a row's index is the position given to its view and received back in
     * onValueChanged, so this order fixes which model field each position updates.
     */
    private List<FormItem> formItems;
    /**
     * Holds the same object as AppState.userInfo, not a copy, so edits change the app-wide profile
     * at once; never assigned for formType 5.
     */
    private UserInfo userInfo;

    private int formType;
    private ViewTitle titleView;
    private LinearLayout container;
    /**
     * Set only for the basic-info layout, where it occupies container child 0 ahead of the
     * FormItem rows.
     */
    private ViewFormItemAvatar avatarItem;
    private PickerView picker;
    /**
     * Set by any accepted avatar save or field change; closePage reads it to decide whether to
     * post 1002.
     */
    private boolean modified;

    @Override
    protected final void readIntent() {
        // A missing extra falls back to 1, the basic-info section.
        formType = getIntent().getIntExtra("formType", 1);
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_form);

        titleView = findViewById(R.id.viewTitle);
        container = findViewById(R.id.container);
    }

    @Override
    protected final void initData() {
        // Registered here and unregistered only in closePage, so every exit path must go through
        // closePage to avoid leaving this activity on the bus.
        EventBus.getDefault().register(this);

        // Types outside 1–5 keep this default title and, further down, also get the basic-info
        // rows.
        String title = "基本信息";
        switch (formType) {
            case 1: {
                title = "基本信息";
                break;
            }
            case 2: {
                title = "求职意向";
                break;
            }
            case 3: {
                title = "教育经历";
                break;
            }
            case 4: {
                title = "工作经历";
                break;
            }
            case 5: {
                title = "发布兼职";
                break;
            }
        }
        titleView.setTitle(this, title);
        picker = findViewById(R.id.picker);

        // Rows hold only the displayed values; the model fields are updated separately in
        // onValueChanged.
        formItems = new ArrayList<>();
        if (formType != 5) {
            userInfo = AppState.userInfo;
        } else {
            // 发布兼职
            publishJob = new PublishJob();
            titleView.setRightText("发布");
        }
        // FormItem 参数：标签数组、当前值、输入方式（1 文本输入，2 列表选择）、选择器类型
        switch (formType) {
            case 1: {
                addBasicInfoItems();
                break;
            }
            case 2: {
                // Job type and expected area are both list-selected rows and map to positions 0
                // and 1 in onValueChanged.
                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_job_type),
                                userInfo.workIntention.jobType,
                                2,
                                4
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_job_address),
                                userInfo.workIntention.expectArea,
                                2,
                                8
                        )
                );
                break;
            }
            case 3: {
                // Positions 0–3 are university, start date, graduation date and profession; the
                // two dates are list-selected, the other two are free text.
                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_university_name),
                                userInfo.eduExp.universityName,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_university_start),
                                userInfo.eduExp.startDate,
                                2,
                                5
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_university_graduation),
                                userInfo.eduExp.graduationDate,
                                2,
                                5
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_profession),
                                userInfo.eduExp.profession,
                                1,
                                0
                        )
                );
                break;
            }
            case 4: {
                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_work_name),
                                userInfo.workExp.jobName,
                                1,
                                0
                        )
                );

                // TextUtils.isEmpty is also true for null, so a null work period is seeded as ""
                // while a set one is passed through unchanged.
                if (TextUtils.isEmpty(userInfo.workExp.workTimePeriod)) {
                    formItems.add(
                            new FormItem(
                                    loadStringArray(R.array.form_work_time),
                                    "",
                                    2,
                                    6
                            )
                    );
                } else {
                    formItems.add(
                            new FormItem(
                                    loadStringArray(R.array.form_work_time),
                                    userInfo.workExp.workTimePeriod,
                                    2,
                                    6
                            )
                    );
                }

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_work_content),
                                userInfo.workExp.workContent,
                                1,
                                0
                        )
                );
                break;
            }
            case 5: {
                // These 14 rows, positions 0–13, must stay in the order that the position switch
                // in onValueChanged and the index checks 3, 4, 7, 8 and 13 in buildFormItemViews
                // expect.
                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_title),
                                publishJob.title,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_type),
                                publishJob.type,
                                2,
                                4
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_pay_type),
                                publishJob.payType,
                                2,
                                7
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_pay_money),
                                publishJob.salary,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_address),
                                publishJob.workArea,
                                2,
                                8
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_address_detail),
                                publishJob.address,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_company),
                                publishJob.company,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_job_desc),
                                publishJob.jobDesc,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_company_category),
                                publishJob.companyType,
                                2,
                                4
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_company_state),
                                publishJob.companyState,
                                2,
                                9
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_company_staff_size),
                                publishJob.companyStaffSize,
                                2,
                                10
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_contact),
                                publishJob.contact,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_tel),
                                publishJob.tel,
                                1,
                                0
                        )
                );

                formItems.add(
                        new FormItem(
                                loadStringArray(R.array.form_publish_company_summary),
                                publishJob.companySummary,
                                1,
                                0
                        )
                );
                break;
            }
            default: {
                addBasicInfoItems();
                break;
            }
        }

        // For basic info the avatar row was already added inside addBasicInfoItems, so the
        // FormItem views built here start at child 1.
        buildFormItemViews();
    }

    /**
     * Validates every row, then posts publishJob as the "data" field of a JSON request; it reads
     * publishJob, which only formType 5 creates.
     */
    @Override
    public final void submit() {
        // 发送校验
        for (FormItem item : formItems) {
            // Stops at the first row whose content is empty or null and shows that row's hint, so
            // nothing is sent until every row is filled.
            if (TextUtils.isEmpty(item.content)) {
                ToastUtil.getInstance().show(item.hint);
                return;
            }
        }

        Map<String, Object> param = new HashMap<>();
        // The current time in milliseconds becomes the id, which also keys the local copy saved on
        // success.
        publishJob.id = String.valueOf(System.currentTimeMillis());
        String json = new Gson().toJson(publishJob);
        try {
            // Gson gives a string that is reparsed into a JSONObject so the posting nests as an
            // object under "data"; if parsing throws, the trace is printed and the request is sent
            // without "data".
            param.put("data", new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bookkeeping and closing happen only on success; on error a toast is shown and the form
        // stays open with its values.
        HttpHelper.post("http://api.parttime.example/api/app/v1/jz/jz_public", param, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.getInstance().show("你发布的兼职已提交，\n我们会在3个工作日内审核");

                // 填充兼职类型颜色
                if (AppState.categoryData != null) {
                    // The type colour is found by matching the chosen type name in the cached
                    // category list; this and the area trimming below run after the request was
                    // built, so they change only the copy stored locally.
                    for (JobCategory item : AppState.categoryData.JzTypeList) {
                        if (item.JzName.equals(publishJob.type)) {
                            publishJob.typeColor = item.JzColor;
                            break;
                        }
                    }
                }

                // 工作区域只保留最末一级有效地址
                String[] areas = publishJob.workArea.split("@");
                // workArea holds levels joined by "@": "A@B@C" keeps "C", "A@B@其他" keeps "B", and
                // "A@其他@C" keeps "A"; at least two parts are read, and three when the second is
                // not 其他.
                if (areas[1].equals("其他")) {
                    publishJob.workArea = areas[0];
                } else {
                    if (areas[2].equals("其他")) {
                        publishJob.workArea = areas[1];
                    } else {
                        publishJob.workArea = areas[2];
                    }
                }

                // 取出以前的jobList
                String jobList = AppSettings.getInstance().getString("myJobList", "");
                String targetJobList = "";
                String id = publishJob.id;
                // Published ids are kept as one "%"-joined string: with nothing stored, id "222"
                // is saved as "222"; with "111" stored, it becomes "111%222".
                if (TextUtils.isEmpty(jobList)) {
                    targetJobList = id;
                } else {
                    targetJobList = jobList + "%" + id;
                }
                AppSettings.getInstance().putString("myJobList", targetJobList);

                // 保存自己发布的
                String targetJob = new Gson().toJson(publishJob);
                // Each posting is stored as JSON under "myJob" plus its id, so each id in
                // myJobList leads to its own record.
                AppSettings.getInstance().putString("myJob" + id, targetJob);

                // Going through closePage unregisters the listener; for postings no 1002 event
                // follows.
                closePage();
            }

            @Override
            public void onError() {
                ToastUtil.getInstance().show("发布失败，请稍后重试");
            }
        });
    }

    /**
     * Back presses and a successful submit both end here.
     */
    @Override
    public final void closePage() {
        EventBus.getDefault().unregister(this);
        ActivityNavigator.finishActivity(this);

        // Posting a job never raises 1002, even when its fields changed.
        if (modified && formType != 5) {
            // 资料有改动时发出 1002 事件
            EventBus.getDefault().post(1002, 0, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Sending back through closePage instead of super keeps the bus unregistration and the
        // 1002 notice on this path.
        closePage();
    }

    /**
     * Adds the avatar row straight into the container before any FormItem view exists, which is
     * why onValueChanged offsets basic-info positions by one; the six rows from name to contact
     * tel are positions 0–5.
     */
    private void addBasicInfoItems() {
        avatarItem = new ViewFormItemAvatar(this);
        avatarItem.setData("简历头像", userInfo.baseInfo.avatar);
        container.addView(avatarItem);

        formItems.add(
                new FormItem(
                        loadStringArray(R.array.form_name),
                        userInfo.baseInfo.name,
                        1,
                        0
                )
        );
        formItems.add(
                new FormItem(
                        loadStringArray(R.array.form_age),
                        userInfo.baseInfo.age,
                        2,
                        1
                )
        );
        formItems.add(
                new FormItem(
                        loadStringArray(R.array.form_gender),
                        userInfo.baseInfo.gender,
                        2,
                        2
                )
        );
        formItems.add(
                new FormItem(
                        loadStringArray(R.array.form_ident),
                        userInfo.baseInfo.identity,
                        2,
                        3
                )
        );
        formItems.add(
                new FormItem(
                        loadStringArray(R.array.form_resident),
                        userInfo.baseInfo.resident,
                        1,
                        0
                )

        );
        formItems.add(
                new FormItem(
                        loadStringArray(R.array.form_contact),
                        userInfo.baseInfo.contactTel,
                        1,
                        0
                )
        );
    }

    /**
     * Picks a view per index. For formType 5, positions 7 and 13 use the multi-line view, 3 also
     * shows a pay unit, and 4 and 8 get a 12dp top margin. For formType 4, position 2 is
     * multi-line, and every other row uses ViewFormItem. Each view receives its index so that
     * edits come back with the same position.
     */
    private void buildFormItemViews() {
        for (int i = 0; i < formItems.size(); i++) {
            if (formType == 5) {
                if (i == 7 || i == 13) {
                    // 工作描述、公司简介
                    ViewFormItemLargeText largeText = new ViewFormItemLargeText(this);
                    largeText.setData(i, formItems.get(i));
                    container.addView(largeText);
                } else {
                    ViewFormItem item = new ViewFormItem(this);
                    item.setData(i, formItems.get(i));
                    container.addView(item);
                    // These tweaks run after addView, by which point the container has given the
                    // row the LinearLayout params that the margin cast relies on.
                    if (i == 3) {
                        item.showPayUnit();
                    } else if (i == 4 || i == 8) {
                        ((LinearLayout.LayoutParams)item.getLayoutParams()).setMargins(0, FormatUtils.dpToPx(12.0F), 0, 0);
                    }
                }
            } else if (formType == 4 && i == 2) {
                // 工作内容
                ViewFormItemLargeText largeText = new ViewFormItemLargeText(this);
                largeText.setData(i, formItems.get(i));
                container.addView(largeText);
            } else {
                ViewFormItem item = new ViewFormItem(this);
                item.setData(i, formItems.get(i));
                container.addView(item);
            }
        }
    }

    private String[] loadStringArray(int stringArrayResId) {
        return getResources().getStringArray(stringArrayResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the basic-info form handles PICK_IMAGE; all results still reach super afterwards.
        if (formType == 1) {
            if (requestCode == Constants.PICK_IMAGE) {
                if (resultCode == Activity.RESULT_OK) {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    // Resolves the picked content Uri to a file path through the DATA column; a
                    // null or empty cursor leaves the path as "", which is still passed to
                    // CropActivity.
                    Cursor cursor = contentResolver.query(data.getData(), null, null, null, null);
                    String picPath = "";
                    if (cursor != null && cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        picPath = cursor.getString(idx);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("picPath", picPath);
                    // CropActivity receives the path under the "picPath" key.
                    ActivityNavigator.start(this, CropActivity.class, bundle);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the embedded PickerView for a list-type row; the chosen value is fed into
     * onValueChanged as event 1001 with the same position, so picked and typed values share one
     * update path.
     */
    public final void showPicker(final int position, int pickType, String value) {
        picker.init(formType, pickType, value, new PickerView.OnPickListener() {
            @Override
            public void onPicked(String value) {
                onValueChanged(1001, position, value);
            }
        });
    }

    /**
     * Event 1000 carries a cropped Bitmap and 1001 a new value for the row at position; any other
     * event type is ignored.
     */
    @Override
    public final void onValueChanged(int eventType, int position, Object value) {
        if (eventType == 1000) {
            // 头像已裁剪
            if (value != null) {
                Bitmap bitmap = (Bitmap) value;
                // The Bitmap is written as a JPEG named "personal_avatar"; an empty returned path
                // means the save failed, and then neither the avatar view nor the profile changes.
                String avatarPath = BitmapUtils.saveBitmap(bitmap, "personal_avatar", Bitmap.CompressFormat.JPEG);
                if (TextUtils.isEmpty(avatarPath)) {
                    ToastUtil.getInstance().show("无法保存头像，请稍后重试");
                } else {
                    modified = true;

                    avatarItem.setAvatar(bitmap);
                    userInfo.baseInfo.avatar = avatarPath;
                    saveUserInfo();
                }
            }
        } else if (eventType == 1001) {
            // 表单项的值已修改
            if (formType == 1) {
                // Here the avatar row sits at child 0, so row position p is child p + 1; for
                // example, age at position 1 is child 2.
                formItems.get(position).content = value.toString();
                ViewFormItem viewFormItem = (ViewFormItem) container.getChildAt(position + 1);
                viewFormItem.refresh();
            } else if (formType == 2
                    || formType == 3) {
                formItems.get(position).content = value.toString();
                // There is no avatar row in these sections, so the child index equals the
                // position.
                ViewFormItem viewFormItem = (ViewFormItem) container.getChildAt(position);
                viewFormItem.refresh();
            } else if (formType == 4 && position == 2) {
                formItems.get(position).content = value.toString();
                // Multi-line rows are cast to ViewFormItemLargeText, matching the view type that
                // buildFormItemViews created at that index.
                ViewFormItemLargeText viewLargeText = (ViewFormItemLargeText) container.getChildAt(position);
                viewLargeText.refresh();
            } else if (formType == 5 && (position == 7 || position == 13)) {
                // 工作描述、公司简介
                formItems.get(position).content = value.toString();
                ViewFormItemLargeText viewLargeText = (ViewFormItemLargeText) container.getChildAt(position);
                viewLargeText.refresh();
            } else {
                formItems.get(position).content = value.toString();
                ViewFormItem viewFormItem = (ViewFormItem) container.getChildAt(position);
                viewFormItem.refresh();
            }

            // Any 1001 marks the form modified, even when the new value equals the old one.
            modified = true;
            String valueStr = value.toString();
            // The position-to-field switches below mirror the order in which rows were added in
            // initData and addBasicInfoItems; reordering rows there without matching changes here
            // would write values into the wrong fields.
            if (formType == 1) {
                switch (position) {
                    case 0: {
                        userInfo.baseInfo.name = valueStr;
                        break;
                    }
                    case 1: {
                        userInfo.baseInfo.age = valueStr;
                        break;
                    }
                    case 2: {
                        userInfo.baseInfo.gender = valueStr;
                        break;
                    }
                    case 3: {
                        userInfo.baseInfo.identity = valueStr;
                        break;
                    }
                    case 4: {
                        userInfo.baseInfo.resident = valueStr;
                        break;
                    }
                    case 5: {
                        userInfo.baseInfo.contactTel = valueStr;
                        break;
                    }
                }
            } else if (formType == 2) {
                switch (position) {
                    case 0: {
                        userInfo.workIntention.jobType = valueStr;
                        break;
                    }
                    case 1: {
                        userInfo.workIntention.expectArea = valueStr;
                        break;
                    }
                }
            } else if (formType == 3) {
                switch (position) {
                    case 0: {
                        userInfo.eduExp.universityName = valueStr;
                        break;
                    }
                    case 1: {
                        userInfo.eduExp.startDate = valueStr;
                        break;
                    }
                    case 2: {
                        userInfo.eduExp.graduationDate = valueStr;
                        break;
                    }
                    case 3: {
                        userInfo.eduExp.profession = valueStr;
                        break;
                    }
                }
            } else if (formType == 4) {
                switch (position) {
                    case 0: {
                        userInfo.workExp.jobName = valueStr;
                        break;
                    }
                    case 1: {
                        userInfo.workExp.workTimePeriod = valueStr;
                        break;
                    }
                    case 2: {
                        userInfo.workExp.workContent = valueStr;
                        break;
                    }
                }
            } else if (formType == 5) {
                // For postings the value goes only into publishJob, which leaves the device only
                // in submit.
                switch (position) {
                    case 0: {
                        publishJob.title = valueStr;
                        break;
                    }
                    case 1: {
                        publishJob.type = valueStr;
                        break;
                    }
                    case 2: {
                        publishJob.payType = valueStr;
                        break;
                    }
                    case 3: {
                        publishJob.salary = valueStr;
                        break;
                    }
                    case 4: {
                        publishJob.workArea = valueStr;
                        break;
                    }
                    case 5: {
                        publishJob.address = valueStr;
                        break;
                    }
                    case 6: {
                        publishJob.company = valueStr;
                        break;
                    }
                    case 7: {
                        publishJob.jobDesc = valueStr;
                        break;
                    }
                    case 8: {
                        publishJob.companyType = valueStr;
                        break;
                    }
                    case 9: {
                        publishJob.companyState = valueStr;
                        break;
                    }
                    case 10: {
                        publishJob.companyStaffSize = valueStr;
                        break;
                    }
                    case 11: {
                        publishJob.contact = valueStr;
                        break;
                    }
                    case 12: {
                        publishJob.tel = valueStr;
                        break;
                    }
                    case 13: {
                        publishJob.companySummary = valueStr;
                        break;
                    }
                }
            }
            // Persists after every field change; for formType 5 the call does nothing.
            saveUserInfo();
        }
    }

    /**
     * Writes the whole shared profile as JSON under "userInfo"; skipped for postings because
     * userInfo is null there.
     */
    private void saveUserInfo() {
        if (formType != 5) {
            String json = new Gson().toJson(userInfo);
            AppSettings.getInstance().putString("userInfo", json);
        }
    }
}
