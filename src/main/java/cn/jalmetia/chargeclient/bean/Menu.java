/*
 * Instances hold no data, so two menu entries read from XML are indistinguishable.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Root;

/**
 * Response-side menu entry. No caller reads a member of it, so it carries no elements yet; an
 * entry is written as an empty menu tag.
 */
@Root(name="menu")
public class Menu extends CommonVo {
	
	private static final long serialVersionUID = 1L;

}
