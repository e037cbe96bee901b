/*
 * Holds one enterprise listing: title, description, image path, address, contact and industry, all
 * optional strings. The class name and the enterprise tag differ, so searches for the XML name
 * must use the tag given in @Root.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 工商联盟 (企业). Read from the enterprise tag. DetailEstabActivity shows these.
 */
@Root(name="enterprise")
public class Establishment extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;

	@Element(name="title",required=false)
	private String title;

	@Element(name="content",required=false)
	private String content;

	/**
	 * Raw path as received; no host is added here.
	 */
	@Element(name="pictureUrl",required=false)
	private String pictureUrl;

	@Element(name="address",required=false)
	private String address;

	/**
	 * Contact, address and industry are independent, so any of them may be null on its own.
	 */
	@Element(name="contact",required=false)
	private String contact;

	@Element(name="industry",required=false)
	private String industry;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * Returned as sent; no lookup against an industry list happens here.
	 */
	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

}
