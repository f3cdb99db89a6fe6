// Stand-in for the payment library's size helper (com.yunos.tvtaobao.payment).
package com.yunos.tvtaobao.payment.utils;

import android.content.Context;

public class UtilsDistance {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
