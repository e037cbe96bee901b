/*
 * Models one navigation column from a column element, including its type code, image, a preview
 * Content and, recursively, its own child columns. Simple XML applies the same mapping at every
 * depth, so a column nested inside a second-level column is read into that child's secondColumns
 * in turn.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 栏目. Entries tagged column, in Config and in Response (firstColumns). Columns are passed whole
 * in Intent extras and fragment arguments, so everything they hold must stay Serializable.
 */
@Root(name="column")
public class Column extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;
	
	/**
	 * Requests for a whole top-level column send columnId; requests for a second-level column send
	 * id.
	 */
	@Element(name="columnId",required=false)
	private String columnId;
	
	/**
	 * Callers trim and cut the name, so it must be present.
	 */
	@Element(name="name",required=false)
	private String name;
	
	/**
	 * 1 图文, 2 商品, 3 招聘, 4 展会, 5 企业, 6 供求, 7 赠品. Reads 0 when absent.
	 */
	@Element(name="dataType",required=false)
	private int dataType;
	
	/**
	 * Callers drop the first 8 characters before adding the image host.
	 */
	@Element(name="picUrl",required=false)
	private String picUrl;
	
	/**
	 * The preview item shown under the column on the home page.
	 */
	@Element(name="content",required=false)
	private Content content;
	
	/**
	 * Inline list: each second-level column is a column element directly inside this column. When
	 * none are present the list stays null, not empty, and callers use null to mean "no second
	 * level".
	 */
	@ElementList(entry="column",inline=true,required=false)
	private List<Column> secondColumns;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A column sent without dataType reports 0, which matches none of the codes 1 to 7.
	 */
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Null when the column element has no content child.
	 */
	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it edits this column.
	 */
	public List<Column> getSecondColumns() {
		return secondColumns;
	}

	/**
	 * Storing an empty list here differs from null for callers that test null to find a second
	 * level.
	 */
	public void setSecondColumns(List<Column> secondColumns) {
		this.secondColumns = secondColumns;
	}

}
