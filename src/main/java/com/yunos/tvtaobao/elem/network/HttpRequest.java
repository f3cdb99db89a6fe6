/*
 * Builds and sends asynchronous HTTP requests to a REST API through one shared OkHttp client that
 * keeps cookies in an in-memory CookieManager. Each endpoint method fills placeholders in a URL
 * template with IDs and coordinates taken from its arguments or from AddressManager. It then calls
 * httpGet or httpPost, which both go through doHttpReq; that method adds default headers and
 * enqueues the call behind an InnerCallBack. Some endpoints first store an order id or shop id in
 * valuesHelper under eosid or shopid, and doHttpReq reads it back through rmv while building the
 * X-Shard header, so that store must happen before the send. Host and scheme come from two config
 * fields that are read each time a URL is built.
 */
package com.yunos.tvtaobao.elem.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.CoreApplication;
import com.yunos.tv.core.common.DeviceJudge;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tvtaobao.biz.util.StringUtil;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.entity.ActivityItem;
import com.yunos.tvtaobao.elem.bo.entity.ReceiptCoupon;
import com.ixravan.dev.android.logger.ZpLogger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求处理类
 */
class HttpRequest {
	private static final String TAG = HttpRequest.class.getSimpleName();

	/**
	 * Decides the host returned by getHost and getH5Host. The default pe gives the plain host;
	 * only ppe switches to the ppe-prefixed host.
	 */
	private ElemeSession.ElemeEnvCfg elemeEnvCfg = ElemeSession.ElemeEnvCfg.pe;
	/**
	 * Decides the scheme returned by getUrlPrefix. The default is https.
	 */
	private ElemeSession.ElemeAPCfg elemeAPCfg = ElemeSession.ElemeAPCfg.https;

	private Handler uiHandler;// 用于回调到UI线程

	// 请求URL内的通用参数
	private static final String COMMON_EOSID = "eosid";
	private static final String COMMON_SHOPID = "shopid";

	/**
	 * Holds the eosid and shopid values that endpoint methods set. doHttpReq reads them back
	 * through rmv and appends them to the X-Shard header of the request being built.
	 */
	private ValuesHelper valuesHelper = new ValuesHelper();

	private OkHttpClient clientImpl;

	/**
	 * Kept as a field so clearCookies can empty its store and injectElemeCookie can write into it
	 * through javaNetCookieJar. The same store serves every request made by clientImpl.
	 */
	private CookieManager cookieManager;
	private JavaNetCookieJar javaNetCookieJar;

	/**
	 * Builds the single client that every request uses. ACCEPT_ALL stores any cookie a response
	 * sets. The BASIC logging interceptor logs request lines and response status lines, not
	 * bodies.
	 */
	public HttpRequest() {
		uiHandler = new Handler(Looper.getMainLooper());

		// 支持Cookie
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		cookieManager = new CookieManager();
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		javaNetCookieJar = new JavaNetCookieJar(cookieManager);
		builder.cookieJar(javaNetCookieJar);

		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
		builder.addNetworkInterceptor(logging);
		clientImpl = builder.build();
	}

	/**
	 * Changes only URLs built after this call, because each endpoint reads getHost when it builds
	 * its URL. Requests already enqueued are not affected.
	 */
	public void setElemeEnvCfg(ElemeSession.ElemeEnvCfg value) {
		elemeEnvCfg = value;
	}

	public void setElemeAPCfg(ElemeSession.ElemeAPCfg value) {
		elemeAPCfg = value;
	}

	/**
	 * 获取Host
	 */
	public String getHost() {
		// Any value other than ppe, including pe, falls through to the production host.
		return elemeEnvCfg == ElemeSession.ElemeEnvCfg.ppe ? "ppe-restapi" + ".ele.me"
				: elemeEnvCfg == ElemeSession.ElemeEnvCfg.pe ? "restapi.ele.me"
						: "restapi.ele.me";
	}

	/**
	 * 获取H5Host
	 */
	public String getH5Host() {
		return elemeEnvCfg == ElemeSession.ElemeEnvCfg.ppe ? "ppe-h5.ele.me"
				: elemeEnvCfg == ElemeSession.ElemeEnvCfg.pe ? "h5.ele.me"
						: "h5.ele.me";
	}

