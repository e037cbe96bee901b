/*
 * Holds one product as Simple XML reads it: identity, text, image, prices, sale flags, stock and
 * the column it belongs to. Every field is an optional String, so a missing value is null and no
 * numeric parsing happens during the read; checks on prices and flags fall to whoever reads the
 * getters.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 商品实体. Read from the commodity tag, both on its own in Response and nested in each
 * shoppingCart entry.
 */
@Root(name="commodity")
public class Product extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="title",required=false)
	private String title;
	
	@Element(name="content",required=false)
	private String content;
	
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;
	
	/**
	 * Prices are kept as the raw text received ("999999.90" marks a negotiable price). Callers
	 * compare the text or parse it with BigDecimal.
	 */
	@Element(name="price",required=false)
	private String price;
	
	/**
	 * Same raw-text form as price and independent of it, so either may be null while the other is
	 * set.
	 */
	@Element(name="memberPrice",required=false)
	private String memberPrice;
	
	/**
	 * Flags and the stock count stay text: "0" in forSale means not for sale, "2" in offFlag means
	 * taken off the shelf.
	 */
	@Element(name="forSale",required=false)
	private String forSale;
	
	@Element(name="offFlag",required=false)
	private String offFlag;
	
	/**
	 * Stock count as text; arithmetic needs a parse and a null check.
	 */
	@Element(name="num",required=false)
	private String num;
	
	@Element(name="columnId",required=false)
	private String columnId;
	
	@Element(name="columnName",required=false)
	private String columnName;
	
	/**
	 * Only an identifier; no freight rules are held in this bean.
	 */
	@Element(name="freightTemplateId",required=false)
	private String freightTemplateId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * Returns the text untouched; new BigDecimal("12.50") parses, but null throws
	 * NullPointerException, so check first.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	/**
	 * Compare with "0".equals(getForSale()) so a null flag does not throw.
	 */
	public String getForSale() {
		return forSale;
	}

	public void setForSale(String forSale) {
		this.forSale = forSale;
	}

	public String getOffFlag() {
		return offFlag;
	}

	public void setOffFlag(String offFlag) {
		this.offFlag = offFlag;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getFreightTemplateId() {
		return freightTemplateId;
	}

	public void setFreightTemplateId(String freightTemplateId) {
		this.freightTemplateId = freightTemplateId;
	}

}
