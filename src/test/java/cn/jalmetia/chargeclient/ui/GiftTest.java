/*
 * Exercises the gift and points screens against a StubServer whose data the tests read and change
 * directly through server.data, so effects on the server side (points, stock, claims) can be
 * asserted after each UI action. setUp logs in the seeded member with a user name and a current
 * province, which the screens read from PrefHelper. Helpers chain the claim flow: detail opens a
 * gift and waits for it to load, receiveIntent goes from the detail through the address list to
 * the claim intent, and receive builds the claim screen from that intent. scrollToEnd stands in
 * for a finger reaching the end of a list, and settle for a quiet period in which nothing is
 * expected to change.
 */
package cn.jalmetia.chargeclient.ui;

import static cn.jalmetia.chargeclient.Ui.idle;
import static cn.jalmetia.chargeclient.Ui.waitForStart;
import static cn.jalmetia.chargeclient.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.jalmetia.chargeclient.bean.FreeUser;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.server.GiftRoutes;
import cn.jalmetia.chargeclient.server.ShopRoutes;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Gifts and points: list, detail and its checks, claiming, my gifts, points and redemptions. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	/** A member of the seed. */
	private static final String MEMBER = "1";
	/**
	 * Recreated for each test, so data changed by one test never reaches another.
	 */
	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
		context = RuntimeEnvironment.getApplication();
		// Pictures come from the image host: never fetched in tests.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		// Logged in as the seeded member; a blank user name, as in
		// detailWhenLoggedOutLeadsToLogin, counts as logged out.
		PrefHelper.setUserId(context, MEMBER);
		PrefHelper.setUserName(context, "demo");
		// The current province decides the freight on the detail screen; the claim screen uses the
		// chosen address's province instead.
		PrefHelper.setCurPro(context, "广东省");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls so the last row shows and stops there, as a finger would. */
	private static void scrollToEnd(AbsListView list, int visible) {
		// The list keeps its listener in a private field, so it is read by reflection and called
		// directly instead of really scrolling.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		int rows = list.getAdapter().getCount();
		// Exact specs force a 480x20000 box, tall enough to lay out every row at once.
		int exactly = View.MeasureSpec.EXACTLY;
		list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(20000, exactly));
		list.layout(0, 0, 480, 20000);
		// A first visible row of rows - visible plus visible rows equals rows, which marks the
		// end; with 10 rows and 6 visible the call is onScroll(list, 4, 6, 10).
		l.onScroll(list, rows - visible, visible, rows);
		// Follows the scroll with the idle state, as when a finger lets go.
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void settle() {
		// Drains the main looper for a full second in 50 ms steps, for checks that something does
		// not change, where there is no condition to wait for.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of silently cutting the wait short.
				throw new AssertionError(e);
			}
		}
	}

	private GiftDetailActivity detail(String id) {
		Intent intent = new Intent(context, GiftDetailActivity.class).putExtra("id", id);
		GiftDetailActivity a = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		// The progress bar hides once the gift's details are in, so callers can read the fields
		// straight away.
		waitUntil(() -> a.findViewById(R.id.progbar).getVisibility() == View.GONE);
		return a;
	}

	/** The detail's receive button leads to the address list; picking an address there opens the claim. */
	private Intent receiveIntent(String giftId, String province) {
		ShopRoutes.Addr address = new ShopRoutes.Addr();
		address.id = "addr" + MEMBER;
		address.member = MEMBER;
		address.name = "张三";
		address.phone = "13800000000";
		address.provinceName = province;
		address.cityName = "某市";
		address.address = "某路1号";
		// Inserted at index 0 so it is the first address listed, the one that position 0 picks.
		server.data.shop.addrs.add(0, address);
		GiftDetailActivity a = detail(giftId);
		a.findViewById(R.id.receive_bt).performClick();
		UpdateShoppingcartAddressActivity list = Robolectric.buildActivity(UpdateShoppingcartAddressActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView addresses = (ListView) list.findViewById(R.id.order_address__lstview);
		waitUntil(() -> addresses.getAdapter() != null);
		// Picking the address starts the claim screen; only its intent is returned, so a caller
		// can build the screen more than once from it.
		addresses.performItemClick(null, 0, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	private ReceiveGiftActivity receive(Intent intent) {
		return Robolectric.buildActivity(ReceiveGiftActivity.class, intent).setup().get();
	}

	@Test
	public void giftListPagesToTheEndAndOpensADetail() {
		String url = JalmetiaUtils.getInstance().buildUrl(Constants.URL.GIFT_LIST_URL, null);
		ActivityController<GiftsListActivity> c = Robolectric.buildActivity(GiftsListActivity.class,
				new Intent(context, GiftsListActivity.class).putExtra("url", url)).setup();
		GiftsListActivity a = c.get();
		AbsListView grid = (AbsListView) a.findViewById(R.id.gift_item__lstview);
		// The first page holds exactly PAGE_SIZE gifts.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == GiftRoutes.PAGE_SIZE);

		// With six rows on screen and the last one showing, the end is reached and page 2 is
		// requested.
		scrollToEnd(grid, 6);
		waitUntil(() -> grid.getAdapter().getCount() == 20); // page 2: the rest of the 20 shown gifts
		scrollToEnd(grid, 6);
		// isLoadMore is a private flag; it drops to false once a page comes back empty.
		waitUntil(() -> !(Boolean) ReflectionHelpers.getField(a, "isLoadMore")); // page 3 is empty: paging ends
		assertEquals(View.GONE, a.findViewById(R.id.loadmoreview).getVisibility());
		assertEquals(20, grid.getAdapter().getCount());

		// Position 0 is the first gift, g1, and the detail receives its id.
		grid.performItemClick(null, 0, 0);
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("g1", opened.getStringExtra("id"));

		// Stopping and restarting reloads the list from page 1, and paging works again from there.
		c.pause().stop().restart().start().resume(); // back from the detail: page 1 again, and paging on
		waitUntil(() -> grid.getAdapter().getCount() == GiftRoutes.PAGE_SIZE);
		scrollToEnd(grid, 6);
		waitUntil(() -> grid.getAdapter().getCount() == 20);
	}

	@Test
	public void giftListWithNoGiftsShowsTheEmptyState() {
		for (Gifts g : server.data.gift.gifts) {
			// With every gift marked deleted, the list request has nothing to show.
			g.setIsDeleted("1");
		}
		String url = JalmetiaUtils.getInstance().buildUrl(Constants.URL.GIFT_LIST_URL, null);
		GiftsListActivity a = Robolectric.buildActivity(GiftsListActivity.class,
				new Intent(context, GiftsListActivity.class).putExtra("url", url)).setup().get();
		waitUntil(() -> a.findViewById(R.id.giftlist_progbar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.giftlist_null).getVisibility());
	}

	@Test
	public void detailShowsTheGiftAndLeadsToTheAddressList() {
		GiftDetailActivity a = detail("g1");
		assertEquals("不锈钢保温杯", text(a, R.id.gift_title));
		// This gift has no freight within the current province, so the price field shows text
		// instead of an amount.
		assertEquals("免运费", text(a, R.id.singlePrice)); // ft1 is free within 广东省
		assertEquals("广东省", text(a, R.id.from_place));
		assertEquals("2099-12-31", text(a, R.id.getoff_time));
		assertEquals("10", text(a, R.id.gift_num));
		assertEquals("50个积分兑换该商品", text(a, R.id.receive_content));
		// The gift has two pictures, one pager page each.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.main_viewPager)).getAdapter().getCount());

		a.findViewById(R.id.receive_bt).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UpdateShoppingcartAddressActivity.class.getName(), next.getComponent().getClassName());
		// The address list is told it was opened for a gift order and receives the gift itself as
		// checkedgift.
		assertEquals(Constants.GIFT_UPDATE_ORDER_ADDRESS, next.getStringExtra(Constants.USER_ORDER_ADDRESS_TYPE));
		assertEquals("g1", ((Gifts) next.getSerializableExtra("checkedgift")).getId());
	}

	@Test
	public void detailWhenLoggedOutLeadsToLogin() {
		PrefHelper.setUserName(context, "");
		GiftDetailActivity a = detail("g1");
		a.findViewById(R.id.receive_bt).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void detailShowsEachEligibilityAnswer() {
		// Each pair is a gift id and the refusal text that its check must put in place of the
		// points line.
		String[][] cases = { { "g8", "赠品已申请,只能申请一次" }, { "g6", "赠品已删除" }, { "g3", "赠品已过期" },
				{ "g5", "赠品数量不足" }, { "g4", "会员积分不足" } };
		for (String[] c : cases) {
			GiftDetailActivity a = detail(c[0]);
			waitUntil(() -> c[1].equals(text(a, R.id.receive_content)));
			// A refused gift leaves the receive button unclickable; the gift id labels a failing
			// case.
			assertFalse(c[0], a.findViewById(R.id.receive_bt).isClickable());
		}
		GiftDetailActivity ok = detail("g1");
		// The check's answer for g1 leaves the screen as it loaded, so there is no change to wait
		// for.
		settle(); // the check answers 1: nothing changes
		assertEquals("50个积分兑换该商品", text(ok, R.id.receive_content));
		assertTrue(ok.findViewById(R.id.receive_bt).isClickable());
	}

	@Test
	public void claimWithFreightDeductsPointsAndStockThenPaysTheFreight() {
		int points = server.data.member.member(MEMBER).points;
		ReceiveGiftActivity a = receive(receiveIntent("g1", "新疆维吾尔自治区"));
		// The price is the freight to the address's province, not to the current province set in
		// setUp.
		waitUntil(() -> "￥30".equals(text(a, R.id.singlePrice))); // the address's province, not the current one

		a.findViewById(R.id.submit_gift_bt).performClick();
		// Submitting a claim that needs freight opens the freight payment, not My Gifts.
		Intent pay = waitForStart(a);
		assertEquals(GiftPayFreightActivity.class.getName(), pay.getComponent().getClassName());
		// The gift's 50-point cost is taken from the member, and the stock drops by one, from 10
		// to 9.
		assertEquals(points - 50, server.data.member.member(MEMBER).points);
		assertEquals(9, server.data.gift.gift("g1").getStock());
		FreeUser claim = server.data.gift.claimsOf(MEMBER).get(0);
		assertEquals("g1", claim.getFreeProductId());
		// A pay flag of 0 means the freight is still unpaid.
		assertEquals(0, claim.getPayFlag());

		GiftPayFreightActivity p = Robolectric.buildActivity(GiftPayFreightActivity.class, pay).setup().get();
		assertEquals(claim.getOrderNo(), text(p, R.id.order_submit_success_number));
		assertEquals("￥30", text(p, R.id.order_submit_success_price));
		p.findViewById(R.id.goto_pay).performClick();
		// Paying goes through the web view with the gift-payment access type and the claim itself.
		Intent web = shadowOf(p).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Constants.GIFT_ZHIFU_ACCESS, web.getIntExtra(Constants.ACCESS_TYPE, 0));
		assertEquals(claim.getOrderNo(), ((FreeUser) web.getSerializableExtra("freeUser")).getOrderNo());
	}

	@Test
	public void freeClaimGoesToMyGiftsAndASecondClaimIsRefused() {
		// g2 has no freight to this province, so the claim completes at once.
		Intent intent = receiveIntent("g2", "广东省");
		ReceiveGiftActivity a = receive(intent);
		a.findViewById(R.id.submit_gift_bt).performClick();
		assertEquals(MyGiftsActivity.class.getName(), waitForStart(a).getComponent().getClassName());
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.data.gift.gift("g2").getStock());

		// The same intent a second time: the server refuses a repeat claim and leaves the stock as
		// it was.
		ReceiveGiftActivity again = receive(intent);
		again.findViewById(R.id.submit_gift_bt).performClick();
		waitUntil(() -> "赠品已申请,只能申请一次".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(4, server.data.gift.gift("g2").getStock());
	}

	@Test
	public void claimIsRefusedWhenThePointsPriceChanged() {
		// The intent is built while g1 still costs 50 points.
		Intent intent = receiveIntent("g1", "广东省");
		int points = server.data.member.member(MEMBER).points;
		// Raising the price only on the server makes the cost sent by the claim disagree with the
		// server's.
		server.data.gift.gift("g1").setPoints(60);
		ReceiveGiftActivity a = receive(intent);
		a.findViewById(R.id.submit_gift_bt).performClick();
		// the button comes back with the submit's answer (the detail's own check may toast too)
		waitUntil(() -> a.findViewById(R.id.submit_gift_bt).isEnabled());
		assertEquals("赠品消耗积分不匹配", ShadowToast.getTextOfLatestToast());
		// A refused claim takes nothing: points and stock keep their values from before the
		// submit.
		assertEquals(points, server.data.member.member(MEMBER).points);
		assertEquals(10, server.data.gift.gift("g1").getStock());
	}

	@Test
	public void myGiftsShowStatesAndUnpaidFreightLeadsToPayment() {
		// A claim with only an order number, a product name and a freight of 12; it is listed
		// first and shows as awaiting freight payment.
		GiftRoutes.Claim unpaid = new GiftRoutes.Claim();
		unpaid.member = MEMBER;
		unpaid.freeUser = new FreeUser();
		unpaid.freeUser.setOrderNo("G1");
		unpaid.freeUser.setProductName("不锈钢保温杯");
		unpaid.freeUser.setFreight("12");
		server.data.gift.claims.add(unpaid);

		MyGiftsActivity a = Robolectric.buildActivity(MyGiftsActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.my_gift_item__lstview);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		// getView is called directly, so the rows exist without a layout pass.
		View first = list.getAdapter().getView(0, null, list);
		View seeded = list.getAdapter().getView(1, null, list);
		assertEquals("待支付邮费", ((TextView) first.findViewById(R.id.gift_item_state)).getText().toString());
		assertEquals("已发货", ((TextView) seeded.findViewById(R.id.gift_item_state)).getText().toString());
		// A shipped claim has no pay button.
		assertEquals(View.GONE, seeded.findViewById(R.id.gift_goto_pay).getVisibility());

		first.findViewById(R.id.gift_goto_pay).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(GiftPayFreightActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("G1", ((FreeUser) pay.getSerializableExtra("freeUser")).getOrderNo());
	}

	@Test
	public void pointsShowBalanceLogAndPageThroughRedemptions() {
		for (int i = 0; i < 20; i++) { // with the seeded one: 21 redemptions, two pages
			GiftRoutes.Claim c = new GiftRoutes.Claim();
			c.member = MEMBER;
			c.freeUser = new FreeUser();
			c.freeUser.setProductName("积分小礼品" + i);
			c.freeUser.setExpensePoints(30);
			c.freeUser.setExpenseTime("2024-06-01T08:00:00");
			server.data.gift.claims.add(c);
		}
		PointsActivity a = Robolectric.buildActivity(PointsActivity.class).setup().get();
		ListView log = (ListView) a.findViewById(R.id.list_score_add);
		ListView redemptions = (ListView) a.findViewById(R.id.list_score_history);
		int points = server.data.member.member(MEMBER).points;
		// The balance shows the member's points followed by a unit suffix.
		waitUntil(() -> (points + "个").equals(text(a, R.id.score_layout_text2)));
		assertEquals(2, log.getAdapter().getCount());
		// The redemptions list starts with 9 rows.
		waitUntil(() -> redemptions.getAdapter() != null && redemptions.getAdapter().getCount() == 9);

		scrollToEnd(redemptions, 9);
		// The first answer held more rows than were shown, so the next 9 come from memory: 9
		// becomes 18 with no request.
		assertEquals(18, redemptions.getAdapter().getCount()); // the rest of page 1, without a request
		scrollToEnd(redemptions, 9);
		// Reaching the end again fetches page 2, and all 21 redemptions are shown.
		waitUntil(() -> redemptions.getAdapter().getCount() == 21); // page 2
		scrollToEnd(redemptions, 9);
		// With all 21 shown, a further scroll only toasts that there is no more data.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.score_rule).performClick();
		assertEquals(HelperActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Makes every call on this route fail for the rest of the test.
		server.on("frpro/v1002/qmyfrusrlstp.xml", call -> {
			throw new IllegalStateException("down");
		});
		PointsActivity failed = Robolectric.buildActivity(PointsActivity.class).setup().get();
		// A failed call toasts the no_error string, and the progress dialog still closes.
		waitUntil(() -> context.getString(R.string.no_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(failed.progress.isShowing());
	}
}
