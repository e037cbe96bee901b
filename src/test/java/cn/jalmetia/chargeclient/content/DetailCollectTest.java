/*
 * Checks the detail screens, their links, collecting, and the collections list against a new stub
 * server for each test. open starts a detail activity with only an id extra, and text reads a
 * TextView. tapLink calls the page's WebViewClient directly with a link and returns the
 * DetailWebViewActivity Intent that results. The collect tests set the stored user id first: "0"
 * acts as logged out and leads to the user centre. Other ids collect, list and delete entries, and
 * the server keeps these separately for each user.
 */
package cn.jalmetia.chargeclient.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jalmetia.chargeclient.Ui;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.DetailEstabActivity;
import cn.jalmetia.chargeclient.ui.DetailFairActivity;
import cn.jalmetia.chargeclient.ui.DetailJoinUsActivity;
import cn.jalmetia.chargeclient.ui.DetailSupportActivity;
import cn.jalmetia.chargeclient.ui.DetailWebViewActivity;
import cn.jalmetia.chargeclient.ui.ImgTxtDetailActivity;
import cn.jalmetia.chargeclient.ui.TabCollectionActivity;
import cn.jalmetia.chargeclient.ui.UserCenterActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Detail screens, their links, collecting, and my collections. */
@RunWith(RobolectricTestRunner.class)
public class DetailCollectTest {
	/**
	 * A new server for each test, started in setUp and stopped in tearDown.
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

	private static <T extends Activity> T open(Class<T> cls, String id) {
		// The id extra is all a detail screen is given; it fetches the item over HTTP itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a link in the page: the screen opens it in DetailWebViewActivity, titled after itself. */
	private static Intent tapLink(Activity a, int webId) {
		WebView web = (WebView) a.findViewById(webId);
		// Calling shouldOverrideUrlLoading stands in for a tap; the screen starts a new activity
		// for the link instead of loading it in place.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/more.html");
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1/more.html", intent.getStringExtra("url"));
		return intent;
	}

