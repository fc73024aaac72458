package com.fc.zk.ui.main.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.fc.zk.AppTest;
import com.fc.zk.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class PickerScreensTest extends AppTest {

    /** The year picker, the single-choice list and the job-type grid open with their choices. */
    @Test
    public void pickerScreensShowTheirChoices() {
        Intent year = new Intent(RuntimeEnvironment.getApplication(), PickerActivity.class)
                .putExtra("type", 1).putExtra("title", "出生年份").putExtra("content", "1998");
        PickerActivity picker = start(PickerActivity.class, year);
        WheelPicker wheel = (WheelPicker) ((FrameLayout) picker.findViewById(R.id.container)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1998 - 1960, wheel.getCurrentItemPosition());

        SingleChoiceActivity single = start(SingleChoiceActivity.class, new Intent());
        assertEquals("[男, 女, 不限]", labels((AdapterView<?>) single.findViewById(R.id.list), R.id.name, 3));

        MultipleChoiceActivity multiple = start(MultipleChoiceActivity.class, new Intent());
        assertEquals("[网上兼职, 家教辅导, 促销导购, 礼仪模特]",
                labels((AdapterView<?>) multiple.findViewById(R.id.grid), R.id.hobby, 4));
    }

    /** The texts of the first rows of a list or grid, as shown. */
    private static String labels(ViewGroup list, int textId, int count) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            out.append(i > 0 ? ", " : "").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
        return out.append("]").toString();
    }
}
