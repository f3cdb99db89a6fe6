/*
 * Keeps the Eleme session for a logged-in Taobao user in a lazily created singleton, and fronts
 * two request clients: MtopRequest for gateway calls and HttpRequest for direct HTTP calls that
 * carry Eleme cookies. doSessionInit builds a session by issuing a user-info request and a session
 * request without waiting for either. The session's cookie list is injected into HttpRequest, and
 * both results stay cached in fields until they are cleared. Init runs at construction if the user
 * is already logged in, after a successful Taobao login, and on an elemeBindSuccess runtime
 * message. Each read of the cached state first checks Taobao login, so after a logout the next
 * access wipes the cache and cookies. Most other methods hand their arguments to one of the two
 * clients.
 */
package com.yunos.tvtaobao.elem.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalriria.android.runtime.RtBaseEnv;
import com.zalriria.android.values.ValuesHelper;
import com.yunos.tv.core.RtEnv;
import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.config.Config;
import com.yunos.tv.core.config.RunMode;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeAddressResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCategoryListResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGeoHashResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetRecommendResponse;
import com.yunos.tvtaobao.elem.bo.ElemeGetUserInfoResponse;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.tvtaobao.elem.bo.OrderListResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;
import com.yunos.tvtaobao.elem.bo.entity.ActivityItem;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;
import com.ixravan.dev.android.logger.ZpLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeSession {
    private static final String TAG = ElemeSession.class.getSimpleName();

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance. The constructor
     * can start network requests and registers listeners, and this guard keeps that from happening
     * twice.
     */
    public static synchronized ElemeSession getInstance() {
        if (instance == null) {
            instance = new ElemeSession();
        }

        return instance;
    }

    /**
     * Instance field initializers run before this body, whatever their position in the source. So
     * httpRequest, valuesHelper and msgEar are already built when doSessionInit and RtEnv.listen
     * use them here.
     */
    private ElemeSession() {
        if(LoginHelperImpl.getJuLoginHelper().isLogin()){
            doSessionInit(null, null);
        }

        // A listener that re-initializes the session after each successful Taobao login. A failed
        // login does nothing here.
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(new LoginHelper.SyncLoginListener() {
            @Override
            public void onLogin(boolean success) {
                if(success){
                    ZpLogger.d(TAG, "淘宝账号登陆，现在初始化饿了么Session。");
                    doSessionInit(null, null);
                }
            }
        });
        RtEnv.listen(msgEar);

        // Points HttpRequest at the ppe environment in predeploy run mode. A later
        // setHttpClientCfg call can still override this.
        if(Config.getRunMode()== RunMode.PREDEPLOY){
            httpRequest.setElemeEnvCfg(ElemeEnvCfg.ppe);
        }
    }

    private MtopRequest mtopRequest = new MtopRequest();
    private HttpRequest httpRequest = new HttpRequest();

    /**
     * Cached geohash lookups keyed by the raw "lat_lon" strings. Only successes are stored, and
     * this class never removes an entry.
     */
    private HashMap<String, ElemeGeoHashResponse> geoHashCache = new HashMap<>();
    /**
     * A main-looper handler. Nothing in this file posts to it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Overrides both the URL scheme and the environment of the HTTP client. The constructor's
     * predeploy choice is replaced by whatever is passed here.
     */
    public void setHttpClientCfg(ElemeAPCfg apCfg, ElemeEnvCfg envCfg) {
        httpRequest.setElemeAPCfg(apCfg);
        httpRequest.setElemeEnvCfg(envCfg);
    }

    public enum ElemeAPCfg {http, https,}

    public enum ElemeEnvCfg {ppe, pe}

    private static ElemeSession instance;
    /**
     * A string flag store. doSessionInit keeps its in-progress markers and last error messages
     * here under fixed keys.
     */
    private ValuesHelper valuesHelper = new ValuesHelper();
    /**
     * Cached user-info response. Together with elemeSession, it decides whether isSessionOK
     * returns true.
     */
    private ElemeGetUserInfoResponse elemeUserInfo;
    /**
     * Cached session JSON whose domain and cookies were injected into httpRequest. It is set only
     * after the injection succeeded.
     */
    private JSONObject elemeSession;

    /**
     * Reacts only to the elemeBindSuccess message. A Runnable carried in msg.data becomes the
     * success action of the new init; any other data is ignored.
     */
    private RtBaseEnv.MsgEar msgEar = new RtBaseEnv.MsgEar() {
        @Override
        public void onMsg(RtBaseEnv.Msg msg) {
            if("elemeBindSuccess".equals(msg.name)){
                ZpLogger.d(TAG, "淘宝账号授权绑定饿了么账号成功，现在初始化饿了么Session。");
                if(msg.data instanceof Runnable){
                    doSessionInit((Runnable)msg.data, null);
                }else{
                    doSessionInit(null, null);
                }
            }
        }
    };

    /**
     * Lazy logout handling: when Taobao reports no login, the cached Eleme state and HTTP cookies
     * are dropped. Every getter of the cached state calls this first.
     */
    public void checkTaobaoSession() {
        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) {
            clearSessionAndUserInfo();
        }
    }

    /**
     * Cookies are cleared only when something was cached, so calling this on an already empty
     * session does no client work.
     */
    public void clearSessionAndUserInfo() {
        if (elemeUserInfo != null || elemeSession != null) {
            elemeUserInfo = null;
            elemeSession = null;
            httpRequest.clearCookies();
        }
    }

    /**
     * True only when both the session JSON and the user info are cached. Both getters run the
     * login check, so a logged-out user always gets false and their cache is cleared.
     */
    public boolean isSessionOK() {
        if (getElemeSession() != null && getElemeUserInfo() != null) {
            ZpLogger.i(TAG, ".isSessionOK true");
            return true;
        } else {
            ZpLogger.i(TAG, ".isSessionOK false");
            return false;
        }
    }

    /**
     * 初始化Session
     * @see ElemeSession#getElemeSession(ICallBack)
     * @see ElemeSession#getElemeUserInfo(ICallBack)
     */
    public void doSessionInit(final Runnable doWhenInitSuccess, final Runnable doWhenInitFail) {
        // Re-entry guard: while one init is running, further calls return at once. Their success
        // and failure runnables are dropped, not queued.
        if (!valuesHelper.has("doSessionInit_ing")) {
            valuesHelper.set("doSessionInit_ing", "yes");
        } else {
            return;
        }
        ZpLogger.i(TAG, ".doSessionInit" + doWhenInitSuccess);
        // Both pending markers are set before either request starts. A callback that fires early
        // then still sees the other marker and does not release the guard.
        valuesHelper.set("getElemeSession_ing", "yes");
        valuesHelper.set("getElemeUserInfo_ing", "yes");
        // Clearing first makes both getters below go to the network instead of answering from the
        // cache.
        clearSessionAndUserInfo();

        //有两个接口，会被调两次
        final Runnable check = new Runnable() {
            int count = 0;
            @Override
            public void run() {
                if(!valuesHelper.has("getElemeSession_ing") && !valuesHelper.has("getElemeUserInfo_ing")){
                    valuesHelper.rmv("doSessionInit_ing");
                }
                count++;
                if (isSessionOK()) {
                    if (doWhenInitSuccess != null) {
                        doWhenInitSuccess.run();
                    }
                } else {
                    if (count >= 2) {
                        ZpLogger.i(TAG, "ElemeSession.doSessionInit failed");
                        if (doWhenInitFail != null) {
                            doWhenInitFail.run();
                        }
                    }
                }
            }
        };
        ICallBack userInfoCallBack = new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                valuesHelper.rmv("getElemeUserInfo_ing");
                check.run();
            }

            @Override
            public void onError(Throwable ex) {
                valuesHelper.rmv("getElemeUserInfo_ing");
                // The error text is kept under a fixed key for later inspection; the check still
                // runs, so failure handling proceeds.
                valuesHelper.set("getElemeUserInfoError", ex.getMessage());
                check.run();
            }
        };
        // The user-info request is issued before the session request, but their callbacks may
        // arrive in either order. check does not depend on which finishes first.
        getElemeUserInfo(userInfoCallBack);
        ICallBack sessionCallBack = new ICallBack() {
            @Override
            public void onSuccess(Object data) {
                valuesHelper.rmv("getElemeSession_ing");
                check.run();
            }

            @Override
            public void onError(Throwable ex) {
                valuesHelper.rmv("getElemeSession_ing");
                valuesHelper.set("getElemeSessionError", ex.getMessage());
                check.run();
            }
        };
        getElemeSession(sessionCallBack);
    }

    public ElemeGetUserInfoResponse getElemeUserInfo() {
        checkTaobaoSession();
        return elemeUserInfo;
    }

    /**
     * Answers from the cache synchronously when user info is present; otherwise fetches it and
     * caches it on success. Errors are passed through and cache nothing.
     */
    public void getElemeUserInfo(final ICallBack<ElemeGetUserInfoResponse> iCallBack) {
        checkTaobaoSession();
        if (elemeUserInfo != null) {
            if (iCallBack != null) {
                iCallBack.onSuccess(elemeUserInfo);
            }
        } else {
            mtopRequest.reqGetElemeUserInfoRequest(new ICallBack<ElemeGetUserInfoResponse>() {
                @Override
                public void onSuccess(ElemeGetUserInfoResponse data) {
                    elemeUserInfo = data;
                    ZpLogger.i(TAG, "getElemeUserInfo onSuccess");
                    // The return value is ignored; the call only logs whether both halves of the
                    // session are now present.
                    isSessionOK();
                    if (iCallBack != null) {
                        iCallBack.onSuccess(data);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ZpLogger.i(TAG, "getElemeUserInfo onError");
                    if (iCallBack != null) {
                        iCallBack.onError(ex);
                    }
                }
            });
        }
    }

    public JSONObject getElemeSession() {
        checkTaobaoSession();
        return elemeSession;
    }

    /**
     * Answers from the cache synchronously when a session is present; otherwise fetches the
     * session JSON and injects its cookies before caching it.
     */
    public void getElemeSession(final ICallBack iCallBack) {
        checkTaobaoSession();
        if (elemeSession != null) {
            if (iCallBack != null) {
                iCallBack.onSuccess(elemeSession);
            }
        } else {
            mtopRequest.reqGetSessionRequest(new ICallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    ZpLogger.i(TAG, "getElemeSession onSuccess " + data);
                    // If reading the payload or injecting the cookies throws, elemeSession stays
                    // null. The caller still receives onSuccess with the raw data, so
                    // doSessionInit's check then finds the session incomplete.
                    try {
                        String domain = data.optString("domain");
                        JSONArray cookies = data.optJSONArray("cookies");
                        httpRequest.injectElemeCookie(domain, cookies);
                        elemeSession = data;
                        isSessionOK();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (iCallBack != null) {
                        iCallBack.onSuccess(data);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ZpLogger.i(TAG, "getElemeSession onError " + ex.getMessage());
                    if (iCallBack != null) {
                        iCallBack.onError(ex);
                    }
                }
            });
        }
    }

    /**
     * The session JSON is cached only after its cookies were injected, so its presence stands for
     * injected cookies.
     */
    public boolean isCookieInjected() {
        return getElemeSession() != null;
    }

    /**
     * Falls back to a fixed literal id when no user info is cached. Callers such as qryShopCoupon
     * and receiptCoupon then send that literal.
     */
    public String getElemeUserId() {
        return getElemeUserInfo() != null ? getElemeUserInfo().id : "886";
    }

    /**
     * Relays the HTTP result and lets the caller pass a null callback; the same wrapping pattern
     * repeats in the forwarding methods below.
     */
    public void cancelOrder(String userId, String orderId, final ICallBack iCallBack) {
        httpRequest.cancelOrder(userId, orderId, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    public void getOrderDistribution(String userId, String orderId, final ICallBack iCallBack) {
        httpRequest.orderDistribution(userId, orderId, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    /**
     * The coordinates come from AddressManager, not from the caller. The order id is passed before
     * the user id, the reverse of this method's parameter order.
     */
    public void getOrderDetail(String userId, String orderId, final ICallBack iCallBack) {
        mtopRequest.orderDetail(orderId, userId, AddressManager.getInstance().getLatitude()
                , AddressManager.getInstance().getLongitude(), iCallBack);
    }

    public void getElemeOrders(String latitude, String longitude, int offset, final ICallBack iCallBack) {
        mtopRequest.orderListRequest(latitude, longitude, offset, new ICallBack<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    /**
     * Fetches shop details through the gateway; httpShopDetail further down gets them over the
     * cookie-based HTTP client.
     */
    public void getElemeShopDetailByShopId(String shopId, final ICallBack<ElemeShopDetail> iCallBack) {
        mtopRequest.reqShopInfoRequest(shopId, new ICallBack<ElemeShopDetail>() {
            @Override
            public void onSuccess(ElemeShopDetail data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    public void mtopSearchShop(String keyword, final ICallBack iCallBack){
        mtopRequest.reqSearchRequest(keyword, new ICallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    /**
     * Passes the caller's callback straight through with no null wrapping, as do the address
     * methods below.
     */
    public void queryCategories(String lat, String lng, final ICallBack<ElemeCategoryListResponse> iCallBack){
        mtopRequest.reqCategoryListRequest(lat, lng, iCallBack);
    }

    public void getTaobaoAddresses(final ICallBack<List<TaobaoAddress>> callBack) {
        mtopRequest.reqTaobaoAddressList(callBack);
    }

    public void getElemeAddresses(final ICallBack<ElemeAddressResponse> callBack) {
        mtopRequest.reqElemeAddressList(callBack);
    }
    /**
     * Same address list as getElemeAddresses, narrowed by the store id passed with it.
     */
    public void getElemeAddressesForDelivery(String storeId, final ICallBack<ElemeAddressResponse> callBack) {
        mtopRequest.reqElemeAddressList(storeId, callBack);
    }

    public void getAddressByLocation(String lat, String lng, ICallBack<List<ElemeAddress>> callBack) {
        mtopRequest.reqLocationAddressList(lat, lng, callBack);
    }

    public void saveTaobaoAddress(String name, String address, String phone, String geoHash,
                                  ICallBack<ElemeAddress> callBack) {
        mtopRequest.reqSaveAddress(name, address, phone, geoHash, callBack);
    }

    /**
     * Short form that sends only the page number. The overloads below add page size, coordinates,
     * rank id and sub ids, each passing null for the parts it leaves out.
     */
    public void queryRecommend(int page, final ICallBack<ElemeGetRecommendResponse> iCallBack) {
        mtopRequest.reqRecommendRequest(page, new ICallBack<ElemeGetRecommendResponse>() {
            @Override
            public void onSuccess(ElemeGetRecommendResponse data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    /**
     * 获取推荐列表。
     * @param lat 纬度
     * @param lng 经度
     */
    public void queryRecommend(int page, int pageSize, String lat, String lng,
                               final ICallBack<ElemeGetRecommendResponse> iCallBack) {
        queryRecommend(page, pageSize, lat, lng, null, iCallBack);
    }

    /**
     * 获取推荐列表。
     * @param lat 纬度
     * @param lng 经度
     */
    public void queryRecommend(int page, int pageSize, String lat, String lng, String rankId,
                               final ICallBack<ElemeGetRecommendResponse> iCallBack) {
        queryRecommend(page, pageSize, lat, lng, rankId, null, iCallBack);
    }


    /**
     * 获取推荐列表。
     * @param lat 纬度
     * @param lng 经度
     */
    public void queryRecommend(int page, int pageSize, String lat, String lng, String rankId, List<String> subIds,
                               final ICallBack<ElemeGetRecommendResponse> iCallBack) {
        mtopRequest.reqRecommendRequest(page, pageSize, lat, lng, rankId, subIds,
                new ICallBack<ElemeGetRecommendResponse>() {
                    @Override
                    public void onSuccess(ElemeGetRecommendResponse data) {
                        if (iCallBack != null) {
                            iCallBack.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        if (iCallBack != null) {
                            iCallBack.onError(ex);
                        }
                    }
                });
    }

    public void httpSearchShop(final String keyword, final ICallBack iCallBack) {
        httpRequest.search(keyword, new ICallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (iCallBack != null) {
                    iCallBack.onSuccess(data);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (iCallBack != null) {
                    iCallBack.onError(ex);
                }
            }
        });
    }

    /**
     * Serves repeated lookups from geoHashCache. The key is built from the strings as given, so
     * "30.2","120.1" and "30.20","120.1" map to different entries. Only a successful response is
     * stored, and a cache hit calls back synchronously.
     */
    public void geoHash(String lat, String lon, final ICallBack<ElemeGeoHashResponse> iCallBack) {
        final String cacheKey = lat + "_" + lon;
        Object cached = geoHashCache.get(cacheKey);
        if (cached instanceof ElemeGeoHashResponse) {
            if (iCallBack != null) {
                iCallBack.onSuccess((ElemeGeoHashResponse) cached);
            }
        } else {
            httpRequest.geoHash(lat, lon, new ICallBack<ElemeGeoHashResponse>() {
                @Override
                public void onSuccess(ElemeGeoHashResponse data) {
                    geoHashCache.put(cacheKey, data);
                    if (iCallBack != null) {
                        iCallBack.onSuccess(data);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    if (iCallBack != null) {
                        iCallBack.onError(ex);
                    }
                }
            });
        }
    }

    /**
     * A plain GET through the cookie-carrying HTTP client; qryMyTakeOut uses it.
     */
    public void httpReq(String url, ICallBack callBack){
        httpRequest.httpGet(url, callBack);
    }

    //fixme rename to keySearch
    public void requestKeySearch(String q, String lat, String lon, String cityId, final ICallBack callBack) {
        // The result is discarded; the call only runs the login check, which clears stale Eleme
        // state if the Taobao user logged out.
        getElemeSession();
        mtopRequest.reqKeySearch(q, lat, lon, cityId, callBack);
    }

    public void requestRenderCoupons(String scheme,
                                     com.alibaba.fastjson.JSONObject selectedMap, final ICallBack callBack){
        mtopRequest.reqRenderCoupon(scheme, selectedMap, callBack);
    }

    public void operateCart(String restaurant_id,
                            String elemeUserId, ElemeCartClientRequest.OperateType operateType,
                            ElemeShopDetail.Item item,
                            ItemSku sku,
                            ElemeCartClientResponse.Cart.SubGroupItem cartItem,
                            boolean isAddingGoodItemExistInCart,
                            final ICallBack callBack){
        mtopRequest.reqCartOperateRequest(restaurant_id, elemeUserId, operateType, item, sku, cartItem,
                isAddingGoodItemExistInCart, callBack);
    }

    /**
     * When addressId is null, the current Eleme address id from AddressManager is sent instead.
     */
    public void buildOrder(String geoHash,
                           String restaurant_id,
                           String userId, String addressId,
                           ElemeCartClientResponse cart,
                           List<ElemeRenderCouponResponse.FavourCouponGroup> favourCouponGroups,
                           Map<String, String> params, final ICallBack<BuildOrderResponse> callBack){

        mtopRequest.reqBuildOrderRequest(restaurant_id, userId,
                addressId == null ? AddressManager.getInstance().getCurrElemeAddressId() : addressId,
                cart, favourCouponGroups, params, callBack);
    }

    /**
     * The user id comes from the cached user info, or from the fixed fallback in getElemeUserId.
     */
    public void qryShopCoupon(String shopId, ICallBack callBack){
        httpRequest.qryShopCoupon(shopId, getElemeUserId(), callBack);
    }

    public void receiptCoupon(ActivityItem coupon, String shopId, ICallBack callBack){
        httpRequest.receiptCoupon(coupon, shopId, getElemeUserId(), callBack);
    }

    public void createOrder(String restaurantId, TakeOutAddressVO.AddressVO address,
                            List<ElemeRenderCouponResponse.FavourCouponGroup> favourGroups,
                            List<ElemeCartClientResponse.Cart.SubGroupItem> items,
                            String submitInfo, final ICallBack callBack){
        mtopRequest.reqCreateOrderRequest(restaurantId, address, favourGroups, items, submitInfo, callBack);
    }

    public void getDeliverAddresses(String buId, ICallBack callBack){
        mtopRequest.queryDeliveryAddresses(buId, callBack);
    }

    public void elemeAliDirectPay(List<String> orderIds, final ICallBack callBack){
        mtopRequest.repAliDirectPayRequest(orderIds, callBack);
    }

    public void elemeAlipaySignOpenQrCode(final ICallBack callBack){
        mtopRequest.repAlipaySignOpenQrCodeRequest(callBack);
    }

    public void elemeAlipaySign(String action, String geoHash, final ICallBack callBack){
        mtopRequest.repAlipaySignRequest(action, geoHash, callBack);
    }

    public void qryElemeAlipaySign(final ICallBack callBack){
        mtopRequest.queryAlipaySignRequest(callBack);
    }

    public void exchangeSuperVIPCoupon(String userId,
                                String restaurantId,
                                String latitude,
                                String longitude,
                                String activityId,
                                String exchangeType,
                                String grade,
                                String platform,
                                final ICallBack callBack){
        mtopRequest.reqExchangeSuperVIPCoupon(userId, restaurantId, latitude, longitude, activityId, exchangeType,
                grade, platform, callBack);
    }

    public void reqQuerySuperVIPCoupon(String userId,
                                       List<String> restaurantIds,
                                       String latitude,
                                       String longitude,
                                       final ICallBack callBack){
        mtopRequest.reqQuerySuperVIPCoupon(userId, restaurantIds, latitude, longitude, callBack);
    }

    public void mtopItemSku(String restaurant_id, String item_id, String userId, String latitude, String longitude, List<String> ids, ICallBack callBack) {
        mtopRequest.requestItemSku(restaurant_id, item_id, userId, latitude, longitude, ids, callBack);
    }

    /**
     * Empty or null shop id or keyword fails at once through onError without a request. With no
     * cached user info, the search is sent with a null user id.
     */
    public void mtopInShopSearch(String shopId, String key, ICallBack callBack){
        if(TextUtils.isEmpty(shopId) || TextUtils.isEmpty(key)){
            if(callBack != null) {
                callBack.onError(new RuntimeException("无效的店铺ID或者搜索关键词"));
            }
            return;
        }
        String userId = null;
        if(getElemeUserInfo() != null){
            userId = getElemeUserInfo().id;
        }
        mtopRequest.reqSearchInShop(shopId, key, userId, callBack);
    }

    public void qryMyTakeOut(String buId, ICallBack callBack){
        String urlFormat = httpRequest.getUrlPrefix() + httpRequest.getHost() + "/steward/user/mine/main?user_id=%s&latitude=%s&longitude=%s";
        String url = String.format(Locale.getDefault(), urlFormat, buId
                , LocationAssist.getInstance().getLatitude() , LocationAssist.getInstance().getLongitude());
        // getInstance returns this same singleton, so this is equivalent to calling httpReq
        // directly.
        getInstance().httpReq(url, callBack);
    }

    public void httpShopDetail(String shopId, String userId, ICallBack callBack){
        httpRequest.shopDetail(shopId, userId, callBack);
    }

    public void httpInShopSearch(String shopId, String userId, String key, ICallBack callBack){
        httpRequest.inShopSearch(shopId, userId, key, callBack);
    }

    /**
     * The coordinates are taken from LocationAssist at call time, not passed by the caller.
     */
    public void queryOrderStatus(String buId, String orderId, ICallBack callBack){
        httpRequest.queryOrderStatus(buId, orderId, LocationAssist.getInstance().getLatitude()
                , LocationAssist.getInstance().getLongitude(), callBack);
    }

    /**
     * The host and prefix getters expose the HTTP client's current settings, which change with
     * setHttpClientCfg.
     */
    public String getH5Host() {
        return httpRequest.getH5Host();
    }

    public String getHost() {
        return httpRequest.getHost();
    }

    public String getUrlPrefix() {
        return httpRequest.getUrlPrefix();
    }

    public <T> void httpGet(String url, ICallBack<T> callBack) {
        httpRequest.httpGet(url, callBack);
    }

    public <T> void httpGet(String url, HttpRequest.ExtHeads extHeads, ICallBack<T> callBack) {
        httpRequest.httpGet(url, extHeads, callBack);
    }

    public <T> void httpPost(String url, String json, HttpRequest.ExtHeads extHeads, ICallBack<T> callBack) {
        httpRequest.httpPost(url, json, extHeads, callBack);
    }

    /**
     * Lower-level entry taking a prepared okhttp RequestBody; httpPost instead takes a JSON
     * string.
     */
    public <T> void doHttpReq(String url,
                              HttpRequest.ExtHeads extHeads,
                              RequestBody requestBody,
                              final ICallBack<T> callBack) {
        httpRequest.doHttpReq(url, extHeads, requestBody, callBack);
    }

    /**
     * Returns a new instance on every call; nothing is cached or shared.
     */
    public HttpRequest.XElemeRequestID getXElemeRequestID(){
        return new HttpRequest.XElemeRequestID();
    }

}
