/*
 * Holds one delivery address under the goods tag: recipient name, phone, street address, postal
 * code, optional province and city, and a default flag. The flag is the only numeric field, so it
 * is the only one where a missing element reads as a value other than null.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 收货地址. The element names match those the app sends when it adds or edits an address.
 */
@Root(name="goods")
public class Goods extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="name",required=false)
	private String name;
	
	@Element(name="phone",required=false)
	private String phone;
	
	@Element(name="address",required=false)
	private String address;
	
	/**
	 * Kept as text, so leading zeros in a postal code survive the read.
	 */
	@Element(name="postalCode",required=false)
	private String postalCode;
	
	/**
	 * Province and city may be missing; callers check them for null.
	 */
	@Element(name="provinceName",required=false)
	private String provinceName;
	
	/**
	 * Like provinceName, may be null on its own.
	 */
	@Element(name="cityName",required=false)
	private String cityName;
	
	/**
	 * 1 marks the default address. Reads 0 when the element is absent.
	 */
	@Element(name="isDefault",required=false)
	private int isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Returns 0 both when the element is absent and when the server sent 0, so the two cases
	 * cannot be told apart here.
	 */
	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

}
