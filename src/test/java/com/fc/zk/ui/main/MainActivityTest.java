/*
 * Checks MainActivity's shell: its four tabs and their highlight, the category grid from the home
 * data, the exit confirmation on back, and the partner-app notice. The notice tests turn the
 * server's notice on with setNotice(1), and the @After method turns it off again. With the partner
 * app missing, the notice shows as a banner whose tap downloads and installs the package. With it
 * installed, the notice shows as a dialog that launches it. Anything that arrives asynchronously
 * (the banner, the download, the dialog) is polled with waitFor before it is checked.
 */
package com.fc.zk.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fc.zk.AppTest;
import com.fc.zk.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import java.util.concurrent.Callable;

public class MainActivityTest extends AppTest {

    /** Four tabs; a tap on a tab or a swipe switches page and highlight. */
    @Test
    public void tabsSwitchPageAndHighlight() throws Exception {
        // An empty Intent is enough here; these tab checks need no loaded data.
        MainActivity activity = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        View tabs = activity.findViewById(R.id.pageTitle);
        // The pager holds one page per tab, and the first tab starts highlighted.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(tabs.findViewById(R.id.page_title_item_1).isSelected());

        // Tab items are 1-based, and pager pages are 0-based, so the third tab maps to page 2.
        click(tabs.findViewById(R.id.page_title_item_3));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.findViewById(R.id.page_title_item_3).isSelected());
        assertTrue(!tabs.findViewById(R.id.page_title_item_1).isSelected());

        // Changing the page from the pager side, as a swipe does, must move the highlight too, so
        // it follows page changes and not only tab clicks.
        pager.setCurrentItem(1);
        assertTrue(tabs.findViewById(R.id.page_title_item_2).isSelected());
        assertTrue(!tabs.findViewById(R.id.page_title_item_3).isSelected());
    }

    /** The categories of jz/index fill the grid, and more than six give a second page. */
    @Test
    public void homeShowsCategoriesOnTwoPages() throws Exception {
        MainActivity activity = startMain();
        View grid = activity.findViewById(R.id.jobType);
        ViewPager pages = (ViewPager) grid.findViewById(R.id.homeViewPager);
        // Two pages of the category grid are expected from the served categories.
        assertEquals(2, pages.getAdapter().getCount());
        // The page switch indicator is shown because there is more than one grid page.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.home_page_siwtch).getVisibility());
        // Child 0 is taken as the first grid page, and its first item carries the first category.
        TextView first = (TextView) pages.getChildAt(0).findViewById(R.id.categoryItem1).findViewById(R.id.category);
        assertEquals("网上兼职", first.getText().toString());
    }

    /** Back asks to confirm; "取消" stays, "退出" finishes (killProcess is shadowed here). */
    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = start(MainActivity.class, new Intent());
        // Back must not finish at once; it opens a confirmation dialog, read through ShadowDialog.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认要退出乐聘吗？", text(dialog, R.id.dialog_title));
        assertEquals("取消", text(dialog, R.id.dialog_btn_left));
        // The left button only dismisses the dialog; the activity keeps running.
        click(dialog.findViewById(R.id.dialog_btn_left));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A new dialog is built on each back press, so the latest one is fetched again.
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(dialog, R.id.dialog_btn_right));
        click(dialog.findViewById(R.id.dialog_btn_right));
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of the test's own pid instead of ending the JVM, so the
        // exit path can be checked.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Partner app missing: the banner shows UnInstallPic; its tap installs UrlApk; close hides it. */
    @Test
    public void noticeBannerDownloadsPartnerApp() throws Exception {
        // The notice answer is turned on only for this test; resetNotice turns it off afterwards.
        server.setNotice(1);
        MainActivity activity = start(MainActivity.class, new Intent());
        final View banner = activity.findViewById(R.id.downApp);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        ImageView image = (ImageView) banner.findViewById(R.id.image);
        // The banner image's pixel at (5, 5) is compared with a fixed ARGB value, so a placeholder
        // or a wrong image fails.
        assertEquals(0xFFFF7F3F, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

        // The tap hides the banner at once, while the install intent comes only after the
        // download. So the test waits with peekNextStartedActivity, which does not consume the
        // intent, and then takes it with getNextStartedActivity.
        click(image);
        assertEquals(View.GONE, banner.getVisibility());
        final Application app = RuntimeEnvironment.getApplication();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content uri under the app's file provider authority, and the
        // downloaded file in filesDir must not be empty.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.fc.zk.fileprovider", install.getData().getAuthority());
        assertTrue(new File(app.getFilesDir(), "partner.apk").length() > 0);

        // showAd brings the banner back so that its close button can be checked separately.
        click(activity.findViewById(R.id.showAd));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        click(banner.findViewById(R.id.close));
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** Partner app installed: a dialog whose InstallAlertButton opens the partner app. */
    @Test
    public void noticeDialogOpensInstalledPartnerApp() throws Exception {
        server.setNotice(1);
        // The partner package is registered with a launcher activity and a MAIN/LAUNCHER filter,
        // so a launch lookup for the package can resolve to that component.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "cn.zhuanke.zhuankeAPP";
        ComponentName launcher = new ComponentName(partner.packageName, partner.packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        MainActivity activity = start(MainActivity.class, new Intent());
        // The notice arrives asynchronously, so the test waits until a dialog exists.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("好活已安装，打开好活领取新人红包", text(dialog, R.id.dialog_title));
        assertEquals("立即打开", text(dialog, R.id.dialog_btn));
        // With the partner app installed, the banner stays hidden and only the dialog is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.downApp).getVisibility());
        click(dialog.findViewById(R.id.dialog_btn));
        // The launch is started from the activity, so its own shadow is read, not the
        // application's.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @After
    public void resetNotice() {
        // This runs after every test, so a notice left on cannot leak into the next one.
        server.setNotice(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
