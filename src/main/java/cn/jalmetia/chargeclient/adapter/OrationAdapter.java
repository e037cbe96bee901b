/*
 * Lists columns one row each, showing the column name plus the title, text, picture and release
 * date of the column's attached Content. A "more" control on each row opens the gift list for data
 * type 7 and the column's info list otherwise. Rows are recycled through a ViewHolder, so every
 * field is rewritten on each bind, and a column without content has its fields cleared.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.Column;
import cn.jalmetia.chargeclient.bean.Content;
import cn.jalmetia.chargeclient.ui.GiftsListActivity;
import cn.jalmetia.chargeclient.ui.InfoListActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Column> columnList;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private Context context;

	public OrationAdapter(Context context, ArrayList<Column> columnList) {
		this.context = context;
		this.columnList = columnList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loader = ImageLoader.getInstance();
		// Both the loading stub and the empty-URI image are gallery_default; images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return columnList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; the "more" listener captures its column directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_oration,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_fairlist_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_fairlist_content);
			holder.infoTime = (TextView) convertView
					.findViewById(R.id.info_time);
			holder.infoComment = (TextView) convertView
					.findViewById(R.id.info_comment);
			holder.infoName = (TextView) convertView
					.findViewById(R.id.info_name);
			holder.image = (ImageView) convertView.findViewById(R.id.imageId);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.title = (TextView) convertView.findViewById(R.id.title_id);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener created below captures this row's column.
		final Column column = columnList.get(position);
		holder.title.setText(column.getName());
		
		Content imResources = column.getContent();
		if(imResources != null){
			holder.infoName.setText(imResources.getTitle());
			
			holder.infoComment.setText(imResources.getContent());
			
			String pictUrl = imResources.getPictureUrl();
			 // A null picture hides the image view. A path starting with "/uploads", which is
			 // eight characters long, loses that prefix before the image host is prepended; any
			 // other path is appended as it is.
			 if (pictUrl == null) {
            	 holder.image.setVisibility(View.GONE);
             }else{
            	 if(pictUrl.startsWith("/uploads")){
                     pictUrl = pictUrl.substring(8);
                 }
            	 pictUrl = "http://imgs.vendor.example" + pictUrl;
            	 holder.image.setVisibility(View.VISIBLE);
             }
			// The URL is stored as the view's tag and handed to the loader even when null, in
			// which case the options fall back to gallery_default.
			holder.image.setTag(pictUrl);
            loader.displayImage(pictUrl, holder.image, options);
            
            
            // Keeps the first ten characters, the date part of a timestamp in the form
            // yyyy-MM-dd...; a shorter or null release date throws.
            String date = imResources.getReleaseDate().substring(0, 10);
            holder.infoTime.setText(date);
		}else{
			// A recycled row keeps nothing of the column it showed before.
			holder.infoName.setText("");
			holder.infoComment.setText("");
			holder.infoTime.setText("");
			holder.image.setVisibility(View.GONE);
		}
		
		
		
		// A new listener on every bind, so a recycled row never opens the column it showed before.
		holder.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int dataType = column.getDataType();
				Intent intent = new Intent();
				if (dataType == 7) {// 跳转到礼品
					String urlStr = JalmetiaUtils.getInstance().buildUrl(
							Constants.URL.GIFT_LIST_URL, null);
					intent.setClass(context, GiftsListActivity.class);
					intent.putExtra("url", urlStr);
					context.startActivity(intent);
				} else {// 跳转到列表
					intent.setClass(context, InfoListActivity.class);
					intent.putExtra("column", column);
					// page_flag is -1 here, where NavExpandableAdapter passes the index of the
					// tapped row.
					intent.putExtra("page_flag", -1);
					context.startActivity(intent);
				}
			}
		});
		return convertView;

	}

	public class ViewHolder {
		private TextView title;
		private TextView content;
		private TextView infoTime;
		private TextView infoComment;
		private TextView infoName;
		private ImageView image;
		private TextView more;
	}
}
