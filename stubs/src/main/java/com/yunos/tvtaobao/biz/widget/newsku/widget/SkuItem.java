// Stand-in for the parent TV app's SKU option cell (com.yunos.tvtaobao.biz.widget): a TextView drawn selected or not.
package com.yunos.tvtaobao.biz.widget.newsku.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class SkuItem extends TextView {

    public enum State {
        SELECT, UNSELECT
    }

    public SkuItem(Context context) {
        super(context);
    }

    public SkuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(State state) {
        setSelected(state == State.SELECT);
        setBackgroundColor(state == State.SELECT ? Color.parseColor("#ff6000") : Color.parseColor("#eeeeee"));
    }
}
