/*
 * Collects popup data: invalid items, toast and layer as strings, and one typed Dialog.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class PopupsVO {
	public String invalidItems;
	/**
	 * allItemInvalid is a string flag, not a boolean.
	 */
	public String allItemInvalid;
	public Dialog dialog;
	public String toast;
	public String popupLayer;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
}
