/*
 * Holds the identity, attribute list and color range of a background element; it has no methods,
 * and any field left unset stays null.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

/**
 * 背景实体
 */
public class Background {
	public String parentId;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String rgbFrom;
	public String rgbTo;
}
