/*
 * Test-only search page. It reads a keyword from the launching intent and runs an ElemeSession
 * keyword search at the user's location. It shows the matching restaurants by name and opens a
 * takeout deep link for the restaurant that is clicked. The activity is its own search callback:
 * onSuccess rebuilds the list adapter from the JSON "items" array, and onError leaves the list as
 * it was. The location comes from AddressManager's saved address, or else from the device
 * location.
 */
package com.yunos.tvtaobao.elem.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.yunos.tv.core.location.LocationAssist;
import com.yunos.tvtaobao.biz.activity.BaseActivity;
import com.yunos.tvtaobao.elem.AddressManager;
import com.yunos.tvtaobao.elem.bo.entity.ElemeAddress;
import com.yunos.tvtaobao.elem.bo.entity.RecommendRestaurant;
import com.yunos.tvtaobao.elem.bo.entity.TaobaoAddress;
import com.yunos.tvtaobao.elem.network.ElemeSession;
import com.yunos.tvtaobao.elem.network.ICallBack;
import com.yunos.tvtaobao.takeoutbundle.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 测试用路由页面，不可用于正式使用
 *
 */
public class TestRouteActivity extends BaseActivity implements ICallBack<JSONObject> {

    private ArrayAdapter<RecommendRestaurant> adapter;
    private ListView resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eleme_activity_test);
        resultList = (ListView) findViewById(R.id.result);
        // Each row holds a RecommendRestaurant built in onSuccess, so the cast matches the
        // adapter's item type.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendRestaurant restaurant = (RecommendRestaurant) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                // Puts the restaurant's id and eid into the takeout home deep link; the link has
                // no explicit target component.
                intent.setData(Uri.parse(String.format("zalriria://home?app=takeout&module=takeouthome&shopId=%s&shopEId=%s",restaurant.id, restaurant.getEid())));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 这里触发获取饿了么sessionId
        ElemeSession.getInstance().getElemeSession();
        Uri uri = getIntent().getData();
        String key;
        // A data URI's "key" query parameter takes priority over the "key" extra.
        if (uri != null) {
            key = uri.getQueryParameter("key");
        } else {
            key = getIntent().getStringExtra("key");
        }
        // With no keyword no search runs, and the list stays empty.
        if(!TextUtils.isEmpty(key)) {
            doSearch(key);
        }
    }

    private void doSearch(String key) {
        // The saved address takes precedence over the device location. If neither is available, no
        // request is made.
        if(AddressManager.getInstance().getCurrentLocation() != null) {
            Object address = AddressManager.getInstance().getCurrentLocation();
            if(address instanceof TaobaoAddress) {
                // For a Taobao address, x and y are passed as latitude and longitude.
                ElemeSession.getInstance().requestKeySearch(key, ((TaobaoAddress) address).x, ((TaobaoAddress) address).y, ((TaobaoAddress) address).cityCode, this);
            } else if(address instanceof ElemeAddress) {
                // Appending "" turns cityId into the String the search call expects.
                ElemeSession.getInstance().requestKeySearch(key, ((ElemeAddress) address).latitude, ((ElemeAddress) address).longitude, (((ElemeAddress) address).cityId) + "", this);
            }
        } else if(LocationAssist.getInstance().getLocation() != null && LocationAssist.getInstance().getLocation().getLocation() != null) {
            AMapLocation location = LocationAssist.getInstance().getLocation().getLocation();
            // Coordinates are formatted to six decimals, e.g. 30.2741 becomes "30.274100".
            ElemeSession.getInstance().requestKeySearch(key, String.format("%.6f", location.getLatitude()), String.format("%.6f", location.getLongitude()), location.getCityCode(), this);
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A response without an "items" array leaves the current list untouched.
        JSONArray items = result.optJSONArray("items");
        if(items != null) {
            List<RecommendRestaurant> restaurantList = new ArrayList<>();
            for (int i = 0; i < items.length(); i ++) {
                JSONObject item = items.optJSONObject(i);
                // Only the nested "restaurant" object's eid, id and name are copied; other fields
                // of each item are not read.
                JSONObject restaurantInfo = item.optJSONObject("restaurant");
                RecommendRestaurant restaurant = new RecommendRestaurant();
                restaurant.eid = restaurantInfo.optString("eid");
                restaurant.id = restaurantInfo.optString("id");
                restaurant.name = restaurantInfo.optString("name");

                restaurantList.add(restaurant);
            }

            // A new adapter replaces the previous result list on every response. Resource id 0 is
            // never used because getView builds its own rows.
            adapter = new ResultAdapter(TestRouteActivity.this, 0, restaurantList);
            resultList.setAdapter(adapter);
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    private class ResultAdapter extends ArrayAdapter<RecommendRestaurant> {
        public ResultAdapter(@NonNull Context context, int resource, @NonNull List<RecommendRestaurant> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Builds a white-text TextView only when there is no recycled row, then reuses
            // recycled rows as they are.
            if (convertView == null) {
                convertView = new TextView(getContext());
                ((TextView) convertView).setTextColor(0xffffffff);
            }
            TextView tv = (TextView) convertView;
            RecommendRestaurant content = getItem(position);
            tv.setText(content.name);

            return convertView;
        }
    }
}
