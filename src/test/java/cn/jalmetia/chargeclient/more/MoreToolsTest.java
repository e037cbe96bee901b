/*
 * Drives the scanner, the pushed-message list, the about page, the map, the help pages and the
 * update download against a StubServer that is started before and stopped after each test, so
 * every screen reads the server's seed data. Activities are built with Robolectric, and their
 * background work is awaited through Ui helpers that drain the main looper or poll a condition.
 * The scan test makes a camera with startScanner, builds synthetic NV21 frames with frame, and
 * feeds them to the shadow camera's preview callback. The push test reaches the message list
 * through the home screen's popup menu, then checks both the rows and the database table behind
 * them.
 */
package cn.jalmetia.chargeclient.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jalmetia.chargeclient.Ui;
import cn.jalmetia.chargeclient.bean.ClientInfo;
import cn.jalmetia.chargeclient.bean.Response;
import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.service.UpdateTask;
import cn.jalmetia.chargeclient.ui.ApnListActivity;
import cn.jalmetia.chargeclient.ui.HelpDetailActivity;
import cn.jalmetia.chargeclient.ui.HelperActivity;
import cn.jalmetia.chargeclient.ui.QiYeMapActivity;
import cn.jalmetia.chargeclient.ui.TabAboutActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.WebViewActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.jalmetia.mbrowser.zing.camera.CaptureActivity;
import cn.jpush.android.api.JPushInterface;
import cn.solteto.chargeclient.fourgrid_15571.R;

/** Scan, push messages, about, map, help and the update task. */
@RunWith(RobolectricTestRunner.class)
public class MoreToolsTest {
	/**
	 * Created fresh in setUp and stopped in tearDown, so one test's changes to the server data
	 * never reach another test.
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

	/**
	 * Casts without checking, so id must name a TextView in a's content view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The scanner with its preview surface made, as the device does, and its camera. */
	private static Camera startScanner(CaptureActivity scan) {
		SurfaceView preview = scan.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric never creates the preview surface by itself, so each registered
		// SurfaceHolder.Callback is called by hand with the real holder before the camera is read.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// Reads the activity's private field named camera by reflection, after the surface
		// callbacks have run.
		return ReflectionHelpers.getField(scan, "camera");
	}

