// Stand-in for the parent TV app's user holder (com.yunos.tv.core.common): the user of the login stand-in.
package com.yunos.tv.core.common;

import com.yunos.tv.core.account.LoginHelperImpl;

public class User {
    public static String getNick() {
        return LoginHelperImpl.getJuLoginHelper().getNick();
    }

    public static String getUserId() {
        return LoginHelperImpl.getJuLoginHelper().getUserId();
    }
}
