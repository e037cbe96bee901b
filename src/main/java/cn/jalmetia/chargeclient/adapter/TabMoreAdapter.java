/*
 * Reuses BottomMoreMenuAdapter for the more page, supplying only the row layout and the ids of its
 * icon and text views.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.TabMenu;

import java.util.List;

/**
 * "更多"页面的列表：图标加名称，行号即菜单列表的下标。
 */
public class TabMoreAdapter extends BottomMoreMenuAdapter {

	public TabMoreAdapter(Context context, List<TabMenu> menus) {
		super(context, menus, R.layout.tab_more_adapter_item, R.id.tab_more_item_img, R.id.tab_more_item_txt);
	}
}
