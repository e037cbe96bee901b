/*
 * Maps one shoppingCart element to a cart line: the commodity id, how many are wanted, and the
 * nested commodity whose prices feed the totals. Every element is optional, so a partial line
 * still reads without error.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 购物车条目. The element names match those the app sends when it adds an item to the cart.
 */
@Root(name="shoppingCart")
public class ShoppingCart extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the commodityId tag is missing.
	 */
	@Element(name="commodityId",required=false)
	private String commodityId;
	
	/**
	 * Reads 0 when absent. Callers add the counts up and send them as text.
	 */
	@Element(name="commodityCount",required=false)
	private int commodityCount;
	
	/**
	 * The commodity itself, nested under the commodity tag. Price totals read its price and
	 * memberPrice, so both must be numeric text whenever a cart line is sent.
	 */
	@Element(name="commodity",required=false)
	private Product commodity;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	/**
	 * This is a plain int, so a line with no count reads as 0 items and adds nothing to a summed
	 * count.
	 */
	public int getCommodityCount() {
		return commodityCount;
	}

	public void setCommodityCount(int commodityCount) {
		this.commodityCount = commodityCount;
	}

	public Product getCommodity() {
		return commodity;
	}

	public void setCommodity(Product commodity) {
		this.commodity = commodity;
	}

}
