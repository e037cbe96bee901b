/*
 * Describes one redeemable gift product bound to a <freeProduct> element. It carries the point
 * cost, stock, images, status and date fields, a province, and freight settings. Response gathers
 * these into its gifts list. Because every element is optional, missing strings stay null and the
 * int fields default to 0.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "freeProduct")
public class Gifts extends CommonVo {
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="productName",required=false)
	private String productName;
	
	@Element(name="productIntro",required=false)
	private String productIntro;
	
	/**
	 * points and stock are parsed as int, so a missing element gives 0 and non-numeric text makes
	 * reading fail.
	 */
	@Element(name="points",required=false)
	private int   points;
	
	@Element(name="stock",required=false)
	private int   stock;
	
	@Element(name="headImg",required=false)
	private String headImg;
	
	/**
	 * Status, effective time and the deleted flag stay as raw strings, so any check on them is a
	 * text comparison rather than a numeric or date one.
	 */
	@Element(name="productStatus",required=false)
	private String productStatus;
	
	@Element(name="effectiveTime",required=false)
	private String effectiveTime;
	
	@Element(name="proDescribe",required=false)
	private String proDescribe;
	
	@Element(name="imgurl",required=false)
	private String imgurl;
	
	/**
	 * isOutDate is an int while isDeleted is a String, so code testing both flags must compare
	 * them in different ways.
	 */
	@Element(name="isOutDate",required=false)
	private int isOutDate;
	
	@Element(name="isDeleted",required=false)
	private String isDeleted;
	
	@Element(name="proviceName",required=false)
	private String proviceName;
	
	/**
	 * freightTemplateId and freight arrive as text. FreightTemplate also has a String id and
	 * Response can carry one, but nothing in this class links the two.
	 */
	@Element(name="freightTemplateId",required=false)
	private String freightTemplateId;
	
	@Element(name="freight",required=false)
	private String freight;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getProductStatus() {
		return productStatus;
	}

	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getProDescribe() {
		return proDescribe;
	}

	public void setProDescribe(String proDescribe) {
		this.proDescribe = proDescribe;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getIsOutDate() {
		return isOutDate;
	}

	public void setIsOutDate(int isOutDate) {
		this.isOutDate = isOutDate;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getProviceName() {
		return proviceName;
	}

	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}

	public String getFreightTemplateId() {
		return freightTemplateId;
	}

	public void setFreightTemplateId(String freightTemplateId) {
		this.freightTemplateId = freightTemplateId;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}
	
	

}
