package com.fc.zk.ui.main.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.event.EventBus;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.view.ViewTitle;
import com.brasarel.util.ToastUtil;

/**
 * Crops the picture at "picPath" to the square frame of ViewCrop and posts the cut-out Bitmap as
 * a 1000 event.
 */
public class CropActivity extends BaseActivity {

    private String picPath;
    private ViewTitle viewTitle;
    private ViewCrop viewCrop;
    private Bitmap bitmap;
    /**
     * Where the picture is drawn, in view coordinates.
     */
    private Rect imageBounds;

    @Override
    protected final void readIntent() {
        picPath = getIntent().getStringExtra("picPath");
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_crop);

        viewTitle = findViewById(R.id.viewTitle);
        viewTitle.setTitle(this, "裁剪头像");
        viewTitle.setRightText("完成");
        viewCrop = findViewById(R.id.viewCrop);
    }

    @Override
    protected final void initData() {
        bitmap = BitmapFactory.decodeFile(picPath);
        if (bitmap == null) {
            ToastUtil.getInstance().show("无法打开图片，请重新选择");
            ActivityNavigator.finishActivity(this);
            return;
        }
        // Runs after the first layout, when the view has its size.
        viewCrop.post(new Runnable() {
            @Override
            public void run() {
                showPhoto();
            }
        });
    }

    private void showPhoto() {
        // 图片按比例缩放后居中显示
        int viewWidth = viewCrop.getWidth();
        int viewHeight = viewCrop.getHeight();
        // The smaller ratio makes the whole picture fit the view. For example, a 2000x1000 bitmap
        // in a 1000x1000 view gives scale 0.5 and is drawn 1000x500, with left 0 and top 250.
        float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        imageBounds = new Rect(left, top, left + width, top + height);

        // 裁剪框：较短边的 80%，居中
        int side = Math.min(width, height) * 4 / 5;
        int cropLeft = left + (width - side) / 2;
        int cropTop = top + (height - side) / 2;
        Rect cropRect = new Rect(cropLeft, cropTop, cropLeft + side, cropTop + side);
        viewCrop.setBgPhoto(this, bitmap, imageBounds, cropRect);
    }

    @Override
    public final void closePage() {
        ActivityNavigator.finishActivity(this);
    }

    // 完成裁剪
    @Override
    public final void submit() {
        // View coordinates map back to the bitmap through the drawing scale and offset.
        Rect cropRect = viewCrop.getCropRect();
        // This is the inverse of the scale in showPhoto. One factor serves both axes because the
        // picture keeps its aspect ratio: a 2000-px-wide bitmap drawn 1000 wide gives 2.0.
        float scale = (float) bitmap.getWidth() / imageBounds.width();
        int x = Math.round((cropRect.left - imageBounds.left) * scale);
        int y = Math.round((cropRect.top - imageBounds.top) * scale);
        int w = Math.round(cropRect.width() * scale);
        int h = Math.round(cropRect.height() * scale);
        // Keeps the cut inside the bitmap, against rounding and drags past the picture's edges.
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        w = Math.max(1, Math.min(w, bitmap.getWidth() - x));
        h = Math.max(1, Math.min(h, bitmap.getHeight() - y));

        // Bitmap.createBitmap throws when the rectangle leaves the source bitmap, which the clamps
        // above rule out.
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
        EventBus.getDefault().post(1000, 0, cropped);
        ActivityNavigator.finishActivity(this);
    }
}
