// Stand-in for the account SDK's H5 container (com.ali.user.open.ucc): instead of showing the bind / register-success bridge page, it confirms that binding with the replacement server (POST /host/bindConfirm) and reports the answer.
package com.ali.user.open.ucc.biz;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ali.user.open.ucc.UccCallback;
import com.yunos.tvtaobao.biz.request.BusinessRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UccH5Presenter {

    /**
     * args "url": ...?action=bind&requestToken=..&bindUserToken=.. or ...?trustToken=..&action=registerSuc.
     * The tokens found are sent; cb hears on the main thread, with the URL's action.
     */
    public static void openUrl(Context context, Bundle args, final UccCallback cb) {
        Uri uri = Uri.parse(args.getString("url"));
        final String action = uri.getQueryParameter("action");
        JSONObject body = new JSONObject();
        try {
            for (String name : new String[]{"requestToken", "bindUserToken", "trustToken"}) {
                body.putOpt(name, uri.getQueryParameter(name));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BusinessRequest.getBusinessRequest().hostRequest("bindConfirm", body.toString(), (data, code, msg) -> {
            if (code != 200) {
                cb.onFail(action, code, msg);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            JSONObject json = (JSONObject) data;
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
            cb.onSuccess(action, map);
        });
    }
}
