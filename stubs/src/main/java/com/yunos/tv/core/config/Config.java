// Stand-in for the parent TV app's configuration (com.yunos.tv.core.config): run mode from the setting takeout.runmode.
package com.yunos.tv.core.config;

public class Config {
    public static RunMode getRunMode() {
        return RunMode.valueOf(System.getProperty("takeout.runmode", "RELEASE"));
    }

    public static String getChannel() {
        return "tv";
    }
}
