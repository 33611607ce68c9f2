package com.welsalix.xikai.base;

import android.app.Application;
import android.content.Context;

public class XiKaiApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getmContext() {
        return mContext;
    }
}
