/*
 * Drives FormActivity end to end, starting from MainActivity's resume and mine tabs. Text rows are
 * filled through AlterActivity and picker rows through the WheelPicker panel. The avatar row goes
 * through a gallery pick and CropActivity, and the publish form goes to the test server. Results
 * are checked in the saved "userInfo" JSON, in the tab views kept from before the form opened and
 * closed with back, and in the server's list of published jobs. Two tests post event 1001 after
 * the form has finished to check that it no longer changes. The helpers address rows by form
 * position, skipping an avatar row when it comes first.
 */
package com.fc.zk.ui.main.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brasarel.base.Constants;
import com.brasarel.util2.AppSettings;
import com.fc.zk.AppTest;
import com.fc.zk.R;
import com.fc.zk.event.EventBus;
import com.fc.zk.ui.main.MainActivity;
import com.fc.zk.ui.main.PageMine;
import com.fc.zk.ui.main.PageResume;
import com.fc.zk.ui.main.mine.MyJobListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

public class FormActivityTest extends AppTest {

    /** Text and picker rows change the form and "userInfo"; back refreshes resume and mine. */
    @Test
    public void profileFormsSaveAndRefreshTabs() throws Exception {
        MainActivity main = startMain();
        // The tab views are kept before the form opens; after back, these same views must show the
        // new values without a restart.
        View resume = page(main, 2, PageResume.class);
        View mine = page(main, 3, PageMine.class);
        click(resume.findViewById(R.id.editInfo));
        FormActivity form = next(main, FormActivity.class);
        enterText(form, 0, "李四");
        // The assertions below expect position 38 of the first wheel to show age(1998) in the row
        // and to store "1998" in userInfo.
        choose(form, 1, 38);
        assertEquals("李四", text(row(form, 0), R.id.content));
        assertEquals(String.valueOf(age(1998)), text(row(form, 1), R.id.content));
        String saved = AppSettings.getInstance().getString("userInfo", "");
        // The saved JSON is the failure message, so a mismatch shows what was actually stored.
        assertTrue(saved, saved.contains("\"name\":\"李四\"") && saved.contains("\"age\":\"1998\""));
        form.onBackPressed();
        assertTrue(form.isFinishing());
        assertEquals("李四", text(resume, R.id.nick));
        // Only the birth year is set in this record, so the info line is just "N岁".
        assertEquals(age(1998) + "岁", text(resume, R.id.info));
        assertEquals("李四", text(mine, R.id.nick));

        click(resume.findViewById(R.id.addIntention));
        FormActivity intention = next(main, FormActivity.class);
        // -1 keeps each wheel at its first choice, which the form shows as "北京 北京 东城区".
        choose(intention, 1, -1);
        assertEquals("北京 北京 东城区", text(row(intention, 1), R.id.content));
        intention.onBackPressed();
        // No job type was chosen, so the intention text shows "-----" for it.
        assertEquals("求职类型：-----\n偏好地区：北京 北京 东城区", text(resume, R.id.intention));
    }

    /** The avatar row picks a gallery picture, crops it, and the form, resume and mine show it. */
    @Test
    public void avatarIsPickedCroppedAndShown() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The provider returns this path for any query, so it is set before the provider is
        // registered and the pick happens.
        Gallery.path = photo.getPath();
        // Registers the Gallery provider under the authority used by the result uri below.
        Robolectric.setupContentProvider(Gallery.class, "zk.test.gallery");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = startMain();
        View resume = page(main, 2, PageResume.class);
        View mine = page(main, 3, PageMine.class);
        click(resume.findViewById(R.id.editInfo));
        FormActivity form = next(main, FormActivity.class);
        click(avatarRow(form).findViewById(R.id.item));
        // The gallery intent is carried in EXTRA_INTENT of the intent the form started, under
        // request code PICK_IMAGE.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Constants.PICK_IMAGE, pick.requestCode);
        Intent gallery = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A RESULT_OK with a content uri of the registered provider is delivered. The form turns
        // it into the file path that CropActivity receives, as checked next.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://zk.test.gallery/images/1")));

