/*
 * Loads the URL passed in the intent into a WebView and hands links the page should not open
 * itself to other apps. initView configures the WebView and installs three things: a client that
 * tracks load errors, a link filter and a download listener. initData then shows a loading
 * indicator, hides the WebView and starts the load. onReceivedError sets loadError and
 * onPageFinished reads and clears it, which decides whether the page is revealed or a toast is
 * shown. closePage destroys the WebView before finishing the activity.
 */
package com.fc.zk.ui.main.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.view.ViewTitle;
import com.brasarel.util.ToastUtil;

import java.util.Locale;

public class WebActivity extends BaseActivity {

	private String url;
	private WebView webView;
	
	@Override
	protected final void readIntent() {
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected final void initView() {
		setContentView(R.layout.activity_web);
		ViewTitle viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
		viewTitle.setTitle(this, "每日活动");
		
		webView = (WebView) findViewById(R.id.web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); //设置允许js脚本
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		settings.setDefaultTextEncodingName("UTF-8");  //设置文本编码
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
		settings.setBuiltInZoomControls(false);//不显示webview缩放按钮
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);// 不支持缩放
		settings.setPluginState(WebSettings.PluginState.ON);// 支持插件
		settings.setDomStorageEnabled(true);//支持 DOM Storage
		settings.setLoadsImagesAutomatically(true);//支持自动加载图片  
		String userAgent = settings.getUserAgentString();
		// Appends a marker and the SDK level to the default agent; for example, on API level 28
		// the string ends with ";lkApp28".
		settings.setUserAgentString(userAgent +";lkApp"+ Build.VERSION.SDK_INT);//设置User-Agent
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This setting only exists from Lollipop on, hence the version check.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//设置可以访问http和https 混合模式下的内容
		}
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only records the failure; the toast and the flag reset happen in onPageFinished.
				loadError = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideLoading();
				// On error the WebView stays invisible and the flag is cleared so the next page
				// load starts clean.
				if (loadError) {
					ToastUtil.getInstance().show("网络异常，请稍后重试");
					loadError = false;
				} else {
					webView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself; only links
				// starting with "http" set ret to false and load in the page.
				boolean ret = true;
				// URLs carrying this marker go to an external viewer. If no activity takes them,
				// the exception is only logged and the URL falls through to the checks below,
				// where an http link then loads inside the WebView.
				if(url.contains("liankaSdk=browser")){
					try {
						Intent intent = new Intent();        
						intent.setAction(Intent.ACTION_VIEW);    
						intent.setData(Uri.parse(url));
						startActivity(intent); 
						return ret;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!url.startsWith("http")) {
					// 非 http 链接交给系统中能处理的应用打开
					try {
						Intent intent;
						// Lowercased only for the scheme checks; the original url is what gets
						// parsed.
						final String lowerCaseUrl = url.toLowerCase(Locale.getDefault());
						if (lowerCaseUrl.startsWith("android-app://")) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
								// Component and selector are cleared below so the intent resolves
								// only by implicit matching with the browsable category.
								intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
							} else {
								// URI_ANDROID_APP_SCHEME parsing exists only from Lollipop MR1, so
								// older devices send the raw URL as a view intent.
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							}
						} else if (lowerCaseUrl.startsWith("intent")) {
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
						} else {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						}
						// Intents without a scheme are dropped. Starting from the application
						// context needs FLAG_ACTIVITY_NEW_TASK.
						if (!TextUtils.isEmpty(intent.getScheme())) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getApplication().startActivity(intent);
						}
					} catch (Exception e) {
						// 无法解析或打开的链接直接忽略
					}
				} else {
					ret = false;
				}
				// Non-http links return true even when nothing could be opened, so the WebView
				// never tries to load them.
				return ret;
			}
		});
		webView.setDownloadListener(new BrowserDownloadListener());
	}

	@Override
	protected final void initData() {
		showLoading();
		webView.setVisibility(View.INVISIBLE);
		webView.loadUrl(url);
	}
	
    @Override
    public void onBackPressed() {
        closePage();
    }

	@Override
	public final void closePage() {
		// Destroyed before finishing; the WebView must not be touched after this.
		webView.destroy();
		ActivityNavigator.finishActivity(this);
	}
	

    @Override
    public final void submit() {
    }
	
	/**
	 * Any download the page starts is passed on as a view intent for its URL; nothing is
	 * downloaded inside the app.
	 */
	private final class BrowserDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Intent intent=new Intent();        
			intent.setAction(Intent.ACTION_VIEW);    
			intent.setData(Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// With no handler for the URL, the failure is only logged.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shared between onReceivedError and onPageFinished of the client set up in initView.
	 */
	private boolean loadError;
}
