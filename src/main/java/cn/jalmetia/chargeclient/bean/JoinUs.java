/*
 * Holds one job posting from a recruitment element: title, description, contact and six more
 * fields about the job. All are optional strings, so a posting missing any of them still parses
 * with that field null.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 招募. Read from the recruitment tag.
 */
@Root(name="recruitment")
public class JoinUs extends CommonVo {
	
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
	 * educationBack, jobTypeName, workExp and workNature are free text as sent; none is mapped to
	 * a code here.
	 */
	@Element(name="educationBack",required=false)
	private String educationBack;
	
	@Element(name="jobTypeName",required=false)
	private String jobTypeName;
	
	/**
	 * Welfare and workAddress are independent optional texts, so either may be null.
	 */
	@Element(name="welfare",required=false)
	private String welfare;
	
	@Element(name="workAddress",required=false)
	private String workAddress;
	
	@Element(name="workExp",required=false)
	private String workExp;
	
	@Element(name="workNature",required=false)
	private String workNature;

	/**
	 * The id is the only key here; title and the rest are display text.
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

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getEducationBack() {
		return educationBack;
	}

	public void setEducationBack(String educationBack) {
		this.educationBack = educationBack;
	}

	/**
	 * Returns the type name as text; the bean has no type id element, only this name.
	 */
	public String getJobTypeName() {
		return jobTypeName;
	}

	public void setJobTypeName(String jobTypeName) {
		this.jobTypeName = jobTypeName;
	}

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

	public String getWorkAddress() {
		return workAddress;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}

	public String getWorkExp() {
		return workExp;
	}

	public void setWorkExp(String workExp) {
		this.workExp = workExp;
	}

	public String getWorkNature() {
		return workNature;
	}

	public void setWorkNature(String workNature) {
		this.workNature = workNature;
	}

}
