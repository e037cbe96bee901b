/*
 * Holds one advertisement read by Simple XML from an adver element: an image path and a link, each
 * null when its element is missing.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 广告
 */
@Root(name="adver")
public class Adver extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Callers drop the first 8 characters (the "/uploads" prefix) before adding the image host,
	 * so the value must be at least 8 characters long.
	 */
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;
	
	/**
	 * Optional like pictureUrl; an ad sent without this element keeps webUrl null.
	 */
	@Element(name="webUrl",required=false)
	private String webUrl;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}
