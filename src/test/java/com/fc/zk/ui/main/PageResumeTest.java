/*
 * Checks how the resume tab renders the JSON stored under "userInfo" in AppSettings. With nothing
 * stored, each section shows its add item and the profile shows placeholder texts. With a record
 * present, the texts are built from baseInfo, workIntention, eduExp and workExp. Each check writes
 * the settings first and then starts a fresh MainActivity, so the page is built after the value is
 * in place.
 */
package com.fc.zk.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brasarel.util2.AppSettings;
import com.fc.zk.AppTest;
import com.fc.zk.R;

import org.junit.Test;

public class PageResumeTest extends AppTest {

    /** Each section shows its add item when empty, its texts once "userInfo" is saved. */
    @Test
    public void resumeShowsAddItemsOrSavedSections() {
        View empty = resumePage();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.addIntention).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.addEducation).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.addWork).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.intention).getVisibility());
        assertEquals("完善资料", text(empty, R.id.nick));
        assertEquals("完善资料被录取几率会增加唷！", text(empty, R.id.info));

        // The sections read are baseInfo, workIntention, eduExp and workExp. expectArea holds its
        // region levels joined by "@".
        AppSettings.getInstance().putString("userInfo", "{\"baseInfo\":{\"name\":\"张三\",\"gender\":\"男\","
                + "\"age\":\"1998\",\"identity\":\"学生\",\"resident\":\"滨江市\"},"
                + "\"workIntention\":{\"jobType\":\"网上兼职\",\"expectArea\":\"浙江省@杭州市@其他\"},"
                + "\"eduExp\":{\"universityName\":\"滨江大学\",\"startDate\":\"2016\",\"graduationDate\":\"2020\","
                + "\"profession\":\"会计\"},"
                + "\"workExp\":{\"jobName\":\"店员\",\"workTimePeriod\":\"1-3个月\",\"workContent\":\"收银\"}}");
        View page = resumePage();
        assertEquals("张三", text(page, R.id.nick));
        // The info line joins age, identity and residence with " | ". The age comes from the birth
        // year through age(1998), so the expectation does not depend on the current year.
        assertEquals(age(1998) + "岁 | 学生 | 滨江市", text(page, R.id.info));
        assertEquals(View.GONE, page.findViewById(R.id.addIntention).getVisibility());
        // "浙江省@杭州市@其他" is shown as "浙江省 杭州市": each "@" becomes a space and the trailing "其他" is
        // dropped.
        assertEquals("求职类型：网上兼职\n偏好地区：浙江省 杭州市", text(page, R.id.intention));
        assertEquals("学校名称：滨江大学\n入学年份：2016\n毕业年份：2020\n所学专业：会计", text(page, R.id.education));
        // Job name and work period share work1, while the work content gets its own view.
        assertEquals("岗位名称：店员\n工作时间：1-3个月", text(page, R.id.work1));
        assertEquals("收银", text(page, R.id.workContent));
        assertEquals(View.GONE, page.findViewById(R.id.addWork).getVisibility());
    }

    /** Rules: a year alone gives "N岁" without separator; "A@其他@其他" shows only "A", a missing type "-----". */
    @Test
    public void resumeFormatsAgeAloneAndRegionOther() {
        // Only the birth year and an area with two "其他" levels are given; every other field is
        // missing.
        AppSettings.getInstance().putString("userInfo",
                "{\"baseInfo\":{\"age\":\"1998\"},\"workIntention\":{\"expectArea\":\"浙江省@其他@其他\"}}");
        View page = resumePage();
        // With no identity or residence, no " | " separator is added after the age.
        assertEquals(age(1998) + "岁", text(page, R.id.info));
        assertEquals("求职类型：-----\n偏好地区：浙江省", text(page, R.id.intention));
        // Without eduExp, the education section keeps its add item.
        assertEquals(View.VISIBLE, page.findViewById(R.id.addEducation).getVisibility());
    }

    /** The resume tab of a newly started MainActivity. */
    private static View resumePage() {
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Tab index 2 is the resume page, and it is found among the children by type.
        pager.setCurrentItem(2);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PageResume) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no resume page");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
