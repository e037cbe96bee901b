/*
 * Hosts a WebView that either posts a payment form built from an order or gift record, or loads a
 * search or plain URL, depending on the access type in the launching intent. onCreate registers
 * the activity with ManageActivity and calls initView. initView wires the toolbar buttons, enables
 * JavaScript and storage, and installs the page, chrome and download callbacks. Only then does it
 * call doSearchQuery, so every callback is in place before the first load. The access_type field
 * set there is read again by the JavaScript bridge to decide which screen follows payment.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.DownloadItem;
import cn.jalmetia.chargeclient.utils.ManageActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {

	private WebView webView;
	/**
	 * Only replaced in keyword mode, where it picks which search redirect is built.
	 */
	private String searchType = "url";// 搜索类别
	private String query = "url";// 搜索关键字
	private ImageView previousBtn, nextBtn, refrushBtn, returnBtn;
	private ProgressBar proBar;
	/**
	 * price holds the total fee placed in the payment form, taken from the order or from the
	 * gift's freight.
	 */
	private String price,orderno;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		ManageActivity.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		proBar = (ProgressBar) findViewById(R.id.w_loading_bar);
		webView = (WebView) findViewById(R.id.webView1);
		// Stays hidden until onPageFinished shows it, so nothing half-drawn appears; the progress
		// bar covers the loading time.
		webView.setVisibility(View.INVISIBLE);
		setCurrentTitle("移联服务");
		previousBtn = (ImageView) findViewById(R.id.browse_back_btn);
		nextBtn = (ImageView) findViewById(R.id.browse_forward_btn);
		refrushBtn = (ImageView) findViewById(R.id.browse_refrush_btn);
		returnBtn = (ImageView) findViewById(R.id.browse_return_btn);
		// MyOnClickListener dispatches on view id, so separate instances behave exactly like one
		// shared instance.
		previousBtn.setOnClickListener(new MyOnClickListener());
		nextBtn.setOnClickListener(new MyOnClickListener());
		refrushBtn.setOnClickListener(new MyOnClickListener());
		returnBtn.setOnClickListener(new MyOnClickListener());
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; U;Android 2.3.5;zh-cn;P331Build/GRJ22) AppleWebKit/533.1 (KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
		// JavaScript must be on for the payment page to reach the zhifu bridge added in
		// doSearchQuery.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Lets script open windows, which MyWebChromeClient.onCreateWindow then redirects into
		// this same view.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
		
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding, so that page never
				// renders.
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this view and returning true keeps navigation inside the
				// activity rather than handing links to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for every finished page, so after each load the bar hides and the view is
				// shown.
				proBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				proBar.setVisibility(View.VISIBLE);
			}

		});
		// Content the page offers as a download is passed to doDownloadStart instead of being
		// rendered.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				doDownloadStart(url, userAgent, contentDisposition, mimetype,
						contentLength);
				Log.i("tag", "触发 onDownloadStart" + url);
			}
		});

		// Called last so the clients and listener above are attached before the first request goes
		// out.
		doSearchQuery();
	}

	/**
	 * Set once per launch from the intent; clickOnPhone reads it later to choose the screen opened
	 * after paying.
	 */
	int access_type;
	@SuppressLint("JavascriptInterface")
	private void doSearchQuery() {
		Intent intent = getIntent();
		// With no extra the activity falls back to URL_ACCESS and loads the webUrl extra.
		access_type = intent.getIntExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS);
		if (access_type == Constants.ORDER_ZHIFU_ACCESS) {
			setCurrentTitle("支付");
			Orders order = (Orders) getIntent().getSerializableExtra("order");				
			if (order != null) {
				price = order.getPrice();
				StringBuilder subject = new StringBuilder();
				// The subject lists each item as [name:price*count], with one space between
				// entries and none after the last; two items give "[Tea:3*2] [Cup:5*1]".
				ArrayList<FormCommodity> formCommodityList = (ArrayList<FormCommodity>) order
						.getFormCommodity();
				int len = formCommodityList.size();			
				for (int i = 0; i < len; i++) {	
					subject.append(
									"["
											+ (formCommodityList.get(i)
													.getComName() + ":"
													+ formCommodityList.get(i)
															.getComPrice() + "*"
													+ formCommodityList.get(i)
															.getNum()) + "]");
					if(i!=len-1){
						subject.append(" ");
					}
				}
				String memberId = PrefHelper.getUserId(this);
				// 表单的每个值都经过 URL 编码，商品名中的 & = 等字符不会拆开字段
				String postDate = "memberId=" + Uri.encode(memberId)
						+ "&&subject=" + Uri.encode(subject.toString()) + "&&totalFee=" + Uri.encode(price) + "&&outTradeNo="
						+Uri.encode(order.getOrderNo())+"&&userSiteId=" + Uri.encode(PrefHelper.getSiteId(this));				
				// The form is sent as a UTF-8 POST body to the trade servlet. The zhifu bridge is
				// registered afterwards so script on the payment page can call clickOnPhone.
				try {
					webView.postUrl("https://pay.example:8552/servlet/NewTrade",
							postDate.getBytes("utf-8"));
					webView.addJavascriptInterface(new JavascriptInterface(
							WebViewActivity.this), "zhifu");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				// A missing order closes the activity at once, since there is nothing to pay for.
				Toast.makeText(this, "订单为空", 1000).show();
				finish();
			}
		}else if (access_type == Constants.GIFT_ZHIFU_ACCESS) {
			setCurrentTitle("支付");
			FreeUser freeUser = (FreeUser)getIntent().getSerializableExtra("freeUser");
			if (freeUser != null) {
				// A gift pays only its freight, so both the fee and the single subject entry use
				// getFreight with a count of one; freight 8 gives "[name:8*1]".
				price = freeUser.getFreight();
				StringBuilder subject = new StringBuilder();
				subject.append(
								"["
										+ (freeUser.getProductName() + ":"
												+ freeUser.getFreight() + "*1") + "]");				
				String memberId = PrefHelper.getUserId(this);
				String postDate = "memberId=" + Uri.encode(memberId)
						+ "&&subject=" + Uri.encode(subject.toString()) + "&&totalFee=" + Uri.encode(price) + "&&outTradeNo="+Uri.encode(freeUser.getOrderNo())
						+ "&&userSiteId=" + Uri.encode(PrefHelper.getSiteId(this));
				Log.e("tag", "postDate--------------->"+postDate);
				try {
					webView.postUrl("https://pay.example:8552/servlet/NewTrade",
							postDate.getBytes("utf-8"));				
					webView.addJavascriptInterface(new JavascriptInterface(
							WebViewActivity.this), "zhifu");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(this, "订单为空", 1000).show();
				finish();
			}
		} else {
			if (access_type == Constants.KEYWORD_ACCESS) {
				searchType = intent.getStringExtra("searchType");
				// Every engine maps to the same redirect endpoint, with its own from value and the
				// encoded search key.
				if ("youdao".equals(searchType)) {
					query = "http://union.example/ais.action?from=youdao&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				} else if ("google".equals(searchType)) {
					query = "http://union.example/ais.action?from=google&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				} else if ("baidu".equals(searchType)) {
					query = "http://union.example/ais.action?from=baidu&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				}  else if ("yicha".equals(searchType)) {
					query = "http://union.example/ais.action?from=yicha&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				} else if ("bing".equals(searchType)) {
					query = "http://union.example/ais.action?from=bing&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				} else if ("soso".equals(searchType)) {
					query = "http://union.example/ais.action?from=soso&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				}else if ("sogou".equals(searchType)) {
					query = "http://union.example/ais.action?from=sogou&k="
							+ Uri.encode(intent.getStringExtra("searchkey"));
				}
			} else if (access_type == Constants.URL_ACCESS) {
				// May be null when the extra is absent; the scheme check below skips null values.
				query = intent.getStringExtra("webUrl");
			}
		
			if (query != null && !query.trim().startsWith("http:") && !query.trim().startsWith("https:"))
				query = "http://" + query;
			webView.loadUrl(query);
		}

	}

	/**
	 * Maps the four toolbar buttons to history back, history forward, reload, and closing the
	 * activity; clicks on any other view fall through the switch.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.browse_back_btn:
				webView.goBack();// 返回前一个页面
				break;
			case R.id.browse_forward_btn:
				webView.goForward();// 前进到下一个页面
				break;
			case R.id.browse_refrush_btn:
				webView.reload();// 刷新
				break;			
			case R.id.browse_return_btn:
				finish();
				break;
			}
		}
	}

	/**
	 * 重写建设网页中后退的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back walks the page history first and leaves the activity only when the WebView
		// has nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles new-window requests and script dialogs so that they never leave this activity.
	 */
	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {

			// The new window is filled with the existing view, so a window.open target replaces
			// the current page rather than opening a second view.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(webView);
			resultMsg.sendToTarget();
			return true;
		}

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alerts are confirmed at once without being shown, so script waiting on an alert
			// carries on immediately.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

	}

	/**
	 * Only the part of the URL before its last query string goes to DownloadItem; a question mark
	 * at index 0 leaves the URL whole.
	 */
	private void doDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		String downloadUrl = url;
		if (url.lastIndexOf("?") > 0) {
			downloadUrl = url.substring(0, url.lastIndexOf("?") + 1);
		}

		DownloadItem dit = new DownloadItem(this, downloadUrl);
		dit.startDownload();
		Toast.makeText(this, "开始下载", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Exposed to page script under the name zhifu, and only in the two payment modes.
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Only methods with this annotation are callable from script on newer Android versions.
		 * After a gift payment the user goes to MyGiftsActivity, otherwise to MyOrderActivity. The
		 * web page then closes, so back does not return to the payment form.
		 */
		@android.webkit.JavascriptInterface
		public void clickOnPhone() {
			if(access_type == Constants.GIFT_ZHIFU_ACCESS){
				Intent mIntent = new Intent(WebViewActivity.this,
						MyGiftsActivity.class);
				startActivity(mIntent);
				finish();
			}else {
				Intent mIntent = new Intent(WebViewActivity.this,
						MyOrderActivity.class);
				startActivity(mIntent);
				finish();
			}	
		}
	}
}
