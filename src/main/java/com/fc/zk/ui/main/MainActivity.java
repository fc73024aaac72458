/*
 * Hosts four page views in a ViewPager kept in step with a custom title strip, and loads each
 * page's data lazily when it is selected. Category data from the index endpoint is cached in
 * AppState, where it feeds the home page and the install-prompt settings. High-pay pages go to
 * PageHighPay, which calls back into loadHighPay for more. Depending on NoticeGate and whether
 * another app's package is installed, it shows either a dialog that opens that app or a banner
 * that downloads its APK. It also listens on the EventBus and refreshes two of the pages on one
 * event type.
 */
package com.fc.zk.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.event.EventBus;
import com.fc.zk.event.EventListener;
import com.fc.zk.common.AppState;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.HighPayListData;
import com.fc.zk.model.JobCategory;
import com.fc.zk.model.JobCategoryData;
import com.fc.zk.ui.main.mine.NoticeGate;
import com.fc.zk.view.DialogCallback;
import com.fc.zk.view.DialogHelper;
import com.fc.zk.view.ViewPagerAdapter;
import com.brasarel.apploader.AppLoader;
import com.brasarel.http.HttpHelper;
import com.brasarel.callback.JsonCallback;
import com.brasarel.loader.ImageLoader;
import com.brasarel.loader.callback.BitmapCallback;
import com.brasarel.util.PackageUtils;
import com.brasarel.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements EventListener {
    ViewPager viewPager;
    ViewPagerTitle pageTitle;
    PageHome homePage;
    private PageHighPay highPayPage;
    private PageResume resumePage;
    private PageMine minePage;

    private DialogHelper installDialog;

    RelativeLayout downAppLayout;
    ImageView installImage;
    private ImageView closeButton;

    @Override
    protected final void readIntent() {
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_main);
        // Registering here, in initView, means the activity is already listening before initData
        // posts its first event.
        EventBus.getDefault().register(this);

        downAppLayout = (RelativeLayout) findViewById(R.id.downApp);
        // The banner stays hidden until checkInstallPrompt has loaded its picture.
        downAppLayout.setVisibility(View.GONE);
        installImage = (ImageView) findViewById(R.id.image);
        closeButton = (ImageView) findViewById(R.id.close);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageTitle = (ViewPagerTitle) findViewById(R.id.pageTitle);
        // A tap on the title strip moves the pager, and the pager's own listener then does the
        // lazy loading. Both listeners run the install check, so one tap can reach
        // showInstallDialog twice, and that method's isShowing guard keeps it to a single dialog.
        pageTitle.setListener(new PageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                super.onPageSelected(position);
                viewPager.setCurrentItem(position);

                if (NoticeGate.shouldShowNotice() && PackageUtils.isInstalled("cn.zhuanke.zhuankeAPP")) {
                    if (homePage != null) {
                        homePage.setAdVisible(false);
                    }
                    showInstallDialog();
                }
            }
        });

        // The order these pages are added fixes positions 0 to 3, which onPageChanged switches on.
        homePage = new PageHome(this);
        highPayPage = new PageHighPay(this);
        resumePage = new PageResume(this);
        minePage = new PageMine(this);

        ArrayList<View> pages = new ArrayList<>();
        pages.add(homePage);
        pages.add(highPayPage);
        pages.add(resumePage);
        pages.add(minePage);
        viewPager.setAdapter(new ViewPagerAdapter(pages));
        // Covers swipes: the title strip follows the pager, and the newly selected page gets its
        // data loaded.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageTitle.selectItem(position);
                onPageChanged(position);

                if (NoticeGate.shouldShowNotice() && PackageUtils.isInstalled("cn.zhuanke.zhuankeAPP")) {
                    if (homePage != null) {
                        homePage.setAdVisible(false);
                    }
                    showInstallDialog();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Starts the analytics SDK for a phone device type, with null as its third argument.
        UMConfigure.init(getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);

    }

    @Override
    protected final void initData() {
        // Position 0 is loaded by an explicit onPageChanged call, because setting a pager that is
        // already at item 0 fires no page-selected callback.
        pageTitle.selectItem(0);
        viewPager.setCurrentItem(0);
        onPageChanged(0);

        // Posts event type 1003 with id 0 and no payload to registered listeners.
        EventBus.getDefault().post(1003, 0, null);
    }

    @Override
    public final void closePage() {
        // On the exit dialog the left button only dismisses it, while the right button ends the
        // analytics session, finishes this activity and kills the process.
        final DialogHelper dialog = new DialogHelper(this);
        dialog.show(2, new DialogCallback() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                // Lets the analytics SDK store its session data before the process is killed two
                // lines below.
                MobclickAgent.onKillProcess(MainActivity.this.getApplicationContext());
                ActivityNavigator.finishActivity(MainActivity.this);
                // Killing the process ends the whole app, including any other activities still on
                // the stack.
                android.os.Process.killProcess(android.os.Process.myPid());

            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.setCancelable();
        dialog.setCancelOnOutsideTouch(false);
        dialog.setTitle("确认要退出乐聘吗？");
        dialog.setContent("");
        dialog.setLeftText("取消");
        dialog.setRightText("退出");
        dialog.showDialog();
    }

    /**
     * On this screen, Back asks for confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    public final void submit() {

    }

    /**
     * Positions 0, 2 and 3 fetch categories only while the AppState cache is empty, and position 1
     * fetches high-pay page 1 until PageHighPay reports a successful load. A failed fetch
     * therefore repeats the next time the page is selected.
     */
    final void onPageChanged(int position) {
        switch (position) {
            case 0:
                if (AppState.categoryData == null) {
                    loadCategories();
                }
                break;
            case 1:
                if (!highPayPage.isLoaded()) {
                    loadHighPay(1, true);
                }
                break;
            case 2:
                if (AppState.categoryData == null) {
                    loadCategories();
                }
                break;
            case 3:
                if (AppState.categoryData == null) {
                    loadCategories();
                }
                break;
        }
    }

    /**
     * 加载高薪列表
     */
    public final void loadHighPay(final int pageIndex, final boolean showMask) {
        if (showMask) {
            showLoading();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("Page", String.valueOf(pageIndex));
        HttpHelper.post("http://api.lepin.example/api/app/v1/jz/jz_high_list", params, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // The overlay is hidden on every success, whether or not this call showed it.
                hideLoading();
                HighPayListData data = JsonMapper.parseModel(json, HighPayListData.class);
                if (data != null) {
                    highPayPage.showJobs(data);
                } else {
                    ToastUtil.getInstance().show("数据错误，请稍后重试");
                    // For a scroll load, the page's flag and footer are reset so that scrolling
                    // can retry.
                    if (!showMask) {
                        highPayPage.onLoadFailed();
                    }
                }
            }

            @Override
            public void onError() {
                // Masked loads drop the overlay, while scroll loads reset PageHighPay's flag and
                // footer; both cases show a network toast.
                if (showMask) {
                    hideLoading();
                } else {
                    highPayPage.onLoadFailed();
                }
                ToastUtil.getInstance().show("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 获取包渠道号
     */
    private String getChannel() {
        // This default survives only when the package lookup throws NameNotFoundException.
        // Otherwise the UMENG_CHANNEL metadata value replaces it.
        String channel = "from1";
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 加载分类列表
     */
    public final void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        // Sends the installed version name and the channel with the index request.
        params.put("version", PackageUtils.getAppInfo(getPackageName()).versionName);
        params.put("channel", getChannel());
        HttpHelper.post("http://api.lepin.example/api/app/v1/jz/index", params, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                JobCategoryData data = JsonMapper.parseModel(json, JobCategoryData.class);
                // The cache is assigned even when parsing returned null, which leaves it empty so
                // that the next selection of page 0, 2 or 3 fetches again.
                AppState.categoryData = data;
                if (data != null && data.JzTypeList != null && data.JzTypeList.size() > 0) {
                    // Category names are appended in server order to the shared list.
                    for (JobCategory category : data.JzTypeList) {
                        AppState.jobTypeNames.add(category.JzName);
                    }
                }

                // showZkData must be stored before checkInstallPrompt runs, because that method
                // and the dialog read it from AppState.
                if (data != null) {
                    AppState.showZkData = data.Android;
                    checkInstallPrompt();
                }
                // The home page receives the parsed result, which may be null.
                homePage.setData(data);
            }

            @Override
            public void onError() {
                // No overlay was shown for this request, so a toast is the only feedback.
                ToastUtil.getInstance().show("网络异常");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks on every return to the screen, for example after a download. If the package is
        // now installed, the ad and banner are hidden; if it is not, the ad returns and any open
        // dialog is dismissed. Unlike checkInstallPrompt, this method never opens the dialog or
        // the banner.
        if (NoticeGate.shouldShowNotice()) {
            if (PackageUtils.isInstalled("cn.zhuanke.zhuankeAPP")) {
                if (homePage != null) {
                    homePage.setAdVisible(false);
                }

                if (downAppLayout.getVisibility() == View.VISIBLE) {
                    downAppLayout.setVisibility(View.GONE);
                }
            } else {
                if (homePage != null) {
                    homePage.setAdVisible(true);
                }

                if (installDialog != null && installDialog.isShowing()) {
                    installDialog.dismiss();
                }
            }
        }
    }

    /**
     * 提示
     */
    public final void checkInstallPrompt() {
        // There are three outcomes: gate open and package installed leads to the dialog; gate open
        // and package missing leads to the ad plus the download banner; gate closed only hides the
        // ad.
        if (NoticeGate.shouldShowNotice()) {
            if (PackageUtils.isInstalled("cn.zhuanke.zhuankeAPP")) {
                if (homePage != null) {
                    homePage.setAdVisible(false);
                }

                showInstallDialog();
            } else {
                if (homePage != null) {
                    homePage.setAdVisible(true);
                }

                // The banner becomes visible only once a non-null bitmap arrives, so a failed
                // image load keeps it hidden.
                ImageLoader.display(AppState.showZkData.UnInstallPic, installImage, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            installImage.setImageBitmap(bitmap);
                            downAppLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                installImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downAppLayout.setVisibility(View.GONE);

                        // Starts downloading the APK from UrlApk, passing an empty second
                        // argument.
                        AppLoader.download(AppState.showZkData.UrlApk, "");
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downAppLayout.setVisibility(View.GONE);
                    }
                });

                // Returning true consumes every touch on the banner, so taps do not reach the
                // views underneath it.
                downAppLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        } else {
            if (homePage != null) {
                homePage.setAdVisible(false);
            }
        }
    }

    final void showInstallDialog() {
        // Hiding the banner first means the banner and the dialog are never both on screen.
        downAppLayout.setVisibility(View.GONE);
        // A new dialog is built only when none is showing, so repeated triggers from the two page
        // listeners do not stack dialogs.
        if (installDialog == null || !installDialog.isShowing()) {
            installDialog = new DialogHelper(MainActivity.this);
            installDialog.show(1, new DialogCallback() {
                @Override
                public void onConfirm() {
                    installDialog.dismiss();
                    Activity context = MainActivity.this;
                    if (context != null) {
                        // Opens the other app through the launch intent that the package manager
                        // reports for its package.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("cn.zhuanke.zhuankeAPP");
                        context.startActivity(launchIntent);
                    }
                }

                @Override
                public void onCancel() {
                    installDialog.dismiss();
                }
            });
            // The title and button texts come from AppState.showZkData, which loadCategories
            // fills.
            installDialog.setTitle(AppState.showZkData.InstallAlertContent);
            installDialog.setContent("");
            installDialog.setSingleText(AppState.showZkData.InstallAlertButton);
            installDialog.setCancelable();
            // Unlike the exit dialog, this one closes when the user touches outside it.
            installDialog.setCancelOnOutsideTouch(true);
            installDialog.showDialog();
        }
    }

    @Override
    public final void onValueChanged(int eventType, int eventId, Object object) {
        // Only event type 1002 is handled; it refreshes the two pages if they exist, and every
        // other type is ignored.
        if (eventType == 1002) {
            if (resumePage != null) {
                resumePage.refresh();
            }
            if (minePage != null) {
                minePage.refresh();
            }
        }
    }
}
