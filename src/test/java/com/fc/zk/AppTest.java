package com.fc.zk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fc.zk.common.AppState;
import com.fc.zk.ui.main.JobListActivity;
import com.fc.zk.ui.main.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.concurrent.Callable;

import stub.server.AppStart;
import stub.server.JobServer;

/**
 * Base of the app's tests: the job-server stand-in runs for each test class and the JVM's HTTP goes
 * through it; the app's static state starts empty for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static JobServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per test class, and the server is shared by all tests in it.
        server = AppStart.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetAppState() {
        // Static fields outlive a test in the same JVM, so they are reset to keep one test's data
        // from reaching the next.
        AppState.categoryData = null;
        AppState.showZkData = null;
        AppState.userInfo = null;
        // Cleared rather than set to null, so code that adds to it still finds a list.
        AppState.jobTypeNames.clear();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", AppStart.waitFor(condition));
    }

    /** Starts an activity through its lifecycle with the given intent, as the app would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares the component's class name with the expected type.
        assertTrue("no " + type.getSimpleName() + " started",
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return start(type, intent);
    }

    /** Starts the main screen and waits until the home categories of jz/index show. */
    protected static MainActivity startMain() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        waitForCategories(main);
        return main;
    }

    protected static void waitForCategories(MainActivity main) throws Exception {
        final View grid = main.findViewById(R.id.jobType);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid becomes visible only once the categories have loaded.
                return grid.getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Taps the first home category, "1", and returns the job list it opens. */
    protected static JobListActivity openCategoryList() throws Exception {
        MainActivity main = startMain();
        ViewPager pages = (ViewPager) main.findViewById(R.id.homeViewPager);
        // The pager's first child holds categoryItem1.
        click(pages.getChildAt(0).findViewById(R.id.categoryItem1));
        return next(main, JobListActivity.class);
    }

    /** The age that the resume and form show for a birth year: this year less that year. */
    protected static int age(int year) {
        // Uses the current year, so the expected age changes with the calendar.
        return Calendar.getInstance().get(Calendar.YEAR) - year;
    }

    protected static void click(View view) {
        // performClick returns true only when a click listener handled it. idle() then runs
        // whatever the click posted to the main looper.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
