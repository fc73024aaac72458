/*
 * Checks CropActivity's crop frame. A 600×600 JPEG is written to a temp file and passed as
 * "picPath". The view is drawn once so that its corner hit areas exist. Then the frame's top-left
 * corner is dragged 60 px down and right with touch events sent to the activity, which must shrink
 * the frame by 60 px.
 */
package com.fc.zk.ui.main.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;

import com.fc.zk.AppTest;
import com.fc.zk.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivityTest extends AppTest {

    /** Crop rule: a corner dragged on screen resizes the frame, below the title bar too. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void cornerDragResizesFrame() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        CropActivity crop = start(CropActivity.class, new Intent().putExtra("picPath", photo.getPath()));
        // Main-looper work queued while the activity starts runs now, before the view's size and
        // frame are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewCrop view = (ViewCrop) crop.findViewById(R.id.viewCrop);
        // The corner hit areas are laid out when the frame is drawn.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The frame's width is saved now, and frame.width() is read again after the drag for
        // comparison.
        Rect frame = view.getCropRect();
        int width = frame.width();
        int[] origin = new int[2];
        // Activity touch events use window coordinates, so the view's on-screen offset, such as
        // the title bar above it, is added to the frame corner.
        view.getLocationOnScreen(origin);
        int x = origin[0] + frame.left;
        int y = origin[1] + frame.top;
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the top-left corner by +60 in x shrinks the width; a 400 px frame would become
        // 340.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 60, y + 60, 0));
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 60, y + 60, 0));
        assertEquals(width - 60, frame.width());
    }
}
