/*
 * Binds a list of maps into rows inflated from one layout, pairing each key in from with the view
 * id at the same index in to. An ImageView gets an image loaded from a relative path, and a
 * TextView gets the value as text. Each row opens the product detail screen with the id at the
 * same position in commIdList. Rows are inflated again on every call, so no values or listeners
 * carry over from one call of getView to the next.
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
import cn.jalmetia.chargeclient.ui.ProductDetailActivity;
import cn.jalmetia.chargeclient.ui.main.Constants;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * LinearLayoutForListView 的适配器：和 SimpleAdapter 一样按 from/to 把每行 Map 的值放进控件
 * （ImageView 放图片地址，TextView 放文字）；点一行打开该行商品（commIdList 中同一下标的 id）。
 */
public class AdapterForLinearLayout extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<? extends Map<String, ?>> list;
	private int resource;
	private String[] from;
	private int[] to;
	private ArrayList<String> commIdList;
	/**
	 * Shared display options: gallery_default shows while an image loads and when its address is
	 * empty, and loaded images are cached in memory and on disc.
	 */
	private DisplayImageOptions options;

	public AdapterForLinearLayout(Context context,
			List<? extends Map<String, ?>> list, int resource, String[] from,
			int[] to, ArrayList<String> commIdList) {
		this.context = context;
		this.list = list;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.commIdList = commIdList;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.cacheInMemory().cacheOnDisc().build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated each time, so a row never keeps an
		// earlier row's values or click listener.
		convertView = mInflater.inflate(resource, null);
		Map<String, ?> item = list.get(position);
		// from and to are read in step up to from.length, so to must be at least as long as from.
		// An id not found in the layout gives null, which matches neither branch and is skipped.
		for (int i = 0; i < from.length; i++) {
			View v = convertView.findViewById(to[i]);
			Object value = item.get(from[i]);
			if (v instanceof ImageView) {
				// 没有图片地址时显示默认图
				if (value != null) {
					// The map value is a relative path appended to Constants.URL.BASE_URL_ADV; for
					// example, a value of a.jpg loads BASE_URL_ADV followed by a.jpg.
					ImageLoader.getInstance().displayImage(
							Constants.URL.BASE_URL_ADV + value, (ImageView) v, options);
				} else {
					((ImageView) v).setImageResource(R.drawable.gallery_default);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
		// Rows past the end of commIdList get no listener; for example, with 5 maps and 3 ids,
		// rows 3 and 4 are not clickable.
		if (commIdList != null && position < commIdList.size()) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					// position is captured as final, so the id is read from commIdList when the
					// row is clicked, not when it is built.
					intent.putExtra("id", commIdList.get(position));
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
