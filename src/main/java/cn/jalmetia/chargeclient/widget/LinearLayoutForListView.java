/*
 * Vertical LinearLayout that holds every row of an AdapterForLinearLayout as a child view, built
 * in one pass by setAdapter. Later changes to the adapter appear only when setAdapter is called
 * again.
 */
package cn.jalmetia.chargeclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.jalmetia.chargeclient.adapter.AdapterForLinearLayout;

/**
 * 用 LinearLayout 代替 ListView（放在 ScrollView 中不需滚动），
 * 一次把适配器的所有行都加进来。
 */
public class LinearLayoutForListView extends LinearLayout {

	private AdapterForLinearLayout adapter;

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public AdapterForLinearLayout getAdapter() {
		return adapter;
	}

	/**
	 * 设置适配器并重新生成所有行
	 */
	public void setAdapter(AdapterForLinearLayout adapter) {
		this.adapter = adapter;
		// Old rows are cleared first, so a second call rebuilds the rows instead of appending to
		// them. The adapter must not be null.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, this);
			addView(view);
		}
	}
}
