/*
 * Checks the app's startup path and the application state it builds, against one stub server
 * shared by the whole class. The first test follows a first run from the welcome screen through
 * three guide pages into the tab frame and the grid home. It checks what the server's data puts on
 * screen and that a column row opens a gift. The other tests check how menus split between tabs
 * and the more list, how a stored guide flag or a zero guide count skips the guides, which
 * location fix is kept, and the offline dialog.
 */
package cn.jalmetia.chargeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalmetia.chargeclient.adapter.OrationAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Content;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.FourGridHomeActivity;
import cn.jalmetia.chargeclient.ui.GiftDetailActivity;
import cn.jalmetia.chargeclient.ui.NavigaterActivity;
import cn.jalmetia.chargeclient.ui.SearchActivity;
import cn.jalmetia.chargeclient.ui.TabFeedbackActivity;
import cn.jalmetia.chargeclient.ui.ShoppingCartActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.TabMoreActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.ui.WelcomeActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.solteto.chargeclient.fourgrid_15571.R;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * Static because it is started once for the class in startServer and stopped in stopServer, so
	 * every test talks to the same server.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start().use();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startLeadsThroughGuidesToHomeWithServerContent() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = Ui.waitForStart(welcome);
		// With no guide flag stored, the welcome screen's next start is the guide screen.
		assertEquals(NavigaterActivity.class.getName(), next.getComponent().getClassName());

		NavigaterActivity guide = Robolectric.buildActivity(NavigaterActivity.class, next).setup().get();
		ViewPager pages = guide.findViewById(R.id.viewpager);
		assertEquals(3, pages.getAdapter().getCount());
		// Moving to the third page and idling the looper lets the pager lay that page out; the
		// test then clicks the pager's last child, taken as that page, to finish the guides.
		pages.setCurrentItem(2);
		Ui.idle();
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		Intent home = shadowOf(guide).getNextStartedActivity();
		assertEquals(TabHomeActivity.class.getName(), home.getComponent().getClassName());
		// Finishing the guides stores the first-install flag, the same flag
		// guideSeenGoesStraightHome sets directly to skip them.
		assertTrue(PrefHelper.getFirstInstall(guide));

		TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class, home).setup().get();
		Intent tab = Ui.currentTab(tabs);
		assertEquals(FourGridHomeActivity.class.getName(), tab.getComponent().getClassName());

		// The controller is kept so the test can pause and resume the home screen later.
		ActivityController<FourGridHomeActivity> fourStarted = Robolectric.buildActivity(FourGridHomeActivity.class, tab).setup();
		FourGridHomeActivity four = fourStarted.get();
		final GridView grid2 = four.findViewById(R.id.recommend_grid2);
		Ui.waitUntil(() -> grid2.getAdapter() != null);
		// back on the home screen the adverts flip on
		fourStarted.pause().resume();
		ViewPager adverts = four.findViewById(R.id.main_viewPager);
		int shown = adverts.getCurrentItem();
		Ui.waitUntil(() -> adverts.getCurrentItem() != shown);
		assertEquals("四格商城", ((TextView) four.findViewById(R.id.title_bar_text)).getText().toString());
		// The counts 2, 3, 2 and 1 are what the stub server's data gives for adverts, home columns
		// and the two recommend grids.
		assertEquals(2, ((ViewPager) four.findViewById(R.id.main_viewPager)).getAdapter().getCount());
		ListView columns = four.findViewById(R.id.home_list);
		assertEquals(3, columns.getAdapter().getCount());
		assertEquals("热卖推荐", ((TextView) four.findViewById(R.id.recommend_title1)).getText().toString());
		assertEquals(2, ((GridView) four.findViewById(R.id.recommend_grid1)).getAdapter().getCount());
		assertEquals("新品上架", ((TextView) four.findViewById(R.id.recommend_title2)).getText().toString());
		assertEquals(1, grid2.getAdapter().getCount());
		// a row reused for a column without content keeps nothing of the column before
		Content news = new Content();
		news.setTitle("新店开业");
		news.setContent("全场八折");
		news.setReleaseDate("2024-01-15T10:00:00");
		Column full = new Column();
		full.setName("新闻资讯");
		full.setContent(news);
		Column empty = new Column();
		empty.setName("商品展示");
		// This adapter is built apart from the server data so that row reuse can be checked:
		// position 0 fills a new row from the column's content, then position 1 gets that same row
		// back as convertView.
		OrationAdapter rows = new OrationAdapter(four, new ArrayList<Column>(Arrays.asList(full, empty)));
		View row = rows.getView(0, null, columns);
		assertEquals("新店开业", ((TextView) row.findViewById(R.id.info_name)).getText().toString());
		// assertSame proves the row was reused, so the empty strings that follow show the adapter
		// clears title, comment and time for a column without content.
		assertSame(row, rows.getView(1, row, columns));
		assertEquals("商品展示", ((TextView) row.findViewById(R.id.title_id)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.info_name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.info_comment)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.info_time)).getText().toString());

		// the 积分兑换 row opens its gift
		columns.performItemClick(null, 2, 2);
		Intent gift = shadowOf(four).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
		// The gift screen loads its title over HTTP, so the test waits for the title instead of
		// asserting right after setup.
		GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, gift).setup().get();
		TextView giftTitle = detail.findViewById(R.id.gift_title);
		Ui.waitUntil(() -> "不锈钢保温杯".equals(giftTitle.getText().toString()));
	}

	@Test
	public void firstThreeMenusBecomeTabsAndTheRestTheMoreList() {
		JalmetiaApplication app = (JalmetiaApplication) RuntimeEnvironment.getApplication();
		// getMenuList holds only the three tab menus; the third's getMenuId is the feedback tab's
		// selected drawable.
		List<TabMenu> tabs = app.getMenuList();
		assertEquals(3, tabs.size());
		assertEquals(ShoppingCartActivity.class, tabs.get(0).getInstance());
		assertEquals(UserCenterActivity.class, tabs.get(1).getInstance());
		assertEquals(TabFeedbackActivity.class, tabs.get(2).getInstance());
		assertEquals(R.drawable.tab_feedback_selected_item, tabs.get(2).getMenuId());

		// Names are collected so entries can be found by position: 导航 maps to
		// TabNavigationActivity, the feedback tab is left out, and the push label comes last.
		List<String> more = new ArrayList<String>();
		for (TabMenu menu : app.getMoreList()) {
			more.add(menu.getName());
		}
		assertTrue(more.contains("搜索"));
		assertEquals(TabNavigationActivity.class, app.getMoreList().get(more.indexOf("导航")).getInstance());
		assertFalse("feedback stays out of the more list", more.contains("意见反馈"));
		assertEquals(app.getString(R.string.more_push_lable), more.get(more.size() - 1));
		assertEquals("0531-88886666", app.getPhone());
		assertEquals(36.65, app.getLa(), 1e-9);
		assertEquals(117.12, app.getLo(), 1e-9);
		// isMenu is true for a more-list name such as 搜索 and false for the tab name 意见反馈.
		assertTrue("a name that is no tab", app.isMenu("搜索"));
		assertFalse(app.isMenu("意见反馈"));

		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		assertEquals("意见反馈", ((TextView) home.findViewById(R.id.table_common_three_btn)).getText().toString());
		// Each tab button changes the tab host's current spec, which Ui.currentTab reads back as
		// the Intent of the activity shown inside the frame.
		home.findViewById(R.id.table_common_three_btn).performClick();
		assertEquals(TabFeedbackActivity.class.getName(), Ui.currentTab(home).getComponent().getClassName());
		home.findViewById(R.id.table_common_one_btn).performClick();
		assertEquals(ShoppingCartActivity.class.getName(), Ui.currentTab(home).getComponent().getClassName());
		home.findViewById(R.id.table_home_btn).performClick();
		assertEquals(FourGridHomeActivity.class.getName(), Ui.currentTab(home).getComponent().getClassName());
		// the frame on top takes a new intent's tab
		ActivityController<TabHomeActivity> onTop = Robolectric.buildActivity(TabHomeActivity.class).setup();
		// On a frame that already exists, toFlag arrives through newIntent; 2 selects
		// UserCenterActivity, while 4 given at creation selects TabMoreActivity.
		onTop.newIntent(new Intent(app, TabHomeActivity.class).putExtra("toFlag", 2));
		assertEquals(UserCenterActivity.class.getName(), Ui.currentTab(onTop.get()).getComponent().getClassName());
		Intent more4 = new Intent(app, TabHomeActivity.class).putExtra("toFlag", 4);
		TabHomeActivity moreTab = Robolectric.buildActivity(TabHomeActivity.class, more4).setup().get();
		assertEquals(TabMoreActivity.class.getName(), Ui.currentTab(moreTab).getComponent().getClassName());
	}

	@Test
	public void guideSeenGoesStraightHome() throws Exception {
		// Storing the flag that finishing the guides would store sends the welcome screen straight
		// to the tab frame.
		PrefHelper.setFirstInstall(RuntimeEnvironment.getApplication(), true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(TabHomeActivity.class.getName(), Ui.waitForStart(welcome).getComponent().getClassName());
	}

	@Test
	public void configWithoutGuidesGoesStraightHome() throws Exception {
		((JalmetiaApplication) RuntimeEnvironment.getApplication()).setGuideNum(0);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(TabHomeActivity.class.getName(), Ui.waitForStart(welcome).getComponent().getClassName());
	}

	@Test
	public void firstLocationFixIsStoredAndLaterOnesAreNot() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		JalmetiaApplication app = (JalmetiaApplication) welcome.getApplication();
		// A province given as the string "null" is not stored, so the province stays empty and the
		// next fix is still taken.
		app.mLocationClient.setFix(fix("null", "济南", null));
		assertEquals("", app.getCurPro());
		app.mLocationClient.setFix(fix("北京", "北京", "海淀区"));
		assertEquals("北京", app.getCurPro());
		assertEquals("municipality: the district stands for the city", "海淀区", app.getCurCity());
		app.mLocationClient.setFix(fix("山东", "济南", null));
		// Once a province is stored, a later fix leaves it unchanged.
		assertEquals("北京", app.getCurPro());
	}

	/**
	 * Builds a fix with only province, city and district set; district may be null.
	 */
	private static BDLocation fix(String province, String city, String district) {
		BDLocation location = new BDLocation();
		location.setProvince(province);
		location.setCity(city);
		location.setDistrict(district);
		return location;
	}

	@Test
	public void noNetworkShowsErrorDialog() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, building the welcome screen shows an AlertDialog whose message
		// is net_error_msg.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.net_error_msg),
				shadowOf(dialog).getMessage().toString());
	}
}
