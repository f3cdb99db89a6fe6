/*
 * Describes the delivery address section: the current and recommended addresses as nested
 * AddressVO objects, plus display and selection settings kept as strings.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

/**
 * 地址组装实体
 */
public class TakeOutAddressVO {
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
	public String parentId;
	/**
	 * currentAddress and recommendAddress share the AddressVO type, and either one is null when
	 * unset.
	 */
	public AddressVO currentAddress;	//地址信息实体
	public String isSingleMode;
	public String addressHint;
	public String addressFrom;
	public String onlyUsePoi;
	public String selectBy;
	public String hasAccountAddress;
	public AddressVO recommendAddress;
	public String addressListDisplay;
	public String addressSubTitle;
	public String addressScheme;



	/**
	 * 地址实体
	 */
	public static class AddressVO {
		/**
		 * One contact address, with ids, contact details and the base and detailed address text.
		 */
		public String contactPhone;
		public String addressId;
		public String contactName;
		/**
		 * sex and addressTagType are ints, unlike the string fields around them, and default to 0
		 * when unset.
		 */
		public int sex;
		public String eleAddressId;
		public String addressDetail;
		public String baseAddress;
		public int addressTagType;

	}


}
