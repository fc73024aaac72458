/*
 * Shows one job's details and lets the user favourite it, apply for it and call its contact.
 * initView looks up and wires the views, then initData sets up the fading title bar and posts the
 * job id to the detail endpoint. That request's success handler fills the page and loads the
 * favourite and applied id lists from AppSettings. Those lists and detailInfo stay null until
 * then, which gates the favourite, apply and call handlers in onClick.
 */
package com.fc.zk.ui.main.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.common.AppState;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.JobDetailData;
import com.fc.zk.view.DialogCallback;
import com.fc.zk.view.DialogHelper;
import com.fc.zk.view.MyScrollView;
import com.brasarel.callback.JsonCallback;
import com.brasarel.util.ToastUtil;
import com.brasarel.http.HttpHelper;
import com.brasarel.util.FormatUtils;
import com.brasarel.util2.AppSettings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class JobDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sized to the status bar height in initData and tinted together with the title bar as the
     * page scrolls.
     */
    private View statusBarView;
    
    private RelativeLayout titleLayout;

    /**
     * 返回按钮
     */
    private LinearLayout backButton;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 收藏按钮
     */
    ImageView favButton;

    /**
     * 该容器
     */
    private MyScrollView scrollView;

    /**
     * 工作名称
     */
    TextView nameView;
    
    /**
     * Four tag slots, filled from the job's labels; slots without a label are hidden.
     */
    TextView[] tagViews;

    /**
     * 工资
     */
    TextView salaryView;

    /**
     * 单位
     */
    TextView unitView;

    /**
     * 公司名
     */
    TextView companyNameView;

    /**
     * 时间
     */
    TextView timeView;

    /**
     * 公司地址
     */
    TextView companyAddressView;

    /**
     * 工作内容
     */
    TextView detailView;

    /**
     * 折叠更多
     */
    private TextView moreView;

    /**
     * 公司信息
     */
    TextView companyInfoView;

    /**
     * 拨打电话
     */
    private TextView callTelView;

    /**
     * 申请
     */
    TextView applyButton;
    
    /**
     * Pixel distance over which the title bar fades from transparent to opaque, set in initData.
     */
    private int scrollRange;
    /**
     * Mirrors whether jobId is in favList, and decides both the favourite icon and which branch
     * onClick takes.
     */
    boolean favorited;
    boolean applied;
    /**
     * Detail from the successful detail request; null until then, which the call button checks
     * before showing its dialog.
     */
    JobDetailData.JobDetailInfo detailInfo;
    String jobId;
    /**
     * Stored as-is under "fav" + jobId when favouriting and under "apply" + jobId after applying.
     */
    String item;

    /**
     * Ids kept locally as one string joined with "%", for example "12%40%7". Both lists are null
     * until the detail request succeeds, and the favourite and apply handlers do nothing till then.
     */
    List<String> favList;
    List<String> applyList;

    @Override
    protected final void readIntent() {
        // Either extra is null if the caller leaves it out. jobId is sent as IDJz and compared
        // against the stored id lists.
        jobId = getIntent().getStringExtra("jobId");
        item = getIntent().getStringExtra("item");
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_job_detail);

        statusBarView = findViewById(R.id.statusBar);

        titleLayout = (RelativeLayout) findViewById(R.id.titleRL);
        backButton = (LinearLayout) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        favButton = (ImageView) findViewById(R.id.fav);
        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        nameView = (TextView) findViewById(R.id.name);
        tagViews = new TextView[4];
        tagViews[0] = (TextView) findViewById(R.id.tag_1);
        tagViews[1] = (TextView) findViewById(R.id.tag_2);
        tagViews[2] = (TextView) findViewById(R.id.tag_3);
        tagViews[3] = (TextView) findViewById(R.id.tag_4);
        salaryView = (TextView) findViewById(R.id.salary);
        unitView = (TextView) findViewById(R.id.unit);
        companyNameView = (TextView) findViewById(R.id.companyName);
        companyAddressView = (TextView) findViewById(R.id.companyAddress);
        timeView = (TextView) findViewById(R.id.time);
        detailView = (TextView) findViewById(R.id.detail);
        moreView = (TextView) findViewById(R.id.more);
        companyInfoView = (TextView) findViewById(R.id.companyInfo);
        callTelView = (TextView) findViewById(R.id.callTel);
        applyButton = (TextView) findViewById(R.id.applyJob);

        // All five clickable views share onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        favButton.setOnClickListener(this);
        callTelView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected final void initData() {
        // For example, if 54dp is 162px and the status bar is 72px, scrollRange is 90.
        int statusBarHeight = getStatusBarHeight();
        int titleStartHeight = FormatUtils.dpToPx(54.0F);
        scrollRange = titleStartHeight - statusBarHeight;
        // Matches the strip to the status bar, or gives it 0 height on a device without that
        // dimension.
        statusBarView.getLayoutParams().height = getStatusBarHeight();
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrolled(int scrollY) {
                // Alpha grows linearly with scroll and caps at 255 once scrollY reaches
                // scrollRange. With scrollRange 90, a scrollY of 45 gives 255.0 / 90 * 45 = 127.5,
                // truncated to 127.
                int alpha = scrollY >= scrollRange ? 255 : (int) (255.0 / scrollRange * scrollY);
                int color = Color.argb(alpha, 70, 70, 100);
                titleLayout.setBackgroundColor(color);
                statusBarView.setBackgroundColor(color);
            }
        });

        // The full-page loader stays until the request succeeds or fails, and both paths hide it.
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("IDJz", jobId);
        HttpHelper.post("http://api.parttime.example/api/v1/jz/jz_Detail", params, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                hideLoading();
                JobDetailData data = JsonMapper.parseModel(object, JobDetailData.class);
                // A body that does not parse, or has no Detail, leaves the page empty and both
                // lists null.
                if (data != null && data.Detail != null) {
                    JobDetailData.JobDetailInfo detail = data.Detail;
                    // Kept for the call button, which dials and titles its dialog with JzContact.
                    detailInfo = detail;

                    // 设置职位名称
                    nameView.setText(detail.JzName);

                    favList = new ArrayList<>();
                    String fav = AppSettings.getInstance().getString("favList", "");
                    // The empty check matters because splitting "" yields one empty string, which
                    // would otherwise enter the list as an id.
                    if (!TextUtils.isEmpty(fav)) {
                        favList.addAll(Arrays.asList(fav.split("%")));
                    }
                    // An id saved by an earlier favourite makes the filled icon show when the page
                    // opens.
                    if (favList.contains(jobId)) {
                        favorited = true;
                    } else {
                        favorited = false;
                    }
                    if (favorited) {
                        favButton.setImageResource(R.drawable.fav_btn_2);
                    } else {
                        favButton.setImageResource(R.drawable.fav_btn_1);
                    }

                    applyList = new ArrayList<>();
                    String applyStr = AppSettings.getInstance().getString("applyList", "");
                    if (!TextUtils.isEmpty(applyStr)) {
                        applyList.addAll(Arrays.asList(applyStr.split("%")));
                    }
                    if (applyList.contains(jobId)) {
                        applied = true;
                    } else {
                        applied = false;
                    }
                    // An already-applied job gets the greyed, unclickable button at once;
                    // otherwise the button keeps its layout state.
                    if (applied) {
                        setApplied();
                    }

                    // 设置工资
                    salaryView.setText(detail.JzPrice);
                    unitView.setText("元/" + detail.JzPriceType);

                    // 设置标签
                    int labelLength = detail.Label == null ? 0 : detail.Label.length;
                    // A null Label counts as zero, so all four tag views are hidden; labels past
                    // the fourth are not shown.
                    for (int i = 0; i < 4; i++) {
                        if (i < labelLength) {
                            tagViews[i].setVisibility(View.VISIBLE);
                            tagViews[i].setText(detail.Label[i]);
                        } else {
                            tagViews[i].setVisibility(View.GONE);
                        }
                    }

                    // 设置公司名称
                    companyNameView.setText(detail.JzCompany);

                    // 设置时间
                    timeView.setText(detail.JzDate);

                    // 设置公司地址信息
                    companyAddressView.setText(detail.JzCompanyAddress);

                    // 工作内容
                    detailView.setText(detail.JzContent);

                    // 公司信息
                    companyInfoView.setText(detail.JzCompanyInfo);

                    // 当TextView已经绘制执行该方法
                    ViewTreeObserver vto = detailView.getViewTreeObserver();
                    // The listener runs after detailView is laid out with its new text, when
                    // getLineCount gives the real line count.
                    vto.addOnGlobalLayoutListener(new ScrollLineLimitListener());
                }
            }

            @Override
            public void onError() {
                hideLoading();
            }
        });
    }

    /**
     * TargetApi covers removeOnGlobalLayoutListener, which the platform has from API 16 on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private final class ScrollLineLimitListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes this run once instead of on every later layout pass.
            detailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // 获取当前行数，超过6行则折叠
            int lineCount = detailView.getLineCount();
            if (lineCount > 6) {
                // Collapses long content to six lines; tapping the more view lifts the limit.
                detailView.setMaxLines(6);
            }
        }
    }
    /**
     * Appends jobId and rewrites the whole "favList" string; for example, a list of 3 plus 9 is
     * written as "3%9". Callers must make sure favList is not null.
     */
    private void addFavorite() {
        favList.add(jobId);
        int listSize = favList.size();
        String favStr = "";
        // The separator follows every id but the last, so an empty list gives "" and a single id
        // gives just that id.
        for (int i = 0; i < listSize; i++) {
            if (i == listSize - 1) {
                favStr += favList.get(i);
            } else {
                favStr = favStr + favList.get(i) + "%";
            }
        }
        AppSettings.getInstance().putString("favList", favStr);
        AppSettings.getInstance().putString("fav" + jobId, item);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityNavigator.finishActivity(this);
                break;

            case R.id.more:
                moreView.setVisibility(View.GONE);
                // Integer.MAX_VALUE removes the six-line cap set by ScrollLineLimitListener. The
                // more view is hidden, so this happens once.
                detailView.setMaxLines(Integer.MAX_VALUE);
                break;

            case R.id.fav:
                // Before the detail request succeeds there is no list to update, so taps do
                // nothing.
                if (favList == null) {
                    break;
                }
                if (favorited) {
                    favorited = false;
                    favButton.setImageResource(R.drawable.fav_btn_1);
                    // jobId is a String, so this is remove(Object) and deletes only its first
                    // occurrence.
                    favList.remove(jobId);
                    AppSettings.getInstance().remove("fav" + jobId);
                    int listSize = favList.size();
                    String favStr = "";
                    for (int i = 0; i < listSize; i++) {
                        if (i == listSize - 1) {
                            favStr += favList.get(i);
                        } else {
                            favStr = favStr + favList.get(i) + "%";
                        }
                    }
                    // With the last favourite removed this writes "", which the next load treats
                    // as an empty list.
                    AppSettings.getInstance().putString("favList", favStr);
                } else {
                    favorited = true;
                    favButton.setImageResource(R.drawable.fav_btn_2);
                    addFavorite();
                    ToastUtil.getInstance().show("收藏成功");
                }
                break;

            case R.id.applyJob:
                if (applyList == null) {
                    break;
                }
                // Disabled before anything else so repeated taps cannot send the request twice. It
                // is re-enabled on an incomplete profile or a failed request; on success
                // setApplied keeps it disabled.
                applyButton.setClickable(false);
                // The profile counts as complete only when userInfo, its baseInfo, workIntention,
                // eduExp and workExp are all non-null, and each of those four parts has at least
                // one non-empty field. For example, a filled name with a null eduExp fails.
                boolean infoComplete = false;
                if (AppState.userInfo != null) {
                    if (AppState.userInfo.baseInfo != null) {
                        if (!TextUtils.isEmpty(AppState.userInfo.baseInfo.avatar)
                                || !TextUtils.isEmpty(AppState.userInfo.baseInfo.name)
                                || !TextUtils.isEmpty(AppState.userInfo.baseInfo.gender)
                                || !TextUtils.isEmpty(AppState.userInfo.baseInfo.age)
                                || !TextUtils.isEmpty(AppState.userInfo.baseInfo.identity)
                                || !TextUtils.isEmpty(AppState.userInfo.baseInfo.resident)
                                || !TextUtils.isEmpty(AppState.userInfo.baseInfo.contactTel)) {
                            if (AppState.userInfo.workIntention != null) {
                                if (!TextUtils.isEmpty(AppState.userInfo.workIntention.jobType) || !TextUtils.isEmpty(AppState.userInfo.workIntention.expectArea)) {
                                    if (AppState.userInfo.eduExp != null) {
                                        if (!TextUtils.isEmpty(AppState.userInfo.eduExp.universityName)
                                                || !TextUtils.isEmpty(AppState.userInfo.eduExp.startDate)
                                                || !TextUtils.isEmpty(AppState.userInfo.eduExp.graduationDate)
                                                || !TextUtils.isEmpty(AppState.userInfo.eduExp.profession)) {
                                            if (AppState.userInfo.workExp != null) {
                                                if (!TextUtils.isEmpty(AppState.userInfo.workExp.jobName)
                                                        || !TextUtils.isEmpty(AppState.userInfo.workExp.workTimePeriod)
                                                        || !TextUtils.isEmpty(AppState.userInfo.workExp.workContent)) {
                                                    infoComplete = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!infoComplete) {
                    ToastUtil.getInstance().show("请完善简历，再来报名");
                    applyButton.setClickable(true);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("IDJz", jobId);
                // The response body is not inspected, so any success callback counts as applied.
                HttpHelper.post("http://api.parttime.example/api/v1/jz/jz_submit", params, new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        ToastUtil.getInstance().show("报名成功");
                        setApplied();

                        // The id is stored only after the server accepts, so a failed request
                        // leaves the list and button as they were.
                        applyList.add(jobId);
                        int listSize = applyList.size();
                        String applyStr = "";
                        for (int i = 0; i < listSize; i++) {
                            if (i == listSize - 1) {
                                applyStr += applyList.get(i);
                            } else {
                                applyStr = applyStr + applyList.get(i) + "%";
                            }
                        }
                        AppSettings.getInstance().putString("applyList", applyStr);
                        AppSettings.getInstance().putString("apply" + jobId, item);
                    }

                    @Override
                    public void onError() {
                        applyButton.setClickable(true);
                    }
                });
                break;
                
            case R.id.callTel:
                // DetailInfo comes from the detail request, so this dialog shows only once that load
                // has succeeded.
                if (detailInfo == null) {
                    break;
                }
                // The dialog's title is the contact number, and only its right button dials.
                final DialogHelper dialogHelper = new DialogHelper(this);
                dialogHelper.show(2, new DialogCallback() {
                    @Override
                    public void onLeftClick() {
                        dialogHelper.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dialogHelper.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call. The catch covers startActivity failing, for example
                            // when no app handles the intent.
                            intent.setData(Uri.parse("tel:" + detailInfo.JzContact));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.getInstance().show("无法呼叫");
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialogHelper.dismiss();
                    }
                });
                dialogHelper.setTitle(detailInfo.JzContact);
                dialogHelper.setContent("");
                dialogHelper.setLeftText("取消");
                dialogHelper.setRightText("呼叫");
                dialogHelper.setCancelable();
                dialogHelper.setCancelOnOutsideTouch(false);
                dialogHelper.showDialog();
                break;
                
            default:
                break;
        }
    }

    /**
     * Greys out the apply button, disables it and changes its text. It runs on load when jobId is
     * already in the applied list, and after a successful apply.
     */
    final void setApplied() {
        applyButton.setBackgroundColor(getResources().getColor(R.color.gray_f5f5f5));
        applyButton.setTextColor(getResources().getColor(R.color.color_999999));
        applyButton.setClickable(false);
        applyButton.setText("已报名");
    }

    @Override
    public final void closePage() {
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void submit() {

    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when it is
     * missing, so the result falls back to 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back closes through ActivityNavigator, the same path as the back button and closePage.
        ActivityNavigator.finishActivity(this);
    }
}
