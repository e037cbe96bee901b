/*
 * Drives the column list screen and the home tile fragments against a new stub server for each
 * test. open builds InfoListActivity from a column, its name and a page flag, waits for the shown
 * fragment's view, and returns that fragment's list. rows counts list entries without the loading
 * footer. scroll calls the list's own scroll listener with a chosen window and then an idle state,
 * which makes the screen fetch the next page. The tests cover paging, sub-column tabs, commodity
 * styles, adapters and detail screens per data type, empty and offline text, the title bar popup,
 * and the home tiles.
 */
package cn.jalmetia.chargeclient.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jalmetia.chargeclient.Ui;
import cn.jalmetia.chargeclient.adapter.CommodityStyleOneAdapter;
import cn.jalmetia.chargeclient.adapter.CompanyAdapter;
import cn.jalmetia.chargeclient.adapter.FairAdapter;
import cn.jalmetia.chargeclient.adapter.RecruitmentAdapter;
import cn.jalmetia.chargeclient.adapter.SupportAdapter;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.DetailEstabActivity;
import cn.jalmetia.chargeclient.ui.DetailFairActivity;
import cn.jalmetia.chargeclient.ui.DetailJoinUsActivity;
import cn.jalmetia.chargeclient.ui.DetailSupportActivity;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.ImgTxtDetailActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.ProductDetailActivity;
import cn.jalmetia.chargeclient.ui.fragment.DynamicHomeTemplate;
import cn.jalmetia.chargeclient.ui.fragment.HomeColumnView;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Column lists: tabs, paging, commodity styles, empty/offline states, home tiles. */
@RunWith(RobolectricTestRunner.class)
public class ColumnListTest {
	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
	 */
	private StubServer server;
	/**
	 * Set by open; the tests read it for views outside the list, such as the pager and style bar,
	 * and for the activities it starts.
	 */
	private InfoListActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a column; sub-columns are set only when some are given.
	 */
	static Column column(String id, String columnId, String name, int dataType, Column... subs) {
		Column c = new Column();
		c.setId(id);
		c.setColumnId(columnId);
		c.setName(name);
		c.setDataType(dataType);
		if (subs.length > 0) {
			c.setSecondColumns(new ArrayList<Column>(Arrays.asList(subs)));
		}
		return c;
	}

	/**
	 * page_flag picks the starting tab: -1 keeps the first tab, 全部, while 0 opens the first
	 * sub-column, which sits at pager position 1.
	 */
	private ListView open(Column column, int pageFlag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoListActivity.class)
				.putExtra("column", column).putExtra("name", column.getName()).putExtra("page_flag", pageFlag);
		activity = Robolectric.buildActivity(InfoListActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The test relies on getItem returning the fragment the pager shows, then waits until that
		// fragment has created its view.
		final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		Ui.waitUntil(() -> f.getView() != null);
		return (ListView) f.getView().findViewById(R.id.fragment_infolist_listview);
	}

