/*
 * Builds the home screen's job-category strip. setData splits the category list into at most two
 * HomeTypePage views of six slots each and puts them in a pager, and the pager's page-change
 * listener swaps two dot indicators. setData relies on the views the constructor looks up, so the
 * constructor must run first. The page switch stays hidden unless a second page exists.
 */
package com.fc.zk.ui.main.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fc.zk.R;
import com.fc.zk.model.JobCategoryData;
import com.fc.zk.view.CustomViewPager;
import com.fc.zk.view.ViewPagerAdapter;

import java.util.ArrayList;

public class HomeJobType extends LinearLayout {

    private RelativeLayout pageSwitch;
    private ImageView indicator1;
    private ImageView indicator2;
    private CustomViewPager viewPager;
    private Context context;

    public HomeJobType(Context context) {
        this(context, null);
    }

    public HomeJobType(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeJobType(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the layout becomes this LinearLayout's children and
        // the findViewById calls below search that tree.
        inflater.inflate(R.layout.home_job_type, this);

        viewPager = (CustomViewPager) findViewById(R.id.homeViewPager);
        pageSwitch = (RelativeLayout) findViewById(R.id.home_page_siwtch);
        // Hidden by default; only setData with more than six categories shows it, so a single page
        // shows no dots.
        pageSwitch.setVisibility(GONE);
        indicator1 = (ImageView) findViewById(R.id.page1);
        indicator2 = (ImageView) findViewById(R.id.page2);
        indicator1.setVisibility(VISIBLE);
        indicator2.setVisibility(INVISIBLE);
    }

    public void setData(JobCategoryData jobData) {
        // A null or empty list leaves the pager without an adapter and changes nothing.
        if (jobData.JzTypeList != null && jobData.JzTypeList.size() > 0) {
            int size = jobData.JzTypeList.size();
            int pageCount;
            // Six is the slot count of one HomeTypePage, so seven or more categories need a second
            // page.
            if (size > 6) {
                pageCount = 2;
            } else {
                pageCount = 1;
            }
            HomeTypePage[] typePages = new HomeTypePage[pageCount];
            ArrayList<View> viewList = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                typePages[i] = new HomeTypePage(context);
                viewList.add(typePages[i]);
            }
            viewPager.setAdapter(new ViewPagerAdapter(viewList));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only two indicators exist, so any position other than 0 lights the second
                    // one.
                    if (position == 0) {
                        indicator1.setVisibility(VISIBLE);
                        indicator2.setVisibility(INVISIBLE);
                    } else {
                        indicator2.setVisibility(VISIBLE);
                        indicator1.setVisibility(INVISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setCurrentItem(0);
            if (size > 6) {
                pageSwitch.setVisibility(VISIBLE);
                typePages[0].setData(jobData.JzTypeList.subList(0, 6));
                // Items from index 6 to the end go to the second page. For example, 9 categories
                // give it indexes 6 to 8, and its last three slots stay hidden. That page draws at
                // most six, so with 14 categories only the first 12 appear.
                typePages[1].setData(jobData.JzTypeList.subList(6, size));
            } else {
                typePages[0].setData(jobData.JzTypeList);
            }
        }
    }
}
