/*
 * Represents one order read from an <orderForm> element: identifiers, status, dates, amounts,
 * payment and delivery details, and two inline lists of line items. Response reads repeated
 * <orderForm> elements into its orders list. Every value, including price, freight and the
 * commodity total, arrives as a string, so sums or comparisons need parsing by the caller. Any
 * element missing from the XML leaves its field null.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 订单实体类
 */
@Root(name="orderForm")
public class Orders extends CommonVo{

	/**
	 * 订单id
	 */
	@Element(name="id",required=false)
	private String id;
	
	/**
	 * 订单状态
	 */
	@Element(name = "flag", required = false)
	private String flag;
	
	/**
	 * 订单创建时间
	 */
	@Element(name = "formDate", required = false)
	private String formDate;
	
    /**
     * 订单金额
     */
    @Element(name = "price", required = false)
    private String price;
    
    /**
     * 订单编号
     */
    @Element(name = "orderNo", required = false)
    private String orderNo;
    
    /**
     * Repeated <formCommodity> elements sit directly under <orderForm>, with no wrapper. When none
     * are present the list is null rather than empty, so check for null before iterating.
     */
    @ElementList(entry = "formCommodity", inline = true,required=false)
    private List<FormCommodity> formCommodity;
    
    /**
     * 支付类型
     */
    @Element(name = "payType", required = false)
    private String payType;
    
    /**
     * 支付方式名称
     */
    @Element(name = "payName", required = false)
    private String payName;
    
    /**
     * 送货方式
     */
    @Element(name = "sendType", required = false)
    private String sendType;
    
    /**
     * 备注
     */
    @Element(name = "orderMemo", required = false)
    private String orderMemo;
    
    /**
     * 商品id
     */
    @Element(name = "goodsId", required = false)
    private String goodsId;
    
    /**
     * An inline list of <goods> children, separate from the single goodsId field. Both can be
     * present, and this class does not keep them consistent.
     */
    @ElementList(entry = "goods", inline = true,required=false)
    private List<Goods> goods;
    
    /**
     * The delivery fields are strings here, so tracking values with letters or leading zeros are
     * kept exactly as sent. FreeUser reads the same names as int.
     */
    @Element(name = "deliveryCompany", required = false)
    private String deliveryCompany;
    @Element(name = "deliveryOrderNo", required = false)
    private String deliveryOrderNo;
    
    /**
     * freight and commoditiesPrice are text stored alongside price. This class neither computes
     * nor checks any relation among the three amounts.
     */
    @Element(name = "freight", required = false)
    private String freight;
    
    @Element(name = "commoditiesPrice", required = false)
    private String commoditiesPrice;
    
    @Element(name="memberName",required=false)
    private String memberName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFormDate() {
		return formDate;
	}

	public void setFormDate(String formDate) {
		this.formDate = formDate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public List<FormCommodity> getFormCommodity() {
		return formCommodity;
	}

	public void setFormCommodity(List<FormCommodity> formCommodity) {
		this.formCommodity = formCommodity;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}

	public String getOrderMemo() {
		return orderMemo;
	}

	public void setOrderMemo(String orderMemo) {
		this.orderMemo = orderMemo;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public String getDeliveryCompany() {
		return deliveryCompany;
	}

	public void setDeliveryCompany(String deliveryCompany) {
		this.deliveryCompany = deliveryCompany;
	}

	public String getDeliveryOrderNo() {
		return deliveryOrderNo;
	}

	public void setDeliveryOrderNo(String deliveryOrderNo) {
		this.deliveryOrderNo = deliveryOrderNo;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public String getCommoditiesPrice() {
		return commoditiesPrice;
	}

	public void setCommoditiesPrice(String commoditiesPrice) {
		this.commoditiesPrice = commoditiesPrice;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
    
    
}
