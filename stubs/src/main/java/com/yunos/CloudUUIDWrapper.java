// Stand-in for the parent TV app's cloud device UUID (com.yunos): a fixed id.
package com.yunos;

public class CloudUUIDWrapper {

    public static String getCloudUUID() {
        return "00000000-0000-0000-0000-000000000001";
    }
}
