/*
 * Has no fields besides the serial id, so each instance is interchangeable with any other.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Root;

/**
 * 引导页。Only the number of guide entries is read (JalmetiaApplication counts them), so the
 * bean carries no elements yet; an entry is written as an empty guide tag.
 */
@Root(name="guide")
public class Guide extends CommonVo {
	
	private static final long serialVersionUID = 1L;

}
