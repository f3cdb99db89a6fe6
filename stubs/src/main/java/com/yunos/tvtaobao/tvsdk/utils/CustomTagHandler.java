// Stand-in for the TV SDK's Html tag handler (com.yunos.tvtaobao.tvsdk): text inside <span> keeps the view's text colours.
package com.yunos.tvtaobao.tvsdk.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import org.xml.sax.XMLReader;

/**
 * Text between <span> and </span> gets a TextAppearanceSpan carrying the given colours; context is
 * unused.
 */
public class CustomTagHandler implements Html.TagHandler {
    private final ColorStateList textColors;
    private int start;

    public CustomTagHandler(Context context, ColorStateList textColors) {
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if ("span".equalsIgnoreCase(tag)) {
            if (opening) {
                start = output.length();
            } else {
                output.setSpan(new TextAppearanceSpan(null, 0, -1, textColors, null), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
