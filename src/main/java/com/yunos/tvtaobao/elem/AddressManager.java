/*
 * Keeps the user's chosen takeout location in one process-wide instance and saves it as JSON under
 * the "elemeLoc" preference. init() restores it only when the saved entry belongs to the logged-in
 * user. The location is held in an untyped field as either an ElemeAddress or a TaobaoAddress.
 * Coordinate and id getters branch on its runtime type, and coordinates fall back to
 * LocationAssist. Address lists are fetched asynchronously through ElemeSession and forwarded to
 * caller callbacks. A login change clears the cached location and both init flags, so the next
 * init() reads the preference again.
 */
package com.yunos.tvtaobao.elem;

import android.text.TextUtils;

import com.yunos.tv.core.account.LoginHelper;
import com.yunos.tv.core.account.LoginHelperImpl;
import com.yunos.tv.core.common.SharePreferences;
import com.yunos.tv.core.common.User;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tvtaobao.elem.bo.ElemeAddressResponse;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝地址管理
 *
 */
public class AddressManager implements LoginHelper.SyncLoginListener {
    /**
     * Created eagerly when the class loads, so the constructor's login-listener registration
     * happens at that point too.
     */
    private static final AddressManager instance = new AddressManager();

    /**
     * Resets whatever isLogin is: the cached location is dropped and init() is allowed to run
     * again. The saved preference is kept, and the next init() checks it against the new user id.
     */
    @Override
    public void onLogin(boolean isLogin) {
        currentLocationAddress = null;
        init = false;
        initialzing = false;
    }

    /**
     * Carries results for both address kinds; an implementer may leave one method empty when it
     * only asks for one kind.
     */
    private interface BaseAddressCallback {
        void onElemeAddressResult(boolean success, List<ElemeAddress> result);
        void onTaobaoAddressResult(boolean success, List<TaobaoAddress> result);
    }

    public interface GetDeliveryAddressCallback {
        void onDeliveryAddressResult(boolean success, List<ElemeAddress> addressList, List<ElemeAddress> deliverableList, List<ElemeAddress> undeliverableList);
    }

    public interface GetLocationAddressCallback {
        void onLocationAddressResult(boolean success, List result);
    }

    /**
     * Reduces the Eleme list result to a single success flag for location pickers; the Taobao
     * result is ignored.
     */
    private static class AddressForLocationCallback implements BaseAddressCallback {
        /**
         * 0 means no result yet, 1 means the request succeeded, 2 means it failed.
         */
        byte elemeState = 0;
        GetLocationAddressCallback callback;

        List<ElemeAddress> elemeAddresses;

        public AddressForLocationCallback(GetLocationAddressCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onElemeAddressResult(boolean success, List<ElemeAddress> result) {
            elemeState = success ? (byte) 1 : 2;
            elemeAddresses = result;
            notifyCallback();
        }

        @Override
        public void onTaobaoAddressResult(boolean success, List<TaobaoAddress> result) {
        }

        /**
         * Success with a null or empty list still reports false. Only a successful, non-empty list
         * reports true, and it passes the Eleme list through unchanged.
         */
        private void notifyCallback() {
            // Skips the call while no result has arrived (state 0) or when no caller callback was
            // given.
            if (callback != null && elemeState > 0) {
                if (elemeState == 2) {
                    callback.onLocationAddressResult(false, elemeAddresses);
                    return;
                }

                // 成功且有地址时，返回eleme的地址
                if (elemeAddresses != null && !elemeAddresses.isEmpty()) {
                    callback.onLocationAddressResult(true, elemeAddresses);
                    return;
                }

                // 其他条件，一律返回false
                callback.onLocationAddressResult(false, elemeAddresses);
            }
        }
    }

    private boolean init = false;
    /**
     * Set only while init() runs; a second call during that time returns at once instead of
     * parsing again.
     */
    private boolean initialzing = false;

    /**
     * Holds an ElemeAddress, a TaobaoAddress or null; readers must check the type with instanceof.
     */
    private Object currentLocationAddress;

    private AddressManager() {
        LoginHelperImpl.getJuLoginHelper().addSyncLoginListener(this);
    }

