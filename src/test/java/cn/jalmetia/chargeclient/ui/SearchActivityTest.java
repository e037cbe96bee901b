/*
 * Searches the stub server through SearchActivity and checks the result count, which screen each
 * result opens, how result pages load on scroll, the answers for no results and for failure, and
 * the cancel button. open builds the screen and keeps its list and count views, search types a
 * keyword and taps search, and await polls the main looper until a condition holds. Paging is
 * driven by scrollToFooter, which brings the footer row into view and then reports the list idle
 * through its private scroll listener.
 */
package cn.jalmetia.chargeclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.main.Constants;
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

	/**
	 * Polls every 20 ms for up to 10 seconds and drains the main looper each time, so answers
	 * posted from other threads are handled; the last check fails the test with "timed out".
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Scrolls the footer into view on the screen and stops there, as a finger would. */
	private void scrollToFooter() {
		// The last adapter position is the footer row; selecting it makes the list lay out and
		// report the scroll.
		list.setSelection(list.getAdapter().getCount() - 1); // the list lays out and tells onScroll
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The idle state is reported separately, as when a finger lets go.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private Intent openedBy(int position) {
		// Position doubles as the id; the click is made with a null view.
		list.performItemClick(null, position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void searchShowsCountAndOpensTheItemItNames() throws Exception {
		open(new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		search("数据线");
		// The count shows the number of results followed by a unit suffix.
		await(() -> "1条".equals(count.getText().toString()));
		assertEquals("数据线", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.search_list_textview)).getText().toString());
		Intent intent = openedBy(0);
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("id"));
		// FROM_TYPE 3 tells the detail that it was opened from search.
		assertEquals(3, intent.getIntExtra(Constants.FROM_TYPE, 0));
		Activity product = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		TextView productTitle = product.findViewById(R.id.detail_product_title);
		await(() -> "数据线".equals(productTitle.getText().toString()));

		search("保温杯");
		// The heading quotes the keyword, so this wait proves that the second search's results are
		// in.
		await(() -> "“保温杯”的搜索结果是：".equals(((TextView) activity.findViewById(R.id.textView1)).getText().toString()));
		Intent gift = openedBy(0);
		assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("g1", gift.getStringExtra("id"));
		Activity detail = Robolectric.buildActivity(GiftDetailActivity.class, gift).setup().get();
		TextView giftTitle = detail.findViewById(R.id.gift_title);
		await(() -> "不锈钢保温杯".equals(giftTitle.getText().toString()));
	}

	/** On a phone's screen a page of results overflows it, so scrolling down loads the next page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void eachPrefixOpensItsScreenAndPagingEnds() throws Exception {
		open(new Intent());
		search("春季");
		// 20 results fill page 1 here.
		await(() -> "20条".equals(count.getText().toString()));
		// Each result opens the screen its type prefix selects, checked for the first nine rows in
		// order.
		Class<?>[] screens = { ImgTxtDetailActivity.class, ImgTxtDetailActivity.class,
				DetailJoinUsActivity.class, DetailJoinUsActivity.class, DetailFairActivity.class,
				DetailEstabActivity.class, DetailSupportActivity.class, DetailSupportActivity.class,
				ImgTxtDetailActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), openedBy(i).getComponent().getClassName());
		}
		// the footer row opens nothing
		list.performItemClick(null, 20, 20);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		scrollToFooter();
		// stopping at the footer again before the answer asks for the page once
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Two idle reports before the answer still add only one page: 20 becomes 21, not more.
		await(() -> "21条".equals(count.getText().toString()));
		assertEquals(ImgTxtDetailActivity.class.getName(), openedBy(20).getComponent().getClassName());

		scrollToFooter();
		await(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		// loadingView is the private footer view; it is hidden once paging ends.
		View footer = ReflectionHelpers.getField(activity, "loadingView");
		assertEquals(View.GONE, footer.getVisibility());
		// loading more is over: scrolling to the end asks nothing more
		ShadowToast.reset();
		scrollToFooter();
		// Any request started here would toast or change the count, so the wait must pass with
		// neither.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("21条", count.getText().toString());

		// a new search starts again at page 1
		search("秋季");
		// The count drops to 1, so page numbering starts again instead of going on from page 2.
		await(() -> "1条".equals(count.getText().toString()));
	}

	/** Touching the list before any result; a new search while the next page is on its way. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void newSearchDropsThePageOnItsWay() throws Exception {
		open(new Intent());
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// An idle report made before any results exist must not break the search that follows.
		search("春季");
		await(() -> "20条".equals(count.getText().toString()));
		scrollToFooter();
		// The new search goes out while page 2 of the old one is still on its way.
		search("秋季");
		// a finger drags the list back up before the answer comes
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		// Only the new search's single result remains.
		await(() -> "1条".equals(count.getText().toString()));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1条", count.getText().toString());
		// One result row plus the footer row; a late page 2 would have added rows.
		assertEquals(2, list.getCount());
	}

	@Test
	public void noResultEmptyKeywordAndNetworkError() throws Exception {
		open(new Intent());
		search("秋季");
		await(() -> "1条".equals(count.getText().toString()));
		search("没有这个词");
		await(() -> "对不起，没找到您想要的内容".equals(ShadowToast.getTextOfLatestToast()));
		// Advances the clock by 100 ms so the list is drawn again after the answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen is drawn again
		assertEquals("the list was told: the footer alone", 1, list.getCount());
		ShadowToast.reset();
		search("  ");
		await(() -> "对不起，没找到您想要的内容".equals(ShadowToast.getTextOfLatestToast()));
		// A blank keyword gets the same toast and a count of 0.
		assertEquals("0条", count.getText().toString());
		// Points the base URL at loopback port 1, where nothing listens, so the next search fails.
		System.setProperty("jalmetia.baseUrl", "http://127.0.0.1:1/service/"); // nothing listens
		search("春季");
		await(() -> "网络状态不佳，请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void cancelClosesOrReturnsHomeFromMenu() {
		open(new Intent());
		activity.findViewById(R.id.search_cancle).performClick();
		// When opened normally, cancel just finishes the screen.
		assertTrue(activity.isFinishing());

		open(new Intent().putExtra("menu", true));
		activity.findViewById(R.id.search_cancle).performClick();
		// When opened with menu set to true, cancel starts the home tab with toFlag 0 and keeps
		// this screen open.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(0, home.getIntExtra("toFlag", -1));
		assertFalse(activity.isFinishing());
	}
}
