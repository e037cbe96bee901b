/*
 * Carries only the total record count of a paged response; page size and index are not part of it.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 分页信息
 */
@Root(name="page")
public class Page extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Total number of records. Reads 0 when the element is absent, which callers treat as "no data".
	 */
	@Element(name="total",required=false)
	private int total;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
