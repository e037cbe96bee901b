/*
 * Lists the child Column names of an expanded navigation entry, one name per cell. Recycled cells
 * are reused, and the text view is looked up again on every bind.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Column;

import java.util.List;

/**
 * 导航页展开后的二级栏目列表，每行一个栏目名
 */
public class NavGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Column> columns;

	public NavGridViewAdapter(Context context, List<Column> columns) {
		this.columns = columns;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows the caller's list directly, so the list must not be null.
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tabnavigation_expandable_child_gridview_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.childTextView);
		// Names are trimmed of surrounding spaces; getName must not return null, because trim() is
		// called on it directly.
		text.setText(columns.get(position).getName().trim());
		return convertView;
	}
}
