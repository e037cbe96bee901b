/*
 * Holds the preview item of a column: id, title, body text, image path and release date, all
 * optional strings that stay null when absent.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A column's preview content item, nested in a column entry under the content tag.
 */
@Root(name="content")
public class Content extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Id of the previewed item, separate from the id of the column that wraps it.
	 */
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="title",required=false)
	private String title;
	
	/**
	 * This child shares the name content with the root tag, as in News. It sits one level down, so
	 * the two do not clash.
	 */
	@Element(name="content",required=false)
	private String content;
	
	/**
	 * Raw path as sent; nothing here adds a host or checks its length.
	 */
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;
	
	/**
	 * Callers show only the first 10 characters, so a value shorter than that throws there.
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

	/**
	 * Returns the raw text; a null or short date reaches the caller unchanged.
	 */
	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

}
