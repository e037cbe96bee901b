/*
 * Describes one saved favourite from a collect element, linking the favourite's own id to the type
 * and id of the item it points at, with a title and time for display.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 收藏. Entries of the collect list. TabCollectionActivity lists
 * these: id is the collection's own id, infoType/infoId name the collected item (1..7 as Column's
 * dataType).
 */
@Root(name="collect")
public class CollectInfo extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	@Element(name="id",required=false)
	private String id;

	@Element(name="infoId",required=false)
	private String infoId;

	/**
	 * Held as text, so matching it against Column's int dataType needs a parse, and a missing
	 * value stays null.
	 */
	@Element(name="infoType",required=false)
	private String infoType;

	@Element(name="infoTitle",required=false)
	private String infoTitle;

	/**
	 * Raw text; no date parsing happens here.
	 */
	@Element(name="collectTime",required=false)
	private String collectTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

}
