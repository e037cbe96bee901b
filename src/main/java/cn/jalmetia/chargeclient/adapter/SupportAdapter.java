/*
 * Gives the supply-and-demand list its own row layout; all row binding comes from InfoAdapter,
 * which this constructor feeds.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.News;

import java.util.List;

/**
 * 供求列表 (dataType 6)：图片、标题、摘要和发布日期
 */
public class SupportAdapter extends InfoAdapter {

	public SupportAdapter(Context context, List<News> news) {
		// The ids are passed in image, title, content, date order.
		super(context, news, R.layout.item_supportlist, R.id.item_supportlist_img, R.id.item_supportlist_title,
				R.id.item_supportlist_content, R.id.item_supportlist_date);
	}
}
