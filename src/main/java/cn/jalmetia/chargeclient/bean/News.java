/*
 * Holds one article read from a <content> element: its column, picture, prices, sale flag, data
 * type and release date. Most String getters turn a null field into an empty string, so callers
 * can use them without a null check. getPictUrl is the exception and can return null.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 文章
 */
@Root(name="content")
public class News extends CommonVo {

    /**
     * Java serialization uses this value to check compatibility when the class is serializable
     * through its superclass. Changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 1L;
    
    @Element(name="id",required=false)
    private String id;
    @Element(name="title",required=false)
    private String title;
    /**
     * The article body comes from a nested <content> child inside the outer <content> root
     * element.
     */
    @Element(name="content",required=false)
    private String content;
    @Element(name="columnId",required=false)
    private String columnId;
    /**
     * The element is named pictureUrl while the field is pictUrl. Only this annotation ties them
     * together, so renaming the field leaves the XML name unchanged.
     */
    @Element(name="pictureUrl",required=false)
    private String pictUrl;
    @Element(name="columnName",required=false)
    private String columnName;
    /**
     * The prices are float, so an absent element reads as 0.0 and amounts are subject to binary
     * rounding.
     */
    @Element(name="price",required=false)
    private float price;
    @Element(name="memberPrice",required=false)
    private float memberPrice;
    @Element(name="forSale",required=false)
    private int forSale;
    
    
    
    
    /**
     * dataType and forSale default to 0 when their elements are missing, which looks the same as
     * an explicit 0.
     */
    @Element(name="dataType",required=false)
    private int dataType;
    @Element(name="releaseDate",required=false)
    private String releaseDate;
    
    
	public int getForSale() {
		return forSale;
	}
	public void setForSale(int forSale) {
		this.forSale = forSale;
	}
	public float getMemberPrice() {
		return memberPrice;
	}
	public void setMemberPrice(float memberPrice) {
		this.memberPrice = memberPrice;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getColumnName() {
		return columnName == null ? "" : columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getPictUrl() {
		return pictUrl;
	}
	public void setPictUrl(String pictUrl) {
		this.pictUrl = pictUrl;
	}

    public String getContent() {
        return content == null ? "" : content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getId() {
        
        return id == null ? "" : id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title == null ? "" : title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getColumnId() {
        return columnId == null ? "" : columnId;
    }
    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }
    public String getReleaseDate() {
        return releaseDate == null ? "" : releaseDate;
    }
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    public int getDataType() {
        return dataType;
    }
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
	
    
}
