/*
 * Carries one supply-or-demand entry read from a response. Title, HTML content and picture feed
 * the shared detail layout, while the kind, category name, quantity and expiry are shown only on
 * the supply detail screen. All fields are optional strings, so a missing tag leaves null.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 供求. Response reads it from the tag spelled suppy, and the root name keeps that spelling. DetailSupportActivity shows
 * these; type is 1 供 or 2 求.
 */
@Root(name="suppy")
public class Supply extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;

	@Element(name="title",required=false)
	private String title;

	@Element(name="content",required=false)
	private String content;

	/**
	 * May be relative: the detail screen passes it through buildUrl, and hides the image when the
	 * value is null or empty.
	 */
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;

	@Element(name="suppyTypeName",required=false)
	private String suppyTypeName;

	/**
	 * Kept as text: the detail screen treats "2" as 求购 and every other value, null included, as
	 * 供应.
	 */
	@Element(name="type",required=false)
	private String type;

	@Element(name="num",required=false)
	private String num;

	/**
	 * Shown through dateOnly, so only its first 10 characters appear.
	 */
	@Element(name="overTime",required=false)
	private String overTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getSuppyTypeName() {
		return suppyTypeName;
	}

	public void setSuppyTypeName(String suppyTypeName) {
		this.suppyTypeName = suppyTypeName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOverTime() {
		return overTime;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

}
