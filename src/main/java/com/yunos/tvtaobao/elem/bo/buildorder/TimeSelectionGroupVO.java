/*
 * Declares no fields; TakeOutTimeVO holds a list of these.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class TimeSelectionGroupVO {
}
