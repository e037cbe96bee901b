/*
 * Holds one message entry: the member's text and time plus the reply text and time, as optional
 * strings.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 留言. Entries of the messages list: the member's message and the shop's reply (empty until
 * answered).
 */
@Root(name="messages")
public class MessagesInfo extends CommonVo {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Single identifier of the entry; the message and its reply share it.
	 */
	@Element(name="id",required=false)
	private String id;

	/**
	 * 留言内容
	 */
	@Element(name="content",required=false)
	private String content;

	/**
	 * 留言时间
	 */
	@Element(name="addTime",required=false)
	private String addTime;

	/**
	 * 回复内容，未回复时为空
	 */
	@Element(name="replyContent",required=false)
	private String replyContent;

	/**
	 * Stays null, like replyContent, until a reply exists, so both should be checked together.
	 */
	@Element(name="replyTime",required=false)
	private String replyTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Raw text; no date parsing happens here, so ordering by time means parsing first.
	 */
	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

}
