/*
 * Maps one recommendType element of a SimpleXML response onto a title and a list of News items
 * read from content elements placed directly inside it. Both are optional, so a block may arrive
 * with either, both or neither.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 推荐. One recommendation block on the home page: a title and the items it shows.
 */
@Root(name="recommendType")
public class RecommendBean extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * With required=false, a missing title leaves null instead of failing the whole read.
	 */
	@Element(name="title",required=false)
	private String title;
	
	/**
	 * Inline list: each item is a content element (a News) directly inside recommendType. With no
	 * content elements the list stays null.
	 */
	@ElementList(entry="content",inline=true,required=false)
	private ArrayList<News> mList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<News> getmList() {
		return mList;
	}

	public void setmList(ArrayList<News> mList) {
		this.mList = mList;
	}

}
