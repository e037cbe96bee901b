/*
 * Shows each CustomHelp as one row holding only its title, inflating item_helper for new rows and
 * reusing recycled ones.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.CustomHelp;

import java.util.List;

/**
 * 帮助列表：每行显示一条帮助的标题。
 */
public class HelperAdapter extends BaseAdapter {

	private Context context;
	private List<CustomHelp> customHelps;

	public HelperAdapter(Context context, List<CustomHelp> customHelps) {
		this.context = context;
		this.customHelps = customHelps;
	}

	@Override
	public int getCount() {
		// The count reads the caller's list as it is now, so entries the caller adds appear after
		// notifyDataSetChanged.
		return customHelps.size();
	}

	@Override
	public Object getItem(int position) {
		return customHelps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_helper, null);
		}
		// No holder is kept, so the text view is found again on every call, and a recycled row
		// just has its title replaced.
		TextView text = (TextView) convertView.findViewById(R.id.item_helper_text);
		text.setText(customHelps.get(position).getTitle());
		return convertView;
	}
}
