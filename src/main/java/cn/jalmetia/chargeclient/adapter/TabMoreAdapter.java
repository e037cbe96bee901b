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
 * "更多"页面的列表：图标加名称，行号即菜单列表的下标。
 */
public class TabMoreAdapter extends BaseAdapter {

	private Context mContext;
	private List<TabMenu> menus;

	public TabMoreAdapter(Context context, List<TabMenu> menus) {
		this.mContext = context;
		this.menus = menus;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_more_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.tab_more_item_img);
			holder.txt = (TextView) convertView.findViewById(R.id.tab_more_item_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TabMenu menu = menus.get(position);
		if (menu.getMenuNormalId() != 0) {
			holder.img.setImageResource(menu.getMenuNormalId());
		} else {
			holder.img.setImageDrawable(null);
		}
		holder.txt.setText(menu.getName() == null ? "" : menu.getName().trim());
		return convertView;
	}

	static class ViewHolder {
		ImageView img;
		TextView txt;
	}
}
