package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.News;

import java.util.List;

/**
 * 企业列表 (dataType 5)：企业图片、名称和简介
 */
public class CompanyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<News> news;

	public CompanyAdapter(Context context, List<News> news) {
		this.news = news;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_companylist, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_companylist_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_companylist_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News item = news.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
