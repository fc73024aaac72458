package com.fc.zk.ui.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasarel.util2.AppSettings;
import com.fc.zk.AppTest;
import com.fc.zk.R;
import com.fc.zk.ui.main.MainActivity;
import com.fc.zk.ui.main.PageMine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class MineListsTest extends AppTest {

    /** Applied, favourites and my jobs show their saved jobs, or their empty view. */
    @Test
    public void listsShowSavedJobsOrEmptyView() {
        MainActivity main = start(MainActivity.class, new Intent());
        View mine = minePage(main);
        assertEmpty(open(main, mine, R.id.apply, ApplyListActivity.class));
        assertEmpty(open(main, mine, R.id.fav, FavListActivity.class));
        assertEmpty(open(main, mine, R.id.myJob, MyJobListActivity.class));

        AppSettings settings = AppSettings.getInstance();
        settings.putString("applyList", "1001%1002");
        settings.putString("apply1001", job("1001", "淘宝店铺客服"));
        settings.putString("apply1002", job("1002", "短视频字幕校对"));
        settings.putString("favList", "1003");
        settings.putString("fav1003", job("1003", "问卷调研员"));
        settings.putString("myJobList", "1718000000000");
        settings.putString("myJob1718000000000", "{\"id\":\"1718000000000\",\"title\":\"周末展会礼仪\","
                + "\"type\":\"礼仪模特\",\"typeColor\":\"#B45FE0\",\"payType\":\"日结\",\"workArea\":\"东城区\","
                + "\"company\":\"星光会展\"}");

        ListView applied = rows(open(main, mine, R.id.apply, ApplyListActivity.class), 2);
        assertEquals("淘宝店铺客服", text(applied.getChildAt(0), R.id.title));
        assertEquals("短视频字幕校对", text(applied.getChildAt(1), R.id.title));
        ListView favs = rows(open(main, mine, R.id.fav, FavListActivity.class), 1);
        assertEquals("问卷调研员", text(favs.getChildAt(0), R.id.title));
        View myJob = rows(open(main, mine, R.id.myJob, MyJobListActivity.class), 1).getChildAt(0);
        assertEquals("周末展会礼仪", text(myJob, R.id.title));
        assertEquals("礼仪模特", text(myJob, R.id.jobType));
        assertEquals("东城区", text(myJob, R.id.tag_2));
    }

    /** Messages load once and are kept in "msgData"; opening them clears the badge. */
    @Test
    public void messagesAreKeptAndBadgeCleared() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putInt("newMsgCount", 3).commit();
        MainActivity main = start(MainActivity.class, new Intent());
        View mine = minePage(main);
        TextView badge = (TextView) mine.findViewById(R.id.msgCount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        final MessageActivity messages = open(main, mine, R.id.messages, MessageActivity.class);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(0, AppSettings.getInstance().getInt("newMsgCount"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(messages).getCount() == 3;
            }
        });
        assertEquals("欢迎使用兼职招聘", text(list(messages).getChildAt(0), R.id.title));
        assertFalse(AppSettings.getInstance().getString("msgData", "").isEmpty());

        // Shown at once from the kept reply, with no request to wait for.
        MessageActivity again = start(MessageActivity.class, new Intent());
        assertEquals(3, list(again).getCount());
        assertEquals("欢迎使用兼职招聘", text(list(again).getChildAt(0), R.id.title));
    }

    /** Empty feedback is refused locally; filled feedback is sent, confirmed and closed. */
    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        final FeedbackActivity feedback = open(main, minePage(main), R.id.feedback, FeedbackActivity.class);
        View submit = feedback.findViewById(R.id.confirm);
        click(submit);
        assertEquals("你尚未填写意见反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());

        ((EditText) feedback.findViewById(R.id.edit)).setText("希望多些夜班兼职");
        ((EditText) feedback.findViewById(R.id.tel)).setText("13900001111");
        click(submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        assertEquals("希望多些夜班兼职", server.feedback().get(0).get("content").getAsString());
        assertEquals("13900001111", server.feedback().get(0).get("contactInfo").getAsString());
    }

    /** The share row starts a chooser around an ACTION_SEND of the app's text. */
    @Test
    public void shareStartsChooserForText() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(minePage(main).findViewById(R.id.shareApp));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("赚客兼职是灵活用工一站式服务平台"));
    }

    private static <T extends Activity> T open(MainActivity main, View mine, int row, Class<T> type) {
        click(mine.findViewById(row));
        return next(main, type);
    }

    private static View minePage(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        pager.setCurrentItem(3);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PageMine) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no mine page");
    }

    private static void assertEmpty(Activity list) {
        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataLL).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.listView).getVisibility());
    }

    private static ListView rows(Activity activity, int count) {
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLL).getVisibility());
        ListView list = list(activity);
        assertEquals(count, list.getCount());
        return list;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listView);
    }

    /** A job row as the detail screen keeps it under "apply"/"fav" + id. */
    private static String job(String id, String name) {
        return "{\"IDJz\":\"" + id + "\",\"JzName\":\"" + name + "\",\"JzCompany\":\"云帆网络科技有限公司\","
                + "\"JzPrice\":\"120\",\"JzPriceType\":\"天\",\"JzDate\":\"2024-06-12\",\"JzTypeSub\":\"网上兼职\","
                + "\"JzTypeColor\":\"#F8A31A\",\"Label\":[\"在家办公\",\"日结\"]}";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
