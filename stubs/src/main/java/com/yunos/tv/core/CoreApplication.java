// Stand-in for the parent TV app's application class (com.yunos.tv.core): keeps the running instance.
package com.yunos.tv.core;

import android.app.Application;
import android.content.Context;

public class CoreApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }
}
