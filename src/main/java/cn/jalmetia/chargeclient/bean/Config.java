/*
 * Maps a <config> XML document onto a holder for guide, column and menu lists and an optional
 * client info block. The Simple XML framework fills the fields by reflection, and the accessors
 * only read or replace them.
 */
package cn.jalmetia.chargeclient.bean;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="config")
public class Config {
	
	/**
	 * Inline lists read repeated <guide>, <column> or <menu> elements that sit directly under
	 * <config>, with no wrapping element. When none are present, the list stays null rather than
	 * empty.
	 */
	@ElementList(entry="guide",inline=true,required=false)
	private ArrayList<Guide> guides;

	
	@Element(name="clientInfo",required=false)
	private ClientInfo clientInfo;
	
	@ElementList(entry="column",inline=true,required=false)
	private ArrayList<Column> columns;
	
	@ElementList(entry="menu",inline=true,required=false)
	private ArrayList<TabMenu> menus;

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public void setClientInfo(ClientInfo clientInfo) {
		this.clientInfo = clientInfo;
	}

	public ArrayList<TabMenu> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<TabMenu> menus) {
		this.menus = menus;
	}

	public ArrayList<Column> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<Column> columns) {
		this.columns = columns;
	}

	public ArrayList<Guide> getGuides() {
		return guides;
	}

	public void setGuides(ArrayList<Guide> guides) {
		this.guides = guides;
	}
	
}
