/*
 * Shows News items as job postings, each with its title, its description text after a fixed label,
 * and its release date. Rows are recycled through a ViewHolder.
 */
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

public class RecruitmentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<News> news;
	private Context context;

	public RecruitmentAdapter(Context context, List<News> news) {
		this.context = context;
		this.news = news;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		// The News item is returned and its position serves as its id, so click handlers can fetch
		// the item directly.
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
			convertView = mInflater.inflate(R.layout.item_recruitmentlist,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_recruitmentlist_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_recruitmentlist_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_recruitmentlist_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News item = news.get(position);

		holder.title.setText(item.getTitle());
		// The fixed label is prepended to the content; string concatenation turns a null content
		// into the word null.
		holder.content.setText("职位描述："+ item.getContent());
		// Keeps the first ten characters, the date part of a yyyy-MM-dd... timestamp; a shorter or
		// null release date throws.
		String time = item.getReleaseDate().substring(0, 10);
		holder.time.setText(time);

		return convertView;

	}

	public class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView time;
	}
}
