/*
 * ListView whose three constructors all call init(), which turns off the vertical fading edge and
 * sets a transparent cache color hint.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圆角列表：外框的圆角由布局里的背景给出，这里只去掉分隔线两端的留白和滚动阴影，
 * 让列表像一组圆角分组。
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setVerticalFadingEdgeEnabled(false);
		// A transparent hint keeps the list from painting a solid color over the background behind
		// it while scrolling.
		setCacheColorHint(Color.TRANSPARENT);
	}
}
