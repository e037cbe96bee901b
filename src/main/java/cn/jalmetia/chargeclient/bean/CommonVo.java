/*
 * Root of the bean hierarchy; subclasses inherit Serializable from here but each still declares
 * its own serialVersionUID.
 */
package cn.jalmetia.chargeclient.bean;

import java.io.Serializable;

/**
 * Common base of the beans. It only makes them Serializable, so they can travel in Intent extras
 * and Bundles. It has no XML elements of its own; each subclass maps its own annotated fields.
 */
public class CommonVo implements Serializable {
	
	private static final long serialVersionUID = 1L;

}