        CropActivity crop = next(form, CropActivity.class);
        assertEquals(photo.getPath(), crop.getIntent().getStringExtra("picPath"));
        // Confirming the crop finishes CropActivity, shows the red picture on the form, and stores
        // a path containing personal_avatar.jpg in userInfo.
        click(crop.findViewById(R.id.confirm));
        assertTrue(crop.isFinishing());
        assertTrue(isRed(avatarRow(form).findViewById(R.id.avatar)));
        String saved = AppSettings.getInstance().getString("userInfo", "");
        assertTrue(saved, saved.contains("personal_avatar.jpg"));

        form.onBackPressed();
        // After back, the red avatar must reach both the resume and mine tabs.
        assertTrue(isRed(resume.findViewById(R.id.avatar)));
        assertTrue(isRed(mine.findViewById(R.id.avatar)));
    }

    /** An empty form is refused with the first hint; a full one is posted and listed in my jobs. */
    @Test
    public void publishChecksThenPostsToMyJobs() throws Exception {
        MainActivity main = startMain();
        View mine = page(main, 3, PageMine.class);
        click(mine.findViewById(R.id.publish));
        final FormActivity form = next(main, FormActivity.class);
        // Counting before the post makes the check hold however many jobs earlier tests posted.
        int sent = server.publishedJobs().size();
        click(form.findViewById(R.id.confirm));
        // The empty form is refused with the hint of row 0, the title.
        assertEquals("请输入兼职标题", ShadowToast.getTextOfLatestToast());

        // -1 matches no row, so every row is filled.
        fillPublishForm(form, -1);
        click(form.findViewById(R.id.confirm));
        // The post is asynchronous, so the test waits until the form finishes.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals(sent + 1, server.publishedJobs().size());
        // The new job is the entry at the old count; workArea joins the picker choices with "@",
        // while the form shows them with spaces.
        JsonObject posted = server.publishedJobs().get(sent);
        assertEquals("周末展会礼仪", posted.get("title").getAsString());
        assertEquals("网上兼职", posted.get("type").getAsString());
        assertEquals("北京@北京@东城区", posted.get("workArea").getAsString());
        // The finished form is off the bus: a later 1001 (or a cropped avatar's 1000) no longer reaches it.
        EventBus.getDefault().post(1001, 0, "另一个标题");
        assertEquals("周末展会礼仪", text(row(form, 0), R.id.content));

        click(mine.findViewById(R.id.myJob));
        MyJobListActivity myJobs = next(main, MyJobListActivity.class);
        View job = ((ViewGroup) myJobs.findViewById(R.id.listView)).getChildAt(0);
        assertEquals("周末展会礼仪", text(job, R.id.title));
        assertEquals("星光会展", text(job, R.id.companyName));
        assertEquals("网上兼职", text(job, R.id.jobType));
        Drawable badge = job.findViewById(R.id.jobType).getBackground();
        // The type badge's fill colour is compared with a parsed colour value.
        assertEquals(Color.parseColor("#F8A31A"), ((GradientDrawable) badge).getColor().getDefaultColor());
        // tag_1 and tag_2 show a picker choice and the area's last level, "东城区".
        assertEquals("日结", text(job, R.id.tag_1));
        assertEquals("东城区", text(job, R.id.tag_2));
    }

    /** Rule: with several fields empty, the toast names the first of them and nothing is sent. */
    @Test
    public void publishNamesFirstEmptyField() throws Exception {
        MainActivity main = startMain();
        click(page(main, 3, PageMine.class).findViewById(R.id.publish));
        FormActivity form = next(main, FormActivity.class);
        int sent = server.publishedJobs().size();
        // Rows 2 and 9 stay empty, and the toast must name row 2, the first of them.
        fillPublishForm(form, 2, 9);
        click(form.findViewById(R.id.confirm));
        assertEquals("请选择结算方式", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        form.onBackPressed();
        // The pause gives a request that was sent by mistake time to reach the server before the
        // count is checked.
        Thread.sleep(300);
        assertEquals(sent, server.publishedJobs().size());
    }

    /** Rule: a form closed by back is off the bus, so a later 1001 no longer changes its rows. */
    @Test
    public void closedFormGetsNoEvents() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(page(main, 2, PageResume.class).findViewById(R.id.addEducation));
        FormActivity form = next(main, FormActivity.class);
        // The row's text is captured before back and must stay the same after the event.
        String hint = text(row(form, 0), R.id.content);
        form.onBackPressed();
        // Event 1001 carries a row position and a value, here row 0 and a school name.
        EventBus.getDefault().post(1001, 0, "滨江大学");
        assertEquals(hint, text(row(form, 0), R.id.content));
    }

    /** Gallery stand-in: any uri gives one row whose DATA column is the picture's path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before any query; every query returns it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** MainActivity once its categories (needed by the intention and publish forms) have loaded. */
    /** Fills the 14 publish rows, text rows through AlterActivity, pickers with their first choice. */
    private static void fillPublishForm(FormActivity form, int... skipped) {
        // There is one entry per publish row, by position. A text goes through AlterActivity, and
        // null means a picker row that keeps its first choice. For example, row 0 gets the title
        // and row 1 is a picker.
        String[] texts = {"周末展会礼仪", null, null, "150", null, "东城区王府井大街 1 号", "星光会展", "展会接待",
                null, null, null, "王经理", "13900002222", "会展服务公司"};
        // The label lets a match in the inner loop skip straight to the next row.
        rows:
        for (int i = 0; i < texts.length; i++) {
            for (int skip : skipped) {
                if (skip == i) {
                    continue rows;
                }
            }
            if (texts[i] != null) {
                enterText(form, i, texts[i]);
            } else {
                choose(form, i, -1);
            }
        }
    }

    private static void enterText(FormActivity form, int position, String value) {
        View row = row(form, position);
        // Rows with an item child are clicked there; other rows are clicked as a whole.
        click(row.findViewById(R.id.item) != null ? row.findViewById(R.id.item) : row);
        AlterActivity alter = next(form, AlterActivity.class);
        ((EditText) alter.findViewById(R.id.edit)).setText(value);
        click(alter.findViewById(R.id.confirm));
    }

    /** Opens the picker of a row, selects the given position of its first wheel (-1 keeps it), confirms. */
    private static void choose(FormActivity form, int position, int selection) {
        // The row's tap must bring up the form's shared picker panel.
        click(row(form, position).findViewById(R.id.item));
        View picker = form.findViewById(R.id.picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The first wheel is the first child of the first child of the panel's container; a
        // negative selection leaves it as it is.
        if (selection >= 0) {
            ((WheelPicker) ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0))
                    .getChildAt(0)).setSelectedItemPosition(selection);
        }
        click(picker.findViewById(R.id.confirm));
    }

    /** The view of form item position (the basic-info form has its avatar row first). */
    private static View row(FormActivity form, int position) {
        ViewGroup container = (ViewGroup) form.findViewById(R.id.container);
        // When child 0 is an avatar row, positions shift by one, so on the basic-info form
        // position 1 is child 2.
        return container.getChildAt(container.getChildAt(0) instanceof ViewFormItemAvatar ? position + 1 : position);
    }

    private static View avatarRow(FormActivity form) {
        // This is child 0 whatever its type; it is only used on the basic-info form, whose first
        // row is the avatar.
        return ((ViewGroup) form.findViewById(R.id.container)).getChildAt(0);
    }

    private static View page(MainActivity main, int index, Class<? extends View> type) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // The page is selected first, and then found among the children by type, since their order
        // need not match the index.
        pager.setCurrentItem(index);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Whether the image view shows a picture whose centre is (JPEG-)red. */
    private static boolean isRed(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Thresholds (red > 200, green and blue < 60) allow for JPEG drift from pure red at the
        // centre pixel. A picture that is not a BitmapDrawable counts as not red.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
