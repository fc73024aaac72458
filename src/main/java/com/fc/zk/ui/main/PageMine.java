/*
 * Builds the profile tab. The constructor inflates its layout, attaches this view as the click
 * listener of every entry, then loads the user profile and draws the header and the message badge.
 * loadUserInfo fills the userInfo field from the shared AppState.userInfo, or else from the JSON
 * stored under "userInfo" in AppSettings. updateView renders the avatar, name, gender icon and
 * unread count from that field. onClick maps each entry's view id to an activity launch, a share
 * chooser or a category load on the host, and refresh repeats the load-and-draw pair. The context
 * must be a MainActivity for the casts in onClick.
 */
package com.fc.zk.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.common.AppState;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.UserInfo;
import com.fc.zk.ui.main.form.FormActivity;
import com.fc.zk.ui.main.mine.ApplyListActivity;
import com.fc.zk.ui.main.mine.FavListActivity;
import com.fc.zk.ui.main.mine.FeedbackActivity;
import com.fc.zk.ui.main.mine.MessageActivity;
import com.fc.zk.ui.main.mine.MyJobListActivity;
import com.fc.zk.view.CircularImageView;
import com.brasarel.util2.AppSettings;
import com.brasarel.util2.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PageMine extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private CircularImageView avatarView;
    private TextView nickView;
    private RelativeLayout applyItem, favItem, publishItem, myJobItem;
    private RelativeLayout messagesItem, feedbackItem, shareItem;
    private UserInfo userInfo;
    private TextView msgCountView;

    public PageMine(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_page_mine, this);

        TextView editInfo = (TextView) findViewById(R.id.editInfo);
        avatarView = (CircularImageView) findViewById(R.id.avatar);

        nickView = (TextView) findViewById(R.id.nick);

        editInfo.setOnClickListener(this);


        applyItem = (RelativeLayout) findViewById(R.id.apply); //报名职位
        favItem = (RelativeLayout) findViewById(R.id.fav); //我的收藏
        publishItem = (RelativeLayout) findViewById(R.id.publish); //我要发布
        myJobItem = (RelativeLayout) findViewById(R.id.myJob);   //我的职位
        applyItem.setOnClickListener(this);
        favItem.setOnClickListener(this);
        publishItem.setOnClickListener(this);
        myJobItem.setOnClickListener(this);

        msgCountView = (TextView) findViewById(R.id.msgCount);
        msgCountView.setVisibility(View.INVISIBLE);

        messagesItem = (RelativeLayout) findViewById(R.id.messages);
        feedbackItem = (RelativeLayout) findViewById(R.id.feedback);
        shareItem = (RelativeLayout) findViewById(R.id.shareApp);

        messagesItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);


        // Loading must come before updateView, which dereferences userInfo and its baseInfo.
        loadUserInfo();
        updateView();
    }

    private void loadUserInfo() {
        // A profile already held in AppState is reused as it is, without the default filling
        // below, so its sub-objects may still be null.
        if (AppState.userInfo != null) {
            userInfo = AppState.userInfo;
        } else {
            String userInfoStr = AppSettings.getInstance().getString("userInfo", "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                try {
                    JSONObject object = new JSONObject(userInfoStr);
                    userInfo = JsonMapper.parseModel(object, UserInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing the stored string after a parse failure stops later loads from
                    // parsing the same bad JSON again; the code then continues to the default
                    // filling below.
                    AppSettings.getInstance().putString("userInfo", "");
                }
            }
            // A missing object, or any missing part, is replaced with an empty instance so
            // updateView can read the fields directly. For example, stored JSON holding only
            // baseInfo still ends up with empty workIntention, eduExp and workExp.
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

            // Publishing the object to AppState makes the next loadUserInfo take the first branch
            // and skip storage.
            AppState.userInfo = userInfo;
        }
    }

    /**
     * Starts from the placeholder avatar, so an empty avatar path, or a bitmap that fails to load,
     * keeps the default image. Within this class, the final branch for a null baseInfo can only be
     * reached when the profile taken from AppState lacks baseInfo, because the storage path always
     * fills it.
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
                // Exactly "男" selects the man icon at the right of the nick; any other non-empty
                // gender gets the woman icon.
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

            // Example: an empty name with gender "女" leaves validUserInfo true, so the nick stays
            // blank and shows only the woman icon.
            if (!validUserInfo) {
                nickView.setText("完善资料");
            }

        } else {
            nickView.setText("完善资料");
            nickView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0);
        }


        //是否有消息
        int newMsgCount = AppSettings.getInstance().getInt("newMsgCount");
        // The badge shows the stored unread count; zero or a negative value hides it.
        if (newMsgCount > 0) {
            msgCountView.setVisibility(View.VISIBLE);
            msgCountView.setText(String.valueOf(newMsgCount));
        } else {
            msgCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One handler serves every registered entry by switching on the view id. A new Bundle is built
     * per click and carries a "formType" extra: 1 for the personal-info entry and 5 for the
     * publish entry.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.editInfo:  //编辑个人信息
                bundle.putInt("formType", 1);
                ActivityNavigator.start((MainActivity) context,
                        FormActivity.class, bundle);
                break;
            case R.id.apply: //报名的职位
                ActivityNavigator.start((MainActivity) context,
                        ApplyListActivity.class, null);
                break;
            case R.id.fav: //我的收藏
                ActivityNavigator.start((MainActivity) context,
                        FavListActivity.class, null);
                break;
            case R.id.publish: //我要发布
                // Without the loaded categories, loadCategories is triggered instead of opening the
                // publish form.
                if (AppState.categoryData == null) {
                    MainActivity activity = (MainActivity) context;
                    activity.loadCategories();
                } else {
                    bundle.putInt("formType", 5);
                    ActivityNavigator.start((MainActivity) context,
                            FormActivity.class, bundle);
                }
                break;
            case R.id.myJob:
                ActivityNavigator.start((MainActivity) context,
                        MyJobListActivity.class, null);
                break;
            case R.id.messages:  //消息
                // The count is reset and the badge hidden before MessageActivity opens, so the
                // badge disappears at once rather than waiting for the next updateView.
                AppSettings.getInstance().resetInt("newMsgCount");
                msgCountView.setVisibility(View.INVISIBLE);
                ActivityNavigator.start((MainActivity) context,
                        MessageActivity.class, null);
                break;
            case R.id.feedback:
                ActivityNavigator.start((MainActivity) context,
                        FeedbackActivity.class, null);
                break;
            case R.id.shareApp: //分享app
                // The share intent carries a fixed subject and description as plain text and goes
                // through a chooser, so the user picks the target app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "赚客兼职");
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "赚客兼职是灵活用工一站式服务平台,工作好,选择多,上手快,为求职者提供最新真实可靠的全职、兼职招聘信息。"
                );

                // The flag is needed because startActivity may be called from a non-activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(intent, "分享APP"));
                break;
        }
    }

    /**
     * Repeats the constructor's load-and-draw pair. After the first load AppState.userInfo is set,
     * so later refreshes redraw from that shared object instead of re-reading storage.
     */
    public final void refresh() {
        loadUserInfo();
        updateView();
    }


}
