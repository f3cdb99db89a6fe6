/*
 * Declares no fields, so a reference holds either null or an empty instance.
 */
package com.yunos.tvtaobao.elem.bo.buildorder;

public class DefaultOptions {
}
