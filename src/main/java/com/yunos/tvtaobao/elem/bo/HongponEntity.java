/*
 * Plain holder for a type code, an sn string and a quantity.
 */
package com.yunos.tvtaobao.elem.bo;

public class HongponEntity {
	public int type;
	public String sn;
	public int quantity;
}
