/*
 * WebView that measures to the full height of its content, leaving the scrolling to the container
 * it sits in.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在 ScrollView 中的 WebView：按内容全部展开，不自己滚动。
 */
public class NoScrollWebview extends WebView {

	public NoScrollWebview(Context context) {
		super(context);
	}

	public NoScrollWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of MeasureSpec carry the mode, so the bound is shifted down to
		// 536870911. AT_MOST with that bound lets the page report its whole height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
