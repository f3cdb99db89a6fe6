// Stand-in for the parent TV app's page key table (com.yunos.tv.core.config): only the key the home page reads.
package com.yunos.tv.core.config;

import java.util.Collections;
import java.util.Map;

public class PageMapConfig {

    public static Map<String, String> getPageUrlMap() {
        return Collections.singletonMap("elemesearch", "elemesearch");
    }
}
