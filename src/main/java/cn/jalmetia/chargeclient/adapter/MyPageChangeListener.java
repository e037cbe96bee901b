/*
 * Recolours an array of page-indicator TextViews when the ViewPager selects a page. The selected
 * index turns red and every other indicator returns to the indicator library's background colour.
 */
package cn.jalmetia.chargeclient.adapter;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * 轮播图翻页时改变页码指示：当前页标红，其余恢复底色（与 PagerContentProvider.getCircleViews 一致）。
 */
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

	private TextView[] circleViews;

	public MyPageChangeListener(TextView[] circleViews) {
		this.circleViews = circleViews;
	}

	@Override
	public void onPageSelected(int position) {
		// With no indicator array there is nothing to recolour.
		if (circleViews == null) {
			return;
		}
		for (int i = 0; i < circleViews.length; i++) {
			// Page positions map one to one onto array indices, so a position outside the array
			// turns no indicator red.
			if (i == position) {
				circleViews[i].setBackgroundColor(Color.RED);
			} else {
				circleViews[i].setBackgroundColor(circleViews[i].getResources()
						.getColor(com.viewpagerindicator.R.color.background_color));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
