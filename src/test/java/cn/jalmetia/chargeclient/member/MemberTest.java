/*
 * Exercises the member screens against a StubServer whose member store is read and changed
 * directly: login, logout, register, find password, profile and password edits, the user centre
 * grid, and the once-a-day login that adds points. Login state lives in two places, PrefHelper
 * preferences and the PropUtil instance, and the tests check both. tearDown clears the PropUtil
 * entries, so no test depends on another. Flows that cross screens are followed by reading the
 * started intent and building the next activity from it. Results are fed back with receiveResult.
 * Server replies come asynchronously, so tests wait on a toast or a state change instead of
 * asserting straight after a click.
 */
package cn.jalmetia.chargeclient.member;

import static cn.jalmetia.chargeclient.Ui.idle;
import static cn.jalmetia.chargeclient.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmetia.chargeclient.server.MemberRoutes;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.EditUserInfoActivity;
import cn.jalmetia.chargeclient.ui.FindPawActivity;
import cn.jalmetia.chargeclient.ui.HelperActivity;
import cn.jalmetia.chargeclient.ui.LoginActivity;
import cn.jalmetia.chargeclient.ui.MyGiftsActivity;
import cn.jalmetia.chargeclient.ui.MyOrderActivity;
import cn.jalmetia.chargeclient.ui.PointsActivity;
import cn.jalmetia.chargeclient.ui.RegisterActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.TabCollectionActivity;
import cn.jalmetia.chargeclient.ui.TabHistoryMessageActivity;
import cn.jalmetia.chargeclient.ui.UpdateShoppingcartAddressActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.HttpTask;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.chargeclient.utils.PropUtil;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Member: login, register, find password, profile and password, user centre grid, daily login points. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test gets a newly seeded member store.
	 */
	private StubServer server;
	private Context context;
	/**
	 * The stub member with id "1", which logs in as "demo" with password "123456". Tests read its
	 * points, loginDays, email, phone and password after the screens act on it.
	 */
	private MemberRoutes.Member demo;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
		context = RuntimeEnvironment.getApplication();
		demo = server.data.member.member("1");
	}

	@After
	public void tearDown() {
		// Login writes username and password into PropUtil, so they are cleared here so that the
		// next test starts logged out.
		PropUtil.getInstance().put("username", null);
		PropUtil.getInstance().put("password", null);
		PropUtil.getInstance().put("demo", null);
		server.stop();
	}

	/**
	 * Sets an EditText by view id; the screens read their fields only when a button is clicked.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private String string(int id) {
		return context.getString(id);
	}

	/** Clicks and waits for the toast the reply shows. */
	private static void clickForToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Puts member "1" into the preferences as if it had logged in before, so screens built
	 * afterwards open in the logged-in state.
	 */
	private void storeLogin() {
		PrefHelper.setUserName(context, "demo");
		PrefHelper.setUserPassword(context, "123456");
		PrefHelper.setUserId(context, "1");
		PrefHelper.setUserEmail(context, "demo@example.com");
	}

	/**
	 * Fills the name and password fields and presses the login button of whichever screen shows
	 * that form.
	 */
	private static void login(Activity a, String name, String pwd) {
		type(a, R.id.user_name_text, name);
		type(a, R.id.user_paw_text, pwd);
		click(a, R.id.user_login_btn);
	}

	@Test
	public void userCentreLogsInShowsProfileAndLogsOut() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		login(centre, "demo", "123456");
		// The grid only exists in the logged-in layout, so its appearance shows that the form was
		// replaced after the server reply.
		waitUntil(() -> centre.findViewById(R.id.usercenter_gridview) != null);
		assertEquals("1", PrefHelper.getUserId(context));
		assertEquals("2024-01-15", text(centre, R.id.user_regtime_text));
		assertEquals("demo@example.com", text(centre, R.id.user_email));
		// The password also ends up in PropUtil, where the request layer reads it for the daily
		// login.
		assertEquals("123456", PropUtil.getInstance().get("password"));
		// A first login on a new day counts one login day on the stub member.
		assertEquals(1, demo.loginDays);

		// The right title button asks for confirmation, and only the positive button logs out;
		// idle then runs the queued main-thread work so that the form is back.
		click(centre, R.id.title_bar_right);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(centre.findViewById(R.id.user_login_btn));
		// A logged-out state is stored as user id "0" with an empty name.
		assertEquals("0", PrefHelper.getUserId(context));
		assertEquals("", PrefHelper.getUserName(context));
	}

	@Test
	public void loginRefusesEmptyFieldsAndTellsWrongNameFromWrongPassword() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// Empty fields are checked without waiting, because they are refused by a toast before any
		// request is made.
		login(centre, "", "123456");
		assertEquals(string(R.string.username_not_null), ShadowToast.getTextOfLatestToast());
		login(centre, "demo", "");
		assertEquals(string(R.string.paw_not_null), ShadowToast.getTextOfLatestToast());
		type(centre, R.id.user_name_text, "nobody");
		type(centre, R.id.user_paw_text, "123456");
		// An unknown name and a wrong password each get their own toast, and neither one logs in.
		clickForToast(centre, R.id.user_login_btn, string(R.string.user_name_wrong));
		type(centre, R.id.user_name_text, "demo");
		type(centre, R.id.user_paw_text, "bad-password");
		clickForToast(centre, R.id.user_login_btn, string(R.string.user_paw_wrong));
		assertNotNull(centre.findViewById(R.id.user_login_btn));
		assertEquals("0", PrefHelper.getUserId(context));
	}

	@Test
	public void storedLoginShowsCentreAndLogsInSilentlyOnceADay() {
		storeLogin();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// With a stored login the grid shows at once, without waiting for any reply.
		assertNotNull(centre.findViewById(R.id.usercenter_gridview));
		// The silent login runs in the background and adds LOGIN_POINTS once to the starting 500
		// points.
		waitUntil(() -> demo.loginDays == 1);
		assertEquals(500 + MemberRoutes.LOGIN_POINTS, demo.points);
		// Blanking the PropUtil username and building a second centre makes the silent login run
		// again; the username coming back proves that it ran. The unchanged points show that a
		// second login on the same day pays nothing.
		PropUtil.getInstance().put("username", "");
		Robolectric.buildActivity(UserCenterActivity.class).setup();
		waitUntil(() -> "demo".equals(PropUtil.getInstance().get("username")));
		assertEquals(500 + MemberRoutes.LOGIN_POINTS, demo.points);
	}

	@Test
	public void collectGateFinishesAfterLogin() {
		// When the centre is opened with FROM_TYPE "DetailInfoActivity", it closes after a
		// successful login instead of showing the grid.
		Intent intent = new Intent(context, UserCenterActivity.class).putExtra(Constants.FROM_TYPE, "DetailInfoActivity");
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
		login(centre, "demo", "123456");
		waitUntil(centre::isFinishing);
		assertEquals("1", PrefHelper.getUserId(context));
	}

	@Test
	public void loginScreenReturnsToGateOrOpensCentreFromMoreList() {
		// The addShoppingcartTag extra marks a login that was asked for from elsewhere. It
		// finishes with RESULT_OK and starts nothing.
		Intent gate = new Intent(context, LoginActivity.class).putExtra("addShoppingcartTag", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
		login(login, "demo", "123456");
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("1", PrefHelper.getUserId(context));

		// Without that extra, a successful login opens the user centre; the second stub account
		// has id "2".
		LoginActivity more = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(more, "lily", "654321");
		waitUntil(more::isFinishing);
		assertEquals(UserCenterActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", PrefHelper.getUserId(context));
	}

	/**
	 * Builds a new RegisterActivity for each call with a fixed phone number, so every case starts
	 * from an empty form.
	 */
	private RegisterActivity fillRegister(String name, String pwd, String cpwd, String email, boolean agree) {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.user_reg_name_text, name);
		type(reg, R.id.user_reg_paw_text, pwd);
		type(reg, R.id.user_c_paw_text, cpwd);
		type(reg, R.id.user_reg_email_text, email);
		type(reg, R.id.user_reg_phone_text, "13700000000");
		((CheckBox) reg.findViewById(R.id.agree_content)).setChecked(agree);
		return reg;
	}

	@Test
	public void registerFromCentreThenCentreLogsInWithTheNewAccount() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		click(centre, R.id.user_reg_btn);
		Intent started = shadowOf(centre).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());

		RegisterActivity reg = fillRegister("newbie", "abcdef", "abcdef", "new@example.com", true);
		click(reg, R.id.user_reg_reg_btn);
		waitUntil(reg::isFinishing);
		// Registration ends with REGSTER_RESULT_CODE and returns the new name in the "username"
		// extra.
		assertEquals(Constants.REGSTER_RESULT_CODE, shadowOf(reg).getResultCode());
		Intent data = shadowOf(reg).getResultIntent();
		assertEquals("newbie", data.getStringExtra("username"));

		// Handing that result back to the centre makes it log in with the new account. The stub
		// already holds two members, so the new one gets id "3".
		shadowOf(centre).receiveResult(started, Constants.REGSTER_RESULT_CODE, data);
		waitUntil(() -> "newbie".equals(PrefHelper.getUserName(context)));
		assertNotNull(centre.findViewById(R.id.usercenter_gridview));
		assertEquals("3", PrefHelper.getUserId(context));
		assertEquals("new@example.com", server.data.member.member("3").email);
	}

	@Test
	public void registerChecksTheFormAndTheServerCodes() {
		// Each row holds name, password, repeated password, email, agree flag ("y" or "n") and the
		// expected toast. For example, the 21-letter name in the first row trips
		// username_max_length, and the 3-letter password in the second row trips paw_min_length.
		String[][] bad = {
				{ "abcdefghijklmnopqrstu", "abcdef", "abcdef", "a@b.cn", "y", string(R.string.username_max_length) },
				{ "newbie", "abc", "abc", "a@b.cn", "y", string(R.string.paw_min_length) },
				{ "newbie", "abcdef", "abcdeg", "a@b.cn", "y", string(R.string.paw_not_equal) },
				{ "newbie", "abcdef", "abcdef", "not-an-email", "y", string(R.string.user_email_wrong) },
				{ "newbie", "abcdef", "abcdef", "a@b.cn", "n", string(R.string.xieyi_name) } };
		for (String[] c : bad) {
			RegisterActivity reg = fillRegister(c[0], c[1], c[2], c[3], "y".equals(c[4]));
			click(reg, R.id.user_reg_reg_btn);
			// These checks run before any request: the toast is already there right after the
			// click, and the form stays open.
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
			assertFalse(reg.isFinishing());
		}
		// Valid forms that collide with an existing name or email are refused by the server. The
		// store still holds only its two seeded members.
		RegisterActivity reg = fillRegister("demo", "abcdef", "abcdef", "x@example.com", true);
		clickForToast(reg, R.id.user_reg_reg_btn, string(R.string.user_name_exist));
		reg = fillRegister("other", "abcdef", "abcdef", "lily@example.com", true);
		clickForToast(reg, R.id.user_reg_reg_btn, string(R.string.user_email_exist));
		assertEquals(2, server.data.member.members.size());
	}

	@Test
	public void findPasswordAnswersByEmail() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		click(centre, R.id.user_findpaw_btn);
		assertEquals(FindPawActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		// The intent from the centre is only checked; a separate FindPawActivity is built to drive
		// the form.
		FindPawActivity find = Robolectric.buildActivity(FindPawActivity.class).setup().get();
		type(find, R.id.user_send_email_text, "nobody@example.com");
		clickForToast(find, R.id.user_send_btn, string(R.string.user_email_not_exist));
		type(find, R.id.user_send_email_text, "lily@example.com");
		// A known email gets the success toast, and the screen closes.
		clickForToast(find, R.id.user_send_btn, string(R.string.user_send_success_info));
		assertTrue(find.isFinishing());
	}

	@Test
	public void profileEditSavesAndCentreRedraws() {
		storeLogin();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		click(centre, R.id.user_info_edit_btn);
		Intent started = shadowOf(centre).getNextStartedActivity();
		// The centre opens the shared edit screen with USER_INFO_EDIT as its edit type, and the
		// form is prefilled from the stored email.
		assertEquals(Constants.USER_INFO_EDIT, started.getIntExtra(Constants.USER_EDIT_TYPE, 0));
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, started).setup().get();
		assertEquals("demo@example.com", text(edit, R.id.user_edit_email_text));
		type(edit, R.id.user_edit_email_text, "lily@example.com");
		// An email that already belongs to another member is refused, and the stub member keeps
		// its old email.
		clickForToast(edit, R.id.user_info_submit_btn, string(R.string.user_email_exist));
		type(edit, R.id.user_edit_email_text, "me@example.com");
		type(edit, R.id.user_edit_phone_text, "13111111111");
		click(edit, R.id.user_info_submit_btn);
		waitUntil(edit::isFinishing);
		// A successful save finishes with USER_INFO_EDIT as the result code and updates the stub
		// member.
		assertEquals(Constants.USER_INFO_EDIT, shadowOf(edit).getResultCode());
		assertEquals("me@example.com", demo.email);
		assertEquals("13111111111", demo.phone);

		// Passing that result code back, even with null data, makes the centre redraw its fields
		// with the new values.
		shadowOf(centre).receiveResult(started, Constants.USER_INFO_EDIT, null);
		assertEquals("me@example.com", text(centre, R.id.user_email));
		assertEquals("13111111111", text(centre, R.id.user_phone_text));
	}

	@Test
	public void passwordChangeChecksOldNewAndRepeat() {
		storeLogin();
		Intent intent = new Intent(context, EditUserInfoActivity.class).putExtra(Constants.USER_EDIT_TYPE, Constants.USER_PAW_EDIT);
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
		// Each row holds old password, new password, repeat and the expected toast. A wrong old
		// password, a 3-letter new one and a mismatched repeat are all refused before anything
		// changes.
		String[][] bad = { { "wrong1", "abcdef", "abcdef", string(R.string.old_paw_not_equal) },
				{ "123456", "abc", "abc", string(R.string.paw_min_length) },
				{ "123456", "abcdef", "abcdeg", string(R.string.paw_not_equal) } };
		for (String[] c : bad) {
			type(edit, R.id.user_old_paw_text, c[0]);
			type(edit, R.id.user_new_paw_text, c[1]);
			type(edit, R.id.user_c_paw_text, c[2]);
			click(edit, R.id.user_paw_submit_btn);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("123456", demo.password);
		type(edit, R.id.user_old_paw_text, "123456");
		type(edit, R.id.user_new_paw_text, "abcdef");
		type(edit, R.id.user_c_paw_text, "abcdef");
		click(edit, R.id.user_paw_submit_btn);
		waitUntil(edit::isFinishing);
		// Only a valid change reaches the server, and the new password is then written to the stub
		// member, the preferences and PropUtil.
		assertEquals("abcdef", demo.password);
		assertEquals("abcdef", PrefHelper.getUserPassword(context));
		assertEquals("abcdef", PropUtil.getInstance().get("password"));
	}

	@Test
	public void gridOpensEachEntry() {
		storeLogin();
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		ListView grid = (ListView) centre.findViewById(R.id.usercenter_gridview);
		ListAdapter adapter = grid.getAdapter();
		// The eight grid entries, in adapter order, and the screen each one opens.
		Class<?>[] screens = { ShoppingCartActivity.class, MyOrderActivity.class, UpdateShoppingcartAddressActivity.class,
				TabCollectionActivity.class, TabHistoryMessageActivity.class, HelperActivity.class, PointsActivity.class,
				MyGiftsActivity.class };
		assertEquals(screens.length, adapter.getCount());
		// This drains every intent started while the centre was being set up, so that inside the
		// loop getNextStartedActivity returns only the click's intent.
		while (shadowOf(centre).getNextStartedActivity() != null) {
		}
		for (int i = 0; i < screens.length; i++) {
			adapter.getView(i, null, grid).performClick();
			Intent started = shadowOf(centre).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// The address screen is opened with USER_CENTER_ORDER_ADDRESS as its address type.
			if (i == 2) {
				assertEquals(Constants.USER_CENTER_ORDER_ADDRESS, started.getStringExtra(Constants.USER_ORDER_ADDRESS_TYPE));
			}
		}
		// a cell the list reuses for another entry shows and opens that entry
		android.view.View cell = adapter.getView(0, null, grid);
		// Rebinding the cell of entry 0 as entry 1 must update both its label and its click
		// target, so that recycled cells do not open the wrong screen.
		adapter.getView(1, cell, grid).performClick();
		assertEquals("我的订单", ((TextView) cell.findViewById(R.id.tv_griditem)).getText().toString());
		assertEquals(MyOrderActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	/** A request carrying memUserId logs in first on a new day; the caller's handler gets only its own reply. */
	@Test
	public void dailyLoginGivesPointsOnceAndKeepsItsReplyToItself() {
		// The context-taking getInstance has to be called first, because buildUrl below uses the
		// no-argument getInstance.
		JalmetiaUtils.getInstance(context);
		// The daily login takes its credentials from PropUtil, not from the preferences.
		PropUtil.getInstance().put("username", "demo");
		PropUtil.getInstance().put("password", "123456");
		final List<String> replies = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				replies.add((String) msg.obj);
			}
		};
		String url = JalmetiaUtils.getInstance().buildUrl(Constants.URL.USER_MESSAGE_URL, "memUserId=1&page=1");
		// memUserId in the query makes HttpTask log in before the message request on a new day.
		// The handler must receive only the message reply.
		new HttpTask(url, null, handler).start();
		waitUntil(() -> replies.size() == 1);
		assertEquals(500 + MemberRoutes.LOGIN_POINTS, demo.points);
		assertEquals(1, demo.loginDays);
		// A second request on the same day adds no more points.
		new HttpTask(url, null, handler).start();
		waitUntil(() -> replies.size() == 2);
		// After idle the list still holds two replies, so the login reply never reached the
		// handler. Every reply carries the message list.
		idle();
		assertEquals(2, replies.size());
		for (String reply : replies) {
			assertTrue(reply, reply.contains("<messages>"));
		}
		assertEquals(500 + MemberRoutes.LOGIN_POINTS, demo.points);
	}
}
