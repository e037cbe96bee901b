/*
 * Reuses FairAdapter's title-and-content binding with the company list layout and its title and
 * content view ids.
 */
package cn.jalmetia.chargeclient.adapter;

import android.content.Context;

import cn.solteto.chargeclient.fourgrid_15571.R;
import cn.jalmetia.chargeclient.bean.News;

import java.util.List;

/**
 * 企业列表 (dataType 5)：企业图片、名称和简介
 */
public class CompanyAdapter extends FairAdapter {

	public CompanyAdapter(Context context, List<News> news) {
		super(context, news, R.layout.item_companylist, R.id.item_companylist_title, R.id.item_companylist_content);
	}
}
