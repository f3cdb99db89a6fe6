// Stand-in for the account SDK's H5 result callback (com.ali.user.open.ucc).
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String action, Map data);

    void onFail(String action, int errorCode, String errorMessage);
}
