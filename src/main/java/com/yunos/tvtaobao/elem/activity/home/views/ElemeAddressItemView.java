/*
 * Focusable address row with three lines: name and number, address, and an invalid reason. The
 * colors follow focus, and the invalid line shows only when the address is marked invalid. The
 * setters store the strings and the validity flag in fields, and syncState copies them into the
 * child text views. Every setter, refresh and each focus change calls syncState, so the display
 * matches the latest stored state. The row takes focus itself instead of its children.
 */
package com.yunos.tvtaobao.elem.activity.home.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yunos.tvtaobao.takeoutbundle.R;

public class ElemeAddressItemView extends FrameLayout {

    private TextView userNameNumber;
    private TextView userAddress;
    private TextView invalidReason;

    Drawable defaultFocus;
    Drawable defaultNormal;

    String nameNumberStr;
    String addressStr;

    /**
     * Starts true, so the invalid line stays hidden until a caller marks the address invalid.
     */
    boolean valid = true;

    public ElemeAddressItemView(Context context) {
        this(context, null);
    }

    public ElemeAddressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElemeAddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.eleme_addressitem, this);
        setFocusable(true);
        setBackgroundDrawable(getContext().getResources().getDrawable(
            R.drawable.address_itembg));
        // Blocking descendants keeps focus on this row, so hasFocus() in syncState tracks the row
        // itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        findViews();
        init();
    }

    private void findViews() {
        userNameNumber = (TextView) findViewById(R.id.user_name_number);
        userAddress = (TextView) findViewById(R.id.user_address);
        invalidReason = (TextView) findViewById(R.id.invalid);
    }

    private void init() {
        defaultFocus = getResources()
            .getDrawable(R.drawable.buildorderwares_address_item_default_focus);
        defaultNormal = getResources().getDrawable(
            R.drawable.buildorderwares_address_item_default_normal);
    }

    /**
     * If either string is empty or null the call does nothing: the stored strings, the validity
     * flag and the display all stay as they were.
     */
    public void setUserNameNumberAndAddress(String nameNumber, String address, boolean valid) {
        if (!TextUtils.isEmpty(nameNumber) && !TextUtils.isEmpty(address)) {
            nameNumberStr = nameNumber;
            addressStr = address;
            this.valid = valid;
            syncState();
        }
    }

    public void setValid(boolean valid) {
        this.valid = valid;
        syncState();
    }

    public void refresh() {
        syncState();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        syncState();
    }

    /**
     * When focused, all three lines use the same color. When unfocused, the name and address share
     * one color and the invalid line uses another. The invalid line is GONE rather than INVISIBLE
     * when valid, so it takes no space.
     */
    private void syncState() {
        userNameNumber.setText(nameNumberStr);
        userAddress.getPaint().getFontMetrics();
        if (hasFocus()) {
            userNameNumber.setTextColor(0xFFFFFFFF);
            userAddress.setTextColor(0xFFFFFFFF);
            invalidReason.setTextColor(0xFFFFFFFF);
        } else {
            userNameNumber.setTextColor(0xFF000000);
            userAddress.setTextColor(0xFF000000);
            invalidReason.setTextColor(0xFFFF5500);
        }
        userAddress.setText(addressStr);
        if (!valid) {
            invalidReason.setVisibility(VISIBLE);
        } else {
            invalidReason.setVisibility(GONE);
        }
    }
}