	@Test
	public void eachDetailScreenShowsItsItemAndLinks() {
		// A one-element array lets the lambdas read whichever screen is current as the test
		// replaces it.
		final Activity[] a = { open(ImgTxtDetailActivity.class, "2") };
		Ui.waitUntil(() -> text(a[0], R.id.imgtxt_titleid).equals("春季出游攻略"));
		assertEquals("2026-03-02", text(a[0], R.id.imgtxt_timeid));
		assertEquals("图文详情", tapLink(a[0], R.id.webView1).getStringExtra("title"));

		a[0] = open(DetailJoinUsActivity.class, "1");
		Ui.waitUntil(() -> text(a[0], R.id.joinus_detail_title).equals("春季招聘：销售代表"));
		assertEquals("大专", text(a[0], R.id.joinus_detail_educationBack));
		assertEquals("招聘详情", tapLink(a[0], R.id.joinus_detail_webview).getStringExtra("title"));
		// a post the server does not have: the screen says the load failed
		a[0] = open(DetailJoinUsActivity.class, "99");
		// A failed load shows the no_error toast and also hides the progress bar.
		Ui.waitUntil(() -> a[0].getString(R.string.no_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a[0].findViewById(R.id.progbar).getVisibility());

		a[0] = open(DetailFairActivity.class, "2");
		Ui.waitUntil(() -> text(a[0], R.id.fair_detail_title).equals("秋季家居博览会"));
		assertEquals("2026-09-20", text(a[0], R.id.fair_detail_enddate));
		assertEquals("展会详情", tapLink(a[0], R.id.fair_detail_webview).getStringExtra("title"));

		a[0] = open(DetailEstabActivity.class, "2");
		Ui.waitUntil(() -> text(a[0], R.id.company_detail_title).equals("华联电子科技公司"));
		assertEquals("电子", text(a[0], R.id.company_detail_industry));

		a[0] = open(DetailSupportActivity.class, "2");
		Ui.waitUntil(() -> text(a[0], R.id.support_detail_title).equals("求购春季茶叶"));
		assertEquals("求购", text(a[0], R.id.support_detail_type));
		assertEquals("供求详情", tapLink(a[0], R.id.support_detail_webview).getStringExtra("title"));

		Intent link = new Intent(RuntimeEnvironment.getApplication(), DetailWebViewActivity.class)
				.putExtra("title", "展会详情").putExtra("url", "http://127.0.0.1/more.html");
		// DetailWebViewActivity takes title and url extras, shows the title in its bar and loads
		// the url.
		DetailWebViewActivity web = Robolectric.buildActivity(DetailWebViewActivity.class, link).setup().get();
		assertEquals("展会详情", text(web, R.id.title_bar_text));
		assertEquals("http://127.0.0.1/more.html", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void collectWhenLoggedOutOpensUserCentre() {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "0");
		final DetailFairActivity a = open(DetailFairActivity.class, "1");
		Ui.waitUntil(() -> text(a, R.id.fair_detail_title).length() > 0);
		// With user id "0", collecting asks for a login, started for result with request code 22.
		a.findViewById(R.id.collect).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserCenterActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(22, login.requestCode);
	}

	@Test
	public void collectCodesAndMyCollections() {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "5");
		final DetailFairActivity fair = open(DetailFairActivity.class, "1");
		Ui.waitUntil(() -> text(fair, R.id.fair_detail_title).length() > 0);
		fair.findViewById(R.id.collect).performClick();
		Ui.waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting the same item a second time gets the already-collected toast, so the server
		// remembers what this user holds.
		fair.findViewById(R.id.collect).performClick();
		Ui.waitUntil(() -> "您已经收藏过了！".equals(ShadowToast.getTextOfLatestToast()));
		// an item the server doesn't have
		fair.setCollectListener(fair.findViewById(R.id.collect), "4", "没有的展会", "999");
		fair.findViewById(R.id.collect).performClick();
		Ui.waitUntil(() -> "收藏失败！".equals(ShadowToast.getTextOfLatestToast()));

		final DetailSupportActivity supply = open(DetailSupportActivity.class, "1");
		Ui.waitUntil(() -> text(supply, R.id.support_detail_title).length() > 0);
		supply.findViewById(R.id.collect).performClick();
		Ui.waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));

		TabCollectionActivity mine = Robolectric.buildActivity(TabCollectionActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.collect_listview);
		// Two entries: the fair and the supply item collected above.
		Ui.waitUntil(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the supply item, which opens DetailSupportActivity with id "1".
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(DetailSupportActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));

		// A long press on position 0 asks for confirmation; the positive button deletes the entry,
		// leaving one entry and the success toast.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Ui.waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(mine.getString(R.string.collection_delect_success), ShadowToast.getTextOfLatestToast());

		// another member sees none of them
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "6");
		final TabCollectionActivity other = Robolectric.buildActivity(TabCollectionActivity.class).setup().get();
		final TextView none = (TextView) other.findViewById(R.id.no_collect);
		// User "6" has collected nothing, so the screen shows no_collect.
		Ui.waitUntil(() -> none.getText().toString().equals(other.getString(R.string.no_collect)));
	}

	@Test
	public void collectionsWhenLoggedOut() {
		PrefHelper.setUserId(RuntimeEnvironment.getApplication(), "0");
		TabCollectionActivity mine = Robolectric.buildActivity(TabCollectionActivity.class).setup().get();
		TextView none = (TextView) mine.findViewById(R.id.no_collect);
		// When logged out, the screen asks for a login, and a tap on that text opens the user
		// centre.
		assertEquals(mine.getString(R.string.user_must_login_message), none.getText().toString());
		none.performClick();
		assertEquals(UserCenterActivity.class.getName(),
				shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}
}
