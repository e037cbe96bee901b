/*
 * Holds one picture-and-text article read from a textImage element: id, title, body, image path
 * and release date, all optional strings.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 图文. Read from the textImage tag. ImgTxtDetailActivity shows these.
 */
@Root(name="textImage")
public class ImgTxt extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;

	@Element(name="title",required=false)
	private String title;

	/**
	 * The body text as sent; nothing here strips or converts markup.
	 */
	@Element(name="content",required=false)
	private String content;

	/**
	 * Raw path; no host prefix is added here.
	 */
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;

	/**
	 * Raw text, not parsed as a date, so any format the server sends is kept.
	 */
	@Element(name="releaseDate",required=false)
	private String releaseDate;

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

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

}
