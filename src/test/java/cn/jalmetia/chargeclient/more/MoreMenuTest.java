/*
 * Drives the "more" entries of the tab frame in two places: the popup opened from
 * TabHomeActivity's more button, and the TabMoreActivity screen that toFlag 4 selects. Entries are
 * found by TabMenu name through the click helper, and each is checked by the intent it starts, the
 * toast it shows or the dialog it leaves. The lists must be measured and laid out before the click
 * helper runs, because it clicks real child views. The version check answers after a delay, so the
 * tests advance the main looper by 1100 ms before looking at the dialog.
 */
package cn.jalmetia.chargeclient.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.jalmetia.chargeclient.Ui;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.bean.TabMenu;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.TabAboutActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.TabMoreActivity;
import cn.jalmetia.mbrowser.zing.camera.CaptureActivity;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** The more popup of the tab frame, the more screen, and the call entry. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
	private StubServer server;
	/**
	 * The application object holds the more list, the bottom menu list and the phone setting that
	 * the screens read.
	 */
	private JalmetiaApplication app;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start().use();
		app = (JalmetiaApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the popup the way the "more" button does and returns it. */
	static PopupWindow openPopup(TabHomeActivity home) {
		// The button is driven by an ACTION_UP touch event, not a click, to match how it opens the
		// popup.
		long t = SystemClock.uptimeMillis();
		home.findViewById(R.id.table_more_btn).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/**
	 * Finds the row whose TabMenu name matches and clicks it with its child view. getChildAt
	 * returns a view only after layout, so lists go through layout first. A missing name fails the
	 * test.
	 */
	static void click(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TabMenu) list.getAdapter().getItem(i)).getName())) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + name);
	}

	static ListView layout(ListView list) {
		// Measure and layout with a 2000-pixel height create a child view for every row, so none
		// is left without a view for the click helper.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	@Test
	public void popupEntriesOpenTheirScreensAndClose() {
		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		PopupWindow popup = openPopup(home);
		ListView list = layout((ListView) popup.getContentView().findViewById(R.id.cat_list));
		assertEquals(app.getMoreList().size(), list.getAdapter().getCount());

		click(list, "推送消息");
		// The popup must already be dismissed when the next screen starts.
		assertFalse("the popup closes before the next screen", popup.isShowing());
		Intent push = shadowOf(home).getNextStartedActivity();
		assertEquals(ApnListActivity.class.getName(), push.getComponent().getClassName());

		popup = openPopup(home);
		list = layout((ListView) popup.getContentView().findViewById(R.id.cat_list));
		click(list, "关于我们");
		assertFalse(popup.isShowing());
		Intent about = shadowOf(home).getNextStartedActivity();
		// The about entry restarts the tab frame with toFlag 4, and rebuilding the frame from that
		// intent selects TabAboutActivity as the current tab.
		assertEquals(TabHomeActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(4, about.getIntExtra("toFlag", 0));
		TabHomeActivity again = Robolectric.buildActivity(TabHomeActivity.class, about).setup().get();
		assertEquals(TabAboutActivity.class.getName(), Ui.currentTab(again).getComponent().getClassName());

		// The later entries are clicked on the list of the closed popup, and they still start
		// their screens.
		click(list, "二维码");
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		click(list, "分享");
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Sharing wraps an ACTION_SEND carrying more_share_message in a chooser.
		assertEquals(app.getString(R.string.more_share_message), send.getStringExtra(Intent.EXTRA_TEXT));

		click(list, "检查更新");
		// The update answer is delayed, so the looper is advanced until the latest_version dialog
		// shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(app.getString(R.string.latest_version),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void callEntryAndTabDialTheConfigNumberOrSayThereIsNone() {
		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		ListView list = layout((ListView) openPopup(home).getContentView().findViewById(R.id.cat_list));
		// The call entry dials the number from the application's phone setting with ACTION_CALL.
		click(list, app.getString(R.string.more_call_lable));
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:053188886666", call.getDataString());

		// a bottom tab that is the call menu dials too
		app.getMenuList().get(0).setName(app.getString(R.string.more_call_lable));
		home.findViewById(R.id.table_common_one_btn).performClick();
		assertEquals("tel:053188886666", shadowOf(home).getNextStartedActivity().getDataString());

		// An empty "tel" value in the phone setting means nothing is dialled and a toast is shown
		// instead.
		app.setPhone("{\"tel\":\"\"}");
		click(list, app.getString(R.string.more_call_lable));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("抱歉，商家没有留下电话!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreScreenRoutesItsEntries() {
		// toFlag 4 makes the frame's current tab TabMoreActivity, and the screen is built from
		// that tab intent.
		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class,
				new Intent(app, TabHomeActivity.class).putExtra("toFlag", 4)).setup().get();
		Intent tab = Ui.currentTab(home);
		TabMoreActivity more = Robolectric.buildActivity(TabMoreActivity.class, tab).setup().get();
		assertEquals(TabMoreActivity.class.getName(), tab.getComponent().getClassName());
		ListView list = layout((ListView) more.findViewById(R.id.more_list_id));
		List<TabMenu> menus = app.getMoreList();
		assertEquals(menus.size(), list.getAdapter().getCount());

		click(list, "推送消息");
		assertEquals(ApnListActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		click(list, "二维码");
		assertEquals(CaptureActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		click(list, "分享");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(more).getNextStartedActivity().getAction());
		click(list, app.getString(R.string.more_call_lable));
		assertEquals("tel:053188886666", shadowOf(more).getNextStartedActivity().getDataString());
		// An entry with no action of its own is passed back to the frame with toFlag 4 and its
		// TabMenu in the "menu" extra.
		click(list, "留言");
		Intent other = shadowOf(more).getNextStartedActivity();
		assertEquals(TabHomeActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(4, other.getIntExtra("toFlag", 0));
		assertEquals("留言", ((TabMenu) other.getSerializableExtra("menu")).getName());

		// a screen left during the version check shows no answer
		click(list, "检查更新");
		// Finishing the screen while the check is running means that, after the delay, the latest
		// dialog is still the progress dialog and no answer is shown.
		more.finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
