/*
 * Shows each SearchInfo's title in one row. The caller's list is read on every call, so results
 * the caller appends appear once it notifies the adapter.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.SearchInfo;

import java.util.List;

/**
 * 搜索结果列表：每行显示一条结果的标题。列表由 SearchActivity 持有并追加，之后调用 notifyDataSetChanged。
 */
public class SearchListViewAdapter extends BaseAdapter {

	private Context context;
	private List<SearchInfo> list;

	public SearchListViewAdapter(Context context, List<SearchInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleTxt;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_list_item, null);
			titleTxt = (TextView) convertView.findViewById(R.id.search_list_textview);
			// The tag holds the TextView itself rather than a holder object, since it is the only
			// view the row binds.
			convertView.setTag(titleTxt);
		} else {
			titleTxt = (TextView) convertView.getTag();
		}
		// The title is set unchanged; a null title leaves the TextView empty.
		titleTxt.setText(list.get(position).getTitle());
		return convertView;
	}
}
