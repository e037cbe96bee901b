/*
 * Holds one freight template read from a <freightTemplate> element: an id and two prices. The
 * prices are kept as strings, so callers must parse them before doing any arithmetic.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="freightTemplate")
public class FreightTemplate extends CommonVo{
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="singlePrice",required=false)
	private String singlePrice;
	
	@Element(name="addPrice",required=false)
	private String addPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
	
	

}
