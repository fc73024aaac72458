/*
 * Shows a single page of six fixed category slots. setData fills one slot per list entry, loads
 * its icon asynchronously and wires a click that opens the job list for that category. Slots past
 * the list's end are hidden.
 */
package com.fc.zk.ui.main.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.model.JobCategory;
import com.fc.zk.ui.main.JobListActivity;
import com.fc.zk.ui.main.MainActivity;
import com.brasarel.loader.ImageLoader;
import com.brasarel.loader.callback.BitmapCallback;

import java.util.List;

public class HomeTypePage extends LinearLayout {

    private LinearLayout[] categoryItems;
    private Context context;

    public HomeTypePage(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_type_page, this);
        // The slot count of six matches the layout's six item ids, and setData loops over exactly
        // this many.
        categoryItems = new LinearLayout[6];
        categoryItems[0] = (LinearLayout) findViewById(R.id.categoryItem1);
        categoryItems[1] = (LinearLayout) findViewById(R.id.categoryItem2);
        categoryItems[2] = (LinearLayout) findViewById(R.id.categoryItem3);
        categoryItems[3] = (LinearLayout) findViewById(R.id.categoryItem4);
        categoryItems[4] = (LinearLayout) findViewById(R.id.categoryItem5);
        categoryItems[5] = (LinearLayout) findViewById(R.id.categoryItem6);
    }

    public void setData(List<JobCategory> list) {
        int size = list.size();
        // Entries past index 5 are ignored, and an empty list hides all six slots.
        for (int i = 0; i < 6; i++) {
            if (i < size) {
                final JobCategory category = list.get(i);
                final ImageView icon = (ImageView) categoryItems[i].findViewById(R.id.image);
                // The bitmap arrives later through the callback, which sets it on the icon
                // captured for this slot.
                ImageLoader.display(category.JzIcon, icon, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        icon.setImageBitmap(bitmap);
                    }
                });
                ((TextView) categoryItems[i].findViewById(R.id.category)).setText(category.JzName);
                ((TextView) categoryItems[i].findViewById(R.id.sub_category)).setText(category.JzDesc);
                categoryItems[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putString("title", category.JzName);
                        args.putString("id", category.JzType);
                        // The title and id extras come from the category's name and type. The cast
                        // means this page must be built with a MainActivity context, or the click
                        // throws ClassCastException.
                        ActivityNavigator.start((MainActivity) context, JobListActivity.class, args);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
                // keep their places in the layout.
                categoryItems[i].setVisibility(INVISIBLE);
            }
        }
    }
}
