/*
 * Runs once per process, before any screen opens. It stores the application context for static
 * access and sets the shared download paths in AppConst under external storage. It then creates
 * the base folder and sets up OkGo with a client whose connect, read and write timeouts are each
 * 60 seconds.
 */
package com.welsalix.xikai.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.welsalix.xikai.api.AppConst;

import java.io.File;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class XiKaiApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        AppConst.GAME_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/xiKai/.nomedia/";
        // PATH and DOWNLOAD_PATH both end up as the Course folder inside the base path.
        AppConst.PATH = AppConst.GAME_DOWNLOAD_PATH + "Course/";
        AppConst.DOWNLOAD_PATH = AppConst.PATH;
        // mkdirs also creates missing parent folders, and returns false without throwing if the
        // folder already exists or cannot be made.
        new File(AppConst.GAME_DOWNLOAD_PATH).mkdirs();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
    }

    public static Context getmContext() {
        return mContext;
    }
}
