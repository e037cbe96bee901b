/*
 * Carries one redeemed-gift record read from a <freeUser> element, with each field taken from the
 * child element of the same name. Response collects these into its freeUsers list from repeated
 * <freeUser> entries. Every element is optional, so an absent String field stays null and an
 * absent number stays 0, which callers cannot tell apart from an explicit 0.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 支付成功之后，用户有赠品再 实体
 */
@Root(name="freeUser")
public class FreeUser extends CommonVo{
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="productName",required=false)
	private String productName;

	@Element(name="freeProductId",required=false)
	private String freeProductId;
	
	/**
	 * productNum, status, expensePoints, points and stock are parsed as int. Their element text
	 * must therefore be a whole number, or reading the document fails.
	 */
	@Element(name="productNum",required=false)
	private int productNum;
	
	@Element(name="status",required=false)
	private int status;
	
	@Element(name="expensePoints",required=false)
	private int expensePoints;
	
	@Element(name="productIntro",required=false)
	private String productIntro;
	
	@Element(name="headImg",required=false)
	private String headImg;
	
	@Element(name="points",required=false)
	private int points;
	
	@Element(name="stock",required=false)
	private int stock;
	
	/**
	 * freight is kept as raw text rather than a number, so any arithmetic on it needs the caller
	 * to parse it first.
	 */
	@Element(name="freight",required=false)
	private String freight;
	
	/**
	 * Both delivery fields are int here, while Orders reads the same two element names as String.
	 * Text with letters does not parse into these fields, and leading zeros are dropped.
	 */
	@Element(name="deliveryCompany",required=false)
	private int deliveryCompany;
	
	@Element(name="deliveryOrderNo",required=false)
	private int deliveryOrderNo;
	
	@Element(name="orderNo",required=false)
	private String orderNo;
	
	@Element(name="payFlag",required=false)
	private int payFlag;
	
	@Element(name="goodsId",required=false)
	private String goodsId;
	
	/**
	 * expenseTime stays as the unparsed string from the XML; this class imposes no date format.
	 */
	@Element(name="expenseTime",required=false)
	private String expenseTime;

	public String getExpenseTime() {
		return expenseTime;
	}

	public void setExpenseTime(String expenseTime) {
		this.expenseTime = expenseTime;
	}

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

	public String getFreeProductId() {
		return freeProductId;
	}

	public void setFreeProductId(String freeProductId) {
		this.freeProductId = freeProductId;
	}

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getExpensePoints() {
		return expensePoints;
	}

	public void setExpensePoints(int expensePoints) {
		this.expensePoints = expensePoints;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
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

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public int getDeliveryCompany() {
		return deliveryCompany;
	}

	public void setDeliveryCompany(int deliveryCompany) {
		this.deliveryCompany = deliveryCompany;
	}

	public int getDeliveryOrderNo() {
		return deliveryOrderNo;
	}

	public void setDeliveryOrderNo(int deliveryOrderNo) {
		this.deliveryOrderNo = deliveryOrderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public void setPayFlag(int payFlag) {
		this.payFlag = payFlag;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	
	

}
