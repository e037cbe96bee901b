/*
 * Holds one trade show from an exhibition element: its description, contact, venue, organisers,
 * scope and two dates. Every field is an optional string, so a missing element leaves null and
 * nothing is parsed as a number or date during the read.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 展会实体
 */
@Root(name="exhibition")
public class Exhibition extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;
	
	@Element(name="title",required=false)
	private String title;
	
	@Element(name="content",required=false)
	private String content;
	
	@Element(name="contact",required=false)
	private String contact;
	
	/**
	 * The XML name is exhibitionAddress, not address as in Establishment, so the two beans map
	 * different element names for their address.
	 */
	@Element(name="exhibitionAddress",required=false)
	private String exhibitionAddress;
	
	/**
	 * Host and undertaking companies are separate elements; either may be absent while the other
	 * is present.
	 */
	@Element(name="hostCompany",required=false)
	private String hostCompany;
	
	@Element(name="undertakeCompany",required=false)
	private String undertakeCompany;
	
	/**
	 * The element and field are named ranges, in the plural, and the XML must use that exact
	 * spelling for Simple XML to fill it.
	 */
	@Element(name="ranges",required=false)
	private String ranges;
	
	/**
	 * Both dates are cut to their first 10 characters by callers.
	 */
	@Element(name="endDate",required=false)
	private String endDate;
	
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getExhibitionAddress() {
		return exhibitionAddress;
	}

	public void setExhibitionAddress(String exhibitionAddress) {
		this.exhibitionAddress = exhibitionAddress;
	}

	public String getHostCompany() {
		return hostCompany;
	}

	public void setHostCompany(String hostCompany) {
		this.hostCompany = hostCompany;
	}

	public String getUndertakeCompany() {
		return undertakeCompany;
	}

	public void setUndertakeCompany(String undertakeCompany) {
		this.undertakeCompany = undertakeCompany;
	}

	public String getRanges() {
		return ranges;
	}

	public void setRanges(String ranges) {
		this.ranges = ranges;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returned untouched, so a value under 10 characters still reaches callers that cut it.
	 */
	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

}
