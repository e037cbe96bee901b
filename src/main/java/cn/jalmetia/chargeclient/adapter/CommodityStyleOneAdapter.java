/*
 * Shows product News items either one per row or two per row, choosing the layout from styleType.
 * getCount, getItem and getView all map rows to list indices the same way. In style 2, row r holds
 * items 2r and 2r+1; in any other style, row r holds item r. bind fills one product slot and
 * attaches a click that opens ProductDetailActivity with that item's id, so setStyleType changes
 * every mapping at once.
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
import cn.jalmetia.chargeclient.bean.News;
import cn.jalmetia.chargeclient.ui.ProductDetailActivity;
import cn.jalmetia.chargeclient.utils.JalmetiaUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表 (dataType 2)。样式1每行一件商品，样式2每行两件。列表本身不设条目点击，
 * 每件商品的区域自己打开商品详情。
 */
public class CommodityStyleOneAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<News> news;
	private int styleType;
	private ImageLoader loader;
	/**
	 * Options shared by all image loads: loading_image shows while loading and for an empty
	 * address, and results are cached in memory and on disc.
	 */
	private DisplayImageOptions options;

	public CommodityStyleOneAdapter(Context context, List<News> news, int styleType) {
		this.context = context;
		this.news = news;
		this.styleType = styleType;
		mInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image)
				.cacheInMemory().cacheOnDisc().build();
	}

	/**
	 * 切换样式（1 或 2）并刷新列表
	 */
	public void setStyleType(int styleType) {
		this.styleType = styleType;
		notifyDataSetChanged();
	}

	/**
	 * Integer division rounds the row count up; for example, 5 items in style 2 give (5 + 1) / 2 =
	 * 3 rows, the last holding only item 4, while 4 items give 2 rows.
	 */
	@Override
	public int getCount() {
		// 样式2两件一行，单数时最后一行只有一件
		return styleType == 2 ? (news.size() + 1) / 2 : news.size();
	}

	@Override
	public Object getItem(int position) {
		// In style 2 a row stands for its left-hand item; for example, row 2 returns item 4.
		return news.get(styleType == 2 ? position * 2 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the one-item and two-item layouts in separate recycle pools, so a
		// convertView passed in has the layout of the current style.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends only on the style, not on the position, so all rows share one type at a
		// time.
		return styleType == 2 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (styleType == 2) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_commoditystyletwolist, null);
			}
			bind(convertView, position * 2, R.id.item_commoditygridview_layout_1, R.id.item_commoditygridview_img_1,
					R.id.item_commoditygridview_name_1, R.id.item_commoditygridview_price_1,
					R.id.item_commoditygridview_memberprice_1);
			// On the last row of an odd-length list this index equals news.size(), and bind hides
			// that slot.
			bind(convertView, position * 2 + 1, R.id.item_commoditygridview_layout_2, R.id.item_commoditygridview_img_2,
					R.id.item_commoditygridview_name_2, R.id.item_commoditygridview_price_2,
					R.id.item_commoditygridview_memberprice_2);
		} else {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_commodity_styleonelist, null);
			}
			bind(convertView, position, R.id.item_commoditygridview_layout_style_1,
					R.id.item_commoditygridview_img_style_1, R.id.item_commoditygridview_name_style_1, R.id.price,
					R.id.member_price);
		}
		return convertView;
	}

	/**
	 * 把第index件商品填进一个商品区域；没有这件商品时隐藏该区域
	 */
	private void bind(View row, int index, int layoutId, int imgId, int nameId, int priceId, int memberPriceId) {
		View layout = row.findViewById(layoutId);
		if (index >= news.size()) {
			// INVISIBLE keeps the slot's space in the row. Clearing the listener stops a recycled
			// slot from opening the product it held before.
			layout.setVisibility(View.INVISIBLE);
			layout.setOnClickListener(null);
			return;
		}
		// A slot hidden on an earlier use of this recycled row must be shown again.
		layout.setVisibility(View.VISIBLE);
		final News item = news.get(index);
		((TextView) row.findViewById(nameId)).setText(item.getTitle());
		((TextView) row.findViewById(priceId)).setText("￥" + item.getPrice());
		((TextView) row.findViewById(memberPriceId)).setText("会员价：￥" + item.getMemberPrice());
		ImageView img = (ImageView) row.findViewById(imgId);
		if (item.getPictUrl() != null && item.getPictUrl().length() > 0) {
			// The picture path is turned into a full address by JalmetiaUtils.buildUrl with no
			// extra query. A null or empty path shows loading_image instead.
			loader.displayImage(JalmetiaUtils.getInstance().buildUrl(item.getPictUrl(), null), img, options);
		} else {
			img.setImageResource(R.drawable.loading_image);
		}
		// item is final, so the click opens the product this slot was last bound to.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("id", item.getId());
				context.startActivity(intent);
			}
		});
	}
}
