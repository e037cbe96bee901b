/*
 * Holds a shipping region read from a <shippingAddr> element: province and city ids and names. All
 * fields are optional strings that stay null when their elements are absent.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="shippingAddr")
public class ShippingAddr extends CommonVo{
	
	
	@Element(name="proviceId",required=false)
	private String proviceId;
	
	/**
	 * The element is cityId but the field is cityIde, and the accessors follow the field name.
	 * Bean-style code therefore sees getCityIde and setCityIde.
	 */
	@Element(name="cityId",required=false)
	private String cityIde;
	
	@Element(name="proviceName",required=false)
	private String proviceName;
	
	@Element(name="cityName",required=false)
	private String cityName;

	public String getProviceId() {
		return proviceId;
	}

	public void setProviceId(String proviceId) {
		this.proviceId = proviceId;
	}

	public String getCityIde() {
		return cityIde;
	}

	public void setCityIde(String cityIde) {
		this.cityIde = cityIde;
	}

	public String getProviceName() {
		return proviceName;
	}

	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	
}
