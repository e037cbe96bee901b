/*
 * Empty bean besides its serial id; a pageInfo element maps to an instance with no data.
 */
package cn.jalmetia.chargeclient.bean;

import org.simpleframework.xml.Root;

/**
 * Paging block under the pageInfo tag. No caller reads a member of it, so it carries no elements
 * yet.
 */
@Root(name="pageInfo")
public class PageInfo extends CommonVo {
	
	private static final long serialVersionUID = 1L;

}
