/*
 * Holds one help article from a customHelp element: an id, a title and HTML content, each left
 * null when missing.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 帮助
 */
@Root(name="customHelp")
public class CustomHelp extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="title",required=false)
	private String title;
	
	/**
	 * HTML shown in a WebView.
	 */
	@Element(name="content",required=false)
	private String content;

	/**
	 * The id is text and is never parsed, so any string the server sends is kept.
	 */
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

}
