/*
 * Builds one request object per remote operation of the food-delivery service and hands it to the
 * shared business request layer. The operations cover shops, search, addresses, session and
 * binding, cart, coupons, orders, payment signing and item SKUs. Most public methods do the same
 * two steps: construct a BaseMtopRequest subclass from their arguments, then call doRequest with a
 * fixed choice of POST or GET. Many of them read latitude and longitude from the AddressManager
 * singleton at the moment of the call instead of taking them as parameters. The only state shared
 * between calls is the main-looper handler created in the constructor, and nothing here enforces
 * an order between calls.
 */
package com.yunos.tvtaobao.elem.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tvtaobao.biz.request.BusinessRequest;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.ElemeAddressRequest;
import com.yunos.tvtaobao.elem.bo.ElemeBuildOrderRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientRequest;
import com.yunos.tvtaobao.elem.bo.ElemeCartClientResponse;
import com.yunos.tvtaobao.elem.bo.ElemeCreateOrderRequest;
import com.yunos.tvtaobao.elem.bo.ElemeExchangeSuperVIPCouponRequest;
import com.yunos.tvtaobao.elem.bo.ElemeGetSessionRequest;
import com.yunos.tvtaobao.elem.bo.ElemeGetUserInfoRequest;
import com.yunos.tvtaobao.elem.bo.ElemeItemSkuRequest;
import com.yunos.tvtaobao.elem.bo.ElemeKeySearchRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAliDirectPayRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignOpenQrCodeRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignQueryRequest;
import com.yunos.tvtaobao.elem.bo.ElemeOrderPayAlipaySignRequest;
import com.yunos.tvtaobao.elem.bo.ElemeQuerySuperVIPCouponRequest;
import com.yunos.tvtaobao.elem.bo.ElemeRecommendShopRequest;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponRequest;
import com.yunos.tvtaobao.elem.bo.ElemeRenderCouponResponse;
import com.yunos.tvtaobao.elem.bo.ElemeSearchInShopRequest;
import com.yunos.tvtaobao.elem.bo.ElemeSearchRequest;
import com.yunos.tvtaobao.elem.bo.ElemeShopCategoryListRequest;
import com.yunos.tvtaobao.elem.bo.ElemeShopDetail;
import com.yunos.tvtaobao.elem.bo.ElemeShopInfoRequest;
import com.yunos.tvtaobao.elem.bo.ElemeTaobaoBindRequest;
import com.yunos.tvtaobao.elem.bo.GetLocationAddressRequest;
import com.yunos.tvtaobao.elem.bo.GetTaobaoAddressRequest;
import com.yunos.tvtaobao.elem.bo.ItemSku;
import com.yunos.tvtaobao.elem.bo.OrderDetailRequest;
import com.yunos.tvtaobao.elem.bo.OrderDetailResponse;
import com.yunos.tvtaobao.elem.bo.OrderListRequest;
import com.yunos.tvtaobao.elem.bo.SaveAddressRequest;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.buildorder.TakeOutAddressVO;

import java.util.List;
import java.util.Map;

/**
 * 网络请求
 */
class MtopRequest {
    private String TAG = MtopRequest.class.getSimpleName();
    
    /**
     * Shared by every request this instance sends; each InnerCallBack built in doRequest receives
     * this same handler object.
     */
    private Handler uiHandler;
    
