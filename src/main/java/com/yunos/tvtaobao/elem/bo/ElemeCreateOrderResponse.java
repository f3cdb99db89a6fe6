/*
 * Holds the order-creation reply. getNextUrlObj parses nextUrl as a JSON object once and caches
 * it; if parsing fails it returns null and retries on the next call.
 */
package com.yunos.tvtaobao.elem.bo;

import java.util.List;

import org.json.JSONObject;

public class ElemeCreateOrderResponse {
	public List<String> bizOrderIdList;//输出订单号
	public String backUrl;
	public String nextUrl;//收银台url
	
	private JSONObject nextUrlObj;

	public JSONObject getNextUrlObj(){
		if(nextUrlObj == null){
			try {
				nextUrlObj = new JSONObject(nextUrl);
			} catch (Throwable e) {
			}
		}
		return nextUrlObj;
	}
	
}
