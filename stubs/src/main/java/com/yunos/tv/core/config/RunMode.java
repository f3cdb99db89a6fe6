// Stand-in for the parent TV app's run modes (com.yunos.tv.core.config).
package com.yunos.tv.core.config;

public enum RunMode {
    PREDEPLOY, RELEASE
}
