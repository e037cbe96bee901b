/*
 * Shows a single page in a WebView with JavaScript on; the detail screens open it for links in
 * their HTML bodies. A progress bar runs from page start to page finish, and the back key walks
 * the page history before leaving the screen.
 */
package cn.jalmetia.chargeclient.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.ui.main.BaseActivity;

/**
 * 详情页里点开的链接：标题取 extra "title"，网页取 extra "url"
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailWebViewActivity extends BaseActivity {

	private WebView		webView;
	private ProgressBar	proBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_webview);
		String title = getIntent().getStringExtra("title");
		// A missing title shows as an empty title instead of null.
		setCurrentTitle(title == null ? "" : title);
		setLeftBack();
		proBar = (ProgressBar) findViewById(R.id.progbar);
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		// Setting a client also keeps later link clicks inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				proBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				proBar.setVisibility(View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a url extra the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 先在网页历史里后退
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
