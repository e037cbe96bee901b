/*
 * Carries client-level settings from a clientInfo element: a keyword and siteId, the about-page
 * texts, and the address of a newer install package. All elements are optional, so a missing one
 * leaves its field null and the parse still succeeds.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 客户端信息。Config and Response both read it under the clientInfo tag.
 */
@Root(name="clientInfo")
public class ClientInfo extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as received; nothing here trims or checks it.
	 */
	@Element(name="keyword",required=false)
	private String keyword;
	
	/**
	 * Callers trim this value, so it must be present whenever clientInfo is sent.
	 */
	@Element(name="siteId",required=false)
	private String siteId;

	/** 关于我们：简介、电话、联系方式、版权 */
	@Element(name="intro",required=false)
	private String intro;

	@Element(name="phone",required=false)
	private String phone;

	@Element(name="contact",required=false)
	private String contact;

	@Element(name="copyright",required=false)
	private String copyright;

	/** 新版本安装包的下载地址（UpdateTask） */
	@Element(name="url",required=false)
	private String url;

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The setter stores whatever text it gets, with no check that it is a usable address.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

}
