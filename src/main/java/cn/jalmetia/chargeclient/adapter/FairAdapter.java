/*
 * Binds News items to rows of a title text and a content text, recycling rows through a ViewHolder
 * kept in the view's tag. The layout and the two ids come from the constructor, so a subclass such
 * as CompanyAdapter changes only those ids and inherits all of the binding.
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

/**
 * 展会列表 (dataType 4)：标题和展会简介
 */
public class FairAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<News> news;

	private int layoutId;
	private int titleId;
	private int contentId;

	public FairAdapter(Context context, List<News> news) {
		// The public constructor uses the fair list layout and its title and content ids.
		this(context, news, R.layout.item_fairlist, R.id.item_fairlist_title, R.id.item_fairlist_content);
	}

	/** 同样的条目，换一个布局和其中的控件 id */
	protected FairAdapter(Context context, List<News> news, int layoutId, int titleId, int contentId) {
		this.news = news;
		this.layoutId = layoutId;
		this.titleId = titleId;
		this.contentId = contentId;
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
			// Every row uses this one layout, so the holder read back from a recycled row's tag
			// always points at the right views.
			convertView = mInflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(titleId);
			holder.content = (TextView) convertView.findViewById(contentId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News item = news.get(position);
		holder.title.setText(item.getTitle());
		// Title and content are set as they come from the item, with no trimming or length limit.
		holder.content.setText(item.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}
}
