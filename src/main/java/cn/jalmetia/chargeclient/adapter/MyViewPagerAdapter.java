/*
 * Serves a fixed list of prebuilt views as ViewPager pages, adding a view to the pager when its
 * page is created and removing it when the page is destroyed.
 */
package cn.jalmetia.chargeclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 图片轮播的页面适配器：每页是一个已建好的View
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public MyViewPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, so identity comparison links a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
