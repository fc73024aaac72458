/*
 * Shows one news article fetched by its id. readIntent stores the id and initView binds the views
 * and hides the scroll container. initData then posts the id to the detail endpoint, so it needs
 * both earlier steps to have run. On a reply that maps to a Detail object, the container is
 * revealed, the name, date and read count are filled in, the HTML body is rendered, and the
 * picture is loaded asynchronously into the image view.
 */
package com.fc.zk.ui.main.home;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fc.zk.R;
import com.fc.zk.base.BaseActivity;
import com.fc.zk.json.ActivityNavigator;
import com.fc.zk.json.JsonMapper;
import com.fc.zk.model.JobNewsDetailData;
import com.fc.zk.view.ViewTitle;
import com.brasarel.http.HttpHelper;
import com.brasarel.callback.JsonCallback;
import com.brasarel.loader.ImageLoader;
import com.brasarel.loader.callback.BitmapCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {

	private String newsId;
	private ViewTitle viewTitle;
	private ScrollView scrollView;
	ImageView newsImage;
	private TextView nameText;
	private TextView dateText;
	private TextView readCountText;
	private TextView contentText;

	@Override
	protected final void readIntent() {
		newsId = getIntent().getStringExtra("id");
	}

	@Override
	protected final void initView() {
		setContentView(R.layout.activity_news_detail);
		viewTitle = (ViewTitle) findViewById(R.id.viewTitle);
		viewTitle.setTitle(this, "咨询详情");
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		newsImage = (ImageView) findViewById(R.id.image);
		nameText = (TextView) findViewById(R.id.name);
		dateText = (TextView) findViewById(R.id.date);
		readCountText = (TextView) findViewById(R.id.readCount);
		contentText = (TextView) findViewById(R.id.content);
		// Kept invisible so empty fields never show; only a successful parse with a Detail object
		// reveals it.
		scrollView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected final void initData() {
		showLoading();
		HashMap<String, String> params = new HashMap<>();
		// newsId comes from the intent's "id" extra read in readIntent.
		params.put("IDNews", newsId);
		HttpHelper.post("http://api.jobs.example/api/svc/v1/jz/jz_news_detail", params, new JsonCallback() {

			@Override
			public void onSuccess(JSONObject result) {
				hideLoading();
				JobNewsDetailData data = JsonMapper.parseModel(result, JobNewsDetailData.class);
				// If the reply cannot be mapped or has no Detail, the loading indicator is already
				// gone and the page stays blank.
				if (data == null || data.Detail == null) {
					return;
				}
				JobNewsDetailData.NewsDetailInfo info = data.Detail;
				scrollView.setVisibility(View.VISIBLE);
				nameText.setText(info.NewsName);
				dateText.setText(info.NewsTime);
				readCountText.setText("阅读量：" + info.NewsNum);
				// NewsContent holds HTML markup, so it is converted to styled text instead of
				// being set raw.
				contentText.setText(Html.fromHtml(info.NewsContent));
				ImageLoader.display(info.NewsPic, newsImage, new BitmapCallback() {
					
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						// A null bitmap leaves the image view as the layout defined it.
						if (bitmap != null) {
							newsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
							newsImage.setImageBitmap(bitmap);
						}
					}
				});
			}

			@Override
			public void onError() {
				// Failure only hides the loading indicator; the container stays invisible.
				hideLoading();
			}
		});
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	@Override
	public final void closePage() {
		ActivityNavigator.finishActivity(this);
	}

	@Override
	public final void submit() {
	}

}
