/*
 * Supplies the gift version of DetailInfo's two steps. getCommVo picks the first gift out of a
 * dataType 7 response and records its id and product name through setIdParam and settParam.
 * buildHtml then wraps the gift's intro and description in the page body after head.
 */
package cn.jalmetia.chargeclient.ui;

import android.content.Context;

import cn.jalmetia.chargeclient.bean.CommonVo;
import cn.jalmetia.chargeclient.bean.Gifts;
import cn.jalmetia.chargeclient.bean.Response;

/**
 * 赠品详情的描述页：取返回结果中的赠品（dataType 7），把简介和描述拼成 HTML。
 */
public class DetailGift extends DetailInfo {

	private Context context;

	public DetailGift(Context context) {
		this.context = context;
	}

	/**
	 * dataType 7 为赠品，取第一个；其他类型或没有赠品时返回 null。
	 */
	@Override
	public CommonVo getCommVo(Response response, int dataType) {
		if (dataType == 7 && response.getGifts() != null
				&& response.getGifts().size() > 0) {
			Gifts gift = response.getGifts().get(0);
			setIdParam(gift.getId());
			settParam(gift.getProductName());
			return gift;
		}
		return null;
	}

	/**
	 * head 之后补上 body：简介一段，描述（本身为 HTML）原样放入。
	 */
	@Override
	public StringBuffer buildHtml(CommonVo comm) {
		// For example, intro "A" with a null description gives head followed by <body><div
		// class="content"><p>A</p></div></body></html>; any argument that is not Gifts yields an
		// empty content div.
		StringBuffer sb = new StringBuffer(head);
		sb.append("<body><div class=\"content\">");
		if (comm instanceof Gifts) {
			Gifts gift = (Gifts) comm;
			if (gift.getProductIntro() != null) {
				sb.append("<p>").append(gift.getProductIntro()).append("</p>");
			}
			if (gift.getProDescribe() != null) {
				sb.append("<div>").append(gift.getProDescribe()).append("</div>");
			}
		}
		sb.append("</div></body></html>");
		return sb;
	}
}
