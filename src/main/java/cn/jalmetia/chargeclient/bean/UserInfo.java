/*
 * Holds the logged-in member's profile as read from a member element. Contact details and
 * registration date are strings, points and login days are numbers, and the cart and order counts
 * are text. Every field is optional: missing strings stay null and missing ints read 0.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 会员. Read from the member tag.
 */
@Root(name="member")
public class UserInfo extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The edit screen's member request uses the same id, email and phone tag names, so these three
	 * line up with what it sends.
	 */
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="email",required=false)
	private String email;
	
	@Element(name="phone",required=false)
	private String phone;
	
	/**
	 * Callers keep the text before the last "T", so the date must carry a "T" separator.
	 */
	@Element(name="regDate",required=false)
	private String regDate;
	
	/**
	 * For the int fields, a missing tag reads 0, and text that is not a whole number makes the
	 * read fail.
	 */
	@Element(name="points",required=false)
	private int points;
	
	@Element(name="loginDays",required=false)
	private int loginDays;
	
	/**
	 * The two counts are strings, trimmed and compared with "0" by callers.
	 */
	@Element(name="shoppingCartCnt",required=false)
	private String shoppingCartCnt;
	
	@Element(name="orderFormCnt",required=false)
	private String orderFormCnt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getLoginDays() {
		return loginDays;
	}

	public void setLoginDays(int loginDays) {
		this.loginDays = loginDays;
	}

	public String getShoppingCartCnt() {
		return shoppingCartCnt;
	}

	public void setShoppingCartCnt(String shoppingCartCnt) {
		this.shoppingCartCnt = shoppingCartCnt;
	}

	public String getOrderFormCnt() {
		return orderFormCnt;
	}

	public void setOrderFormCnt(String orderFormCnt) {
		this.orderFormCnt = orderFormCnt;
	}

}
