/*
 * Holds the speech engine's settings. One shared instance keeps the application context, and every
 * field starts at a fixed default; only userId can be changed afterwards. The two default-instance
 * methods each build a separate object with the same defaults, so changes to it never reach the
 * shared instance. File locations are derived from the app's own directories.
 */
package com.tt.setting;

import android.content.Context;

import com.tt.listener.OnInitEngineListener;
import com.tt.util.AiUtil;

import java.io.File;

/**
 * 引擎设置,每个应用一个实例;getDefaultCloudInstance/getDefaultNativeInstance给出默认设置
 */
public class EngineSetting {
    private static EngineSetting mEngineSetting;
    private Context mContext;
    private String userId = "";//用户id标识
    private boolean VADEnabled = false;//是否开启vad(按住录音,松开结束,不需要)
    private int vadSeek = 60;//vad静音检测时长
    private boolean SDKLogEnabled = false;//是否输出sdk日志
    private String serverAddress = "ws://api.17kouyu.com:8080";//云端服务器地址
    private int connectTimeout = 20;//连接超时(秒)
    private int serverTimeout = 60;//服务超时(秒)
    private boolean useOnlineProvision = false;//是否使用在线证书文件
    private boolean needUpdateOnlineProvision = false;//是否自动更新在线证书文件
    private OnInitEngineListener mOnInitEngineListener;//初始化引擎回调

    private EngineSetting(Context context) {
        // The application context outlives any Activity, so the static instance holds no screen.
        this.mContext = context.getApplicationContext();
    }

    public static synchronized EngineSetting getInstance(Context context) {
        if (mEngineSetting == null) {
            mEngineSetting = new EngineSetting(context);
        }
        return mEngineSetting;
    }

    /**
     * 云端引擎的默认设置
     */
    public EngineSetting getDefaultCloudInstance() {
        // Returns a new object each time, not the shared one, and is identical to
        // getDefaultNativeInstance here.
        return new EngineSetting(mContext);
    }

    /**
     * 离线引擎的默认设置
     */
    public EngineSetting getDefaultNativeInstance() {
        return new EngineSetting(mContext);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isVADEnabled() {
        return VADEnabled;
    }

    public int getVadSeek() {
        return vadSeek;
    }

    public boolean isSDKLogEnabled() {
        return SDKLogEnabled;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getServerTimeout() {
        return serverTimeout;
    }

    /**
     * 外部文件目录下的证书文件skegn.provision,不存在时为null
     */
    public File getDefaultProvisionFile() {
        // When external storage is unavailable, getExternalFilesDir returns null and only the bare
        // name is checked, so exists() alone decides the result.
        File file = new File(mContext.getExternalFilesDir(null), "skegn.provision");
        return file.exists() ? file : null;
    }

    /**
     * 离线引擎资源目录
     */
    public String getNativeResourcePath() {
        // Gives a path such as <internal files dir>/native. Nothing here checks that the directory
        // exists.
        return AiUtil.getFilesDir(mContext).getPath() + "/native";
    }

    public OnInitEngineListener getOnInitEngineListener() {
        return mOnInitEngineListener;
    }

    public boolean isUseOnlineProvision() {
        return useOnlineProvision;
    }

    public boolean isNeedUpdateOnlineProvision() {
        return needUpdateOnlineProvision;
    }
}
