/*
 * Describes one product line inside an order: product id, name, unit price, count and image path,
 * each kept as optional text.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 订单商品. The element names match those the app sends in each formCommodity of an order.
 */
@Root(name="formCommodity")
public class FormCommodity extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Named comId, unlike Product's id, so the two beans map different element names for the
	 * product id.
	 */
	@Element(name="comId",required=false)
	private String comId;
	
	@Element(name="comName",required=false)
	private String comName;
	
	/**
	 * Kept as the raw text received, like the prices in Orders.
	 */
	@Element(name="comPrice",required=false)
	private String comPrice;
	
	/**
	 * The count is kept as text, as it is sent.
	 */
	@Element(name="num",required=false)
	private String num;
	
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComPrice() {
		return comPrice;
	}

	public void setComPrice(String comPrice) {
		this.comPrice = comPrice;
	}

	/**
	 * Returns text; a caller multiplying count by price must parse both and handle null, e.g. "3"
	 * and "12.50" give 37.50.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

}
