package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 供求列表 (dataType 6)：图片、标题、摘要和发布日期
 */
public class SupportAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<News> news;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public SupportAdapter(Context context, List<News> news) {
		this.news = news;
		mInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image)
				.cacheInMemory().cacheOnDisc().build();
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
			convertView = mInflater.inflate(R.layout.item_supportlist, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_supportlist_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_supportlist_title);
			holder.content = (TextView) convertView.findViewById(R.id.item_supportlist_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_supportlist_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News item = news.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		// 只显示日期部分
		String time = item.getReleaseDate();
		holder.time.setText(time.length() > 10 ? time.substring(0, 10) : time);
		// 没有图片的条目不显示图片
		if (item.getPictUrl() != null && item.getPictUrl().length() > 0) {
			holder.img.setVisibility(View.VISIBLE);
			loader.displayImage(JalmetiaUtils.getInstance().buildUrl(item.getPictUrl(), null), holder.img, options);
		} else {
			holder.img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView content;
		TextView time;
	}
}
