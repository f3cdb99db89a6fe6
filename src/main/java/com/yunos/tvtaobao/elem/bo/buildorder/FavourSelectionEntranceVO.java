/*
 * Describes the entry to discount selection: count, fee, icons, scheme and action data as strings,
 * plus a styled Notice and a Background.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class FavourSelectionEntranceVO {
	public String isShow;
	/**
	 * availableCount and discountFee are strings, so they need parsing before any arithmetic.
	 */
	public String availableCount;
	public String displayCode;
	public String title;
	public String discountFee;
	public String iconUrl;
	public String useImproveFavourSelection;
	public String arrowUrl;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
	public String actionStatus;
	public String scheme;
	public String popupAction;
	public String favourTag;
	public String favourSelectOpenType;
	public String plainNoticeText;
	public Notice notice;
	public Background background;
}