	/**
	 * 获取UrlPrefix
	 */
	public String getUrlPrefix() {
		// Only http maps to the plain scheme; https and any other value fall through as shown.
		return elemeAPCfg == ElemeSession.ElemeAPCfg.http ? "http://"
				: elemeAPCfg == ElemeSession.ElemeAPCfg.https ? "https://"
						: "http://";
	}

	/**
	 * 获取当前经纬度
	 */
	public String getLocInfo() {
		// The device location is used first. When either coordinate is empty or the string "0.0",
		// both coordinates come from the saved address instead.
		String lat = LocationAssist.getInstance().getLatitude();
		String lon = LocationAssist.getInstance().getLongitude();
		String rtn = "";
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)
				|| "0.0".equals(lat) || "0.0".equals(lon)) {
			lat = AddressManager.getInstance().getLatitude();
			lon = AddressManager.getInstance().getLongitude();
			// Longitude comes before latitude. For example, lat "30.2" and lon "120.1" give
			// "loc=120.1,30.2".
			rtn = "loc=" + lon + "," + lat;
		} else {
			rtn = "loc=" + lon + "," + lat;
		}

		return rtn;
	}

	public <T> void httpGet(String url, ICallBack<T> iCallBack) {
		httpGet(url, null, iCallBack);
	}

	public <T> void httpGet(String url, ExtHeads extHeads,
			final ICallBack<T> iCallBack) {
		// Passing a null body makes doHttpReq leave the builder at its default method, GET.
		doHttpReq(url, extHeads, null, iCallBack);
	}

	public <T> void httpPost(String url, String postData,
			ExtHeads extHeads, final ICallBack<T> iCallBack) {
		// The post data is sent as-is with an application/json media type, so callers must pass an
		// already serialized JSON string.
		doHttpReq(url, extHeads, RequestBody.create(
				MediaType.parse("application/json"), postData), iCallBack);
	}

	/**
	 * Caller headers win: each default header is added only when its exact key is missing. HashMap
	 * keys are case-sensitive, so "user-agent" does not suppress the default "User-Agent". A
	 * passed ExtHeads map is changed in place, so the defaults stay in it afterwards.
	 */
	public <T> void doHttpReq(String url, ExtHeads extHeads, RequestBody body,
			final ICallBack<T> iCallBack) {
		Request.Builder builder = new Request.Builder();

		if (extHeads == null) {
			extHeads = new ExtHeads();
		}

		XElemeRequestID xElemeRequestID = new XElemeRequestID();
		// getValue generates a new id on every call, so it is read once here, and only when the
		// caller gave none.
		if (!extHeads.containsKey(xElemeRequestID.getName())) {
			extHeads.add(xElemeRequestID.getName(), xElemeRequestID.getValue());
		}

		XDeviceInfoHeadItem xDeviceInfoHeadItem = new XDeviceInfoHeadItem();
		if (!extHeads.containsKey(xDeviceInfoHeadItem.getName())) {
			// Device probing runs only when the header is actually needed, which skips the shell
			// commands and system-service lookups when the caller supplied X-DeviceInfo.
			xDeviceInfoHeadItem.doInflate();
			extHeads.add(xDeviceInfoHeadItem.getName(),
					xDeviceInfoHeadItem.getValue());
		}

		UserAgentHeadItem userAgentHeadItem = new UserAgentHeadItem();
		if (!extHeads.containsKey(userAgentHeadItem.getName())) {
			userAgentHeadItem.doInflate();
			extHeads.add(userAgentHeadItem.getName(),
					userAgentHeadItem.getValue());
		}

		ComeFromHeadItem comeFromHeadItem = new ComeFromHeadItem();
		if (!extHeads.containsKey(comeFromHeadItem.getName())) {
			extHeads.add(comeFromHeadItem.getName(), comeFromHeadItem.getValue());
		}

		XShardHeadItem xShardHead = new XShardHeadItem();
		// The X-Shard value is always built and the stored eosid and shopid are always read
		// through rmv, even when the caller's X-Shard later wins. A typical result is
		// "loc=120.1,30.2;shopid=42;".
		xShardHead.appendVal(getLocInfo());
		Object eosid = valuesHelper.rmv(COMMON_EOSID);
		if (eosid != null) {
			xShardHead.appendVal("eosid=" + eosid);
		}
		Object shopid = valuesHelper.rmv(COMMON_SHOPID);
		if (shopid != null) {
			xShardHead.appendVal("shopid=" + shopid);
		}
		if (!extHeads.containsKey(xShardHead.getName())) {
			extHeads.add(xShardHead.getName(), xShardHead.getValue());
		}

		// 设置扩展头参数
		for (Map.Entry<String, String> each : extHeads.entrySet()) {
			builder.addHeader(each.getKey(), each.getValue());
		}

		// A non-null body turns the request into a POST. There is no branch for other methods.
		if (body != null) {
			builder.post(body);
		}

		// With an empty or null url nothing is enqueued, so iCallBack is never invoked.
		if (!StringUtil.isEmpty(url)) {
			Request request = builder.url(url).build();
			// Both OkHttp outcomes are passed to InnerCallBack together with the main-looper
			// handler. The anonymous Callback only forwards them and runs on OkHttp's worker
			// thread.
			final InnerCallBack wrapper = new InnerCallBack(iCallBack, uiHandler);
			clientImpl.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					wrapper.onFailure(call, e);
				}

				@Override
				public void onResponse(Call call, Response response) {
					wrapper.onResponse(call, response);
				}
			});
		}
	}

	/**
	 * 注入饿了么账户的Cookie
	 *
	 * @param domain
	 * @param cookies
	 */
	public void injectElemeCookie(String domain, JSONArray cookies) {
		if (cookies != null) {
			List<Cookie> cookieList = new ArrayList<Cookie>();
			// Each array entry is itself a JSON string holding one cookie object. An entry that
			// fails to parse or build throws into the empty catch and is skipped, while the other
			// entries are still kept.
			for (int i = 0; i < cookies.length(); ++i) {
				try {
					String cookieStr = cookies.getString(i);
					JSONObject cookieJsonObj = new JSONObject(cookieStr);
					Cookie.Builder builder = new Cookie.Builder();
					String cd = cookieJsonObj.optString("domain");
					// A leading dot is removed because Cookie.Builder.domain expects a bare host;
					// for example ".a.com" becomes "a.com".
					if (cd.startsWith(".")) {
						cd = cd.replaceFirst("\\.", "");
					}
					builder.domain(cd);
					builder.name(cookieJsonObj.optString("name"));
					builder.path(cookieJsonObj.optString("path"));
					builder.value(cookieJsonObj.optString("value"));
					if (cookieJsonObj.optBoolean("httpOnly")) {
						builder.httpOnly();
					}
					// max_age is added unchanged to the current time in milliseconds. When max_age
					// is missing, optLong gives 0 and the expiry is the current moment.
					builder.expiresAt(System.currentTimeMillis()
							+ cookieJsonObj.optLong("max_age"));
					Cookie cookie = builder.build();
					cookieList.add(cookie);
				} catch (Throwable e) {
				}
			}
			// Saving happens only when at least one cookie was built. In that case domain must be
			// non-null, because it is dereferenced outside the try.
			if (cookieList.size() > 0) {
				HttpUrl.Builder builder = new HttpUrl.Builder();
				builder.scheme("http");
				String cd = domain;
				if (cd.startsWith(".")) {
					cd = cd.replaceFirst("\\.", "");
				}
				builder.host(cd);
				// The cookies are saved against an http URL for the bare domain, so CookieManager
				// attaches them to later requests to that host.
				javaNetCookieJar.saveFromResponse(builder.build(), cookieList);
			}
		}
	}

	public void clearCookies() {
		if (cookieManager != null && cookieManager.getCookieStore() != null) {
			// Empties the store shared by every request, so cookies set by the server and injected
			// cookies are both gone for all later calls.
			cookieManager.getCookieStore().removeAll();
		}
	}

	/**
	 * 根据经纬度创建geohash
	 *
	 * @param lat
	 * @param lon
	 */
	public <T> void geoHash(String lat, String lon, final ICallBack<T> callBack) {
		String url = getUrlPrefix()
				+ getHost()
				+ "/bgs/poi/reverse_geo_coding?latitude=LAT&longitude=LON";

		// Plain text replacement of the LAT and LON markers. The replacement is case-sensitive, so
		// the lowercase query names "latitude" and "longitude" are left intact.
		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);

		ZpLogger.d(TAG, "url = " + url);

		httpGet(url, callBack);
	}

	/**
	 * 商店搜索
	 *
	 * @param keyword
	 */
	public <T> void search(String keyword, final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		// The single-argument encode uses the platform default charset and turns spaces into '+',
		// so "rice noodle" becomes "rice+noodle". A null keyword throws before any request is
		// made.
		String keywordUrlEncode = URLEncoder.encode(keyword);

		// cityId is fixed to 2, and the search always asks for the first 5 results sorted with
		// orderBy 0.
		String url = getUrlPrefix()
				+ getHost()
				+ "/swarm/v2/restaurants/search?cityId=2&keyword=KEYWORD&latitude=LAT&limit=5&longitude=LON&offset=0&orderBy=0&rankId=";

		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);
		// KEYWORD is replaced last, so text inside the encoded keyword is never touched by the LAT
		// or LON replacements.
		url = url.replace("KEYWORD", "" + keywordUrlEncode);
		httpGet(url, callBack);
	}

	/**
	 * 商店搜索
	 *
	 * @param keyword
	 * @param callBack
	 * @param cityCode
	 * @param lng
	 * @param lat
	 */
	public <T> void searchKey(String keyword, String lat, String lng,
							  String cityCode, final ICallBack<T> callBack) {
		// Unlike search, the city and coordinates come from the arguments instead of
		// AddressManager.
		String keywordUrlEncode = URLEncoder.encode(keyword);

		String url = getUrlPrefix()
				+ getHost()
				+ "/swarm/v2/restaurants/search?keyword=KEYWORD&latitude=LAT&cityId=CITYID&limit=5&longitude=LON&offset=0&orderBy=0&rankId=";

		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lng);
		url = url.replace("CITYID", "" + cityCode);
		url = url.replace("KEYWORD", "" + keywordUrlEncode);
		httpGet(url, callBack);
	}

	/**
	 * 订单列表
	 *
	 * @param elemUserId
	 * @param offset
	 *            偏移量，可以用当前列表已显示的数量
	 *
	 * */
	public <T> void orders(String elemUserId, int offset,
			final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		String url = getUrlPrefix()
				+ getHost()
				+ "/bos/v2/users/ELEMUID/orders?offset=PAGESET&latitude=LAT&limit=8&user_geohash=undefined&longitude=LON";

		// Pages are 8 orders long and offset is an item count, so after 16 orders are shown,
		// passing 16 asks for the third page.
		url = url.replace("PAGESET", "" + String.valueOf(offset));
		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);
		url = url.replace("ELEMUID", "" + elemUserId);
		httpGet(url, callBack);
	}

	/**
	 * 撤销订单
	 *
	 * @param elemUserId
	 * @param orderId
	 */
	public <T> void cancelOrder(String elemUserId, String orderId, final ICallBack<T> callBack) {
		// This must be stored before httpPost, because doHttpReq reads it while building this
		// request's X-Shard header as "eosid=<orderId>".
		valuesHelper.set(COMMON_EOSID, orderId);

		String url = getUrlPrefix() + getHost() + "/bos/v1/users/ELEMUID/orders/ELEMEORDERID/cancellation";

		url = url.replace("ELEMEORDERID", "" + orderId);
		url = url.replace("ELEMUID", "" + elemUserId);
		// The body is a fixed JSON literal, so every cancellation sends refund_intention 0 and
		// cancel_type 0.
		String postData = "{\"refund_intention\":0,\"cancel_type\":0}";
		httpPost(url, postData, null, callBack);
	}

	/**
	 * 订单详情
	 *
	 * @param elemUserId
	 * @param orderId
	 */
	public <T> void orderDetail(String elemUserId, String orderId, final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		String url = getUrlPrefix() + getHost() + "/bos/v1/users/ELEMUID/orders/ELEMEORDERID/snapshot?latitude=LAT&longitude=LON";

		url = url.replace("ELEMEORDERID", "" + orderId);
		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);
		url = url.replace("ELEMUID", "" + elemUserId);

		// Stored after the URL is built but before httpGet, which is the only order the X-Shard
		// header needs.
		valuesHelper.set(COMMON_EOSID, orderId);

		httpGet(url, callBack);
	}

	/**
	 * 订单地址详情
	 *
	 * @param elemUserId
	 * @param orderId
	 * @param callBack
	 * @param <T>
	 */
	public <T> void orderDistribution(String elemUserId, String orderId, final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		// Unlike orders, this template carries a fixed user_geohash value, not one derived from
		// the coordinates.
		String url = getUrlPrefix() + getHost() + "/bos/v2/users/ELEMUID/orders/ELEMEORDERID/distribution?latitude=LAT&user_geohash=wtmk6bhn04nt&longitude=LON";

		url = url.replace("ELEMEORDERID", "" + orderId);
		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);
		url = url.replace("ELEMUID", "" + elemUserId);

		valuesHelper.set(COMMON_EOSID, orderId);
		httpGet(url, callBack);
	}

	/**
	 * 查询店铺优惠券，红包
	 *
	 * @param shopId
	 * @param elemUserId
	 */
	public <T> void qryShopCoupon(String shopId, String elemUserId,
			final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		String url = getUrlPrefix()
				+ getHost()
				+ "/shopping/v1/restaurants/ELEMESHOPID/exclusive_hongbao/detail?user_id=ELEMEUSERID&latitude=LAT&longitude=LON";

		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);
		url = url.replace("ELEMESHOPID", "" + shopId);
		url = url.replace("ELEMEUSERID", "" + elemUserId);

		// The shop id goes both into the URL and, through valuesHelper, into this request's
		// X-Shard header as "shopid=<shopId>".
		valuesHelper.set(COMMON_SHOPID, shopId);

		httpGet(url, callBack);
	}

	/**
	 * 领取优惠券，红包
	 *
	 * @param activityItem
	 * @param shopId
	 * @param elemUserId
	 */
	public <T> void receiptCoupon(ActivityItem activityItem, String shopId,
			String elemUserId, final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		String url = getUrlPrefix()
				+ getHost()
				+ "/promotion/v2/users/ELEMEUSERID/activities/ACTIVITYID/receipt";

		url = url.replace("ACTIVITYID", "" + activityItem.activity_id);
		url = url.replace("ELEMEUSERID", "" + elemUserId);

		valuesHelper.set(COMMON_SHOPID, shopId);

		// The POST body repeats the activity and user ids from the URL and adds exchange_type,
		// restaurant_id and upgrade_rule. fastjson serializes it.
		ReceiptCoupon receiptCoupon = new ReceiptCoupon();
		receiptCoupon.activity_id = activityItem.activity_id;
		receiptCoupon.user_id = elemUserId;
		receiptCoupon.exchange_type = activityItem.exchange_type;
		receiptCoupon.restaurant_id = shopId;
		receiptCoupon.upgrade_rule = activityItem.upgrade_rule;

		String json = JSON.toJSONString(receiptCoupon);

		httpPost(url, json, null, callBack);
	}

	public <T> void queryDeliveryAddresses(String userId, String cartId,
			String sig, String lat, String lng, final ICallBack<T> callBack) {
		// String concatenation with "" turns a null argument into the text "null", so a null
		// userId produces ".../users/null/carts/...".
		String url = String
				.format("%s%s/booking/v1/users/%s/carts/%s/addresses?sig=%s&latitude=%s&longitude=%s",
						getUrlPrefix(), getHost(), "" + userId, "" + cartId,
						"" + sig, "" + lat, "" + lng);
		httpGet(url, callBack);
	}

	/**
	 * 根据店铺ID 查询店铺详情.
	 *
	 * @param shopEId
	 * @param elemUserId
	 * @param callBack
	 */
	public <T> void shopDetail(String shopEId, String elemUserId,
			final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		String url = getUrlPrefix()
				+ getHost()
				+ "/giraffe/shopping/get_store_detail?latitude=LAT&channel=zalriria&shopId=SHOPEID&userId=ELEMEUSERID&longitude=LON";

		// The LAT and LON replacements are chained on one line but run in the same order as in the
		// other endpoints.
		url = url.replace("LAT", "" + lat).replace("LON", "" + lon);
		url = url.replace("SHOPEID", "" + shopEId);
		url = url.replace("ELEMEUSERID", "" + elemUserId);

		valuesHelper.set(COMMON_SHOPID, shopEId);

		ZpLogger.d(TAG, "url = " + url);

		httpGet(url, callBack);
	}

	/**
	 * 根据商品关键字搜索店内商品
	 *
	 * @param shopEId
	 * @param elemeUserId
	 * @param keyword
	 * @param callBack
	 */
	public <T> void inShopSearch(String shopEId, String elemeUserId,
			String keyword, final ICallBack<T> callBack) {
		String lat = "" + AddressManager.getInstance().getLatitude();
		String lon = "" + AddressManager.getInstance().getLongitude();

		// The keyword is URL-encoded but the shop and user ids are inserted as given, so those ids
		// must already be URL-safe.
		String keywordUrlEncode = URLEncoder.encode(keyword);

		String url = getUrlPrefix()
				+ getHost()
				+ "/giraffe/shopping/search_item?latitude=LAT&shopId=SHOPEID&keyword=KEYWORD&userId=ELEMEUSERID&longitude=LON";

		url = url.replace("LAT", "" + lat);
		url = url.replace("LON", "" + lon);
		url = url.replace("SHOPEID", "" + shopEId);
		url = url.replace("KEYWORD", "" + keywordUrlEncode);
		url = url.replace("ELEMEUSERID", "" + elemeUserId);

		valuesHelper.set(COMMON_SHOPID, shopEId);

		httpGet(url, callBack);
	}

	/**
	 * 查询订单状态
	 *
	 * @param userId
	 * @param orderId
	 * @param lat
	 * @param lng
	 * @param callBack
	 */
	public <T> void queryOrderStatus(String userId, String orderId,
			String lat, String lng, final ICallBack<T> callBack) {
		String url = String
				.format("%s%s/bos/v2/users/%s/orders/%s/status?latitude=%s&longitude=%s",
						getUrlPrefix(), getHost(), "" + userId, "" + orderId,
						"" + lat, "" + lng);
		// Stores the order id so the X-Shard header of this status request carries
		// "eosid=<orderId>".
		valuesHelper.set(COMMON_EOSID, orderId);
		httpGet(url, callBack);
	}

	/**
	 * 扩展请求服务的头
	 */
	public static class ExtHeads extends HashMap<String, String> {
		public static ExtHeads getNew(String key, String val) {
			ExtHeads rtn = new ExtHeads();
			rtn.put(key, val);
			return rtn;
		}

		/**
		 * Returns this so calls can be chained, for example getNew("a","1").add("b","2").
		 */
		public ExtHeads add(String key, String val) {
			put(key, val);
			return this;
		}
	}

	/**
	 * 获取手机特征字段
	 */
	public static class XDeviceInfoHeadItem {
		/**
		 * Entries are "key:value" strings in the order doInflate adds them. getValue joins them
		 * with spaces.
		 */
		public List<String> values = new ArrayList<String>();

		/**
		 * 设置设备特征
		 */
		public void doInflate() {
			// Each probe sits in its own try, so a missing permission, an absent service or a
			// parse failure drops only that entry and the others are still collected.
			try {
				values.add("memory:" + DeviceJudge.getTotalMemorySizeInMB());
			} catch (Throwable e) {
			}

			try {
				values.add("android_id:" + "android_id");
			} catch (Throwable e) {

			}

			try {
				TelephonyManager phoneMgr = (TelephonyManager) CoreApplication
						.getApplication().getSystemService(
								Context.TELEPHONY_SERVICE);
				values.add("imei:" + phoneMgr.getDeviceId());
			} catch (Throwable e) {

			}

			try {
				values.add("brand:" + URLEncoder.encode(Build.BRAND));
			} catch (Throwable e) {

			}

			try {
				values.add("model:" + URLEncoder.encode(Build.MODEL));
			} catch (Throwable e) {

			}

			try {
				TelephonyManager phoneClient = (TelephonyManager) CoreApplication
						.getApplication().getSystemService(
								Context.TELEPHONY_SERVICE);
				values.add("networkOperator:"
						+ phoneClient.getNetworkOperator());
			} catch (Throwable e) {
			}

			try {
				String macSerial = "";
				String str = "";
				// Reads the wlan0 hardware address by running cat and joining the trimmed output
				// lines. If the file is missing, the entry holds an empty value.
				Process pp = Runtime.getRuntime().exec(
						"cat /sys/class/net/wlan0/address");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				while ((str = input.readLine()) != null) {
					macSerial += str.trim();
				}
				input.close();
				pp.destroy();
				values.add("macAddress:" + new String(macSerial));
			} catch (Throwable e) {
			}

			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) CoreApplication
						.getApplication().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				if (mConnectivityManager != null) {
					NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
					if (mNetworkInfo != null) {
						// The entry is added only when there is an active network that reports
						// available. Its value is the numeric getType code.
						if (mNetworkInfo.isAvailable()) {
							values.add("netType:" + mNetworkInfo.getType());
						}
					}
				}
			} catch (Throwable e) {

			}

			try {
				TelephonyManager phoneMgr = (TelephonyManager) CoreApplication
						.getApplication().getSystemService(
								Context.TELEPHONY_SERVICE);
				values.add("simSerialNumber:"
						+ phoneMgr.getSimSerialNumber());
			} catch (Throwable e) {

			}

			try {
				TelephonyManager phoneManager = (TelephonyManager) CoreApplication
						.getApplication().getSystemService(
								Context.TELEPHONY_SERVICE);
				values.add("simState:" + phoneManager.getSimState());
			} catch (Throwable e) {

			}

			try {
				values.add("latitude:"
						+ LocationAssist.getInstance().getLatitude());

				values.add("longitude:"
						+ LocationAssist.getInstance().getLongitude());
			} catch (Throwable e) {
			}

			try {
				String lac = "0";
				String cellId = "0";
				TelephonyManager manager = (TelephonyManager) CoreApplication
						.getApplication().getSystemService(
								Context.TELEPHONY_SERVICE);
				String operator = manager.getNetworkOperator();
				// The first three characters of the operator string are parsed as one number and
				// the rest as another. An operator string shorter than three characters throws
				// here, which skips this block, so no cid or lac entry is added.
				int mcc = Integer.parseInt(operator.substring(0, 3));
				int mnc = Integer.parseInt(operator.substring(3));

				CellLocation cel = manager.getCellLocation();
				final int nPhoneType = manager.getPhoneType();

				if (nPhoneType == TelephonyManager.PHONE_TYPE_GSM
						&& cel instanceof GsmCellLocation) {
					GsmCellLocation gsmCellLocation = (GsmCellLocation) cel;
					int nGSMCID = gsmCellLocation.getCid();
					// Only a positive cell id other than 65535 replaces the defaults. Otherwise
					// both cid and lac stay "0".
					if (nGSMCID > 0 && nGSMCID != 65535) {
						cellId = nGSMCID + "";
						lac = gsmCellLocation.getLac() + "";
					}
				}
				if (nPhoneType == TelephonyManager.PHONE_TYPE_CDMA
						&& cel instanceof CdmaCellLocation) {
					CdmaCellLocation location = (CdmaCellLocation) cel;
				}

				values.add("cid:" + cellId);
				values.add("lac:" + lac);

			} catch (Throwable e) {
			}

			try {
				WifiManager wifiManager = (WifiManager) CoreApplication
						.getApplication().getSystemService(Context.WIFI_SERVICE);
				List<ScanResult> scanWifiList = wifiManager.getScanResults();
				String finalWifiListStr = "";
				HashMap<String, Integer> signalStrength = new HashMap<String, Integer>();
				if (scanWifiList != null && scanWifiList.size() > 0) {
					for (int i = 0; i < scanWifiList.size(); i++) {
						ScanResult scanResult = scanWifiList.get(i);
						// Networks with an empty SSID are skipped. Duplicates are detected by SSID
						// plus capabilities, and only the first BSSID of each pair is kept.
						if (scanResult.SSID.isEmpty()) {
							continue;
						}
						String scanId = scanResult.SSID + " "
								+ scanResult.capabilities;
						if (!signalStrength.containsKey(scanId)) {
							signalStrength.put(scanId, i);
							finalWifiListStr += ("," + scanResult.BSSID);
						}
					}
				}
				// Removes the comma that the loop puts before the first BSSID; for example
				// ",b1,b3" becomes "b1,b3". With no usable networks the entry is "wifiList:" with
				// nothing after the colon.
				finalWifiListStr = finalWifiListStr.replaceFirst(",", "");
				values.add("wifiList:" + finalWifiListStr);
			} catch (Throwable e) {
			}

			try {
				BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				boolean hasBluetooth = false;
				// This is true whenever a default adapter exists, whether or not Bluetooth is
				// switched on.
				if (ba != null) {
					hasBluetooth = true;
				}
				values.add("haveBluetooth:" + hasBluetooth);
			} catch (Throwable e) {
			}

			// energy_percent:83
			try {
				String str = "";
				String battery = "";
				Process pp = null;
				pp = Runtime.getRuntime().exec("dumpsys battery");
				InputStreamReader ir = new InputStreamReader(pp.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				while ((str = input.readLine()) != null) {
					// The lines are joined without separators, so the pattern relies on the digit
					// limit: "level: 83" followed by "scale: 100" joins to "level: 83scale: 100",
					// and the match is "level: 83".
					battery += str.trim();
				}
				input.close();
				pp.destroy();

				if (battery.contains("level")) {
					// level: 100
					Pattern pattern = Pattern.compile("level: \\d{1,3}");
					Matcher matcher = pattern.matcher(battery);

					if (matcher.find()) {
						String percentStr = matcher.group();
						// Splitting on ':' and trimming leaves just the number, so "level: 100"
						// gives "100".
						values.add("energy_percent:" + percentStr.split(":")[1].trim());
					}
				} else {
					BatteryManager manager = (BatteryManager) CoreApplication
							.getApplication().getSystemService(
									Context.BATTERY_SERVICE);
					manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
					manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
					manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
					int percent = manager
							.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
					// Integer.MIN_VALUE is BatteryManager's result for an unsupported property.
					// The code then tries the status property and adds an entry only when one of
					// the two is supported.
					if (percent == Integer.MIN_VALUE) {
						percent = manager
								.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
					}

					if (percent != Integer.MIN_VALUE) {
						values.add("energy_percent:" + percent);
					}
				}
			} catch (Throwable e) {
				ZpLogger.i(TAG, "电量获取错误：");
			}
		}

		public String getName() {
			return "X-DeviceInfo";
		}

		public String getValue() {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				stringBuilder.append(values.get(i));
				stringBuilder.append(" ");
			}

			String rtn = null;
			try {
				// The space-joined text, including its trailing space, is Base64-encoded with
				// NO_WRAP so the header value is one line. If encoding throws, the value is null.
				rtn = new String(Base64.encode(stringBuilder.toString()
						.getBytes(), Base64.NO_WRAP));
			} catch (Exception e) {
			}
			return rtn;
		}
	}


	public static class UserAgentHeadItem {
		public List<String> values = new ArrayList<String>();
		/**
		 * Must be called before getValue, otherwise the value is empty. Each call appends the
		 * three tokens again.
		 */
		public void doInflate() {
			values.add("Rajax/1");
			// The release string is URL-encoded so a space in it cannot split the token. For
			// example, release "9" gives "Android/9".
			values.add("Android/"+URLEncoder.encode(Build.VERSION.RELEASE));
			values.add("Eleme/8.27.2");
		}
		public String getName() {
			return "User-Agent";
		}

		/**
		 * Every token is followed by a space, including the last one.
		 */
		public String getValue() {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				stringBuilder.append(values.get(i));
				stringBuilder.append(" ");
			}
			return stringBuilder.toString();
		}
	}

	/**
	 * X-Shard 头定义
	 */
	public static class XShardHeadItem {
		public List<String> values = new ArrayList<String>();

		/**
		 * Values are kept in call order. doHttpReq always appends loc first, then eosid and shopid
		 * when they are present.
		 */
		public void appendVal(String val) {
			values.add(val);
		}

		public String getName() {
			return "X-Shard";
		}

		/**
		 * Every value is followed by ';', including the last one, for example
		 * "loc=120.1,30.2;eosid=7;".
		 */
		public String getValue() {
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < values.size(); i++) {
				stringBuilder.append(values.get(i));
				stringBuilder.append(";");
			}
			return stringBuilder.toString();
		}
	}

	public static class ComeFromHeadItem {
		public List<String> values = new ArrayList<String>();
		public String getName() {
			return "sub_come_from";
		}

		/**
		 * A fixed value: every request that does not set sub_come_from itself sends this same
		 * text.
		 */
		public String getValue() {
			return "zalriria";
		}
	}

	/**
	 * X-Eleme-RequestID 头定义
	 */
	public static class XElemeRequestID {
		public List<String> values = new ArrayList<String>();

		public String getName() {
			return "X-Eleme-RequestID";
		}

		/**
		 * Each call returns a different id, so callers should read it once per request.
		 */
		public String getValue() {
			return genRequestId();
		}

		/**
		 * The id is 32 uppercase hex characters, a '|' and the current epoch time in milliseconds.
		 */
		public String genRequestId() {
			return guid() + "|" + System.currentTimeMillis();
		}

		private String guid() {
			return fourHexDigits() + fourHexDigits() + fourHexDigits() + fourHexDigits() + fourHexDigits() + fourHexDigits() + fourHexDigits() + fourHexDigits();
		}

		private String fourHexDigits() {
			// (1+random)*0x10000 lies in [0x10000, 0x20000), so the hex text always has five
			// digits and starts with '1'. Dropping that digit keeps exactly four, leading zeros
			// included. For example, random 0.25 gives 81920, which is "14000" in hex, and the
			// result is "4000".
			double v = Math.floor((1 + Math.random()) * 0x10000);
			return Long.toHexString((long) v).substring(1).toUpperCase();
		}
	}
}
