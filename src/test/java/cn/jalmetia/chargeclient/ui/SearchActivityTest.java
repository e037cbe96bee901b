package cn.jalmetia.chargeclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jalmetia.chargeclient.server.StubServer;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Site search: results, opening a result by its type, paging, no results, cancel. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private StubServer server;
	private SearchActivity activity;
	private ListView list;
	private TextView count;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.listView1);
		count = (TextView) activity.findViewById(R.id.textView2);
	}

	private void search(String keyword) {
		((TextView) activity.findViewById(R.id.auto_et_search)).setText(keyword);
		activity.findViewById(R.id.search_btn).performClick();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Scrolls the footer into view and stops there, as a finger would. */
	private void scrollToFooter() {
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		int rows = list.getAdapter().getCount(); // results plus the footer
		l.onScroll(list, rows - 5, 5, rows);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private Intent openedBy(int position) {
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void searchShowsCountAndOpensProduct() throws Exception {
		open(new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		search("衬衫");
		await(() -> "1条".equals(count.getText().toString()));
		assertEquals("春季新款衬衫", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.search_list_textview)).getText().toString());
		Intent intent = openedBy(0);
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("id"));
		assertEquals(3, intent.getIntExtra("from_type", 0));
	}

	@Test
	public void eachPrefixOpensItsScreenAndPagingEnds() throws Exception {
		open(new Intent());
		search("春季");
		await(() -> "10条".equals(count.getText().toString()));
		Class<?>[] screens = { ImgTxtDetailActivity.class, ImgTxtDetailActivity.class,
				ProductDetailActivity.class, ProductDetailActivity.class, ProductDetailActivity.class,
				DetailJoinUsActivity.class, DetailJoinUsActivity.class, DetailFairActivity.class,
				DetailEstabActivity.class, DetailSupportActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), openedBy(i).getComponent().getClassName());
		}
		// the footer row opens nothing
		list.performItemClick(null, 10, 10);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		scrollToFooter();
		await(() -> "12条".equals(count.getText().toString()));
		assertEquals(DetailSupportActivity.class.getName(), openedBy(10).getComponent().getClassName());
		Intent gift = openedBy(11);
		assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("1", gift.getStringExtra("id"));

		scrollToFooter();
		await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		View footer = (View) ReflectionHelpers.getField(activity, "loadingView");
		assertEquals(View.GONE, footer.getVisibility());
		// loading more is over: scrolling to the end asks nothing more
		ShadowToast.reset();
		scrollToFooter();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("12条", count.getText().toString());

		// a new search starts again at page 1
		search("秋季");
		await(() -> "1条".equals(count.getText().toString()));
	}

	@Test
	public void noResultEmptyKeywordAndNetworkError() throws Exception {
		open(new Intent());
		search("没有这个词");
		await(() -> "对不起，没找到您想要的内容".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		search("  ");
		await(() -> "对不起，没找到您想要的内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0条", count.getText().toString());
		System.setProperty("jalmetia.baseUrl", "http://127.0.0.1:1/service/"); // nothing listens
		search("春季");
		await(() -> "网络状态不佳，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelClosesOrReturnsHomeFromMenu() {
		open(new Intent());
		activity.findViewById(R.id.search_cancle).performClick();
		assertTrue(activity.isFinishing());

		open(new Intent().putExtra("menu", true));
		activity.findViewById(R.id.search_cancle).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("toFlag", -1));
		assertFalse(activity.isFinishing());
	}
}
