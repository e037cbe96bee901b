/*
 * Shows one job posting, fetched by the "id" extra with dataType=3. After onCreate sets up the
 * views and the WebView, getDatas runs an HttpTask. Its TaskHandler parses the XML Response, fills
 * the contact, education, position, welfare, address and experience fields, and loads the
 * description HTML into the WebView. onKeyDown and the WebView client share isback so that back
 * navigation does not toggle the progress bar, and tapped links go to DetailWebViewActivity.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.JoinUs;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 招聘详情界面
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class DetailJoinUsActivity extends BaseActivity {

	private TextView				title;
	private TextView				contact;				// 联系人
	private TextView				educationBack;			// 学历要求
	private TextView				jobTypeName;			// 招聘职位
	private TextView				welfare;				// 福利待遇
	private TextView				workAddress;			// 工作地点
	private TextView				workExp;				// 工作年限
	private WebView					content;
	private ProgressBar				proBar;
	// Appended to the query as is; a missing extra is sent as the text "null".
	private String					id;						// 传入以获取数据
	private ImageView				collect;

	// True after the back key moves through WebView history, and reset by a link tap. While it is
	// true, the progress bar is not changed on page start or finish.
	private boolean					isback	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinus_detail);
		initView();
		setCurrentTitle("招聘详情");
		id = getIntent().getStringExtra("id");
		getDatas();
	}

	// Sends "dataType=3&id=<id>" only when the network check passes; otherwise nothing is
	// requested and no message appears.
	private void getDatas() {

		StringBuffer sb = new StringBuffer();
		String params = sb.append("dataType=3")
		.append("&id=").append(id).toString();
		String url = buildUrl(Constants.URL.CONTENT_INFO_URL, params);
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			proBar.setVisibility(View.VISIBLE);
			// The handler is constructed on the main thread, so its replies run there and can
			// update the views.
			HttpTask task = new HttpTask(url, null ,new TaskHandler());
			task.start();
		}
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.joinus_detail_title);
		contact = (TextView) findViewById(R.id.joinus_detail_contact);
		educationBack = (TextView) findViewById(R.id.joinus_detail_educationBack);
		jobTypeName = (TextView) findViewById(R.id.joinus_detail_jobTypeName);
		welfare = (TextView) findViewById(R.id.joinus_detail_welfare);
		workAddress = (TextView) findViewById(R.id.joinus_detail_workAddress);
		workExp = (TextView) findViewById(R.id.joinus_detail_workExp);
		content = (WebView) findViewById(R.id.joinus_detail_webview);
		proBar = (ProgressBar) findViewById(R.id.progbar);
		collect = (ImageView) findViewById(R.id.collect);
		// Runs after content is found, because initWebView configures that WebView.
		initWebView();
		setLeftBack();
	}

	/**
	 * 初始化web
	 */
	private void initWebView() {

		WebSettings ws = content.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUserAgentString("Mozilla/5.0 (Linux; U;Android 2.3.5;zh-cn;P331Build/GRJ22) AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		ws.setTextSize(WebSettings.TextSize.NORMAL);
		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!isback)
					proBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!isback)
					proBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A tapped link counts as fresh navigation, so progress updates resume.
				isback = false;
				System.out.println(url);
				// URLs beginning with "tel:" or "mailto:" open nothing; every other URL opens in
				// DetailWebViewActivity under the title 招聘详情.
				if (url.substring(0, 4).endsWith("tel:") || "mailto:".endsWith(url.substring(0, 7)))
					;
				else {
					Intent intent = new Intent(DetailJoinUsActivity.this,
							DetailWebViewActivity.class);
					intent.putExtra("title", "招聘详情");
					intent.putExtra("url", url);
					startActivity(intent);
				}
				// Always returns true, so this WebView never follows the link itself.
				return true;
			}
		});
		content.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// The download URL is passed to an ACTION_VIEW intent for another app to handle.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView can go back; otherwise the default handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && content.canGoBack()) {
			isback = true;
			content.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is cleared and destroyed, and the field is set to null afterwards.
		content.clearView();
		content.clearHistory();
		content.clearDisappearingChildren();
		content.clearCache(true);
		content.destroy();
		content = null;
		System.gc();
		this.finish();
	}

	class TaskHandler extends Handler{
		
		/**
		 * Held as a field so the finally block sees it even if a setter call below threw.
		 */
		private JoinUs joinUs;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null obj means the request failed and only the retry toast is shown.
			String xml = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				if (xml!= null) {
					Response response = serializer.read(Response.class, xml);
					proBar.setVisibility(View.GONE);
					joinUs = response.getJoinus();
					String contactStr = joinUs.getContact();
					// This local shadows the WebView field, so the WebView is addressed as
					// DetailJoinUsActivity.this.content below.
					String content = joinUs.getContent();
					String educationBackStr = joinUs.getEducationBack();
					String jobTypeNameStr = joinUs.getJobTypeName();
					String titleStr = joinUs.getTitle();
					String welfareStr = joinUs.getWelfare();
					String workAddressStr = joinUs.getWorkAddress();
					String workExpStr = joinUs.getWorkExp();
					joinUs.getWorkNature();
					
					title.setText(titleStr);
					contact.setText(contactStr);
					educationBack.setText(educationBackStr);
					jobTypeName.setText(jobTypeNameStr);
					welfare.setText(welfareStr);
					workAddress.setText(workAddressStr);
					workExp.setText(workExpStr);
					// Loads the description with a null base URL, as UTF-8 HTML.
					DetailJoinUsActivity.this.content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
				else{
					proBar.setVisibility(View.GONE);
					showToast("网络状态不佳，请重试");
				}
			} catch (Exception e) {
				// A parse or field error is logged and reported; the fields set so far stay.
				e.printStackTrace();
				proBar.setVisibility(View.GONE);
				showToast(getString(R.string.no_error));
			} finally {
				// Wires the collect button with type "3", matching the request's dataType,
				// whenever a posting was parsed.
				if (joinUs != null) {
					setCollectListener(collect, "3", joinUs.getTitle(), joinUs.getId());
				}
			}
		}
	}
}
