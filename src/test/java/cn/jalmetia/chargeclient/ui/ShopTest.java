/*
 * Drives the shop screens end to end under Robolectric against a StubServer, whose data the tests
 * seed and then inspect through server.data.shop. Each test starts activities with the helpers
 * below and clicks their views. It waits with waitUntil or toast until the screen has taken its
 * reply, then asserts on view text, toasts, started intents, or the server's carts, items, orders
 * and addresses. setUp signs in member 1 with province 北京, and the freight and address
 * expectations rely on that. Screens share state through the application object, which holds the
 * carts handed to checkout, and through the static OrderSettlementActivity.checkedGoods.
 */
package cn.jalmetia.chargeclient.ui;

import static cn.jalmetia.chargeclient.Ui.idle;
import static cn.jalmetia.chargeclient.Ui.waitForStart;
import static cn.jalmetia.chargeclient.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Goods;
import cn.jalmetia.chargeclient.bean.Orders;
import cn.jalmetia.chargeclient.bean.ShoppingCart;
import cn.jalmetia.chargeclient.server.ShopRoutes;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.ComputerPrice;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Shop: product, cart, checkout, orders, payment hand-off, addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	private StubServer server;
	private Context context;
	private JalmetiaApplication app;

	@Before
	public void setUp() throws Exception {
		// A new server is started for every test and stopped in tearDown.
		server = StubServer.start().use();
		context = RuntimeEnvironment.getApplication();
		app = (JalmetiaApplication) context;
		// Network image downloads are refused, so product pictures are never fetched.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		// Member "1" with a non-empty user name counts as signed in, and
		// addToCartLoginGateBadgeAndRefusals blanks the name to reach the login gate. Province 北京
		// is the destination in the detail screen's "广东 至 北京" line and in the checkout freight.
		PrefHelper.setUserId(context, "1");
		PrefHelper.setUserName(context, "demo");
		PrefHelper.setCurPro(context, "北京");
		// A static field outlives a single test, so it is cleared here to keep an address picked
		// in one test out of the next.
		OrderSettlementActivity.checkedGoods = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads a view's current text and fails with ClassCastException if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setup() runs the activity through create, start, postCreate, resume and visible, and the
	 * live instance is returned.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * The filled-in title shows that the detail reply has been applied, so callers can read prices
	 * and states right away.
	 */
	private ProductDetailActivity product(String id) {
		ProductDetailActivity a = start(ProductDetailActivity.class,
				new Intent(context, ProductDetailActivity.class).putExtra("id", id));
		waitUntil(() -> text(a, R.id.detail_product_title).length() > 0);
		return a;
	}

	/**
	 * Waits for the latest toast to equal this exact text, so an earlier, different message does
	 * not satisfy it.
	 */
	private void toast(String expected) {
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Writes a line for member 1 straight into the server's cart, bypassing the app, so a screen
	 * opened afterwards loads it.
	 */
	private void cartLine(String id, int count) {
		ShopRoutes.CartLine l = new ShopRoutes.CartLine();
		l.member = "1";
		l.commodityId = id;
		l.count = count;
		server.data.shop.carts.add(l);
	}

	/**
	 * Product 101 shows member price 89.00 under list price 99.00, with its freight and stock. The
	 * other ids check hidden states: 103 hides the bottom bar, 104 shows the off-shelf label and
	 * hides add-to-cart, and 105 hides the member price.
	 */
	@Test
	public void productDetailShowsPricesStockFreightAndStates() {
		ProductDetailActivity a = product("101");
		assertEquals("￥89.00", text(a, R.id.member_price));
		assertEquals(" ￥99.00", text(a, R.id.price));
		assertEquals("运费： 10.00", text(a, R.id.detail_product_freight));
		assertEquals("库存： 50", text(a, R.id.detail_product_num));
		assertEquals("广东 至 北京", text(a, R.id.detail_product_addr));

		assertEquals(View.GONE, product("103").findViewById(R.id.bottombar).getVisibility());
		ProductDetailActivity off = product("104");
		assertEquals(View.VISIBLE, off.findViewById(R.id.yixiajia_text).getVisibility());
		assertEquals(View.GONE, off.findViewById(R.id.detail_product_add_shop).getVisibility());
		assertEquals(View.GONE, product("105").findViewById(R.id.member_price).getVisibility());
	}

	/**
	 * With a blank user name, the add button sends the user to LoginActivity for a result tagged
	 * addShoppingcartTag 1 instead of adding.
	 */
	@Test
	public void addToCartLoginGateBadgeAndRefusals() {
		PrefHelper.setUserName(context, "");
		ProductDetailActivity a = product("101");
		a.findViewById(R.id.detail_product_add_shop).performClick();
		Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("addShoppingcartTag", 0));

		PrefHelper.setUserName(context, "demo");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null); // back from the login: the member's cart
		// The badge view is private, so its text is read by reflection. 1 is the member's seeded
		// line for 101, and the next click raises that line's count to 2.
		waitUntil(() -> "1".equals(((TextView) ReflectionHelpers.getField(a, "badgeView")).getText().toString()));
		a.findViewById(R.id.detail_product_add_shop).performClick();
		waitUntil(() -> app.getShoppingCarts() != null && app.getShoppingCarts().get(0).getCommodityCount() == 2);
		waitUntil(() -> "2".equals(((TextView) ReflectionHelpers.getField(a, "badgeView")).getText().toString()));

		ProductDetailActivity few = product("102");
		// The server holds 2 of product 102 (checkout later takes 2 and leaves 0), so the third
		// add is refused with the stock toast. idle() lets each add finish before the next.
		for (int i = 0; i < 3; i++) {
			few.findViewById(R.id.detail_product_add_shop).performClick();
			idle();
		}
		toast("余货不足");
		// items.get(1) is product 102, and offFlag "2" makes the next add fail with the off-shelf
		// toast.
		server.data.shop.items.get(1).offFlag = "2";
		few.findViewById(R.id.detail_product_add_shop).performClick();
		toast("商品已下架");

		few.findViewById(R.id.add_shop_cart).performClick();
		assertEquals(ShoppingCartActivity.class.getName(),
				shadowOf(few).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Waits until the list has an adapter, so row() always has an adapter to build views from.
	 */
	private ShoppingCartActivity cart() {
		ShoppingCartActivity a = start(ShoppingCartActivity.class, new Intent(context, ShoppingCartActivity.class));
		waitUntil(() -> ((ListView) a.findViewById(R.id.shoppingcart_item__lstview)).getAdapter() != null);
		return a;
	}

	/**
	 * Builds a fresh row view from the adapter rather than reading the ListView's children, so
	 * clicks reach the row's listeners whether or not the list has laid the row out.
	 */
	private View row(ShoppingCartActivity a, int position) {
		ListView list = a.findViewById(R.id.shoppingcart_item__lstview);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * The cart holds the seeded 101 at 89.00 and 102 at 19.90, so 89.00 + 19.90 = 108.90. One more
	 * 101 gives 2 × 89.00 + 19.90 = 197.90, and the server's first line then counts 2.
	 */
	@Test
	public void cartQuantityCheckTotalsDeleteAndBuy() {
		cartLine("102", 1);
		ShoppingCartActivity a = cart();
		assertEquals("￥108.90", text(a, R.id.shoppingcart_total_price));
		row(a, 0).findViewById(R.id.num_add).performClick();
		waitUntil(() -> "￥197.90".equals(text(a, R.id.shoppingcart_total_price)));
		assertEquals(2, server.data.shop.carts.get(0).count);

		// Row 1 is product 102. Typed counts above 99, below 1 and above its stock of 2 are each
		// refused with their own toast.
		EditText typed = row(a, 1).findViewById(R.id.shopping_num_editText);
		typed.setText("100");
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		toast("数量不能超过99");
		typed.setText("0");
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		toast("数量不能少于1");
		typed.setText("3");
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		toast("余货不足");
		// An emptied count field makes the minus button refuse with a toast, and the plus click
		// after it is made on the same empty field.
		View cleared = row(a, 1);
		((EditText) cleared.findViewById(R.id.shopping_num_editText)).setText("");
		cleared.findViewById(R.id.num_decrease).performClick();
		assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
		cleared.findViewById(R.id.num_add).performClick();

		// Unchecking row 0 drops 101 from the total, leaving 19.90, and buying hands only the
		// checked 102 line to the application for checkout.
		row(a, 0).findViewById(R.id.shopingcard_checkbox).performClick();
		assertEquals("￥19.90", text(a, R.id.shoppingcart_total_price));
		a.findViewById(R.id.shoppingcart_buy).performClick();
		assertEquals(1, app.getcarts().size());
		assertEquals("102", app.getcarts().get(0).getCommodityId());
		assertEquals(OrderSettlementActivity.class.getName(), waitForStart(a).getComponent().getClassName());

		// Each delete goes through the server. The wait checks that both the server's cart and the
		// adapter are down to one line, and the second delete leaves the empty view.
		row(a, 0).findViewById(R.id.shopping_delete).performClick();
		waitUntil(() -> server.data.shop.carts.size() == 1 && ((ListView) a.findViewById(R.id.shoppingcart_item__lstview)).getAdapter().getCount() == 1);
		row(a, 0).findViewById(R.id.shopping_delete).performClick();
		waitUntil(() -> a.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		assertTrue(server.data.shop.carts.isEmpty());

		// The controller is kept so the screen can be paused and resumed. The resume must reload
		// the cart, replacing the empty view with the list and the checkout button.
		org.robolectric.android.controller.ActivityController<ShoppingCartActivity> empty = Robolectric.buildActivity(
				ShoppingCartActivity.class, new Intent(context, ShoppingCartActivity.class)).setup();
		ShoppingCartActivity e = empty.get();
		waitUntil(() -> e.findViewById(R.id.null_layout).getVisibility() == View.VISIBLE);
		cartLine("102", 1); // back on the screen that showed the cart empty
		empty.pause().resume();
		waitUntil(() -> ((ListView) e.findViewById(R.id.shoppingcart_item__lstview)).getAdapter() != null);
		assertEquals(View.GONE, e.findViewById(R.id.null_layout).getVisibility());
		assertEquals(View.VISIBLE, e.findViewById(R.id.go_checkout).getVisibility());
	}

	/**
	 * List prices give 10.005 × 3 + 0.10 × 7 = 30.715, shown as 30.72, and member prices give
	 * 9.994 × 3 + 0.07 × 7 = 30.472, shown as 30.47. The order price adds freight 12.50 for 42.97.
	 * The difference of 0.25 is 30.72 − 30.47, taken from the rounded totals rather than 30.715 −
	 * 30.472. An empty cart with null freight gives "0".
	 */
	@Test
	public void computerPriceSumsAndRounds() {
		java.util.ArrayList<ShoppingCart> carts = new java.util.ArrayList<ShoppingCart>();
		for (String[] p : new String[][] { { "10.005", "9.994", "3" }, { "0.10", "0.07", "7" } }) {
			ShoppingCart c = new ShoppingCart();
			cn.jalmetia.chargeclient.bean.Product product = new cn.jalmetia.chargeclient.bean.Product();
			product.setPrice(p[0]);
			product.setMemberPrice(p[1]);
			c.setCommodity(product);
			c.setCommodityCount(Integer.parseInt(p[2]));
			carts.add(c);
		}
		ComputerPrice price = new ComputerPrice(carts, "12.50");
		assertEquals("30.72", price.getTotalPrice());
		assertEquals("30.47", price.getTotalMemberPrice());
		assertEquals("42.97", price.getOrderPrice());
		assertEquals("0.25", price.getTotalDifferencePrice());
		assertEquals("0", new ComputerPrice(new java.util.ArrayList<ShoppingCart>(), null).getOrderPrice());
	}

	/** Checkout with the seeded cart (101 x1) plus 102 x2, to the default address in 北京. */
	private OrderSettlementActivity checkout() {
		// Adds 102 ×2 to the server cart, buys everything from the cart screen, and starts
		// checkout with the intent that screen launched, then waits until the total is filled.
		cartLine("102", 2);
		ShoppingCartActivity c = cart();
		c.findViewById(R.id.shoppingcart_buy).performClick();
		OrderSettlementActivity a = start(OrderSettlementActivity.class, waitForStart(c));
		waitUntil(() -> text(a, R.id.order_total_price).length() > 0);
		return a;
	}

	/**
	 * Goods are 89.00 + 2 × 19.90 = 128.80, and with 18.00 freight the total is 146.80. Submitting
	 * needs a payment method first and then a delivery option, and each missing choice is refused
	 * with its own toast, in that order.
	 */
	@Test
	public void checkoutChecksSubmitSuccessAndPay() {
		OrderSettlementActivity a = checkout();
		// freight: 101 北京 10.00 + 102 北京 6.00 + 2.00
		assertEquals("￥146.80", text(a, R.id.order_total_price));
		assertEquals("商品金额: ￥128.80 + 运费： ￥18.00", text(a, R.id.order_all_price));
		a.findViewById(R.id.shopping_product_Topay).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.online_shopping_pay).performClick();
		a.findViewById(R.id.shopping_product_Topay).performClick();
		assertEquals("请选择送货方式", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.everyday_deliver).performClick();
		a.findViewById(R.id.shopping_product_Topay).performClick();
		Intent done = waitForStart(a);
		assertEquals(OrderSubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
		// A successful submit empties the server cart and takes the ordered counts off stock: 50 −
		// 1 = 49 for 101 and 2 − 2 = 0 for 102. The everyday delivery option is sent as sendType
		// 2.
		assertTrue(server.data.shop.carts.isEmpty());
		assertEquals(49, server.data.shop.items.get(0).stock);
		assertEquals(0, server.data.shop.items.get(1).stock);
		assertEquals("everyday: sendType 2", "2", server.data.shop.orders.get(0).sendType);

		// The success screen is started from the intent checkout launched and shows the new
		// order's number and total. Going to pay opens the browser with payment access, after
		// which the server's order flag reads "1".
		OrderSubmitSuccessActivity s = start(OrderSubmitSuccessActivity.class, done);
		String orderNo = server.data.shop.orders.get(0).orderNo;
		assertEquals(orderNo, text(s, R.id.order_submit_success_number));
		assertEquals("￥146.80", text(s, R.id.order_submit_success_price));
		s.findViewById(R.id.goto_pay).performClick();
		Intent pay = shadowOf(s).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(Constants.ORDER_ZHIFU_ACCESS, pay.getIntExtra(Constants.ACCESS_TYPE, 0));
		assertEquals("1", server.data.shop.orders.get(0).flag);
	}

	/**
	 * Member 2 has no addresses and the carts are emptied. Payment and delivery are chosen first,
	 * so the toast comes from the address check: with no picked address it asks for one, and with
	 * a Goods that lacks province data it asks to complete it.
	 */
	@Test
	public void checkoutWantsAnAddressWithItsProvince() {
		PrefHelper.setUserId(context, "2"); // a member without addresses
		app.setcarts(new java.util.ArrayList<ShoppingCart>());
		Goods noProvince = new Goods();
		noProvince.setId("9");
		for (Goods picked : new Goods[] { null, noProvince }) {
			OrderSettlementActivity.checkedGoods = picked;
			OrderSettlementActivity a = start(OrderSettlementActivity.class, new Intent(context, OrderSettlementActivity.class));
			a.findViewById(R.id.online_shopping_pay).performClick();
			a.findViewById(R.id.everyday_deliver).performClick();
			a.findViewById(R.id.shopping_product_Topay).performClick();
			assertEquals(picked == null ? "请选择收货地址" : "请先完善该地址的省市信息", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Picking address row 1 and returning it recomputes freight for that address: 128.80 + 19.00 =
	 * 147.80.
	 */
	@Test
	public void pickedAddressGetsItsOwnFreight() {
		OrderSettlementActivity a = checkout();
		a.findViewById(R.id.order_address_layout).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Constants.UPDATE_ORDER_ADDRESS, pick.getStringExtra(Constants.USER_ORDER_ADDRESS_TYPE));
		UpdateShoppingcartAddressActivity list = start(UpdateShoppingcartAddressActivity.class, pick);
		ListView lv = list.findViewById(R.id.order_address__lstview);
		waitUntil(() -> lv.getAdapter() != null);
		// The picker's result intent is read from its shadow and delivered to checkout as
		// RESULT_OK, just as a real return would.
		lv.performItemClick(null, 1, 0);
		Intent result = shadowOf(list).getResultIntent();
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
		// 山东: 101 8.00, 102 by the other-provinces line 8.00 + 3.00
		waitUntil(() -> "￥147.80".equals(text(a, R.id.order_total_price)));
	}

	/**
	 * Before each submit one server value on product 102 is changed so that a single check fails:
	 * stock 1 against 2 ordered, not for sale, list price 26.00, member price 18.00, freight
	 * template "1", then counts of 100 and 0 set on the app's cart. Each value is restored before
	 * the next case, and the order count staying at 1 shows that no refused submit stored an
	 * order.
	 */
	@Test
	public void serverRefusalsAreShown() {
		OrderSettlementActivity a = checkout();
		a.findViewById(R.id.online_shopping_pay).performClick();
		a.findViewById(R.id.everyday_deliver).performClick();
		ShopRoutes.Item few = server.data.shop.items.get(1);
		few.stock = 1;
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("商品数据线缺货1");
		few.stock = 2;
		few.forSale = "0";
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("商品数据线不可销售");
		few.forSale = "1";
		few.price = "26.00";
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("订单价格与商品实际总价不一致");
		few.price = "25.00";
		few.memberPrice = "18.00";
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("商品总价不符");
		few.memberPrice = "19.90";
		few.freightTemplateId = "1";
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("运费不符，或者错误");
		app.getcarts().get(1).setCommodityCount(100);
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("购买商品数量不允许超过99");
		app.getcarts().get(1).setCommodityCount(0);
		a.findViewById(R.id.shopping_product_Topay).performClick();
		toast("商品数量不能为负数");
		assertEquals(1, server.data.shop.orders.size());
	}

	/**
	 * The list holds one shipped order with no pay button. Clicking the row passes its order
	 * number to the detail screen, which shows status, time, money, address, one product row,
	 * delivery text and a hidden action button.
	 */
	@Test
	public void myOrdersToDetail() {
		MyOrderActivity a = start(MyOrderActivity.class, new Intent(context, MyOrderActivity.class));
		ListView lv = a.findViewById(R.id.my_order_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("已发货", ((TextView) row.findViewById(R.id.order_item_status)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.order_item_payment_button).getVisibility());
		lv.performItemClick(row, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals("D2024050100001", detail.getStringExtra("orderNo"));

		OrderDetailActivity d = start(OrderDetailActivity.class, detail);
		waitUntil(() -> text(d, R.id.detail_order_status_comment).length() > 0);
		assertEquals("已发货", text(d, R.id.detail_order_status_comment));
		assertEquals("2024-05-01", text(d, R.id.detail_order_state_time_comment));
		assertEquals("￥99.00", text(d, R.id.order_money_content));
		assertTrue(text(d, R.id.address).startsWith("张三\n13912345678\n北京 朝阳区 朝阳路 1 号"));
		assertEquals(1, ((android.view.ViewGroup) d.findViewById(R.id.order_product_list)).getChildCount());
		assertEquals("只工作日送货（双休日、假日不用送）\n快递公司：顺丰", text(d, R.id.send_mode));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.order_handle_button).getVisibility());
	}

	/**
	 * In the user-center mode, tapping a row opens a dialog with a delete button. Row 0 is refused
	 * because the address is in use, and row 1 is deleted, leaving one. Member 2 gets the empty
	 * view.
	 */
	@Test
	public void addressListDeleteAndEmpty() {
		UpdateShoppingcartAddressActivity a = start(UpdateShoppingcartAddressActivity.class,
				new Intent(context, UpdateShoppingcartAddressActivity.class).putExtra(Constants.USER_ORDER_ADDRESS_TYPE, Constants.USER_CENTER_ORDER_ADDRESS));
		ListView lv = a.findViewById(R.id.order_address__lstview);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_shopping_address).performClick();
		toast("收货地址已经被使用不允许删除");
		lv.performItemClick(null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_shopping_address).performClick();
		waitUntil(() -> lv.getAdapter().getCount() == 1);

		PrefHelper.setUserId(context, "2");
		UpdateShoppingcartAddressActivity none = start(UpdateShoppingcartAddressActivity.class,
				new Intent(context, UpdateShoppingcartAddressActivity.class));
		waitUntil(() -> none.findViewById(R.id.order_address_null).getVisibility() == View.VISIBLE);
	}

	/**
	 * The route each screen calls is made to throw. The screen must then show its network toast
	 * and take down its progress bar or dialog.
	 */
	@Test
	public void failedRepliesAreShownAndFreeTheScreen() {
		StubServer.Route down = call -> {
			throw new IllegalStateException("server down");
		};
		server.on("content/v1003/commodityInfo.xml", down);
		ProductDetailActivity p = start(ProductDetailActivity.class,
				new Intent(context, ProductDetailActivity.class).putExtra("id", "101"));
		toast("网络状态不佳，请重试");
		assertEquals(View.GONE, p.findViewById(R.id.progbar).getVisibility());

		server.on("gds/v1003/qgdslst.xml", down);
		UpdateShoppingcartAddressActivity list = start(UpdateShoppingcartAddressActivity.class,
				new Intent(context, UpdateShoppingcartAddressActivity.class));
		toast("网络状态不佳稍后再试");
		assertEquals(View.GONE, list.findViewById(R.id.order_address_progbar).getVisibility());

		server.on("gds/v1003/igds.xml", down);
		AddAndEditShoppingcartAddressActivity a = start(AddAndEditShoppingcartAddressActivity.class,
				new Intent(context, AddAndEditShoppingcartAddressActivity.class).putExtra("address", 2));
		fill(a, "王五", "13912345678", "香港中路 9 号", "266000");
		a.findViewById(R.id.order_address_submit).performClick();
		// The address list above showed the same text, so the toast record is reset first,
		// otherwise the wait would pass on that older toast.
		ShadowToast.reset();
		toast("网络状态不佳稍后再试");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// showDialog is private, so it is called by reflection to restore the saving state. A
		// what=1 message carrying text that is not XML must give the data-error toast, close the
		// dialog and keep the form open.
		ReflectionHelpers.callInstanceMethod(a, "showDialog"); // the save's dialog, then a reply that is no XML
		a.new TaskHandler().handleMessage(android.os.Message.obtain(null, 1, "502 Bad Gateway"));
		assertEquals("数据异常稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!a.isFinishing());
	}

	/**
	 * Fills the address form's four fields; the validation cases leave out a field by passing an
	 * empty or blank value.
	 */
	private static void fill(Activity a, String name, String phone, String addr, String zip) {
		((EditText) a.findViewById(R.id.order_user_name)).setText(name);
		((EditText) a.findViewById(R.id.order_user_phone)).setText(phone);
		((EditText) a.findViewById(R.id.order_user_detail_address)).setText(addr);
		((EditText) a.findViewById(R.id.order_user_zip)).setText(zip);
	}

	/**
	 * The test waits until the province and city data are loaded, since the region popup lists
	 * them. Each of the four cases leaves one field bad and expects that field's toast.
	 */
	@Test
	public void addressFormChecksAndRegionIds() {
		waitUntil(() -> !app.getProCityBean().isEmpty());
		AddAndEditShoppingcartAddressActivity a = Robolectric.buildActivity(AddAndEditShoppingcartAddressActivity.class,
				new Intent(context, AddAndEditShoppingcartAddressActivity.class).putExtra("address", 2)).setup().visible().get();
		View save = a.findViewById(R.id.order_address_isdefault_submit);
		String[][] cases = { { "", "13912345678", "x", "1", "请填写会员名称" }, { "王五", "1234", "x", "1", "请填写正确的电话号码" },
				{ "王五", "13912345678", " ", "1", "请填写地址" }, { "王五", "13912345678", "x", "", "请填写邮编" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3]);
			save.performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// the region popup: row 0 is the prompt; 北京 (row 1), then its first city 东城区 (row 1)
		a.findViewById(R.id.order_user_address).performClick();
		ListView lv = ReflectionHelpers.getField(a, "selectAddressListView");
		// Row 0 of the popup is a prompt, so the first click on row 1 picks a province and the
		// second, on the refreshed list, picks that province's first city.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		assertEquals("北京东城区", text(a, R.id.order_user_address));
		// reopened on the chosen city, the list scrolls it back into a recycled row of another city
		a.findViewById(R.id.order_user_address).performClick();
		((View) ReflectionHelpers.getField(a, "select_address_next")).performClick();
		ListView cities = ReflectionHelpers.getField(a, "selectAddressListView");
		// Binding row 1 onto a view recycled from row 3 must not overwrite the address text
		// already chosen.
		cities.getAdapter().getView(1, cities.getAdapter().getView(3, null, cities), cities);
		assertEquals("北京东城区", text(a, R.id.order_user_address));
		((View) ReflectionHelpers.getField(a, "close")).performClick();
		fill(a, "王五", "13912345678", "香港中路 9 号", "266000");
		// A valid save closes the form. The server stores the new address at index 2 as the
		// default with the chosen region ids, and clears the default flag on address 0.
		save.performClick();
		waitUntil(a::isFinishing);
		ShopRoutes.Addr added = server.data.shop.addrs.get(2);
		assertEquals("110000", added.provinceId);
		assertEquals("110101", added.cityId);
		assertEquals(1, added.isDefault);
		assertEquals(0, server.data.shop.addrs.get(0).isDefault);

		// Edits address 2 with only province and city names set, and the save must resolve those
		// names to ids on the server's record at index 1.
		Goods goods = new Goods();
		goods.setId("2");
		goods.setName("李四");
		goods.setPhone("13812345678");
		goods.setAddress("泉城路 8 号");
		goods.setPostalCode("250001");
		goods.setProvinceName("北京");
		goods.setCityName("海淀区");
		AddAndEditShoppingcartAddressActivity e = start(AddAndEditShoppingcartAddressActivity.class,
				new Intent(context, AddAndEditShoppingcartAddressActivity.class).putExtra("address", 1).putExtra("goods", goods));
		e.findViewById(R.id.order_address_submit).performClick();
		waitUntil(e::isFinishing);
		assertEquals("110000", server.data.shop.addrs.get(1).provinceId);
		assertEquals("110108", server.data.shop.addrs.get(1).cityId);
	}
}
