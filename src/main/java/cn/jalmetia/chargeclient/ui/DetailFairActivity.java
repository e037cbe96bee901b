/*
 * Shows the details of one exhibition, looked up by the "id" extra of the starting intent.
 * onCreate binds the views and sets up the WebView. getDatas then requests the record with
 * dataType=4 on a background HttpTask. Its TaskHandler receives the XML reply, fills the text
 * fields and loads the HTML body into the WebView. The WebView client and onKeyDown share the
 * isback flag, so that pages reached with the back key do not toggle the progress bar, and links
 * tapped in the body open in DetailWebViewActivity rather than in this page.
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
import cn.jalmetia.chargeclient.bean.Exhibition;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 展销详情界面
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class DetailFairActivity extends BaseActivity {

	private TextView				title;
	private TextView				exhibitionAddress;
	private TextView				enddate;
	private TextView				hostCompany;
	private TextView				releaseDate;
	private TextView				ranges;
	private TextView				undertakeCompany;
	private TextView				contact;				// 联系方式
	private WebView					content;
	private ProgressBar				proBar;
	// Appended unchanged to the query, so a missing extra is sent as the text "null", since
	// StringBuffer.append writes a null String that way.
	private String					id;						// 传入以获取数据
	private ImageView				collect;

	// Set to true when the back key walks the WebView history, and back to false when a link is
	// tapped. While it is true, page start and finish leave the progress bar alone.
	private boolean					isback	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fair_detail);
		initView();
		setCurrentTitle("展会详情");
		// Read after initView and before getDatas, which puts it into the request.
		id = getIntent().getStringExtra("id");
		getDatas();
	}

	// Builds "dataType=4&id=<id>" and starts the request only when the network check passes.
	// Otherwise nothing is requested and no message is shown.
	private void getDatas() {

		StringBuffer sb = new StringBuffer();
		String params = sb.append("dataType=4")
		.append("&id=").append(id).toString();
		String url = buildUrl(Constants.URL.CONTENT_INFO_URL, params);
		if (JalmetiaUtils.getInstance(this).checkIsNetAvailable()) {
			proBar.setVisibility(View.VISIBLE);
			// The handler is created here on the main thread, so the reply is handled on that
			// thread and may update the views.
			HttpTask task = new HttpTask(url, null ,new TaskHandler());
			task.start();
		}
	}

	/**
	 * 初始化所有控件
	 */
	private void initView() {

		title = (TextView) findViewById(R.id.fair_detail_title);
		exhibitionAddress = (TextView) findViewById(R.id.fair_detail_address);
		enddate = (TextView) findViewById(R.id.fair_detail_enddate);
		hostCompany = (TextView) findViewById(R.id.fair_detail_hostCompany);
		ranges = (TextView) findViewById(R.id.fair_detail_ranges);
		releaseDate = (TextView) findViewById(R.id.fair_detail_releaseDate);
		undertakeCompany = (TextView) findViewById(R.id.fair_detail_undertakeCompany);
		contact = (TextView) findViewById(R.id.fair_detail_contact);
		content = (WebView) findViewById(R.id.fair_detail_webview);
		proBar = (ProgressBar) findViewById(R.id.progbar);
		collect = (ImageView) findViewById(R.id.collect);
		// Must follow the assignment of content above, because initWebView reads its settings.
		initWebView();
		setLeftBack();
	}

	/**
	 * 初始化web
	 */
	private void initWebView() {

		WebSettings ws = content.getSettings();
		ws.setJavaScriptEnabled(true);
		// Every page in this WebView is requested with this fixed mobile user agent.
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
				// A tapped link is a new navigation, so progress updates resume.
				isback = false;
				System.out.println(url);
				// A link beginning with "tel:" or "mailto:" starts nothing here; any other URL is
				// opened in DetailWebViewActivity under the title 展会详情.
				if (url.substring(0, 4).endsWith("tel:") || "mailto:".endsWith(url.substring(0, 7)))
					;
				else {
					Intent intent = new Intent(DetailFairActivity.this,
							DetailWebViewActivity.class);
					intent.putExtra("title", "展会详情");
					intent.putExtra("url", url);
					startActivity(intent);
				}
				// Returning true in every case keeps this WebView on its current page.
				return true;
			}
		});
		content.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Downloads are handed to whichever app handles ACTION_VIEW for the URL; nothing
				// is saved by this activity.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the activity's normal
		// back handling runs.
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
		// The WebView is cleared and destroyed, and the field is set to null so it is not reused.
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
		 * Kept as a field so the finally block can still read it when a later step in the try
		 * throws.
		 */
		private Exhibition exhibition;
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null obj is treated as a failed request and only triggers the retry toast.
			String xml = (String) msg.obj;
			Serializer serializer = new Persister();
			try {
				if (xml!= null) {
					Response response = serializer.read(Response.class, xml);
					proBar.setVisibility(View.GONE);
					exhibition = response.getExhibition();
					// This local shadows the WebView field, which is why the WebView is reached
					// below as DetailFairActivity.this.content.
					String content = exhibition.getContent();
					String contactStr = exhibition.getContact();
					String endDate = exhibition.getEndDate();
					String exhibitionAddressStr = exhibition.getExhibitionAddress();
					String hostCompanyStr = exhibition.getHostCompany();
					String rangesStr = exhibition.getRanges();
					String releaseDateStr = exhibition.getReleaseDate();
					String titleStr = exhibition.getTitle();
					String undertakeCompanyStr = exhibition.getUndertakeCompany();
					
					title.setText(titleStr);
					exhibitionAddress.setText(exhibitionAddressStr);
					// Keeps the first 10 characters, e.g. "yyyy-MM-dd hh:mm" becomes "yyyy-MM-dd".
					// A missing or shorter value is shown as it is.
					enddate.setText(endDate != null && endDate.length() > 10 ? endDate.substring(0,10) : endDate);
					hostCompany.setText(hostCompanyStr);
					ranges.setText(rangesStr);
					// Same 10-character cut as the end date.
					releaseDate.setText(releaseDateStr != null && releaseDateStr.length() > 10 ? releaseDateStr.substring(0,10) : releaseDateStr);
					undertakeCompany.setText(undertakeCompanyStr);
					contact.setText(contactStr);
					// Loads the body with a null base URL, decoded as UTF-8 HTML.
					DetailFairActivity.this.content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
				else{
					proBar.setVisibility(View.GONE);
					showToast("网络状态不佳，请重试");
				}
			} catch (Exception e) {
				// Parse and field errors are logged and the user is told the load failed.
				e.printStackTrace();
				proBar.setVisibility(View.GONE);
				showToast(getString(R.string.no_error));
			} finally {
				// The collect button is wired only once a record was parsed, with type "4"
				// matching the request's dataType, even if filling a field threw afterwards.
				if (exhibition != null) {
					setCollectListener(collect, "4", exhibition.getTitle(), exhibition.getId());
				}
			}
		}
	}
}