    public static final AddressManager getInstance() {
        return instance;
    }

    /**
     * Does nothing once init has completed, until onLogin clears the flags.
     */
    public void init() {
        if (init) return;
        if (initialzing) return;
        initialzing = true;

        String locStr = SharePreferences.getString("elemeLoc");
        // With no login or no saved entry, nothing is restored, but init is still marked complete
        // below.
        if (LoginHelperImpl.getJuLoginHelper().isLogin() && !TextUtils.isEmpty(locStr)) {
            try {
                JSONObject jsonObject = new JSONObject(locStr);
                String type = jsonObject.optString("type");
                // The "type" tag written by the two setCurrentLocation overloads picks the parser.
                // Any other value leaves the location null.
                if ("taobao".equals(type)) {
                    TaobaoAddress taobaoAddress = createTaobaoAddressFromJSON(jsonObject);
                    if (taobaoAddress.userId.equals(LoginHelperImpl.getJuLoginHelper().getUserId())){
                        currentLocationAddress = taobaoAddress;
                    }
                } else if ("eleme".equals(type)) {
                    String tbUserId = jsonObject.optString("tbUserId");
                    if (LoginHelperImpl.getJuLoginHelper().getUserId().equals(tbUserId)) {
                        ElemeAddress elemeAddress = createElemeAddressFromJSON(jsonObject);
                        currentLocationAddress = elemeAddress;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared before init is set, so a later call sees init and returns at once.
        initialzing = false;
        init = true;
    }

    /**
     * Reverses setCurrentLocation(TaobaoAddress): "lat" goes to x, "lng" to y, "name" to address.
     * A missing key becomes an empty string through optString.
     */
    private TaobaoAddress createTaobaoAddressFromJSON(JSONObject jsonObject) {
        TaobaoAddress address = new TaobaoAddress();
        try {

            address.userId = jsonObject.optString("userId");
            address.x = jsonObject.optString("lat");
            address.y = jsonObject.optString("lng");
            address.cityCode = jsonObject.optString("cityCode");
            address.address = jsonObject.optString("name");
            address.id = jsonObject.optString("id");
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * Reverses setCurrentLocation(ElemeAddress): "cityCode" goes to cityId, "stgeo" to geoHashStr,
     * "id" to addressId.
     */
    private ElemeAddress createElemeAddressFromJSON(JSONObject jsonObject) {
        ElemeAddress address = new ElemeAddress();
        try {
            address.latitude = jsonObject.optString("lat");
            address.longitude = jsonObject.optString("lng");
            address.cityId = jsonObject.optString("cityCode");
            address.address = jsonObject.optString("name");
            address.geoHashStr = jsonObject.optString("stgeo");
            address.addressId = jsonObject.optString("id");
        } catch (Exception e) {
        }
        return address;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Updates memory before saving, so the in-memory value changes even if building the JSON
     * throws.
     */
    public void setCurrentLocation(ElemeAddress elemeAddress) {
        currentLocationAddress = elemeAddress;
        JSONObject json = new JSONObject();
        try {
            // The owner id comes from User.getUserId(); init() compares it with the login helper's
            // user id.
            json.put("tbUserId", User.getUserId());
            json.put("type", "eleme");
            json.put("lat", elemeAddress.latitude);
            json.put("lng", elemeAddress.longitude);
            json.put("cityCode", elemeAddress.cityId);
            json.put("name", elemeAddress.address);
            json.put("id", elemeAddress.addressId);
            json.put("stgeo", elemeAddress.geoHashStr);
            // Shares the "elemeLoc" key with the Taobao overload, so whichever overload was called
            // last is what init() restores.
            SharePreferences.put("elemeLoc", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCurrentLocation(TaobaoAddress taobaoAddress){
        currentLocationAddress = taobaoAddress;
        JSONObject json = new JSONObject();
        try {
            // Unlike the Eleme overload, the owner id is taken from the address itself, not from
            // the session.
            json.put("userId", taobaoAddress.userId);
            json.put("id", taobaoAddress.id);
            json.put("type", "taobao");
            json.put("lat", taobaoAddress.x);
            json.put("lng", taobaoAddress.y);
            json.put("cityCode", taobaoAddress.cityCode);
            json.put("name", taobaoAddress.address);
            SharePreferences.put("elemeLoc", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object getCurrentLocation() {
        // The field keeps its value while logged out; this check only hides it.
        if (!LoginHelperImpl.getJuLoginHelper().isLogin()) return null;
        return currentLocationAddress;
    }

    public void getElemeAddresses(final BaseAddressCallback callback) {
        refreshElemeAddresses(callback);
    }

    public void getTaobaoAddresses(final BaseAddressCallback callback) {
        refreshTaobaoAddress(callback);
    }

    /**
     * Wraps the caller's callback so only the Eleme list decides the outcome.
     */
    public void getAddressForLocation(GetLocationAddressCallback originCallback) {
        AddressForLocationCallback callback = new AddressForLocationCallback(originCallback);
        refreshElemeAddresses(callback);
    }

    /**
     * Asks ElemeSession which saved addresses can receive delivery from the given restaurant. On
     * error, all three lists are null.
     */
    public void getAddressesForDelivery(String restaurantId, final GetDeliveryAddressCallback callback) {
        ElemeSession.getInstance().getElemeAddressesForDelivery(restaurantId, new ICallBack<ElemeAddressResponse>() {
            @Override
            public void onSuccess(ElemeAddressResponse result) {
                if (null != callback) {
                    callback.onDeliveryAddressResult(true, result.addressList, result.deliverableAddressList, result.undeliverableAddressList);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (null != callback) {
                    callback.onDeliveryAddressResult(false, null, null, null);
                }
            }
        });
    }

    /**
     * A Taobao address stores latitude in x, matching the lat-to-x mapping used when saving and
     * loading. With no location, or when logged out, the device location from LocationAssist is
     * used.
     */
    public String getLatitude() {
        Object address = AddressManager.getInstance().getCurrentLocation();
        if (address instanceof ElemeAddress) {
            return "" + ((ElemeAddress) address).latitude;
        } else if (address instanceof TaobaoAddress) {
            return ((TaobaoAddress) address).x;
        } else {
            return LocationAssist.getInstance().getLatitude();
        }
    }

    public String getLongitude() {
        Object address = AddressManager.getInstance().getCurrentLocation();
        if (address instanceof ElemeAddress) {
            return "" + ((ElemeAddress) address).longitude;
        } else if (address instanceof TaobaoAddress) {
            // y holds longitude, following the same mapping as x.
            return ((TaobaoAddress) address).y;
        } else {
            return LocationAssist.getInstance().getLongitude();
        }
    }

    /**
     * Returns null for a Taobao address or when no location is set.
     */
    public String getCurrElemeAddressId() {
        Object address = AddressManager.getInstance().getCurrentLocation();
        if (address instanceof ElemeAddress) {
            return String.valueOf(((ElemeAddress) address).addressId);
        }
        return null;
    }

    /**
     * 刷新饿了么地址
     */
    private void refreshElemeAddresses(final BaseAddressCallback callback) {
        // On success only addressList is forwarded; any other lists in the response are dropped.
        ElemeSession.getInstance().getElemeAddresses(new ICallBack<ElemeAddressResponse>() {
            @Override
            public void onSuccess(ElemeAddressResponse result) {
                if (null != callback) {
                    callback.onElemeAddressResult(true, result.addressList);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (null != callback) {
                    callback.onElemeAddressResult(false, null);
                }
            }
        });
    }

    /**
     * Same pattern as refreshElemeAddresses, but the response is already the list itself.
     */
    private void refreshTaobaoAddress(final BaseAddressCallback callback) {
        ElemeSession.getInstance().getTaobaoAddresses(new ICallBack<List<TaobaoAddress>>() {
            @Override
            public void onSuccess(List<TaobaoAddress> result) {
                if (null != callback) {
                    callback.onTaobaoAddressResult(true, result);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (null != callback) {
                    callback.onTaobaoAddressResult(false, null);
                }
            }
        });
    }
}
