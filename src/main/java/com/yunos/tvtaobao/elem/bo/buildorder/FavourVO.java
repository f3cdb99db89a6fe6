/*
 * Carries the discount section: styled extra tip entries, a list of available Favour items, and
 * several parts kept as raw strings.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

/**
 * 优惠券组装数据结构
 */
public class FavourVO {
	public String isShow;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
	public List<ExtraTipList> extraTipList;	//优惠可用extra:标题
	/**
	 * favourSelectionVO, activitySelectedList and generalPopupMap are raw strings, not nested
	 * objects.
	 */
	public String favourSelectionVO;
	public String activitySelectedList;
	public List<Favour> favourList;		//优惠可用列表
	public String generalPopupMap;


	/**
	 * 优惠券订单组装实体
	 */
	public static class Favour {
		public String title;
		public String plainNoticeText;
	}
}
