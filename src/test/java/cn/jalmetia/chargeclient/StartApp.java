/*
 * Runs the app end to end under Robolectric against the stub server. It marks the guides as seen
 * and lets the welcome screen choose its next screen, then builds the tab frame and the current
 * tab's home screen, each from the Intent the previous screen started. Once the server's data has
 * filled the grid, it prints the title, advert count, column rows and recommend titles. Last, it
 * renders the window at 480 by 800 into a PNG.
 */
package cn.jalmetia.chargeclient;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.jalmetia.chargeclient.server.StubServer;
import cn.jalmetia.chargeclient.ui.FourGridHomeActivity;
import cn.jalmetia.chargeclient.ui.TabHomeActivity;
import cn.jalmetia.chargeclient.ui.WelcomeActivity;
import cn.jalmetia.chargeclient.utils.PrefHelper;
import cn.solteto.chargeclient.fourgrid_15571.R;

/**
 * The start (README): the stub server, then the app from its Application and launcher on, as the
 * device would run it; prints what the home screen shows and writes a PNG of it (target/home.png).
 * Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The stub server must be up before the welcome screen is built, because the app starts
		// its requests during setup.
		StubServer server = StubServer.start().use();
		PrefHelper.setFirstInstall(RuntimeEnvironment.getApplication(), true); // guides seen: straight home
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = Ui.waitForStart(welcome);
		// Robolectric records activity starts rather than performing them, so each screen is built
		// by hand from the recorded Intent.
		TabHomeActivity tabs = Robolectric.buildActivity(TabHomeActivity.class, next).setup().get();
		// the device starts the current tab's activity inside the tab frame
		FourGridHomeActivity home = Robolectric.buildActivity(FourGridHomeActivity.class, Ui.currentTab(tabs)).setup().get();
		final GridView grid = home.findViewById(R.id.recommend_grid1);
		// The grid adapter is set only after the server's answer is handled on the main looper, so
		// waiting for it makes the printed values the server's content rather than an empty
		// layout.
		Ui.waitUntil(() -> grid.getAdapter() != null);

		System.out.println("== " + ((TextView) home.findViewById(R.id.title_bar_text)).getText());
		System.out.println("adverts: " + ((ViewPager) home.findViewById(R.id.main_viewPager)).getAdapter().getCount());
		ListView columns = home.findViewById(R.id.home_list);
		for (int i = 0; i < columns.getAdapter().getCount(); i++) {
			View row = columns.getAdapter().getView(i, null, columns);
			System.out.println("column: " + ((TextView) row.findViewById(R.id.title_id)).getText()
					+ " - " + ((TextView) row.findViewById(R.id.info_name)).getText());
		}
		System.out.println("recommend: " + ((TextView) home.findViewById(R.id.recommend_title1)).getText()
				+ ", " + ((TextView) home.findViewById(R.id.recommend_title2)).getText());

		View screen = home.getWindow().getDecorView();
		// EXACTLY measure specs and the layout call give the window a fixed 480 by 800 size,
		// matching the bitmap it is drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target directory must already
		// exist there or the stream cannot open.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/home.png");
		server.stop();
	}
}
