/*
 * Fills a grid of gifts with an image, a name, the points needed and a state line, recycling cells
 * through a ViewHolder. setData only swaps the list reference and does not refresh the grid, so
 * the caller must call notifyDataSetChanged after setting or changing the list.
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
import cn.jalmetia.chargeclient.bean.Gifts;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠品列表（网格）：图片、名称、所需积分和库存/有效期状态。
 * setData 传入的列表被直接持有，调用方往里追加后 notifyDataSetChanged 即可。
 */
public class GiftAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 before setData is called. setData with null is also
	 * treated as no items.
	 */
	private List<Gifts> gifts = new ArrayList<Gifts>();
	private DisplayImageOptions options;
	private ImageLoader loader;

	public GiftAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.gallery_default)
				.showImageForEmptyUri(R.drawable.gallery_default)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void setData(List<Gifts> gifts) {
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gifts_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.gift_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.gift_list_name);
			holder.num = (TextView) convertView.findViewById(R.id.gift_item_num);
			holder.state = (TextView) convertView.findViewById(R.id.gift_item_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gifts gift = gifts.get(position);
		holder.name.setText(gift.getProductName());
		// 积分为0的是免费领取
		if (gift.getPoints() > 0) {
			// Points above zero show as a count; for example, 30 shows as 30 followed by the
			// points label. Zero or negative points show the free-claim text.
			holder.num.setText(gift.getPoints() + "积分");
		} else {
			holder.num.setText("免费领取");
		}
		// 与详情页相同：先看库存，再看有效期
		if (gift.getStock() <= 0) {
			// Stock is tested first, so a gift that is both out of stock and expired shows as sold
			// out. A gift with stock 3 that has not expired shows 3 remaining.
			holder.state.setText("已兑换完毕");
		} else if (gift.getIsOutDate() == 1) {
			holder.state.setText("已过期");
		} else {
			holder.state.setText("剩余" + gift.getStock() + "件");
		}
		// 图片路径与轮播图相同：去掉前8个字符后接图片服务器地址
		String headImg = gift.getHeadImg();
		if (headImg != null && headImg.length() > 8) {
			// The first eight characters of the stored path are dropped and the rest is appended
			// to the image host. A null path, or one of eight characters or fewer, shows the
			// default drawable.
			loader.displayImage("http://imgs.vendor.example" + headImg.substring(8),
					holder.img, options);
		} else {
			holder.img.setImageResource(R.drawable.gallery_default);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
		TextView num;
		TextView state;
	}
}
