/*
 * Queries the addresses available for one store through MTOP and turns the reply into an
 * ElemeAddressResponse. resolveResponse fills the three address lists, all, deliverable and
 * undeliverable, from their arrays by the same rules.
 */
package com.yunos.tvtaobao.elem.bo;

import com.yunos.tvtaobao.biz.request.base.BaseMtopRequest;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElemeAddressRequest extends BaseMtopRequest {

    /**
     * The store id is the only parameter, sent as storeId.
     */
    public ElemeAddressRequest(String restaurant_id) {
        addParams("storeId", restaurant_id);
    }

    @Override
    protected ElemeAddressResponse resolveResponse(JSONObject ret) throws Exception {
        ElemeAddressResponse response = new ElemeAddressResponse();
        JSONArray temp = null;

        temp = ret.optJSONArray("addressList");
        // A missing key, or a value that is not an array, leaves the list null, while an empty
        // array gives an empty list, so callers must handle both.
        if(temp==null){
            response.addressList = null;
        }else{
            response.addressList = new ArrayList<ElemeAddress>();
            // Entries that are not JSON objects are skipped, so [address, 5, address] yields two
            // addresses.
            for (int i = 0; i < temp.length(); i++) {
                JSONObject jsonObject = temp.optJSONObject(i);
                if (jsonObject != null) {
                    response.addressList.add(ElemeAddress.createFromJSON(jsonObject));
                }
            }
        }

        // Same rules as addressList.
        temp = ret.optJSONArray("deliverableAddressList");
        if(temp==null){
            response.deliverableAddressList = null;
        }else{
            response.deliverableAddressList = new ArrayList<ElemeAddress>();
            for (int i = 0; i < temp.length(); i++) {
                JSONObject jsonObject = temp.optJSONObject(i);
                if (jsonObject != null) {
                    response.deliverableAddressList.add(ElemeAddress.createFromJSON(jsonObject));
                }
            }
        }

        temp = ret.optJSONArray("undeliverableAddressList");
        if(temp==null){
            response.undeliverableAddressList = null;
        }else{
            response.undeliverableAddressList = new ArrayList<ElemeAddress>();
            for (int i = 0; i < temp.length(); i++) {
                JSONObject jsonObject = temp.optJSONObject(i);
                if (jsonObject != null) {
                    response.undeliverableAddressList.add(ElemeAddress.createFromJSON(jsonObject));
                }
            }
        }

        return response;
    }

    @Override
    protected String getApi() {
        return "mtop.taobao.garvotra.elenew.tradeaddress.queryAddress";
    }

    @Override
    protected Map<String, String> getAppData() {
        return null;
    }

    /**
     * The call requires the user session.
     */
    @Override
    public boolean getNeedSession() {
        return true;
    }

    @Override
    public boolean getNeedEcode() {
        return false;
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }
}
