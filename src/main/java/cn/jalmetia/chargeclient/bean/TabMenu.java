/*
 * Plain holder for one tab: two XML-bound strings plus three fields set in code. Nothing here
 * validates or parses anything. The config stays JSON text, and the int ids read 0 and the class
 * reads null until their setters run.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Menu entry of the config document (Config maps the menu tag to this class). Only name and config
 * come from XML. The icon ids and the activity class are filled in by the application at start-up.
 */
@Root(name="menu")
public class TabMenu extends CommonVo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Callers match the trimmed name against string resources, so it must be present.
	 */
	@Element(name="name",required=false)
	private String name;
	
	/**
	 * Raw JSON text, e.g. {"tel":"..."} for the call menu or {"x":..,"y":..} for the map menu. It
	 * stays null when the tag is missing.
	 */
	@Element(name="config",required=false)
	private String config;
	
	/**
	 * The fields below carry no annotation, so SimpleXML neither reads nor writes them. They are not
	 * Java-transient: a TabMenu travels in a Bundle, and the receiver still needs its class.
	 */
	private int menuId;
	
	private int menuNormalId;
	
	private Class<?> instance;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the text exactly as read; any parsing of the JSON is left to the caller.
	 */
	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	/**
	 * Drawable id of the selected icon.
	 */
	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	/**
	 * Drawable id of the unselected icon.
	 */
	public int getMenuNormalId() {
		return menuNormalId;
	}

	public void setMenuNormalId(int menuNormalId) {
		this.menuNormalId = menuNormalId;
	}

	/**
	 * Activity opened by this menu, or null when it opens none.
	 */
	public Class<?> getInstance() {
		return instance;
	}

	public void setInstance(Class<?> instance) {
		this.instance = instance;
	}

}
