/*
 * Holds one search hit read from a search element: the title shown in the result list, and the
 * elementId whose prefix tells which kind of info the hit points to.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 搜索结果
 */
@Root(name="search")
public class SearchInfo extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shaped like tw_109: the part before the last "_" names the info type (tw, sp, zp, zh, qy,
	 * gq, fp).
	 */
	@Element(name="elementId",required=false)
	private String elementId;

	/**
	 * 标题，搜索列表显示
	 */
	@Element(name="title",required=false)
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns null when the elementId tag was absent.
	 */
	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

}
