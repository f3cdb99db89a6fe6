/*
 * Builds the MTOP order render request from the cart, the address, the selected coupons and a
 * price map, and parses the reply with fastjson into a BuildOrderResponse. The constructor adds
 * storeId first. Then, inside the cart group loop, it adds the JSON-string parameters itemInfo,
 * baseInfo and bizInfo, followed by every price map entry and finally track_id. The public fields
 * are not read when the parameters are built.
 */
package com.yunos.tvtaobao.elem.bo;

import android.text.TextUtils;

import com.garvotra.user.dclib.ZPDevice;
import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.buildorder.BuildOrderResponse;
import com.yunos.tvtaobao.elem.bo.entity.CommonFoodAttr;
import com.yunos.tvtaobao.elem.network.ElemeSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElemeBuildOrderRequest extends BaseMtopRequest {

    /**
     * cartClient and cartClient.cart must be non-null, since both are dereferenced at once. A null
     * or empty groupObjs sends none of itemInfo, baseInfo or bizInfo.
     */
    public ElemeBuildOrderRequest(String userId, String restaurantId, String addressId,ElemeCartClientResponse cartClient,List<ElemeRenderCouponResponse.FavourCouponGroup> couponGroups,Map<String, String> currentPriceMap) {
        this.user_id = userId;
        this.restaurant_id = restaurantId;
        this.address_id = addressId;

        this.addParams("storeId",restaurant_id);

        if (cartClient.cart.groupObjs != null) {

            // Created once, outside the group loop, so it gathers the items of every group.
            // itemInfo, baseInfo and bizInfo are passed to addParams again in each round. With
            // groups [a] and [b, c], the last call's itemInfo holds all three items.
            JSONArray itemJsonArray = new JSONArray();
            for (List<ElemeCartClientResponse.Cart.SubGroupItem> subGroupItems : cartClient.cart.groupObjs) {

                //组装好一个商品列表作为参数, 因此构建json
                for (ElemeCartClientResponse.Cart.SubGroupItem subGroupItem : subGroupItems) {
                    JSONObject itemObj = new JSONObject();
                    try {
                        // Items without attrs get no attrs key.
                        if(subGroupItem.attrs != null){
                            JSONArray attrsJsonArray = new JSONArray();
                            for(CommonFoodAttr attr:subGroupItem.attrs){
                                JSONObject attrJsonObj = new JSONObject();
                                try {
                                    attrJsonObj.put("name", attr.name);
                                    attrJsonObj.put("value", attr.value);

                                    attrsJsonArray.put(attrJsonObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            itemObj.put("attrs", attrsJsonArray);
                        }

                        itemObj.put("buyAmount", subGroupItem.quantity);
                        itemObj.put("itemId",subGroupItem.tbItemId);
                        itemObj.put("skuId",subGroupItem.tbSkuId);

                    }catch (Exception e){
                    }
                    itemJsonArray.put(itemObj);

                }


                JSONObject itemInfoJsonObject = new JSONObject();
                try {
                    itemInfoJsonObject.put("itemList",itemJsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addParams("itemInfo",itemInfoJsonObject.toString());

                JSONObject baseInfoJsonObject = new JSONObject();
                try {
                    // The device id and the GPS coordinates held by AddressManager are sent with
                    // every render.
                    baseInfoJsonObject.put("deviceId", ZPDevice.getZpDid(null));
                    baseInfoJsonObject.put("gpsLatitude",AddressManager.getInstance().getLatitude());
                    baseInfoJsonObject.put("gpsLongitude",AddressManager.getInstance().getLongitude());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addParams("baseInfo",baseInfoJsonObject.toString());

                JSONObject bizJsonObject = new JSONObject();
                try {
                    bizJsonObject.put("businessType",0);
                    bizJsonObject.put("dinnerwareType",-1);
                    if(!TextUtils.isEmpty(addressId)){
                        // A numeric addressId is sent as a number, and an empty or null one as 0.
                        // A non-numeric one throws NumberFormatException, which this catch does
                        // not take, so it escapes the constructor.
                        bizJsonObject.put("addressId",Long.valueOf(addressId));
                    }else{
                        bizJsonObject.put("addressId",0);
                    }

                    // With null couponGroups the couponList key is left out; with groups but
                    // nothing selected it is an empty array. Only coupons marked beSelected in a
                    // non-empty validCouponList are sent, as their checkOutCouponJson.
                    if(couponGroups!=null){
                        JSONArray couponListJsonArray = new JSONArray();
                        for(ElemeRenderCouponResponse.FavourCouponGroup couponGroup:couponGroups){
                            if(couponGroup.validCouponList!=null&&couponGroup.validCouponList.size()>0){
                                for(ElemeRenderCouponResponse.FavourCoupon couponObj:couponGroup.validCouponList){
                                    if(couponObj.beSelected){
                                        couponListJsonArray.put(couponObj.checkOutCouponJson);
                                    }
                                }
                            }
                        }
                        bizJsonObject.put("couponList", couponListJsonArray);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
                addParams("bizInfo",bizJsonObject.toString());


            }

        }

        if(currentPriceMap!=null){
            // Each entry becomes its own top-level parameter, added after bizInfo and before
            // track_id.
            for(Map.Entry<String, String> entry:currentPriceMap.entrySet()){
                addParams(entry.getKey(),entry.getValue());
            }
        }

        // track_id comes from the session's request id, read once at construction.
        addParams("track_id", ElemeSession.getInstance().getXElemeRequestID().getValue());
    }

    @Override
    protected BuildOrderResponse resolveResponse(JSONObject ret) throws Exception {
        // The org.json reply is turned back into text so that fastjson can map it onto
        // BuildOrderResponse by field name.
        return com.alibaba.fastjson.JSONObject.parseObject(ret.toString(), BuildOrderResponse.class);
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.order.render";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    @Override
    public boolean getNeedSession() {
        // Unlike the address query, this call does not require the session.
        return false;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    public String geohash;

    /**
     * Copies of the constructor arguments; restaurant_id is the value sent as storeId.
     */
    public String user_id;
    public String restaurant_id;
    public long paymethod_id = -1;
    public String address_id;

    public ExtraData extra_data = new ExtraData();

    /**
     * packages and tying_entities start as null; the other lists start empty.
     */
    public static class ExtraData {
        public List<Object> packages;
        public List<Object> tying_entities;
        public List<List<ElemeCartClientResponse.Cart.SubGroupItem>> entities = new ArrayList<List<ElemeCartClientResponse.Cart.SubGroupItem>>();
        public List<Object> entities_with_ingredient = new ArrayList<Object>();
        public List<Object> tying_sku_entities = new ArrayList<Object>();
        public List<HongponEntity> hongpon_entities = new ArrayList<HongponEntity>();
    }

}
