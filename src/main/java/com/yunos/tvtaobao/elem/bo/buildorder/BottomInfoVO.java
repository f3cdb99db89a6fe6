/*
 * Pairs a checkout label with a scheme string; both stay null when unset.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class BottomInfoVO {
	public String checkoutText;
	public String checkoutScheme;
}
