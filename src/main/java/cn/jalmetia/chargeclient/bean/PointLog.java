/*
 * Holds one points record from a pointLog element: an amount of money, the points for it, and the
 * log date.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 积分记录
 */
@Root(name="pointLog")
public class PointLog extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both money and points are ints, so an absent element reads as 0.
	 */
	@Element(name="money",required=false)
	private int money;
	
	@Element(name="points",required=false)
	private int points;
	
	/**
	 * Must start as yyyy-MM; callers read the year and month at fixed offsets.
	 */
	@Element(name="logDate",required=false)
	private String logDate;

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * Returned unchanged; the yyyy-MM prefix is not checked here.
	 */
	public String getLogDate() {
		return logDate;
	}

	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}

}
