/*
 * Builds the home tab by inflating its layout into this RelativeLayout and wiring two entries: the
 * news entry opens JobNewsActivity, and the activities entry opens WebActivity with a "url" extra
 * taken from the shared AppState category data or from a fixed fallback. The job-type grid and the
 * ad image start hidden. setData reveals the grid once category data with job types arrives, and
 * setAdVisible toggles the ad and makes a tap on it call back into the host. The context must be a
 * MainActivity, since each click handler casts it.
 */
package com.fc.zk.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fc.zk.R;
import com.fc.zk.common.AppState;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.model.JobCategoryData;
import com.fc.zk.ui.main.home.HomeJobType;
import com.fc.zk.ui.main.home.JobNewsActivity;
import com.fc.zk.ui.main.home.WebActivity;

public class PageHome extends RelativeLayout {

    private Context context;
    private HomeJobType jobTypeView;
    private boolean hasData = false;
    private ImageView adImage; //显示广告

    private RelativeLayout newsItem, activityItem;
    public PageHome(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_page_home, this);

        jobTypeView = (HomeJobType) findViewById(R.id.jobType);
        // Both the job-type grid and the ad stay hidden until setData or setAdVisible reveals
        // them, so a home page without loaded data shows neither.
        jobTypeView.setVisibility(View.INVISIBLE);

        adImage = (ImageView) findViewById(R.id.showAd);
        adImage.setVisibility(View.INVISIBLE);

        newsItem = (RelativeLayout) findViewById(R.id.news);  //资讯
        activityItem = (RelativeLayout) findViewById(R.id.atys); //活动

        newsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start((MainActivity) context,
                        JobNewsActivity.class, null);
            }
        });

        activityItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The categories' URL is used only when the categories are loaded and their ActUrl is
                // non-empty; otherwise the fixed fallback URL is passed.
                if (AppState.categoryData != null && (!TextUtils.isEmpty(AppState.categoryData.ActUrl))) {
                    bundle.putString("url", AppState.categoryData.ActUrl);
                } else {
                    bundle.putString("url", "http://promo.example/sw/id/1?key=YOUR_ACTIVITY_KEY");
                }
                ActivityNavigator.start((MainActivity) context, WebActivity.class, bundle);
            }
        });
    }

    //显示或隐藏广告
    public final void setAdVisible(boolean visible) {
        if (visible) {
            adImage.setVisibility(View.VISIBLE);
        } else {
            adImage.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every call, whether the ad is being shown or hidden, and a
        // tap asks the hosting MainActivity to run checkInstallPrompt.
        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) context;
                activity.checkInstallPrompt();
            }
        });
    }


    public void setData(JobCategoryData data) {
        // Null data, a null type list or an empty one leaves the grid as it was. Nothing in this
        // class hides the grid again once it has been shown.
        if (data != null && data.JzTypeList != null && data.JzTypeList.size() > 0) {
            hasData = true;

            jobTypeView.setVisibility(View.VISIBLE);
            jobTypeView.setData(data);

        }
    }
}