	/** An NV21 preview frame of the camera's preview size, showing a QR code of the text (or nothing). */
	private static byte[] frame(Camera camera, String content) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// NV21 stores w*h luma bytes followed by w*h/2 interleaved chroma bytes, so a 640x480
		// preview needs 307200 + 153600 = 460800 bytes.
		byte[] data = new byte[w * h * 3 / 2];
		// Luma 0xFF makes the whole frame white before any code is drawn.
		java.util.Arrays.fill(data, (byte) 0xFF);
		// Chroma bytes of 128 carry no colour, so the frame stays greyscale.
		java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
		if (content != null) {
			// The code is a square as wide as the shorter side and is drawn from the top-left
			// corner, so it fits inside both dimensions.
			BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, Math.min(w, h), Math.min(w, h),
					java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						// Only the luma plane is written: a dark module becomes black at row y,
						// column x, using stride w, and the chroma plane stays neutral.
						data[y * w + x] = 0;
					}
				}
			}
		}
		return data;
	}

	@Test
	public void scanOpensWebAddressesAndShowsOtherText() throws Exception {
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		Camera camera = startScanner(scan);
		// Confirms that the surface callbacks started the preview before any frame is fed.
		assertTrue(shadowOf(camera).isPreviewing());

		// a frame without a code: nothing happens, the next frame is asked for
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		// Gives any work started by the blank frame time to post its result before the looper is
		// drained; if an activity started here, the blank frame would have been read as a code.
		Thread.sleep(300);
		Ui.idle();
		assertNull(shadowOf(scan).getNextStartedActivity());
		shadowOf(camera).invokePreviewCallback(frame(camera, "会员日全场八折 code:8848"));
		// Text that is not a web address is shown in a dialog instead of opening anything, and the
		// scanner stays open.
		Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("会员日全场八折 code:8848", ((TextView) result.findViewById(R.id.txtResult)).getText().toString());
		assertFalse(scan.isFinishing());

		// The next frame carries a web address and is decoded only after restart_preview is
		// clicked.
		result.findViewById(R.id.restart_preview).performClick();
		shadowOf(camera).invokePreviewCallback(frame(camera, "http://shop.example/goods?id=3"));
		// A web address opens WebViewActivity with the URL in webUrl and URL_ACCESS as its access
		// type, and the scanner then finishes itself.
		Intent web = Ui.waitForStart(scan);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/goods?id=3", web.getStringExtra("webUrl"));
		assertEquals(Constants.URL_ACCESS, web.getIntExtra(Constants.ACCESS_TYPE, -1));
		assertTrue(scan.isFinishing());
	}

	/** The push service hands the app a custom message. */
	private static void push(Context c, String title, String message) {
		// The broadcast is delivered on the main looper, so idle() runs the receiver before push
		// returns and the messages are stored in the order they were sent.
		c.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		Ui.idle();
	}

	@Test
	public void pushedMessagesAreListedNewestFirstAndDeletedThroughTheDialog() {
		Context c = RuntimeEnvironment.getApplication();
		// Built before any push, this instance must show the no-data layout.
		ApnListActivity empty = Robolectric.buildActivity(ApnListActivity.class).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataLayout).getVisibility());

		push(c, "旧消息", "上周的活动");
		push(c, "新消息", "今天的活动");
		TabHomeActivity home = Robolectric.buildActivity(TabHomeActivity.class).setup().get();
		// Opens the home screen's popup menu and clicks the row with the push-messages label; the
		// intent this starts is used to build the list screen.
		MoreMenuTest.click(MoreMenuTest.layout((ListView) MoreMenuTest.openPopup(home).getContentView()
				.findViewById(R.id.cat_list)), "推送消息");
		ApnListActivity apn = Robolectric.buildActivity(ApnListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = apn.findViewById(R.id.listview_apnlist);
		// A ListView creates no child rows until it is measured and laid out, so getChildAt would
		// return null without these two calls.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals(View.GONE, apn.findViewById(R.id.noDataLayout).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// The second push is in row 0, so the rows are sorted newest first.
		assertEquals("新消息", ((TextView) list.getChildAt(0).findViewById(R.id.apnlist_title)).getText().toString());
		assertEquals("今天的活动", ((TextView) list.getChildAt(0).findViewById(R.id.apnlist_content)).getText().toString());
		assertEquals("旧消息", ((TextView) list.getChildAt(1).findViewById(R.id.apnlist_title)).getText().toString());

		list.getChildAt(0).findViewById(R.id.apnlist_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Answering no in the confirm dialog keeps both messages.
		dialog.findViewById(R.id.no_dialog_apn).performClick();
		assertEquals(2, list.getAdapter().getCount());

		list.getChildAt(0).findViewById(R.id.apnlist_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_dialog_apn).performClick();
		// After the yes answer the rows are laid out again, so row 0 is now the older message.
		Ui.idle();
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("旧消息", ((TextView) list.getChildAt(0).findViewById(R.id.apnlist_title)).getText().toString());
		// The message is removed from the table too, not only from the adapter; the test closes
		// the database it opened.
		SQLiteDatabase db = ApnListActivity.openDb(c);
		assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, Constants.APN_TABLENAME));
		db.close();
	}

	@Test
	public void aboutShowsTheSiteInfoAndDialsItsPhone() {
		TabAboutActivity about = Robolectric.buildActivity(TabAboutActivity.class).setup().get();
		// The site info arrives asynchronously, so the test waits until the phone field is filled.
		Ui.waitUntil(() -> text(about, R.id.about_phone).length() > 0);
		assertEquals("0531-88886666", text(about, R.id.about_phone));
		assertTrue(text(about, R.id.about_intro).startsWith("四格商城"));
		assertEquals("济南市历下区泉城路1号", text(about, R.id.about_connect));
		assertTrue(text(about, R.id.about_copyright).contains("版权所有"));
		// The button opens the dialer with ACTION_DIAL and the number shown, rather than placing
		// the call.
		about.findViewById(R.id.about_btn).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0531-88886666", dial.getDataString());

		// A site id the server does not know makes the next about screen toast an error and hide
		// its dial button.
		PrefHelper.setSiteId(about, "9999");
		TabAboutActivity unknown = Robolectric.buildActivity(TabAboutActivity.class).setup().get();
		Ui.waitUntil(() -> "站点不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, unknown.findViewById(R.id.about_btn).getVisibility());
	}

	@Test
	public void mapCentresOnTheMapMenuConfig() {
		QiYeMapActivity map = Robolectric.buildActivity(QiYeMapActivity.class).setup().get();
		MapView view = map.findViewById(R.id.bmapsView);
		// E6 values are degrees times one million, so the centre is 36.65 latitude, 117.12
		// longitude.
		assertEquals(36650000, view.getMapCenter().getLatitudeE6());
		assertEquals(117120000, view.getMapCenter().getLongitudeE6());
	}

	@Test
	public void helpListOpensTheChosenTopic() {
		HelperActivity help = Robolectric.buildActivity(HelperActivity.class).setup().get();
		ListView list = help.findViewById(R.id.list_helper);
		// The adapter is set only once the topic list has loaded.
		Ui.waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals("积分规则", ((TextView) list.getChildAt(1).findViewById(R.id.item_helper_text)).getText().toString());
		// The second row, at position 1, carries helper_id 2.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("helper_id"));

		HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, next).setup().get();
		Ui.waitUntil(() -> text(detail, R.id.helper_detail_title).length() > 0);
		assertEquals("积分规则", text(detail, R.id.helper_detail_title));
		WebView content = detail.findViewById(R.id.helper_detail_content);
		// The topic body goes into the WebView as HTML data with a base URL, not as a page
		// address.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("每日首次登录"));

		HelpDetailActivity missing = Robolectric.buildActivity(HelpDetailActivity.class,
				new Intent().putExtra("helper_id", "99")).setup().get();
		// For an unknown id the progress dialog still closes, and the title stays empty.
		Ui.waitUntil(() -> !missing.progress.isShowing());
		assertEquals("", text(missing, R.id.helper_detail_title));
	}

	@Test
	public void updateDownloadsThenAsksForRestartOrTellsOfFailure() {
		Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
		Response response = new Response();
		ClientInfo info = new ClientInfo();
		// A path on the stub server that returns content, so the download produces a non-empty
		// file.
		info.setUrl("help/v1002/qcstmhlplst.xml?");
		response.setClientInfo(info);
		ProgressDialog progress = ProgressDialog.show(welcome, "更新", "下载中");
		AlertDialog.Builder restart = new AlertDialog.Builder(welcome).setMessage("restart");
		// execute runs the download in the background; the progress dialog closing marks its end.
		new UpdateTask(restart, progress, welcome).execute(response);
		Ui.waitUntil(() -> !progress.isShowing());
		Intent install = shadowOf(welcome).getNextStartedActivity();
		// On success the downloaded file is handed on with the APK MIME type, and the dialog from
		// the given restart builder is shown.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		assertEquals("restart", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The same Response is reused; only its URL changes, to a path the server lacks.
		info.setUrl("no/such/file.apk");
		ProgressDialog second = ProgressDialog.show(welcome, "更新", "下载中");
		new UpdateTask(restart, second, welcome).execute(response);
		Ui.waitUntil(() -> !second.isShowing());
		// A failed download starts no install and toasts the update_sdcard_error string.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertEquals(welcome.getString(R.string.update_sdcard_error), ShadowToast.getTextOfLatestToast());
	}
}