	private static int rows(ListView list) {
		// A list with no adapter yet counts as 0 rows; otherwise footers are subtracted, so 5 data
		// rows plus the loading footer give an adapter count of 6 and a result of 5.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static void scroll(ListView list, int first, int visible) {
		// ListView has no public getter for its scroll listener, so the listener is read by
		// reflection and called directly in place of a real scroll.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScroll(list, first, visible, list.getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void tabsPageOnAndOpenDetail() {
		Column news = column("1", "1", "新闻资讯", 1, column("8", null, "店铺公告", 1), column("9", null, "行业动态", 1));
		final ListView list = open(news, -1);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Three tabs: 全部 plus the two sub-columns.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("全部", pager.getAdapter().getPageTitle(0));
		assertEquals(View.GONE, activity.findViewById(R.id.one_two_layout).getVisibility());
		Ui.waitUntil(() -> rows(list) == 5);
		scroll(list, 0, 5);
		// the loading footer is tapped, and the list stops there again, before the page comes
		list.performItemClick(null, 5, 5);
		assertNull(shadowOf(activity).getNextStartedActivity());
		scroll(list, 0, 5);
		assertEquals(1, list.getFooterViewsCount());
		// The second page brings 2 more rows, 7 in all; a scroll with first 2 and 5 visible
		// reaches the end again, and since the server has no more, only the toast appears and the
		// count stays at 7.
		Ui.waitUntil(() -> rows(list) == 7);
		// past the last page: nothing more
		scroll(list, 2, 5);
		Ui.waitUntil(() -> "没有更多数据了！！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, rows(list));

		// Row 6, the last one, opens the image-text detail with that item's id, "15" in the stub
		// data.
		list.performItemClick(null, 6, 6);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImgTxtDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("15", detail.getStringExtra("id"));
	}

	@Test
	public void subColumnTabListsOnlyItsRows() {
		Column news = column("1", "1", "新闻资讯", 1, column("8", null, "店铺公告", 1), column("9", null, "行业动态", 1));
		final ListView list = open(news, 0);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		// Only the chosen sub-column's 3 rows are listed, not the 5 shown under 全部.
		Ui.waitUntil(() -> rows(list) == 3);
	}

	@Test
	public void commodityListSwitchesStyleAndOpensProduct() {
		final ListView list = open(column("2", "2", "商品展示", 2), -1);
		Ui.waitUntil(() -> rows(list) == 3);
		// The style bar one_two_layout is visible on this commodity list (data type 2).
		assertEquals(View.VISIBLE, activity.findViewById(R.id.one_two_layout).getVisibility());
		// The footer makes the list wrap its adapter in a HeaderViewListAdapter, so the commodity
		// adapter is taken from inside the wrapper.
		CommodityStyleOneAdapter adapter = (CommodityStyleOneAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		assertEquals("充电宝 10000mAh", ((TextView) row.findViewById(R.id.item_commoditygridview_name_style_1)).getText());
		row.findViewById(R.id.item_commoditygridview_layout_style_1).performClick();
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("101", product.getStringExtra("id"));

		// The two-per-row style packs 3 products into 2 rows; the second row holds the third
		// product, and its empty right slot stays INVISIBLE.
		activity.findViewById(R.id.two).performClick();
		assertEquals(2, adapter.getCount());
		View pair = adapter.getView(1, null, list);
		assertEquals("车载充电器", ((TextView) pair.findViewById(R.id.item_commoditygridview_name_1)).getText());
		assertEquals(View.INVISIBLE, pair.findViewById(R.id.item_commoditygridview_layout_2).getVisibility());
	}

	@Test
	public void styleBarStaysHiddenOnOtherLists() {
		final ListView list = open(column("3", "3", "人才招聘", 3), -1);
		Ui.waitUntil(() -> rows(list) == 2);
		View bar = activity.findViewById(R.id.one_two_layout);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		View first = list.getChildAt(0);
		assertNotNull(first);
		// a finger moves the first row down by 40 px: the show branch
		first.offsetTopAndBottom(-40);
		// The listener compares two onScroll calls at the same first position after the row's top
		// has moved; on this job list even that branch leaves the bar GONE.
		l.onScroll(list, 0, 2, list.getCount());
		first.offsetTopAndBottom(40);
		l.onScroll(list, 0, 2, list.getCount());
		assertEquals(View.GONE, bar.getVisibility());
		// "two" on a job list does nothing (it used to throw ClassCastException)
		activity.findViewById(R.id.two).performClick();
		// An unchanged row count of 2 shows that the style switch is ignored by this adapter.
		assertEquals(2, rows(list));
	}

	@Test
	public void dataTypePicksAdapterAndDetailScreen() {
		// Row type - 3 holds the expected adapter and detail activity, so type 3 maps to
		// RecruitmentAdapter and DetailJoinUsActivity, and type 6 to SupportAdapter and
		// DetailSupportActivity.
		Class<?>[][] byType = { { RecruitmentAdapter.class, DetailJoinUsActivity.class },
				{ FairAdapter.class, DetailFairActivity.class }, { CompanyAdapter.class, DetailEstabActivity.class },
				{ SupportAdapter.class, DetailSupportActivity.class } };
		for (int type = 3; type <= 6; type++) {
			// Each pass opens a new screen into activity; the stub server gives every type two
			// rows, and the second has id "2".
			final ListView list = open(column("" + type, "" + type, "栏目", type), -1);
			Ui.waitUntil(() -> rows(list) == 2);
			BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertEquals(byType[type - 3][0], adapter.getClass());
			assertNotNull(adapter.getView(1, null, list));
			list.performItemClick(null, 1, 1);
			Intent detail = shadowOf(activity).getNextStartedActivity();
			assertEquals(byType[type - 3][1].getName(), detail.getComponent().getClassName());
			assertEquals("2", detail.getStringExtra("id"));
		}
	}

	@Test
	public void emptyColumnAndNoNetworkStates() {
		final ListView list = open(column("99", "99", "空栏目", 1), -1);
		// The empty-state text sits next to the list in the same parent, not inside the list.
		final TextView text = (TextView) ((View) list.getParent()).findViewById(R.id.other_text);
		// Column 99 has no rows on the server, so no_date appears once the answer arrives.
		Ui.waitUntil(() -> text.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.no_date), text.getText().toString());

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, no_net is already set when setup returns, so no wait is needed.
		ListView offline = open(column("1", "1", "新闻资讯", 1), -1);
		assertEquals(activity.getString(R.string.no_net), ((TextView) ((View) offline.getParent())
				.findViewById(R.id.other_text)).getText().toString());
	}


	@Test
	public void titleBarPopupSwitchesColumn() {
		open(column("1", "1", "新闻资讯", 1, column("8", null, "店铺公告", 1)), -1);
		activity.findViewById(R.id.title_bar_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView names = (ListView) popup.getContentView();
		// Popup item 2 is 人才招聘; choosing it retitles the screen and rebuilds the pager with one
		// tab that loads two rows.
		names.performItemClick(null, 2, 2);
		assertEquals("人才招聘", ((TextView) activity.findViewById(R.id.title_bar_text)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
		Ui.waitUntil(() -> f.getView() != null
				&& rows((ListView) f.getView().findViewById(R.id.fragment_infolist_listview)) == 2);

		activity.findViewById(R.id.title_bar_right).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 6, 6);
		assertEquals(GiftsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeTilesOpenColumnListOrGifts() {
		// A plain FragmentActivity hosts the tile fragments, so they are tested apart from the
		// home screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ArrayList<Column> columns = new ArrayList<Column>(Arrays.asList(column("1", "1", "新闻资讯", 1),
				column("7", "7", "积分兑换", 7), column("3", "3", "人才招聘", 3), column("4", "4", "展会信息", 4),
				column("5", "5", "企业名录", 5)));
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, HomeColumnView.newInstance(columns), "tiles").commit();
		// executePendingTransactions runs the commit immediately, so the tile views exist before
		// the clicks.
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.image1).performClick();
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(InfoListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("新闻资讯", list.getStringExtra("name"));
		// The second tile is the 积分兑换 column (data type 7), which opens the gift list instead of a
		// column list.
		host.findViewById(R.id.image2).performClick();
		assertEquals(GiftsListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		host.getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, DynamicHomeTemplate.newInstance(columns)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// In DynamicHomeTemplate, home_nav_imageView1 opens the fifth column in the list, id "5",
		// passed as the serialized column extra.
		host.findViewById(R.id.home_nav_imageView1).performClick();
		Intent fifth = shadowOf(host).getNextStartedActivity();
		assertEquals("5", ((Column) fifth.getSerializableExtra("column")).getId());
	}
}
