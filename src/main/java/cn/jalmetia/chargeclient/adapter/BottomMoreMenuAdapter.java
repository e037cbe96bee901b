/*
 * Supplies popup menu rows of an icon and a name, one row per TabMenu, recycling rows through a
 * ViewHolder kept in the view's tag. The layout and the two view ids come from the constructor, so
 * a subclass can reuse the same binding on another layout.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.TabMenu;

import java.util.List;

/**
 * 底部"更多"弹出菜单的列表：每行一个图标和名称，行号即菜单列表的下标。
 */
public class BottomMoreMenuAdapter extends BaseAdapter {

	private Context mContext;
	private List<TabMenu> menus;

	private int layoutId;
	private int iconId;
	private int nameId;

	public BottomMoreMenuAdapter(Context context, List<TabMenu> menus) {
		// The public constructor fixes the menu_item layout and its icon and text ids.
		this(context, menus, R.layout.menu_item, R.id.home_popview_griditem, R.id.home_popview_tv_text);
	}

	/** 同样的行，换一个布局和其中的控件 id */
	protected BottomMoreMenuAdapter(Context context, List<TabMenu> menus, int layoutId, int iconId, int nameId) {
		this.mContext = context;
		this.menus = menus;
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.nameId = nameId;
	}

	@Override
	public int getCount() {
		// A null menu list counts as zero rows.
		return menus == null ? 0 : menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with parent and false takes the parent's layout params without attaching
			// the row, because the list attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(iconId);
			holder.name = (TextView) convertView.findViewById(nameId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TabMenu menu = menus.get(position);
		// 没有图标的菜单（如电话、地图）只显示名称
		if (menu.getMenuNormalId() != 0) {
			holder.icon.setImageResource(menu.getMenuNormalId());
		} else {
			// Clearing the drawable matters on a recycled row, which would otherwise keep the icon
			// of the menu it showed before.
			holder.icon.setImageDrawable(null);
		}
		// A null name shows as empty text, and other names have surrounding spaces trimmed.
		holder.name.setText(menu.getName() == null ? "" : menu.getName().trim());
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
