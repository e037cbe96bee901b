/*
 * Shows the first-run guide pages in a ViewPager and moves to the home screen when the last page
 * is tapped. The page count comes from the application's getGuideNum, capped at the five drawables
 * in GUIDE_IMAGES. enterHome records in preferences that the guide was seen, then starts
 * TabHomeActivity.
 */
package cn.jalmetia.chargeclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.adapter.MyViewPagerAdapter;
import cn.jalmetia.chargeclient.application.JalmetiaApplication;
import cn.jalmetia.chargeclient.utils.PrefHelper;

import java.util.ArrayList;

/**
 * 引导页：配置里有几个guide就显示几页，点最后一页进入主界面，并记下引导已看过
 */
public class NavigaterActivity extends Activity {

	private static final int[] GUIDE_IMAGES = { R.drawable.guide_image30, R.drawable.guide_image31,
			R.drawable.guide_image32, R.drawable.guide_image33, R.drawable.guide_image34 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation);
		// The cap keeps the index inside the array: a configured count of 7 still shows 5 pages,
		// while 0 or less shows no page, so nothing on screen can leave the guide.
		int guideNum = Math.min(((JalmetiaApplication) getApplication()).getGuideNum(), GUIDE_IMAGES.length);
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < guideNum; i++) {
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setImageResource(GUIDE_IMAGES[i]);
			if (i == guideNum - 1) {
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterHome();
					}
				});
			}
			pages.add(page);
		}
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new MyViewPagerAdapter(pages));
	}

	private void enterHome() {
		// 下次启动直接进入主界面
		PrefHelper.setFirstInstall(this, true);
		startActivity(new Intent(this, TabHomeActivity.class));
		finish();
	}
}