    public MtopRequest() {
        // Bound to the main looper explicitly rather than to the calling thread's looper, so
        // constructing this class on a thread that has no looper does not throw.
        uiHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Single path for all requests: isPost selects POST (true) or GET (false) and is passed as the
     * last argument of baseRequest. The caller's callback is never given to the network layer
     * directly, only inside an InnerCallBack that also carries the main-thread handler.
     */
    private void doRequest(boolean isPost, BaseMtopRequest request, ICallBack callBack) {
        InnerCallBack callBackWrapper = new InnerCallBack(callBack, uiHandler);
        BusinessRequest.getBusinessRequest().baseRequest(request, callBackWrapper, false, isPost);
    }
    
    // 饿了么店铺信息
    public void reqShopInfoRequest(String shopId, ICallBack callBack) {
        // Coordinates come from AddressManager when this method runs, so the request uses whatever
        // address is current then, not one captured earlier.
        ElemeShopInfoRequest request = new ElemeShopInfoRequest(shopId, //
                AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 饿了么搜索
    public void reqKeySearch(String keyword, String lat, String lng, String cityCode,
            ICallBack callBack) {
        // Unlike reqSearchRequest below, the caller supplies the coordinates and city code
        // explicitly instead of having them read from AddressManager.
        ElemeKeySearchRequest request = new ElemeKeySearchRequest(keyword, lat, lng, cityCode);
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 饿了么搜索
    public void reqSearchRequest(String keyWord, ICallBack callBack) {
        ElemeSearchRequest request = new ElemeSearchRequest(keyWord, //
                AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude());
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 饿了么店铺分类数据
    public void reqCategoryListRequest(String latitude, String longitude, ICallBack callBack) {
        ElemeShopCategoryListRequest requestData = new ElemeShopCategoryListRequest(latitude, longitude);
        doRequest(false, requestData, callBack);
    }
    
    // 淘宝地址
    public void reqTaobaoAddressList(ICallBack callBack) {
        GetTaobaoAddressRequest request = new GetTaobaoAddressRequest();
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 饿了么地址
    public void reqElemeAddressList(ICallBack callBack) {
        // This overload sends a fixed store id literal instead of a caller-supplied one; use the
        // overload below to pass a specific store id. Both address-list overloads use POST, while
        // the Taobao address list above uses GET.
        ElemeAddressRequest request = new ElemeAddressRequest("11");
        doRequest(/* isPost */true, request, callBack);
    }
    
    // 饿了么地址
    public void reqElemeAddressList(String storeId, ICallBack callBack) {
        ElemeAddressRequest request = new ElemeAddressRequest(storeId);
        doRequest(/* isPost */true, request, callBack);
    }
    
    // 定位地址搜索
    public void reqLocationAddressList(String latitude, String longitude, ICallBack callBack) {
        GetLocationAddressRequest request = new GetLocationAddressRequest(latitude, longitude);
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 保存饿了么地址
    public void reqSaveAddress(String name, String address, String phone, String geoHash,
            ICallBack callBack) {
        SaveAddressRequest request = new SaveAddressRequest(name, address, phone, geoHash);
        doRequest(/* isPost */false, request, callBack);
    }
    
    /**
     * 饿了么店铺推荐接口
     */
    public void reqRecommendRequest(int page, ICallBack callBack) {
        // The page number becomes a string by concatenation, e.g. page 3 is sent as "3". Sub-ids
        // are null, and neither rankId nor pageSize is set, so those stay at whatever
        // ElemeRecommendShopRequest starts with.
        ElemeRecommendShopRequest request = new ElemeRecommendShopRequest(page + "", //
                AddressManager.getInstance().getLatitude(), AddressManager.getInstance().getLongitude(), null);
        doRequest(/* isPost */false, request, callBack);
    }
    
    /**
     * 饿了么店铺推荐接口
     */
    public void reqRecommendRequest(int page, int pageSize, String latitude, String longitude, String rankId,
            ICallBack callBack) {
        // Same as the one-argument version but with caller-supplied coordinates; rankId and
        // pageSize are set on the request after construction, and sub-ids are passed as null.
        ElemeRecommendShopRequest request = new ElemeRecommendShopRequest(page + "", //
                latitude, longitude, null);
        request.setRankId(rankId);
        request.setPageSize(pageSize);
        doRequest(/* isPost */false, request, callBack);
    }
    
    /**
     * The only recommend overload that forwards a list of sub-ids to the request constructor; the
     * others pass null there.
     */
    public void reqRecommendRequest(int page, int pageSize, String latitude, String longitude, String rankId,
            List<String> subIds, ICallBack callBack) {
        ElemeRecommendShopRequest request = new ElemeRecommendShopRequest(page + "", //
                latitude, longitude, subIds);
        request.setRankId(rankId);
        request.setPageSize(pageSize);
        doRequest(/* isPost */false, request, callBack);
    }
    
    public void reqRecommendRequest(int page, int pageSize, String latitude, String longitude,
            ICallBack callBack) {
        // The null is the rankId: with six arguments this resolves to the overload taking a String
        // rankId. For example, reqRecommendRequest(1, 20, lat, lng, cb) sends page "1", page size
        // 20, no rank id and no sub-ids.
        reqRecommendRequest(page, pageSize, latitude, longitude, null, callBack);
    }
    
    // 获取饿了么的Session
    public void reqGetSessionRequest(ICallBack callBack) {
        ElemeGetSessionRequest request = new ElemeGetSessionRequest();
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 获取饿了么的用户信息
    public void reqGetElemeUserInfoRequest(ICallBack callBack) {
        ElemeGetUserInfoRequest request = new ElemeGetUserInfoRequest();
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 请求饿了么用户绑定
    public void reqElemeTaobaoBindRequest(ElemeTaobaoBindRequest.BindType bindType,
            String elemeUserId, ICallBack callBack) {
        ElemeTaobaoBindRequest request = new ElemeTaobaoBindRequest(bindType, elemeUserId);
        doRequest(/* isPost */false, request, callBack);
    }
    
    // 请求饿了么渲染礼券
    public void reqRenderCoupon(String scheme, JSONObject selectedMap, ICallBack callBack) {
        // The scheme and the selected-coupon JSON object are given straight to the request
        // constructor, and rendering is sent as POST.
        ElemeRenderCouponRequest request = new ElemeRenderCouponRequest(scheme, selectedMap);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 购物车通用操作
     * 
     * @param restaurant_id
     *            餐馆Id
     * @param elemeUserId
     *            用户Id
     * @param operType
     * @param item
     * @param sku
     * @param cartItem
     * @param mIsExistInCart
     * @param callBack
     */
    public void reqCartOperateRequest(String restaurant_id, String elemeUserId,
            ElemeCartClientRequest.OperateType operType,
            ElemeShopDetail.Item item, ItemSku sku, ElemeCartClientResponse.Cart.SubGroupItem cartItem,
            boolean mIsExistInCart, ICallBack callBack) {
        
        // Coordinates are read here rather than taken as parameters, so the cart operation carries
        // the address current at call time.
        String latitude = AddressManager.getInstance().getLatitude();
        String longitude = AddressManager.getInstance().getLongitude();
        
        ElemeCartClientRequest request = new ElemeCartClientRequest(elemeUserId, restaurant_id, //
                latitude, longitude);
        
        // operate is called on the request before it reaches doRequest, so whatever it records
        // from operType, item, sku, cartItem and mIsExistInCart is part of what gets sent.
        request.operate(operType, item, sku, cartItem, mIsExistInCart);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 饿了么订单创建前预检接口
     * 
     * @param restaurant_id
     * @param elemeUserId
     * @param addressId
     * @param cart
     * @param selectedCoupons
     * @param params
     * @param callBack
     */
    public void reqBuildOrderRequest(String restaurant_id, String elemeUserId, String addressId,
            ElemeCartClientResponse cart, List<ElemeRenderCouponResponse.FavourCouponGroup> selectedCoupons,
            Map<String, String> params, ICallBack<BuildOrderResponse> callBack) {
        // The constructor takes elemeUserId before restaurant_id, the reverse of this method's
        // parameter order and the same order as ElemeCartClientRequest's constructor above.
        ElemeBuildOrderRequest request = new ElemeBuildOrderRequest(elemeUserId, restaurant_id, addressId, cart,
                selectedCoupons, params);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 创建订单
     * 
     * @param storeId
     */
    public void reqCreateOrderRequest(String storeId, //
            TakeOutAddressVO.AddressVO mSelectedAddr, //
            List<ElemeRenderCouponResponse.FavourCouponGroup> mSelectedCoupons, //
            List<ElemeCartClientResponse.Cart.SubGroupItem> mSelectedFoodItems, //
            String buildOrderSubmitInfo, ICallBack callBack) {
        // The store id, selected address, coupons, food items and submit-info string are forwarded
        // in parameter order, and the order is created with POST.
        ElemeCreateOrderRequest request = new ElemeCreateOrderRequest(storeId, //
                mSelectedAddr, mSelectedCoupons, mSelectedFoodItems, buildOrderSubmitInfo);
        doRequest(/* isPost */true, request, callBack);
    }
    
    // 查询外卖地址列表
    public void queryDeliveryAddresses(String storeId, ICallBack callBack) {
        // 预留
    }
    
    /**
     * 查询订单详情
     * 
     * @param orderId
     *            订单ID
     * @param uId
     *            用户ID
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     * @param callBack
     */
    public void orderDetail(String orderId, String uId, String latitude, String longitude,
            ICallBack<OrderDetailResponse> callBack) {
        // The callback's type parameter states that the caller expects an OrderDetailResponse,
        // while doRequest itself accepts the raw ICallBack.
        BaseMtopRequest request = new OrderDetailRequest(orderId, uId, latitude, longitude);
        doRequest(/* isPost */true, request, callBack);
    }
    
    // 饿了么当面付快速支付
    public void repAliDirectPayRequest(List<String> orderIds, ICallBack callBack) {
        // The request pays one order, so the first id is sent.
        BaseMtopRequest request = new ElemeOrderPayAliDirectPayRequest(orderIds.get(0));
        // orderIds must be non-empty: an empty list makes get(0) throw IndexOutOfBoundsException
        // before doRequest is reached, and ids after the first are not sent.
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 查询订单列表
     * 
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     * @param offset
     *            偏移量（未使用）
     * @param callBack
     */
    public void orderListRequest(String latitude, String longitude, int offset, ICallBack callBack) {
        BaseMtopRequest request = new OrderListRequest(latitude, longitude);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 请求开通代扣二维码
     * 
     * @param callBack
     */
    public void repAlipaySignOpenQrCodeRequest(ICallBack callBack) {
        // The three Alipay signing calls here and below (open QR code, sign operation, query) all
        // use POST; only repAlipaySignRequest passes arguments into its request.
        BaseMtopRequest request = new ElemeOrderPayAlipaySignOpenQrCodeRequest();
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 支付宝代扣签约操作
     * 
     * @param operation
     * @param geoHash
     * @param callBack
     */
    public void repAlipaySignRequest(String operation, String geoHash, ICallBack callBack) {
        BaseMtopRequest request = new ElemeOrderPayAlipaySignRequest(operation, geoHash);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 查询支付宝代扣签约
     * 
     * @param callBack
     */
    public void queryAlipaySignRequest(ICallBack callBack) {
        BaseMtopRequest request = new ElemeOrderPayAlipaySignQueryRequest();
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 请求饿了么超级vip的礼券
     * 
     * @param userid
     * @param ids
     * @param latitude
     * @param longitude
     * @param callBack
     */
    public void reqQuerySuperVIPCoupon(String userid, List<String> ids, String latitude, String longitude,
            ICallBack callBack) {
        BaseMtopRequest request = new ElemeQuerySuperVIPCouponRequest(userid, ids, latitude, longitude);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 领取饿了么超级vip的礼券
     * 
     * @param userId
     * @param restaurantId
     * @param latitude
     * @param longitude
     * @param activityId
     * @param exchangeType
     * @param grade
     * @param platform
     * @param callBack
     */
    public void reqExchangeSuperVIPCoupon(String userId, String restaurantId, String latitude, String longitude,
            String activityId, String exchangeType, String grade, String platform, ICallBack callBack) {
        // All eight string arguments are passed positionally in the same order as this method's
        // parameters. Because they share one type, swapping two of them would compile without
        // error.
        BaseMtopRequest request = new ElemeExchangeSuperVIPCouponRequest(userId, restaurantId, latitude, longitude,
                activityId, exchangeType, grade, platform);
        doRequest(/* isPost */true, request, callBack);
    }
    
    /**
     * 查询商品的sku信息
     * 
     * @param storeId
     * @param itemId
     * @param uid
     * @param latitude
     * @param longitude
     * @param skus
     * @param callBack
     */
    public void requestItemSku(String storeId, String itemId, String uid, String latitude, String longitude,
            List<String> skus, ICallBack callBack) {
        // isPost is given here without the inline label, but the value is true, so SKU lookups go
        // by POST.
        BaseMtopRequest request = new ElemeItemSkuRequest(storeId, itemId, uid, latitude, longitude, skus);
        doRequest(true, request, callBack);
    }
    
    /**
     * Searches within one shop by GET using the shop id, keyword and user id; it does not read
     * coordinates from AddressManager.
     */
    public void reqSearchInShop(String shopId, String keyWord, String elemeUserid, ICallBack callBack) {
        ElemeSearchInShopRequest request = new ElemeSearchInShopRequest(shopId, keyWord, elemeUserid);
        doRequest(/* isPost */false, request, callBack);
    }
    
}
