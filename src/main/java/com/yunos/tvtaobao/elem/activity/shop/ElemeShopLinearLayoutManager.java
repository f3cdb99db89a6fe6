package com.yunos.tvtaobao.elem.activity.shop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the shop page lists (categories, goods, cart).
 */
public class ElemeShopLinearLayoutManager extends LinearLayoutManager {

    public ElemeShopLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
