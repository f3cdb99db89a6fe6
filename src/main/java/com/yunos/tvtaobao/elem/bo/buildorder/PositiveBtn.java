/*
 * The confirm button of a Dialog: its text and its action code, info and url, plus the shared
 * identity fields.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

import java.util.List;

public class PositiveBtn {
	public String btnText;
	public String btnActionCode;
	public String btnActionInfo;
	public String btnActionUrl;
	public String parentId;
	public String name;
	public String tag;
	public String status;
	public String id;
	public List<String> attributes;
	public String allowDuplicate;
}
