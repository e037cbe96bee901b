/*
 * Covers the service screen's entries, the keyword and URL search screens, and the in-app browser
 * WebViewActivity under Robolectric, with a StubServer started per test. The search screens are
 * checked through the intents they start: WebViewActivity with an access type plus the key and
 * engine, or the URL, as extras. The browser tests read the WebView's shadow for loaded URLs,
 * navigation calls, the download listener and JavaScript interfaces, and a custom shadow records
 * posted payment forms. The keyword screen keeps its engine in the "search_type" preferences, and
 * a second visit reads it from there.
 */
package cn.jalmetia.chargeclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import cn.jalmetia.chargeclient.bean.FormCommodity;
import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** The e-link service screen, keyword and URL web searches, and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Takes the next started intent off the shadow's queue, so consecutive calls see successive
	 * launches.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView1);
	}

	/**
	 * The edit box and one image lead to keyword search, and the other image leads to URL search.
	 */
	@Test
	public void serviceEntriesLeadToWebSearches() {
		JalmetiaServiceActivity a = start(JalmetiaServiceActivity.class, new Intent().putExtra("menu", true));
		a.findViewById(R.id.mservice_edit).performClick();
		assertEquals(KeyWordSearchActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.mservice_dinggao_img).performClick();
		assertEquals(KeyWordSearchActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.mservice_zhida_img).performClick();
		assertEquals(UrlSearchActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/**
	 * Tapping the logo shows the engine list, and picking row 4 hides it and selects the engine
	 * sent as searchType "bing". With text entered, the button reads as search and starts the
	 * browser with keyword access.
	 */
	@Test
	public void keywordSearchUsesChosenEngineAndKeepsIt() {
		KeyWordSearchActivity a = start(KeyWordSearchActivity.class, null);
		Button go = (Button) a.findViewById(R.id.search_gobtn);
		ListView engines = (ListView) a.findViewById(R.id.search_listview);
		a.findViewById(R.id.webLogo).performClick();
		assertEquals(android.view.View.VISIBLE, engines.getVisibility());
		engines.performItemClick(null, 4, 4); // 必应
		assertEquals(android.view.View.GONE, engines.getVisibility());
		((TextView) a.findViewById(R.id.autoTextView)).setText("手机");
		assertEquals("搜索", go.getText().toString());
		go.performClick();
		Intent web = next(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Constants.KEYWORD_ACCESS, web.getIntExtra(Constants.ACCESS_TYPE, -1));
		assertEquals("bing", web.getStringExtra("searchType"));
		assertEquals("手机", web.getStringExtra("searchkey"));

		// the next visit starts on the kept engine; a choice without a search is not kept
		KeyWordSearchActivity again = start(KeyWordSearchActivity.class, null);
		// The kept engine is marked by a visible selection mark in its row.
		engines = (ListView) again.findViewById(R.id.search_listview);
		assertEquals(android.view.View.VISIBLE, engines.getAdapter().getView(4, null, engines)
				.findViewById(R.id.listview_select).getVisibility());
		// Row 1 is picked without a search, and the text is then cleared so the button cancels.
		// The preference still holds "bing" afterwards.
		engines.performItemClick(null, 1, 1); // 谷歌, no search
		((TextView) again.findViewById(R.id.autoTextView)).setText("x");
		((TextView) again.findViewById(R.id.autoTextView)).setText("");
		again.findViewById(R.id.search_gobtn).performClick(); // 取消
		assertTrue(again.isFinishing());
		assertEquals("bing", again.getSharedPreferences("search_type", Context.MODE_PRIVATE)
				.getString("Search_Type", null));
	}

	/**
	 * Text without a scheme is sent as a webUrl ending in "?wd=abc". With the text emptied, the
	 * same button closes the screen.
	 */
	@Test
	public void urlGoOpensBrowserOrCancels() {
		UrlSearchActivity a = start(UrlSearchActivity.class, null);
		((TextView) a.findViewById(R.id.autoTextView)).setText("abc");
		a.findViewById(R.id.url_gobtn).performClick();
		Intent web = next(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Constants.URL_ACCESS, web.getIntExtra(Constants.ACCESS_TYPE, -1));
		assertTrue(web.getStringExtra("webUrl").endsWith("?wd=abc"));
		((TextView) a.findViewById(R.id.autoTextView)).setText("");
		a.findViewById(R.id.url_gobtn).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void browserLoadsPageForAccessTypeAndNavigates() {
		WebViewActivity a = start(WebViewActivity.class,
				new Intent().putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS).putExtra("webUrl", "www.example.org/a"));
		ShadowWebView w = shadowOf(web(a));
		assertEquals("http://www.example.org/a", w.getLastLoadedUrl());
		WebViewActivity secure = start(WebViewActivity.class,
				new Intent().putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS).putExtra("webUrl", "https://www.example.org/s"));
		assertEquals("https://www.example.org/s", shadowOf(web(secure)).getLastLoadedUrl());
		w.performSuccessfulPageLoadClientCallbacks(); // pages now finish loading
		web(a).loadUrl("http://www.example.org/b");
		// Idling the main looper runs the page-load callbacks queued by loadUrl, after which the
		// WebView is shown and the loading bar hidden.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		w.pushEntryToHistory("http://www.example.org/a"); // history to go back and forth in
		w.pushEntryToHistory("http://www.example.org/b");
		assertEquals(android.view.View.VISIBLE, web(a).getVisibility());
		assertEquals(android.view.View.GONE, a.findViewById(R.id.w_loading_bar).getVisibility());
		// The history pushed above gives back and forward somewhere to go, and each of the three
		// buttons must call the WebView exactly once.
		a.findViewById(R.id.browse_back_btn).performClick();
		a.findViewById(R.id.browse_forward_btn).performClick();
		a.findViewById(R.id.browse_refrush_btn).performClick();
		assertEquals(1, w.getGoBackInvocations());
		assertEquals(1, w.getGoForwardInvocations());
		assertEquals(1, w.getReloadInvocations());
		a.findViewById(R.id.browse_return_btn).performClick();
		assertTrue(a.isFinishing());

		// Keyword access builds the engine's URL from searchType and the URI-encoded key.
		a = start(WebViewActivity.class, new Intent().putExtra(Constants.ACCESS_TYPE, Constants.KEYWORD_ACCESS)
				.putExtra("searchType", "youdao").putExtra("searchkey", "天气"));
		String url = shadowOf(web(a)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://") && url.endsWith("from=youdao&k=" + Uri.encode("天气")));
	}

	/**
	 * A download start queues one DownloadManager request. The request URI keeps everything up to
	 * "?" but drops the query, and its title is the file name from the path.
	 */
	@Test
	public void downloadGoesToDownloadManager() {
		WebViewActivity a = start(WebViewActivity.class,
				new Intent().putExtra(Constants.ACCESS_TYPE, Constants.URL_ACCESS).putExtra("webUrl", "http://www.example.org/"));
		shadowOf(web(a)).getDownloadListener().onDownloadStart(
				"http://www.example.org/files/app.apk?v=2", "ua", "", "application/octet-stream", 10);
		ShadowDownloadManager dm = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		// The shadow keeps queued requests in a static map, so they are read by reflection.
		java.util.Map<Long, DownloadManager.Request> queued =
				ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
		ShadowDownloadManager.ShadowRequest request = shadowOf(queued.values().iterator().next());
		assertEquals("http://www.example.org/files/app.apk?", request.getUri().toString());
		assertEquals("app.apk", request.getTitle().toString());
	}

	/** The WebView's shadow that also keeps what the page is posted (Robolectric's own drops it). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Set by postUrl, and left null if the page is never posted.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			// Decoded as UTF-8 so that StubServer.query can split the form into fields.
			postedData = new String(postData, java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	/**
	 * Payment access posts the order to the pay page as a form whose subject lists each item as
	 * name:price*count in brackets. The "&" inside the name survives the form encoding. The
	 * "zhifu" JavaScript interface's clickOnPhone then opens the orders screen.
	 */
	@Test
	@Config(shadows = PostingWebView.class)
	public void paymentPostsToPayPageAndReturnsToOrdersOrGifts() {
		Orders order = new Orders();
		order.setOrderNo("NO1");
		order.setPrice("20");
		FormCommodity c = new FormCommodity();
		c.setComName("衬衫&领带");
		c.setComPrice("10");
		c.setNum("2");
		ArrayList<FormCommodity> items = new ArrayList<FormCommodity>();
		items.add(c);
		order.setFormCommodity(items);
		WebViewActivity a = start(WebViewActivity.class,
				new Intent().putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS).putExtra("order", order));
		PostingWebView posted = Shadow.extract(web(a));
		assertEquals("https://pay.example:8552/servlet/NewTrade", posted.postedUrl);
		java.util.Map<String, String> form = StubServer.query(posted.postedData);
		assertEquals("[衬衫&领带:10*2]", form.get("subject"));
		assertEquals("20", form.get("totalFee"));
		assertEquals("NO1", form.get("outTradeNo"));
		WebViewActivity.JavascriptInterface pay = (WebViewActivity.JavascriptInterface)
				shadowOf(web(a)).getJavascriptInterface("zhifu");
		assertNotNull(pay);
		pay.clickOnPhone();
		assertEquals(MyOrderActivity.class.getName(), next(a).getComponent().getClassName());

		// Without an order extra, the browser finishes at once.
		a = start(WebViewActivity.class, new Intent().putExtra(Constants.ACCESS_TYPE, Constants.ORDER_ZHIFU_ACCESS));
		assertTrue(a.isFinishing()); // no order

		// A gift is paid as one item priced at its freight, "[杯子:8*1]", and returns to the gifts
		// screen.
		FreeUser gift = new FreeUser();
		gift.setProductName("杯子");
		gift.setFreight("8");
		gift.setOrderNo("G1");
		a = start(WebViewActivity.class, new Intent().putExtra(Constants.ACCESS_TYPE, Constants.GIFT_ZHIFU_ACCESS).putExtra("freeUser", gift));
		posted = Shadow.extract(web(a));
		assertEquals("https://pay.example:8552/servlet/NewTrade", posted.postedUrl);
		assertEquals("[杯子:8*1]", StubServer.query(posted.postedData).get("subject"));
		((WebViewActivity.JavascriptInterface) shadowOf(web(a)).getJavascriptInterface("zhifu")).clickOnPhone();
		assertEquals(MyGiftsActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
