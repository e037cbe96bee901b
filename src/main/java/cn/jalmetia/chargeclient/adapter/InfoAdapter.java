/*
 * Binds News items to rows of an optional picture, a title, a summary and a release date,
 * recycling rows through a ViewHolder. The constructor takes the layout and four view ids, so a
 * subclass can reuse the binding on another layout. Pictures load through the shared ImageLoader
 * from an address built by JalmetiaUtils.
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
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图文列表 (dataType 1)：图片、标题、摘要和发布日期
 */
public class InfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<News> news;
	private ImageLoader loader;
	/**
	 * loading_image stands in while a picture loads or when its address is empty, and loaded
	 * pictures are cached in memory and on disc.
	 */
	private DisplayImageOptions options;
	private int layoutId;
	private int imgId;
	private int titleId;
	private int contentId;
	private int timeId;

	public InfoAdapter(Context context, List<News> news) {
		this(context, news, R.layout.item_infolist, R.id.item_infolist_img, R.id.item_infolist_title,
				R.id.item_infolist_content, R.id.item_infolist_time);
	}

	/** 同样的条目，换一个布局和其中的控件 id */
	protected InfoAdapter(Context context, List<News> news, int layoutId, int imgId, int titleId, int contentId,
			int timeId) {
		this.news = news;
		this.layoutId = layoutId;
		this.imgId = imgId;
		this.titleId = titleId;
		this.contentId = contentId;
		this.timeId = timeId;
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
			convertView = mInflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(imgId);
			holder.title = (TextView) convertView.findViewById(titleId);
			holder.content = (TextView) convertView.findViewById(contentId);
			holder.time = (TextView) convertView.findViewById(timeId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		News item = news.get(position);
		holder.title.setText(item.getTitle());
		holder.content.setText(item.getContent());
		// 只显示日期部分
		String time = item.getReleaseDate();
		// Release dates longer than ten characters keep only their first ten; for example, a
		// 19-character value becomes its first 10. getReleaseDate must not return null here,
		// because length() is called on it directly.
		holder.time.setText(time.length() > 10 ? time.substring(0, 10) : time);
		// 没有图片的条目不显示图片
		if (item.getPictUrl() != null && item.getPictUrl().length() > 0) {
			// Visibility is set in both branches because a recycled row may have had its picture
			// hidden or shown for the previous item.
			holder.img.setVisibility(View.VISIBLE);
			loader.displayImage(JalmetiaUtils.getInstance().buildUrl(item.getPictUrl(), null), holder.img, options);
		} else {
			// GONE removes the picture's space from the row layout, not just its image.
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
