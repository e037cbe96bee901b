/*
 * Base class for the content detail screens. Each subclass passes its layout, screen title,
 * dataType and three view ids through the constructor. onCreate finds the views, reads the "id"
 * extra and requests the item. TaskHandler parses the reply into a Response and hands it to
 * showDetail, which fills the subclass's own views and calls showCommon for the shared title,
 * image, body and collect button.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 详情界面的共同部分 (图文、企业、供求)：按 id 取一条内容，显示标题、图片和网页正文，可收藏。
 * 子类给出布局、标题和 dataType，并找出、填写自己特有的控件。
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public abstract class ContentDetailActivity extends BaseActivity {

	private TextView				title;
	private ImageView				img;
	private WebView					content;
	private ProgressBar				proBar;
	private String					id;						// 传入以获取数据
	private ImageView				collect;

	private final int				layoutId;
	private final String			screenTitle;
	private final String			dataType;
	private final int				titleId;
	private final int				imgId;
	private final int				contentId;

	// Protected and fed by each subclass's no-argument constructor, since the system creates
	// activities without arguments.
	protected ContentDetailActivity(int layoutId, String screenTitle, String dataType, int titleId, int imgId,
			int contentId) {
		this.layoutId = layoutId;
		this.screenTitle = screenTitle;
		this.dataType = dataType;
		this.titleId = titleId;
		this.imgId = imgId;
		this.contentId = contentId;
	}

	/** 找出本界面特有的控件 */
	protected abstract void initScreenViews();

	/** 显示应答里的这条内容（特有的控件由子类填写，共有部分交给 showCommon）；没有这条内容时返回 false */
	protected abstract boolean showDetail(Response response);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		initView();
		setCurrentTitle(screenTitle);
		// Must be read before getDatas builds the query from it.
		id = getIntent().getStringExtra("id");
		getDatas();
	}

	private void getDatas() {
		String url = buildUrl(Constants.URL.CONTENT_INFO_URL, "dataType=" + dataType + "&id=" + id);
		// Without a network the request is never sent: no spinner and no toast appear, and the
		// screen stays empty.
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			proBar.setVisibility(View.VISIBLE);
			// The handler is created here on the main thread, so handleMessage runs where views
			// may be touched.
			new HttpTask(url, null, new TaskHandler()).start();
		}
	}

	private void initView() {
		title = (TextView) findViewById(titleId);
		initScreenViews();
		img = (ImageView) findViewById(imgId);
		content = (WebView) findViewById(contentId);
		proBar = (ProgressBar) findViewById(R.id.progbar);
		collect = (ImageView) findViewById(R.id.collect);
		// 正文里的链接在新页面打开
		content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link in the body opens in DetailWebViewActivity under this screen's title;
				// returning true keeps the body WebView on the item's HTML.
				Intent intent = new Intent(ContentDetailActivity.this, DetailWebViewActivity.class);
				intent.putExtra("title", screenTitle);
				intent.putExtra("url", url);
				startActivity(intent);
				return true;
			}
		});
		setLeftBack();
	}

	/** 共有部分：标题、图片（没有就隐藏）、网页正文和收藏 */
	protected void showCommon(String titleText, String pictureUrl, String html, String itemId) {
		title.setText(titleText);
		// The picture URL goes through buildUrl before loading; a null or empty value hides the
		// image view.
		if (pictureUrl != null && pictureUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(buildUrl(pictureUrl, null), img);
		} else {
			img.setVisibility(View.GONE);
		}
		content.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		setCollectListener(collect, dataType, titleText, itemId);
	}

	/** 只留日期部分 (yyyy-MM-dd) */
	protected static String dateOnly(String date) {
		// For example, a 19-character timestamp keeps its first 10 characters, while a value of 10
		// characters or fewer, or null, comes back unchanged.
		return date != null && date.length() > 10 ? date.substring(0, 10) : date;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the body WebView's history, then falls back to normal back
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && content.canGoBack()) {
			content.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String xml = (String) msg.obj;
			proBar.setVisibility(View.GONE);
			// Null means the request failed, reported as a weak network; otherwise obj holds the
			// response XML.
			if (xml == null) {
				showToast("网络状态不佳，请重试");
				return;
			}
			try {
				Serializer serializer = new Persister();
				// False from showDetail means the reply lacked this kind of item; parse errors are
				// only logged, which leaves the screen blank.
				if (!showDetail(serializer.read(Response.class, xml))) {
					showToast(getString(R.string.no_date));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
