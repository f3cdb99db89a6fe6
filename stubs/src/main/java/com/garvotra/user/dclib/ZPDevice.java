// Stand-in for the device-id library (com.garvotra.user.dclib): a fixed id; callers pass a null Context.
package com.garvotra.user.dclib;

import android.content.Context;

public class ZPDevice {

    public static String getZpDid(Context context) {
        return "zpdid-0000000000000001";
    }
}
