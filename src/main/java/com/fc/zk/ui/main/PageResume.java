/*
 * Builds the resume tab. The constructor inflates its layout, registers this view as the click
 * listener for the info editor and for the edit and add controls of three sections, then loads and
 * draws the profile. loadUserInfo always parses the JSON stored under "userInfo" in AppSettings,
 * fills missing parts with empty objects and publishes the result to AppState.userInfo. updateView
 * renders a header line, then the job intention, education and work experience sections. Each
 * section appears either as text with an edit button, or as an add item when nothing in it is
 * filled in. onClick opens FormActivity with a formType per section, and refresh repeats the load
 * and draw.
 */
package com.fc.zk.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.common.AppState;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.UserInfo;
import com.fc.zk.ui.main.form.FormActivity;
import com.fc.zk.view.CircularImageView;
import com.brasarel.util2.AppSettings;
import com.brasarel.util2.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class PageResume extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private UserInfo userInfo;
    private CircularImageView avatarView;
    private TextView nickView, infoView;
    private TextView editIntentionButton, editEducationButton, editWorkButton;
    private RelativeLayout addIntentionItem, addEducationItem, addWorkItem;
    private TextView intentionText, educationText, workText;
    private LinearLayout workLayout;
    private TextView workContentLabel, workContentText;

    public PageResume(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_page_resume, this);

        // The editInfo view is needed only to attach the listener, so it is kept as a local.
        TextView editInfo = (TextView) findViewById(R.id.editInfo);
        avatarView = (CircularImageView) findViewById(R.id.avatar);
        nickView = (TextView) findViewById(R.id.nick);
        infoView = (TextView) findViewById(R.id.info);

        editIntentionButton = (TextView) findViewById(R.id.editIntention);
        addIntentionItem = (RelativeLayout) findViewById(R.id.addIntention);
        intentionText = (TextView) findViewById(R.id.intention);

        editEducationButton = (TextView) findViewById(R.id.editEducation);
        addEducationItem = (RelativeLayout) findViewById(R.id.addEducation);
        educationText = (TextView) findViewById(R.id.education);

        editWorkButton = (TextView) findViewById(R.id.editWork);
        addWorkItem = (RelativeLayout) findViewById(R.id.addWork);
        workText = (TextView) findViewById(R.id.work1);

        workLayout = (LinearLayout) findViewById(R.id.work2);

        workContentLabel = (TextView) findViewById(R.id.workContentLabel);
        workContentText = (TextView) findViewById(R.id.workContent);

        // 编辑个人信息
        editInfo.setOnClickListener(this);

        // 求职意向
        editIntentionButton.setOnClickListener(this);
        addIntentionItem.setOnClickListener(this);

        // 教育经历
        editEducationButton.setOnClickListener(this);
        addEducationItem.setOnClickListener(this);

        // 工作经历
        editWorkButton.setOnClickListener(this);
        addWorkItem.setOnClickListener(this);

        // Loading must come before updateView, which dereferences userInfo and every one of its
        // parts.
        loadUserInfo();
        updateView();
    }


    /**
     * Unlike PageMine, this never reuses AppState.userInfo. It re-reads storage on each call and
     * then overwrites the shared object with what it parsed.
     */
    private void loadUserInfo() {
        String userInfoStr = AppSettings.getInstance().getString("userInfo", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                JSONObject object = new JSONObject(userInfoStr);
                userInfo = JsonMapper.parseModel(object, UserInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                // A stored string that fails to parse is wiped, so later loads do not fail on it
                // again.
                AppSettings.getInstance().putString("userInfo", "");
            }
        }
        // Each null part gets an empty instance so updateView can read section fields without null
        // checks.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        if (userInfo.baseInfo == null) {
            userInfo.baseInfo = new UserInfo.BaseInfo();
        }

        if (userInfo.workIntention == null) {
            userInfo.workIntention = new UserInfo.WorkIntention();
        }

        if (userInfo.eduExp == null) {
            userInfo.eduExp = new UserInfo.EducationExperience();
        }

        if (userInfo.workExp == null) {
            userInfo.workExp = new UserInfo.WorkExperience();
        }

        // Publishing here also lets PageMine's loadUserInfo pick up this object instead of reading
        // storage itself.
        AppState.userInfo = userInfo;
    }

    /**
     * The avatar, nick and gender rules match PageMine's header: the placeholder avatar comes
     * first, then the name text and the gender icon on the right, and the prompt appears only when
     * name and gender are both empty.
     */
    private void updateView() {
        //更新头像和昵称
        avatarView.setImageResource(R.drawable.mine_icon_avatar);
        boolean validUserInfo = true;
        if (userInfo.baseInfo != null) {

            if (!TextUtils.isEmpty(userInfo.baseInfo.avatar)) {
                Bitmap bmpAvatar = BitmapUtils.loadBitmap(userInfo.baseInfo.avatar);
                if (bmpAvatar != null) {
                    avatarView.setImageBitmap(bmpAvatar);
                }
            }

            boolean hasName = true;
            if (!TextUtils.isEmpty(userInfo.baseInfo.name)) {
                nickView.setText(userInfo.baseInfo.name);
            } else {
                nickView.setText("");
                hasName = false;
            }

            //更新性别
            if (!TextUtils.isEmpty(userInfo.baseInfo.gender)) {
                // Exactly "男" gives the man icon; any other non-empty value gives the woman icon.
                if (userInfo.baseInfo.gender.equals("男")) {
                    nickView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.icon_man,
                                    0);
                } else {
                    nickView
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.icon_woman,
                                    0);
                }
            } else {
                nickView
                        .setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                0,
                                0);
                // 姓名和性别都为空时提示完善资料
                validUserInfo = hasName;
            }

            if (!validUserInfo) {
                nickView.setText("完善资料");
            }

            //更新基本信息
            String info = "";
            // Parts are joined with " | " and the trailing separator is trimmed below. For
            // example, no age, identity "学生" and no resident build "学生 | ", which is shown as
            // "学生".
            if (!TextUtils.isEmpty(userInfo.baseInfo.age)) {
                // The field holds a year, and the age is computed from the current year. For
                // example, "1998" gives "28岁" in 2026. A non-numeric value throws NumberFormatException.
                info += (Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(userInfo.baseInfo.age)) + "岁" + " | ";
            }
            if (!TextUtils.isEmpty(userInfo.baseInfo.identity)) {
                info += userInfo.baseInfo.identity + " | ";
            }
            if (!TextUtils.isEmpty(userInfo.baseInfo.resident)) {
                info += userInfo.baseInfo.resident;
            }
            // At most one trailing separator can exist, because resident, the last part, adds
            // none. An empty result falls back to the fixed hint text.
            if (!TextUtils.isEmpty(info)) {
                if (info.endsWith(" | ")) {
                    info = info.substring(0, info.length() - 3);
                }
                infoView.setText(info);
            } else {
                infoView.setText("完善资料被录取几率会增加唷！");
            }

        } else {
            nickView.setText("完善资料");
            nickView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0);
            infoView.setText("完善资料被录取几率会增加唷！");
        }

        //更新求职意向
        if (userInfo.workIntention != null) {
            // The intention section counts as filled when either jobType or expectArea is
            // non-empty; the missing one is shown as "-----".
            if (TextUtils.isEmpty(userInfo.workIntention.jobType)
                    && TextUtils.isEmpty(userInfo.workIntention.expectArea)) {
                // INVISIBLE rather than GONE keeps the edit button's space in the layout while it
                // is hidden.
                editIntentionButton.setVisibility(INVISIBLE);
                addIntentionItem.setVisibility(VISIBLE);
                intentionText.setVisibility(GONE);
            } else {
                addIntentionItem.setVisibility(GONE);
                editIntentionButton.setVisibility(VISIBLE);
                intentionText.setVisibility(VISIBLE);
                String jobType = "-----";
                if (!TextUtils.isEmpty(userInfo.workIntention.jobType)) {
                    jobType = userInfo.workIntention.jobType;
                }

                String expectArea = "-----";
                if (!TextUtils.isEmpty(userInfo.workIntention.expectArea)) {
                    // expectArea holds up to three parts joined by "@", and "其他" in a later
                    // position cuts the display short. "A@其他" shows "A", "A@B@其他" shows "A B", and
                    // "A@B@C" shows "A B C". A value with fewer parts than the branch reads throws
                    // ArrayIndexOutOfBoundsException.
                    String[] regionArr = userInfo.workIntention.expectArea.split("@");
                    if (regionArr[1].equals("其他")) {
                        expectArea = regionArr[0];

                    } else {
                        if (regionArr[2].equals("其他")) {
                            expectArea = regionArr[0] + " "
                                    + regionArr[1];

                        } else {
                            expectArea = regionArr[0] + " "
                                    + regionArr[1] + " "
                                    + regionArr[2];
                        }
                    }
                }

                // Both labelled lines are always written, joined by a newline.
                intentionText.setText("求职类型：" + jobType + "\n" +
                        "偏好地区：" + expectArea);

            }
        } else {
            editIntentionButton.setVisibility(INVISIBLE);
            addIntentionItem.setVisibility(VISIBLE);
            intentionText.setVisibility(GONE);
        }

        //更新教育经历
        if (userInfo.eduExp != null) {
            // All four lines are always built, with "-----" for blanks, but the section shows as
            // text only when at least one field is set. For example, a profession alone still
            // prints all four lines, three of them with dashes.
            String text = "";
            boolean validEdu = false;

            if (!TextUtils.isEmpty(userInfo.eduExp.universityName)) {
                text += "学校名称：" + userInfo.eduExp.universityName + "\n";
                validEdu = true;
            } else {
                text += "学校名称：-----" + "\n";
            }
            if (!TextUtils.isEmpty(userInfo.eduExp.startDate)) {
                text += "入学年份：" + userInfo.eduExp.startDate + "\n";
                validEdu = true;
            } else {
                text += "入学年份：-----" + "\n";
            }

            if (!TextUtils.isEmpty(userInfo.eduExp.graduationDate)) {
                text += "毕业年份：" + userInfo.eduExp.graduationDate + "\n";
                validEdu = true;
            } else {
                text += "毕业年份：-----" + "\n";
            }

            if (!TextUtils.isEmpty(userInfo.eduExp.profession)) {
                text += "所学专业：" + userInfo.eduExp.profession;
                validEdu = true;
            } else {
                text += "所学专业：-----";
            }
            if (validEdu) {
                editEducationButton.setVisibility(VISIBLE);
                educationText.setVisibility(VISIBLE);
                addEducationItem.setVisibility(GONE);
                educationText.setText(text);
            } else {
                editEducationButton.setVisibility(INVISIBLE);
                educationText.setVisibility(GONE);
                addEducationItem.setVisibility(VISIBLE);
            }
        } else {
            editEducationButton.setVisibility(INVISIBLE);
            addEducationItem.setVisibility(VISIBLE);
            educationText.setVisibility(GONE);
        }

        //更新工作经历
        if (userInfo.workExp != null) {
            // Job name and time period each build one line and record whether they were set. line1
            // ends with a newline, so line1 + line2 stacks them.
            String line1 = "";
            boolean validWork1 = false;
            if (!TextUtils.isEmpty(userInfo.workExp.jobName)) {
                line1 += "岗位名称：" + userInfo.workExp.jobName + "\n";
                validWork1 = true;
            } else {
                line1 += "岗位名称：-----" + "\n";
            }

            String line2 = "";
            boolean validWork2 = false;
            if (!TextUtils.isEmpty(userInfo.workExp.workTimePeriod)) {
                line2 += "工作时间：" + userInfo.workExp.workTimePeriod;
                validWork2 = true;
            } else {
                line2 += "工作时间：-----";
            }

            // 有工作内容时总是显示，否则看岗位名称或工作时间
            boolean validWork = true;
            // The content label and text are written in both cases, even when the section ends up
            // hidden. For example, empty content with only a job name still shows the section, and
            // the content label ends in "-----".
            if (!TextUtils.isEmpty(userInfo.workExp.workContent)) {
                workContentLabel.setText("工作内容：");
                workContentText.setText(userInfo.workExp.workContent);

            } else {
                workContentLabel.setText("工作内容：-----");
                workContentText.setText("");
                validWork = validWork1 || validWork2;
            }
            // workText and workLayout are shown or hidden together with the edit button, and the
            // add item always takes the opposite state.
            if (validWork) {
                workText.setText(line1 + line2);
                editWorkButton.setVisibility(VISIBLE);
                addWorkItem.setVisibility(GONE);
                workText.setVisibility(VISIBLE);
                workLayout.setVisibility(VISIBLE);

            } else {
                editWorkButton.setVisibility(INVISIBLE);
                addWorkItem.setVisibility(VISIBLE);
                workText.setVisibility(GONE);
                workLayout.setVisibility(GONE);
            }

        } else {
            editWorkButton.setVisibility(INVISIBLE);
            addWorkItem.setVisibility(VISIBLE);
            workText.setVisibility(GONE);
            workLayout.setVisibility(GONE);
        }
    }

    /**
     * Re-reads storage and redraws every section, so a changed stored "userInfo" string is
     * reflected here.
     */
    public final void refresh() {
        loadUserInfo();
        updateView();
    }

    /**
     * Each edit and add pair shares one formType: 1 for personal info, 2 for intention, 3 for
     * education and 4 for work. After the switch, FormActivity opens with that bundle, except for
     * the early return when categories are missing.
     */
    @Override
    public void onClick(View v) {
        // A fresh Bundle per click means no extras carry over from earlier taps.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.editInfo:
                bundle.putInt("formType", 1);
                break;
            case R.id.editIntention:
            case R.id.addIntention:
                // Only the intention forms require the loaded categories. Without them,
                // loadCategories runs and no form opens.
                if (AppState.categoryData == null) {
                    MainActivity activity = (MainActivity) context;
                    activity.loadCategories();
                    return;
                } else {
                    bundle.putInt("formType", 2);
                }
                break;
            case R.id.editEducation:
            case R.id.addEducation:
                bundle.putInt("formType", 3);
                break;
            case R.id.editWork:
            case R.id.addWork:
                bundle.putInt("formType", 4);
                break;
        }
        ActivityNavigator.start((MainActivity) context,
                FormActivity.class, bundle);
    }
}
