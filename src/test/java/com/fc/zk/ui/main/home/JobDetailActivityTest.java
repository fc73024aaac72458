package com.fc.zk.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarel.util2.AppSettings;
import com.fc.zk.AppTest;
import com.fc.zk.R;
import com.fc.zk.common.AppState;
import com.fc.zk.model.UserInfo;
import com.fc.zk.ui.main.JobListActivity;
import com.fc.zk.ui.main.mine.ApplyListActivity;
import com.fc.zk.ui.main.mine.FavListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

public class JobDetailActivityTest extends AppTest {

    /** A job row opens jz_Detail's fields; content past 6 lines is folded until "more". */
    @Test
    public void rowOpensDetailWithFoldedContent() throws Exception {
        JobDetailActivity detail = detail(openList(), 0);
        assertEquals("淘宝店铺客服", text(detail, R.id.name));
        assertEquals("120", text(detail, R.id.salary));
        assertEquals("元/天", text(detail, R.id.unit));
        assertEquals("日结", text(detail, R.id.tag_2));
        assertEquals(View.GONE, detail.findViewById(R.id.tag_4).getVisibility());
        assertEquals("云帆网络科技有限公司", text(detail, R.id.companyName));
        assertEquals("滨江市高新区创业路 18 号", text(detail, R.id.companyAddress));
        final TextView content = (TextView) detail.findViewById(R.id.detail);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getMaxLines() == 6;
            }
        });
        click(detail.findViewById(R.id.more));
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals(View.GONE, detail.findViewById(R.id.more).getVisibility());
    }

    /** The heart toggles, is kept in settings and puts the job in, then out of, my favourites. */
    @Test
    public void heartTogglesFavourite() throws Exception {
        JobDetailActivity detail = detail(openList(), 0);
        ImageView heart = (ImageView) detail.findViewById(R.id.fav);
        assertEquals(R.drawable.fav_btn_1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        click(heart);
        assertEquals(R.drawable.fav_btn_2, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals("1001", AppSettings.getInstance().getString("favList", null));
        FavListActivity favourites = start(FavListActivity.class, new Intent());
        ListView rows = (ListView) favourites.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("淘宝店铺客服", text(rows.getChildAt(0), R.id.title));

        click(heart);
        assertEquals(R.drawable.fav_btn_1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(null, AppSettings.getInstance().getString("fav1001", null));
        favourites = start(FavListActivity.class, new Intent());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noDataLL).getVisibility());
    }

    /** Rule: favourites are kept as "%"-joined ids; removing the first leaves the second alone. */
    @Test
    public void favouriteIdsJoinedWithPercent() throws Exception {
        JobListActivity list = openList();
        click(detail(list, 0).findViewById(R.id.fav));
        click(detail(list, 1).findViewById(R.id.fav));
        assertEquals("1001%1002", AppSettings.getInstance().getString("favList", null));
        click(detail(list, 0).findViewById(R.id.fav));
        assertEquals("1002", AppSettings.getInstance().getString("favList", null));
        assertTrue(AppSettings.getInstance().getString("fav1002", "").contains("短视频字幕校对"));
    }

    /** Applying and the resume rule: a resume with any section blank is refused unsent; a full one applies. */
    @Test
    public void applyNeedsEverySectionOfTheResume() throws Exception {
        final JobDetailActivity detail = detail(openList(), 0);
        View apply = detail.findViewById(R.id.applyJob);
        for (int blank = 0; blank < 4; blank++) {
            AppState.userInfo = resume(blank);
            click(apply);
            assertEquals(blank + 1, ShadowToast.shownToastCount());
            assertEquals("请完善简历，再来报名", ShadowToast.getTextOfLatestToast());
            assertTrue("apply sent", apply.isClickable());
        }
        assertEquals(Collections.emptyList(), server.applications());

        AppState.userInfo = resume(-1);
        click(apply);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.applyJob).equals("已报名");
            }
        });
        assertEquals(Arrays.asList("1001"), server.applications());
        assertEquals("1001", AppSettings.getInstance().getString("applyList", null));
        ListView applied = (ListView) start(ApplyListActivity.class, new Intent()).findViewById(R.id.listView);
        assertEquals(1, applied.getAdapter().getCount());
        assertEquals("淘宝店铺客服", text(applied.getChildAt(0), R.id.title));
    }

    /** The phone opens a dialog titled with JzContact; "呼叫" dials that number. */
    @Test
    public void phoneDialsTheContact() throws Exception {
        JobDetailActivity detail = detail(openList(), 0);
        click(detail.findViewById(R.id.callTel));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800138001", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        TextView call = (TextView) dialog.findViewById(R.id.dialog_btn_right);
        assertEquals("呼叫", call.getText().toString());
        click(call);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138001", dial.getDataString());
    }

    /** Before the detail has loaded (here it failed), heart, phone and apply do nothing. */
    @Test
    public void actionsWaitForTheDetail() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there: jz_Detail fails
        JobDetailActivity detail;
        try {
            detail = start(JobDetailActivity.class, new Intent().putExtra("jobId", "1001"));
            final ViewGroup content = (ViewGroup) detail.findViewById(android.R.id.content);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return content.getChildAt(content.getChildCount() - 1).getVisibility() == View.GONE;
                }
            });
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        int sent = server.applications().size();

        click(detail.findViewById(R.id.fav));
        click(detail.findViewById(R.id.callTel));
        AppState.userInfo = resume(-1);
        click(detail.findViewById(R.id.applyJob));
        Thread.sleep(1000); // a reply to jz_submit would be back by now
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, AppSettings.getInstance().getString("favList", null));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(sent, server.applications().size());
    }

    /** A resume with one field in each section, but the section numbered blank (0-3) left empty. */
    private static UserInfo resume(int blank) {
        UserInfo info = new UserInfo();
        info.baseInfo = new UserInfo.BaseInfo();
        info.workIntention = new UserInfo.WorkIntention();
        info.eduExp = new UserInfo.EducationExperience();
        info.workExp = new UserInfo.WorkExperience();
        info.baseInfo.name = blank == 0 ? null : "张三";
        info.workIntention.expectArea = blank == 1 ? "" : "滨江市";
        info.eduExp.profession = blank == 2 ? null : "数学";
        info.workExp.workContent = blank == 3 ? "" : "客服";
        return info;
    }

    /** Category "1" from the home grid, page 1 loaded. */
    private static JobListActivity openList() throws Exception {
        JobListActivity list = openCategoryList();
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 2;
            }
        });
        return list;
    }

    /** Taps the list's row and waits for the detail it opens to load. */
    private static JobDetailActivity detail(JobListActivity list, int row) throws Exception {
        ListView rows = (ListView) list.findViewById(R.id.listView);
        click(rows.getChildAt(row).findViewById(R.id.container));
        final JobDetailActivity detail = next(list, JobDetailActivity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.name).length() > 0;
            }
        });
        return detail;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
