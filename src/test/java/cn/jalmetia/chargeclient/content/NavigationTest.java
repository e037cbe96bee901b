/*
 * Drives the navigation tab of a Robolectric-built TabNavigationActivity against a StubServer that
 * runs for the length of each test. It waits for the column tree adapter to load seven groups,
 * then clicks group, sub-column and leaf rows in a fixed order. Each click is checked through the
 * intent the activity starts next: which screen it opens, its page_flag extra and the Column
 * extra.
 */
package cn.jalmetia.chargeclient.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalmetia.chargeclient.Ui;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.TabNavigationActivity;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** The navigation tab: column tree, sub-column rows, leaf columns, gifts. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Stub backend that answers the activity's column requests; started fresh before each test and
	 * stopped after it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void columnTreeOpensListsAndGifts() {
		TabNavigationActivity activity = Robolectric.buildActivity(TabNavigationActivity.class).setup().get();
		final ExpandableListView tree = (ExpandableListView) activity.findViewById(R.id.expandableLv);
		// The adapter is set only once the column reply arrives, so reading it earlier would give
		// null.
		Ui.waitUntil(() -> tree.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		assertEquals(7, adapter.getGroupCount());

		// a group with sub-columns expands, opening nothing
		tree.performItemClick(null, 0, 0);
		// Expanding a group that has sub-columns must not start any screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, adapter.getChildrenCount(0));
		// The single child row of group 0 holds its own ListView, and each of its two entries is
		// one sub-column.
		View child = adapter.getChildView(0, 0, true, null, tree);
		ListView subs = (ListView) child.findViewById(R.id.nav_corner_listview);
		assertEquals(2, subs.getAdapter().getCount());
		subs.performItemClick(null, 1, 1);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoListActivity.class.getName(), list.getComponent().getClassName());
		// -2 is the fallback, so a missing page_flag extra fails the check instead of matching.
		assertEquals(1, list.getIntExtra("page_flag", -2));
		assertEquals("1", ((Column) list.getSerializableExtra("column")).getColumnId());

		// a leaf opens its list from "全部"
		tree.collapseGroup(0);
		// Group 0 is collapsed first because, while it is expanded, flat position 1 is its child
		// row; once collapsed, position 1 is group 1, which is a leaf.
		tree.performItemClick(null, 1, 1);
		Intent leaf = shadowOf(activity).getNextStartedActivity();
		assertEquals(-1, leaf.getIntExtra("page_flag", -2));
		assertEquals(2, ((Column) leaf.getSerializableExtra("column")).getDataType());
		// A leaf opens its list directly and is never expanded.
		assertFalse(tree.isGroupExpanded(1));

		// With groups 0 and 1 both collapsed, flat position 6 is the seventh and last group, which
		// opens the gifts list.
		tree.performItemClick(null, 6, 6);
		assertEquals(GiftsListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
