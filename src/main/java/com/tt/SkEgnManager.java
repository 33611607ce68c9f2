/*
 * Creates and drives one speech-scoring engine handle, built from a JSON config for either cloud
 * or offline (native) mode, and runs recording sessions against it. The init methods delete any
 * previous engine, build the config from an EngineSetting and call SkEgn.skegn_new; the overloads
 * that take a setting also post start, success or failure codes to a Handler. startRecord and
 * existsAudioTrans build request params with initParams, call skegn_start with the shared
 * callback, then push audio bytes through skegn_feed. The callback sorts engine JSON into progress
 * or result messages, and the Handler forwards them to the registered listeners. An init method
 * must run first, because it creates the Handler and sets the mode that initParams reads.
 */
package com.tt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.tt.listener.OnInitEngineListener;
import com.tt.listener.OnRecordListener;
import com.tt.setting.EngineSetting;
import com.tt.setting.RecordSetting;
import com.tt.util.AiUtil;
import com.tt.util.HandlerUtils;
import com.tt.util.MyUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精舍管理器
 */
public class SkEgnManager {
    private static final String TAG = "17kouyu";
    /**
     * Static handle shared by every caller; 0 means no engine, and the init methods and recycle()
     * set it back to 0 after deleting.
     */
    public static long engine;//精舍引擎
    public static final String SERVER_TYPE_NATIVE = "native";//离线引擎
    public static final String SERVER_TYPE_CLOUD = "cloud";//云端引擎
    /**
     * Null until an init method runs, then one of the SERVER_TYPE values. It is sent as
     * coreProvideType, decides whether params carry a serialNumber, and being non-null makes the
     * next init delete the old engine first.
     */
    private String mCurrentEngine;//记录当前的精舍引擎
    /**
     * Loaded from shared preferences only in the offline init that uses an online provision;
     * checkProvisionFile reads it to choose between reusing and re-fetching the provision file,
     * and clears it when no file is found.
     */
    private boolean isObtainProvisionSuccess;//是否能获取到在线证书文件
    public static final int CODE_CREATE_ENGINE_FAIL = 0;//创建引擎失败
    public static final int CODE_START_INIT_ENGINE = 1;//开始初始化引擎
    public static final int CODE_INIT_ENGINE_SUCCESS = 2;//初始化引擎成功
    public static final int CODE_INIT_ENGINE_FAILED = 3;//初始化引擎失败
    public static final int CODE_RECORD_START = 5;//录音开始
    public static final int CODE_RECORD_RECORDING = 6;//录音中
    public static final int CODE_RECORD_END = 7;//录音结束
    /**
     * Compared with the return value of skegn_start in startRecord; existsAudioTrans instead
     * treats any negative return as failure.
     */
    public static final int CODE_SKEGN_START_FAIL = -1;//skegn_start失败
    private Context mContext;//上下文
    private static SkEgnManager mSkEgnManager;//内部静态实例
    /**
     * Private so that instances come only from getInstance.
     */
    private SkEgnManager(Context context) {
        this.mContext = context;
    }

    /**
     * 单例获取实例
     */
    public static SkEgnManager getInstance(Context context){
        // The instance is created once; the Context passed on later calls is ignored, so mContext
        // stays the first caller's.
        if (mSkEgnManager == null){
            mSkEgnManager = new SkEgnManager(context);
        }
        return mSkEgnManager;
    }
    /**
     * Replaced with a new Handler on every init call and read by startRecord and the engine
     * callback, which post nothing while it is null.
     */
    private Handler mHandler;//回调相关消息的handler

    /**
     * 获取主线程中的handler对象
     */
    private void getHandlerOnMainThread() {
        // Each message code maps to one listener method. Listener fields are read when the message
        // is handled, not when it is posted, and a null listener is skipped.
        mHandler = HandlerUtils.getInstance().getUIHandlerCB(new HandlerUtils.HandlerDispose() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case CODE_START_INIT_ENGINE:
                        if (mOnInitEngineListener != null){
                            mOnInitEngineListener.onStartInitEngine();
                        }
                        break;
                    case CODE_INIT_ENGINE_SUCCESS:
                        if (mOnInitEngineListener != null){
                            mOnInitEngineListener.onInitEngineSuccess();
                        }
                        break;
                    case CODE_INIT_ENGINE_FAILED:
                        if (mOnInitEngineListener != null){
                            mOnInitEngineListener.onInitEngineFailed();
                        }
                        break;
                    case CODE_RECORD_START:
                        Log.e(TAG, "SkEgnManager.CODE_RECORD_START" );
                        if (mOnRecordListener != null){
                            mOnRecordListener.onRecordStart();
                        }
                        break;
                    case CODE_RECORD_RECORDING:
                        Log.e(TAG, "SkEgnManager.CODE_RECORD_RECORDING" );
                        // The Bundle is filled by the engine callback; Bundle.getInt returns 0 for
                        // a missing key.
                        Bundle data = msg.getData();
                        if (data != null){
                            int vad_status = data.getInt("vad_status");//用户是否发音
                            int sound_intensity = data.getInt("sound_intensity");//音量强度
                            if (mOnRecordListener != null){
                                mOnRecordListener.onRecording(vad_status,sound_intensity);
                            }
                        }
                        break;
                    case CODE_RECORD_END:
                        Log.e(TAG, "SkEgnManager.CODE_RECORD_END" );
                        if (mOnRecordListener != null){
                            // obj holds the raw result JSON string that the callback received from
                            // the engine.
                            mOnRecordListener.onRecordEnd((String) msg.obj);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化uu(精舍)引擎--云端
     * @param appkey 应用key
     * @param secretkey 密钥key
     * @param userId 用户id标识
     */
    public void initCloudEngine(String appkey, String secretkey, String userId) {
        if (checkAppKeyAndSecretKey(appkey, secretkey)) {
            getHandlerOnMainThread();//获取handler
            Log.e(TAG, "mHandler===>" + mHandler );
            // Tears down the previous engine before building a new one, so only one handle exists
            // at a time; status goes back to STOP.
            if (mCurrentEngine != null){
                //1.销毁旧的引擎实例
                SkEgn.skegn_delete(engine);
                engine = 0;
                status = engine_status.STOP;
                mCurrentEngine = null;
            }
            // The user id is stored on the shared EngineSetting instance, and initParams reads it
            // from there for every request.
            EngineSetting.getInstance(mContext).setUserId(userId);
            EngineSetting setting = EngineSetting.getInstance(mContext)
                    .getDefaultCloudInstance();
            //1.0 新建并初始化引擎
            String appKey = appkey;
            String secretKey = secretkey;
            JSONObject cfg = new JSONObject();
            try {
                //主要参数
                cfg.put("appKey", appKey);
                cfg.put("secretKey", secretKey);
                //可选参数
                JSONObject vad = new JSONObject();
                vad.put("enable", setting.isVADEnabled() ? 1 : 0);
                vad.put("seek", setting.getVadSeek());
                cfg.put("vad", vad);
                JSONObject sdkLog = new JSONObject();
                sdkLog.put("enable", setting.isSDKLogEnabled() ? 1 : 0);
                sdkLog.put("output", AiUtil.externalFilesDir(mContext) + "/sdklog.txt");
                cfg.put("sdkLog", sdkLog);
                JSONObject cloud = new JSONObject();
                cloud.put("server", setting.getServerAddress());
                cloud.put("connectTimeout", setting.getConnectTimeout());
                cloud.put("serverTimeout", setting.getServerTimeout());
                // A server address other than the built-in default gets an empty serverList in the
                // cloud config.
                if (!"ws://api.17kouyu.com:8080".equals(setting.getServerAddress())){//非默认服务器时serverList置空
                    cloud.put("serverList", "");
                }
                cfg.put("cloud", cloud);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JSONObject.quote gives the secret in its quoted JSON form, so replace matches it as
            // it appears in the serialized config and masks it in the log.
            Log.e(TAG, "初始化参数cfg===>" + cfg.toString().replace(JSONObject.quote(secretKey), "\"***\""));
            // Set before skegn_new, so the mode stays recorded even when creation returns 0.
            mCurrentEngine = SERVER_TYPE_CLOUD;
            engine = SkEgn.skegn_new(cfg.toString(), mContext);
            if (engine != 0){
                Log.e(TAG, "初始化引擎成功" );
            }else {
                Log.e(TAG, "初始化引擎失败" );
            }
        }
    }

    /**
     * 初始化uu(精舍)引擎--云端
     * @param appkey 应用key
     * @param secretkey 密钥key
     * @param userId 用户id标识
     * @param setting 引擎设置,为空时使用默认设置
     */
    public void initCloudEngine(String appkey, String secretkey, String userId, EngineSetting setting) {
        if (checkAppKeyAndSecretKey(appkey, secretkey)) {
            getHandlerOnMainThread();//获取handler
            Log.e(TAG, "mHandler===>" + mHandler );
            if (setting == null){
                initCloudEngine(appkey,secretkey,userId);
                return;
            }
            if (mCurrentEngine != null){
                //1.销毁旧的引擎实例
                SkEgn.skegn_delete(engine);
                engine = 0;
                status = engine_status.STOP;
                mCurrentEngine = null;
            }
            EngineSetting.getInstance(mContext).setUserId(userId);
            mOnInitEngineListener = setting.getOnInitEngineListener();
            mHandler.sendEmptyMessage(CODE_START_INIT_ENGINE);
            //1.0 新建并初始化引擎
            String appKey = appkey;
            String secretKey = secretkey;
            JSONObject cfg = new JSONObject();
            try {
                //主要参数
                cfg.put("appKey", appKey);
                cfg.put("secretKey", secretKey);
                //可选参数
                JSONObject vad = new JSONObject();
                vad.put("enable", setting.isVADEnabled() ? 1 : 0);
                vad.put("seek", setting.getVadSeek());
                cfg.put("vad", vad);
                JSONObject sdkLog = new JSONObject();
                sdkLog.put("enable", setting.isSDKLogEnabled() ? 1 : 0);
                sdkLog.put("output", AiUtil.externalFilesDir(mContext) + "/sdklog.txt");
                cfg.put("sdkLog", sdkLog);
                JSONObject cloud = new JSONObject();
                cloud.put("server", setting.getServerAddress());
                cloud.put("connectTimeout", setting.getConnectTimeout());
                cloud.put("serverTimeout", setting.getServerTimeout());
                if (!"ws://api.17kouyu.com:8080".equals(setting.getServerAddress())){//非默认服务器时serverList置空
                    cloud.put("serverList", "");
                    cloud.put("server", setting.getServerAddress());
                }
                cfg.put("cloud", cloud);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "初始化参数cfg===>" + cfg.toString().replace(JSONObject.quote(secretKey), "\"***\""));
            mCurrentEngine = SERVER_TYPE_CLOUD;
            engine = SkEgn.skegn_new(cfg.toString(), mContext);
            if (engine != 0){
                Log.e(TAG, "初始化引擎成功" );
                // Records a successful online-provision init in preferences. When automatic
                // updates are on it also clears isFirst, so checkProvisionFile stops deleting the
                // provision file on later inits.
                if (setting.isUseOnlineProvision()){
                    SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
                    sp.edit().putBoolean("isObtainProvisionSuccess", true).commit();
                    if (setting.isNeedUpdateOnlineProvision()){
                        sp.edit().putBoolean("isFirst",false).commit();
                    }
                }
                mHandler.sendEmptyMessage(CODE_INIT_ENGINE_SUCCESS);
            }else {
                Log.e(TAG, "初始化引擎失败" );
                mHandler.sendEmptyMessage(CODE_INIT_ENGINE_FAILED);
            }
        }
    }

    /**
     * 初始化uu(精舍)引擎--离线
     * @param appkey 应用key
     * @param secretkey 密钥key
     * @param userId 用户id标识
     */
    public void initNativeEngine(String appkey, String secretkey, String userId) {
        if (checkAppKeyAndSecretKey(appkey, secretkey)) {
            getHandlerOnMainThread();//获取handler
            Log.e(TAG, "mHandler===>" + mHandler );
            if (mCurrentEngine != null){
                //1.销毁旧的引擎实例
                SkEgn.skegn_delete(engine);
                engine = 0;
                status = engine_status.STOP;
                mCurrentEngine = null;
            }
            EngineSetting.getInstance(mContext).setUserId(userId);
            //0.获取离线引擎的序列号
            getSerialNumber(appkey, secretkey);
            EngineSetting setting = EngineSetting.getInstance(mContext);
            setting = setting.getDefaultNativeInstance();
            //1.0 新建并初始化引擎
            String appKey = appkey;
            String secretKey = secretkey;
            JSONObject cfg = new JSONObject();
            try {
                //离线引擎参数-start
                File provisionFile = setting.getDefaultProvisionFile();//获取证书文件
                if (provisionFile == null){
                    Log.e(TAG, "证书文件不存在" );
                    return;
                }
                // A later put under the same key replaces this File value with the file's absolute
                // path, so the engine receives the path string.
                cfg.put("provision", provisionFile);
                cfg.put("appKey", appKey);
                cfg.put("secretKey", secretKey);
                //离线引擎参数-end
                //可选参数
                JSONObject vad = new JSONObject();
                vad.put("enable", setting.isVADEnabled() ? 1 : 0);
                vad.put("seek", setting.getVadSeek());
                cfg.put("vad", vad);
                JSONObject sdkLog = new JSONObject();
                sdkLog.put("enable", setting.isSDKLogEnabled() ? 1 : 0);
                sdkLog.put("output", AiUtil.externalFilesDir(mContext) + "/sdklog.txt");
                cfg.put("sdkLog", sdkLog);
                cfg.put("provision", setting.getDefaultProvisionFile().getAbsolutePath());
                cfg.put("native", setting.getNativeResourcePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "初始化参数cfg===>" + cfg.toString().replace(JSONObject.quote(secretKey), "\"***\""));
            mCurrentEngine = SERVER_TYPE_NATIVE;
            engine = SkEgn.skegn_new(cfg.toString(), mContext);
            if (engine != 0){
                Log.e(TAG, "初始化引擎成功" );
            }else {
                Log.e(TAG, "初始化引擎失败" );
            }
        }
    }

    /**
     * 初始化uu(精舍)引擎--离线
     * @param appkey 应用key
     * @param secretkey 密钥key
     * @param userId 用户id标识
     * @param setting 引擎设置,为空时使用默认设置
     */
    public void initNativeEngine(String appkey, String secretkey, String userId,EngineSetting setting) {
        if (checkAppKeyAndSecretKey(appkey, secretkey)) {
            getHandlerOnMainThread();//获取handler
            Log.e(TAG, "mHandler===>" + mHandler );
            if (setting == null){
                initNativeEngine(appkey,secretkey,userId);
                return;
            }
            if (mCurrentEngine != null){
                //1.销毁旧的引擎实例
                SkEgn.skegn_delete(engine);
                engine = 0;
                status = engine_status.STOP;
                mCurrentEngine = null;
            }
            EngineSetting.getInstance(mContext).setUserId(userId);
            //1.0 判断是否使用在线的证书文件
            if (setting.isUseOnlineProvision()){
                SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
                isObtainProvisionSuccess = sp.getBoolean("isObtainProvisionSuccess",false);
                checkProvisionFile(appkey,secretkey,setting.isNeedUpdateOnlineProvision());
            }else{
                provisionFile = setting.getDefaultProvisionFile();
                getSerialNumber(appkey, secretkey);
            }
            mOnInitEngineListener = setting.getOnInitEngineListener();
            mHandler.sendEmptyMessage(CODE_START_INIT_ENGINE);
            //2.0 新建并初始化引擎
            String appKey = appkey;
            String secretKey = secretkey;
            JSONObject cfg = new JSONObject();
            try {
                //离线引擎参数-start
                cfg.put("provision", provisionFile != null ? provisionFile.getAbsolutePath()  : "");//证书文件的绝对路径
                cfg.put("appKey", appKey);
                cfg.put("secretKey", secretKey);
                //离线引擎参数-end
                //可选参数
                JSONObject vad = new JSONObject();
                vad.put("enable", setting.isVADEnabled() ? 1 : 0);
                vad.put("seek", setting.getVadSeek());
                cfg.put("vad", vad);
                JSONObject sdkLog = new JSONObject();
                sdkLog.put("enable", setting.isSDKLogEnabled() ? 1 : 0);
                sdkLog.put("output", AiUtil.externalFilesDir(mContext) + "/sdklog.txt");
                cfg.put("sdkLog", sdkLog);
                cfg.put("native", setting.getNativeResourcePath());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "初始化参数cfg===>" + cfg.toString().replace(JSONObject.quote(secretKey), "\"***\""));
            mCurrentEngine = SERVER_TYPE_NATIVE;
            engine = SkEgn.skegn_new(cfg.toString(), mContext);
            if (engine != 0){
                if (setting.isUseOnlineProvision()){
                    SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
                    sp.edit().putBoolean("isObtainProvisionSuccess", true).commit();
                    if (setting.isNeedUpdateOnlineProvision()){
                        sp.edit().putBoolean("isFirst",false).commit();
                    }
                }
                Log.e(TAG, "初始化引擎成功" );
                mHandler.sendEmptyMessage(CODE_INIT_ENGINE_SUCCESS);
            }else {
                Log.e(TAG, "初始化引擎失败" );
                mHandler.sendEmptyMessage(CODE_INIT_ENGINE_FAILED);
            }
        }
    }

    /**
     * Created lazily from STRecorder.getInstance on the first record call and dropped by
     * recycle().
     */
    private STRecorder recorder = null;
    /**
     * Last serial number parsed from MyUtil; it is also saved to preferences, where initParams
     * reads it.
     */
    private String mSerialNumber = "";
    /**
     * 开始录音
     */
    public void startRecord(String coreType, String refText, int qType,OnRecordListener onRecordListener){
        if (recorder == null){
            recorder = STRecorder.getInstance();
        }
        mOnRecordListener = onRecordListener;
        initParams(coreType,refText,qType);
        byte[] id = new byte[64];
        int ret = SkEgn.skegn_start(engine, params.toString(), id, callback, mContext);
        // On failure the recorder is stopped and no start message is posted, so the listener gets
        // no callback at all.
        if (ret == CODE_SKEGN_START_FAIL) {
            Log.e(TAG, "skegn_start failed");
            stopRecord();
            return;
        }
        status = engine_status.RECORDING;//正在录音
        String id_str = new String(id).trim();
        String audioPath = AiUtil.getFilesDir(mContext).getPath() + "/record/" + id_str + ".wav";
        if (mHandler != null){
            mHandler.sendEmptyMessage(CODE_RECORD_START);
        }
        recorder.start(audioPath, new STRecorder.Callback() {
            @Override
            public void run(byte[] data, int len) {
                SkEgn.skegn_feed(engine, data, len);
            }
        });
    }

    /**
     * 开始录音
     * @param recordSetting 录音设置
     * @param onRecordListener 录音监听
     */
    public void startRecord(RecordSetting recordSetting,OnRecordListener onRecordListener){
        if (recordSetting == null){
            Log.e(TAG, "RecordSetting instance is required!" );
            return;
        }
        if (recorder == null){
            recorder = STRecorder.getInstance();
        }
        String recordPath = recordSetting.getRecordFilePath();//录音文件的文件路径
        String recordName = recordSetting.getRecordName();//录音文件的文件名
        mOnRecordListener = onRecordListener;
        initParams(recordSetting);
        byte[] id = new byte[64];
        int ret = SkEgn.skegn_start(engine, params.toString(), id, callback, mContext);
        if (ret == CODE_SKEGN_START_FAIL) {
            Log.e(TAG, "skegn_start failed");
            stopRecord();
            return;
        }
        status = engine_status.RECORDING;//正在录音
        String id_str = new String(id).trim();
        if (recordPath.isEmpty()){
            recordPath = AiUtil.getFilesDir(mContext).getPath() + "/record/";
        }
        if (recordName.isEmpty()){
            recordName = id_str + ".wav";
        }
        String audioPath = recordPath + "/" +  recordName;

        if (mHandler != null){
            mHandler.sendEmptyMessage(CODE_RECORD_START);
        }//录音开始
        recorder.start(audioPath, new STRecorder.Callback() {
            @Override
            public void run(byte[] data, int len) {
                SkEgn.skegn_feed(engine, data, len);
            }
        });
    }

    /**
     * 已存在音频进行测评
     * @param recordSetting 录音设置
     * @param onRecordListener 录音监听
     */
    public void existsAudioTrans(RecordSetting recordSetting,OnRecordListener onRecordListener){
        try {
            if (recordSetting == null){
                Log.e(TAG, "RecordSetting instance is required!" );
                return;
            }
            String recordPath = recordSetting.getRecordFilePath();//录音文件的文件路径
            String recordName = recordSetting.getRecordName();//录音文件的文件名
            mOnRecordListener = onRecordListener;
            initParams(recordSetting);
            byte[] id = new byte[64];
            int ret = SkEgn.skegn_start(engine, params.toString(), id, callback, mContext);
            if (ret < 0) {
                Log.e(TAG, "skegn_start failed");
                stopRecord();
                return;
            }
            status = engine_status.RECORDING;//正在转写
            String audioPath = recordPath + "/" +  recordName;

            if (mHandler != null){
                mHandler.sendEmptyMessage(CODE_RECORD_START);
            }//录音开始
            FileInputStream fis = new FileInputStream(audioPath);
            BufferedInputStream bis = new BufferedInputStream(fis);
            byte[] data = new byte[64];
            int len = 0;
            while ((len = bis.read(data)) != -1) {
                SkEgn.skegn_feed(engine, data, len);
            }
            SkEgn.skegn_stop(engine);
        }catch (Exception e){
            Log.e(TAG, e.getMessage() );
        }
    }

    /**
     * 关闭录音,取消评测
     */
    public void stopRecord(){
        if (recorder != null){
            recorder.stop();
        }
        status = engine_status.STOP;//录音停止
    }

    /**
     * 销毁引擎,释放资源
     */
    public void recycle(){
        mCurrentEngine = null;
        provisionFile = null;
        if (engine != 0){
            SkEgn.skegn_delete(engine);
            engine = 0;
            status = engine_status.STOP;//录音停止
        }
        if (recorder != null){
            recorder.stop();
            recorder = null;
        }
    }

    /**
     * 回放录音
     */
    public void playback(){
        // Does nothing until a record call has created the recorder.
        if (recorder != null){
            recorder.playback();
        }
    }

    /**
     * 回放指定路径的录音
     */
    public void playWithPath(String path){
        // Null, empty or whitespace-only paths are ignored, as is any call made before a recorder
        // exists.
        if(recorder != null && path != null && !path.trim().isEmpty()) {
            recorder.playBackFile(path);
        }
    }
    /**
     * Rejects only null or empty keys and logs which one is missing; whitespace-only keys pass.
     */
    private boolean checkAppKeyAndSecretKey(String appkey, String secretkey) {
        if (appkey == null || "".equals(appkey)){
            Log.e(TAG, "appkey is required!" );
            return false;
        }
        if (secretkey == null || "".equals(secretkey)){
            Log.e(TAG, "secretkey is required!" );
            return false;
        }
        return true;
    }

    /**
     * Decides whether to reuse or re-fetch skegn.provision in the external files directory. In
     * update mode, a first run (isFirst defaults to true) always deletes and re-fetches. Because
     * isFirst is cleared only after the engine is created, every init repeats this until one
     * succeeds; later runs reuse the file if present. Outside update mode, a recorded earlier
     * success reuses the file. Otherwise the local file is deleted when MyUtil reports a provision
     * in DD, and a new one is fetched either way.
     */
    private void checkProvisionFile(String appkey, String secretkey, boolean isNeedUpdateOnlineProvision) {
        File file[] = mContext.getExternalFilesDir(null).listFiles();
        if (isNeedUpdateOnlineProvision){//判断是否自动更新证书文件，如果是，则是首次自动删除证书文件，重新获取，如果否，则获取之前的证书文件，如果证书文件不存在，则自动获取新的证书文件
            SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
            boolean isFirst = sp.getBoolean("isFirst",true);
            if (isFirst){//首次一定会删除已存在的证书文件
                for (File file2 :
                        file) {
                    if ("skegn.provision".equals(file2.getName())) {//已存在证书文件
                        file2.delete();
                    }
                }
                saveProvision(appkey,secretkey);
            }else{//非首次判断证书文件是否存在,有则直接使用,无则重新获取
                for (File file2 :
                        file) {
                    if ("skegn.provision".equals(file2.getName())) {//已存在证书文件
                        provisionFile = file2;
                    }
                }
                // Reached only when no skegn.provision was found and no earlier value is in the
                // field; fetching also rewrites the file under the same name.
                if (provisionFile == null){//证书文件获取失败
                    isObtainProvisionSuccess = false;
                    saveProvision(appkey,secretkey);
                }
            }

        }else {
            if (isObtainProvisionSuccess){//获取证书文件成功,判断文件是否存在
                for (File file2 :
                        file) {
                    if ("skegn.provision".equals(file2.getName())) {//已存在证书文件
                        provisionFile = file2;
                    }
                }
                if (provisionFile == null){//证书文件未能正常获取到
                    isObtainProvisionSuccess = false;
                    saveProvision(appkey,secretkey);
                }
            }else{
                //dd目录下存在证书文件时,先删除本地旧的skegn.provision
                boolean deleteDDFile = MyUtil.isExistsProvisionFileInDD(mContext);
                if (deleteDDFile){
                    for (File file2 :
                            file) {
                        if ("skegn.provision".equals(file2.getName())) {//已存在证书文件
                            file2.delete();
                        }
                    }
                }
                saveProvision(appkey, secretkey);
            }
        }
    }


    /**
     * 获取离线引擎的证书文件流，保存到证书文件中
     */
    private void saveProvision(String appkey, String secretkey) {
        JSONObject cfg = new JSONObject();
        try {
            cfg.put("appKey",appkey);
            cfg.put("secretKey",secretkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "result===>" + MyUtil.getSerialNumber(mContext,cfg.toString()) );
        try {
            JSONObject object = new JSONObject(MyUtil.getSerialNumber(mContext,cfg.toString()));
            mSerialNumber = object.getString("serialNumber");
            String providerFile = object.getString("provision");
            SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
            sp.edit().putString("serialNumber", mSerialNumber).commit();
            provisionFile = new File(mContext.getExternalFilesDir(null), "skegn.provision");
            try {
                byte[] bytes = Base64.decode(providerFile.getBytes(), Base64.DEFAULT);
                FileOutputStream fos = new FileOutputStream(provisionFile);
                fos.write(bytes);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            Log.e(TAG, "result===>" + MyUtil.getSerialNumber(mContext,cfg.toString()) );
        }
    }

    /**
     * 获取离线引擎的serialNumber,并保存到SharedPreferences中
     */
    private void getSerialNumber(String appkey, String secretkey) {
        JSONObject cfg = new JSONObject();
        try {
            cfg.put("appKey",appkey);
            cfg.put("secretKey",secretkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "result===>" + MyUtil.getSerialNumber(mContext,cfg.toString()) );
        try {
            JSONObject object = new JSONObject(MyUtil.getSerialNumber(mContext,cfg.toString()));
            mSerialNumber = object.getString("serialNumber");
            SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
            sp.edit().putString("serialNumber", mSerialNumber).commit();
        } catch (JSONException e) {
            Log.e(TAG, MyUtil.getSerialNumber(mContext,cfg.toString()) );
            e.printStackTrace();
        }
    }

    /**
     * IDLE before any session, RECORDING after a successful skegn_start, STOP after stopRecord,
     * recycle or an engine re-init.
     */
    public enum engine_status {
        IDLE, RECORDING, STOP
    }
    private OnInitEngineListener mOnInitEngineListener;//UI回调接口
    private OnRecordListener mOnRecordListener;//UI回调接口
    /**
     * Package-private, so other code in com.tt can read the session state.
     */
    engine_status status = engine_status.IDLE;

    /**
     * Rebuilt by each initParams call and read by the next skegn_start, so it always holds the
     * most recent request.
     */
    private JSONObject params = null;

    /**
     * A missing coreType leaves params as an empty object, and the caller still passes it to
     * skegn_start. The RecordSetting constructor is chosen by coreType: open.eval adds qType, and
     * align.eval sends refAudio instead of refText. In native mode the serialNumber comes from
     * preferences and is "" if none was ever saved.
     */
    public void initParams(String coreType, String refText, int qType) {
        params = new JSONObject();
        if (coreType == null || "".equals(coreType)){
            Log.e(TAG, "coreType is required!" );
            return;
        }
        refText = refText == null ? "" : refText;
        RecordSetting recordSetting;
        if ("open.eval".equals(coreType)){
            recordSetting = new RecordSetting(refText,qType);
        }else if ("align.eval".equals(coreType)){
            recordSetting = new RecordSetting(refText);
        }else {
            recordSetting = new RecordSetting(coreType,refText);
        }

        try {
            params.put("coreProvideType", mCurrentEngine);
            JSONObject app = new JSONObject();
            app.put("userId", EngineSetting.getInstance(mContext).getUserId());
            params.put("app", app);

            JSONObject audio = new JSONObject();
            audio.put("audioType", recordSetting.getAudioType());
            audio.put("sampleRate", recordSetting.getSampleRate());
            audio.put("channel", recordSetting.getChannel());
            // Audio is always declared as 2-byte samples with speex compression, whatever the
            // setting says.
            audio.put("sampleBytes", 2);//采样位数
            audio.put("compress", "speex");//音频压缩
            params.put("audio", audio);

            JSONObject req = new JSONObject();
            req.put("coreType", coreType);
            if ("open.eval".equals(coreType)){
                req.put("qType", qType);//题型类别
            }
            if ("align.eval".equals(coreType)){
                req.put("refAudio", recordSetting.getRefAudio());
            }else{
                req.put("refText", recordSetting.getRefText());
            }
            if (SERVER_TYPE_NATIVE.equals(mCurrentEngine)) {
                SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
                params.put("serialNumber", sp.getString("serialNumber", ""));
            }
            params.put("request", req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "上传参数params===>" + params.toString() );
    }

    /**
     * The setting must be non-null. Beyond the fields of the other overload, it sends keywords for
     * open.eval, boolean options as 1 or 0, and dictionary, scale, precision, slack, age-group and
     * phoneme-diagnosis values as the setting holds them.
     */
    public void initParams(RecordSetting setting) {
        params = new JSONObject();
        if (setting.getCoreType() == null || "".equals(setting.getCoreType())){
            Log.e(TAG, "coreType is required!" );
            return;
        }
        try {
            params.put("coreProvideType", mCurrentEngine);
            JSONObject app = new JSONObject();
            app.put("userId", EngineSetting.getInstance(mContext).getUserId());
            params.put("app", app);

            JSONObject audio = new JSONObject();
            audio.put("audioType", setting.getAudioType());
            audio.put("sampleRate", setting.getSampleRate());
            audio.put("channel", setting.getChannel());
            audio.put("sampleBytes", 2);//采样位数
            audio.put("compress", "speex");//音频压缩
            params.put("audio", audio);

            JSONObject req = new JSONObject();
            req.put("coreType", setting.getCoreType());
            if ("open.eval".equals(setting.getCoreType())){
                req.put("qType", setting.getqType());//题型类别
                req.put("keywords",setting.getKeywords());//指定关键词
            }
            if ("align.eval".equals(setting.getCoreType())){
                req.put("refAudio", setting.getRefAudio());
            }else{
                req.put("refText", setting.getRefText());
            }
            req.put("getParam", setting.isNeedRequestParamsInResult() ? 1 : 0);
            req.put("paragraph_need_word_score", setting.isNeedWordScoreInParagraph() ? 1 : 0);
            req.put("attachAudioUrl", setting.isNeedAttachAudioUrlInResult() ? 1 : 0);
            req.put("phoneme_output", setting.isNeedPhonemeOutputInWord() ? 1 : 0);
            req.put("dict_type",setting.getDict_type());//发音词典
            req.put("scale",setting.getScale());
            req.put("precision",setting.getPrecision());
            req.put("slack",setting.getSlack());
            req.put("agegroup",setting.getAgegroup());//年龄范围
            req.put("phoneme_diagnosis",setting.getPhonemeDiagnosis());//音素检测
            params.put("request",req);
            if (SERVER_TYPE_NATIVE.equals(mCurrentEngine)) {
                SharedPreferences sp = mContext.getSharedPreferences("17kouyu", Context.MODE_PRIVATE);
                params.put("serialNumber", sp.getString("serialNumber", ""));
            }
            params.put("soundIntensityEnable",setting.isNeedSoundIntensity() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "上传参数params===>" + params.toString() );
    }

    /**
     * Set by checkProvisionFile, saveProvision or the default setting, and read by the offline
     * init with settings; only recycle() sets it back to null.
     */
    private File provisionFile = null;
    /**
     * Holds the most recent progress JSON parsed by the callback.
     */
    private JSONObject vadObj;
    /**
     * Handles only JSON-type engine messages and always returns 0. Messages are classified by
     * substring. With both vad_status and sound_intensity, both ints are forwarded. With
     * sound_intensity alone, vad_status is forced to 1 and the double is truncated, so 42.7
     * becomes 42. Anything else is treated as the final result. Nothing is posted while mHandler
     * is null.
     */
    private SkEgn.skegn_callback callback = new SkEgn.skegn_callback() {
        @Override
        public int run(byte[] userdata, int id, byte[] data, int len) {
            if (id == SkEgn.SKEGN_MESSAGE_TYPE_JSON) {
                // Only the first len bytes are decoded, using the platform default charset, and
                // trim drops trailing padding before the substring checks.
                String jsonStr = new String(data, 0,len).trim();
                if (mHandler != null){
                    Message msg = new Message();
                    if (jsonStr.contains("vad_status") && jsonStr.contains("sound_intensity")){//录音中
                        try {
                            vadObj = new JSONObject(jsonStr);
                            msg.what = CODE_RECORD_RECORDING;
                            Bundle bundle = new Bundle();
                            bundle.putInt("vad_status",vadObj.getInt("vad_status"));
                            bundle.putInt("sound_intensity",vadObj.getInt("sound_intensity"));
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);

                            Log.e(TAG, "vad_status===>" + vadObj.getInt("vad_status") + "; sound_intensity===>" + vadObj.getInt("sound_intensity")  );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (jsonStr.contains("sound_intensity")) {
                        try {
                            vadObj = new JSONObject(jsonStr);
                            msg.what = CODE_RECORD_RECORDING;
                            Bundle bundle = new Bundle();
                            bundle.putInt("vad_status",1);
                            bundle.putInt("sound_intensity",(int)vadObj.getDouble("sound_intensity"));
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);

                            Log.e(TAG, "sound_intensity===>" + (int)vadObj.getDouble("sound_intensity")  );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{//评测结果
                        // Any JSON message without sound_intensity ends the session from the
                        // listener's view, and the whole string is passed on unparsed.
                        msg.what = CODE_RECORD_END;
                        msg.obj = jsonStr;
                        mHandler.sendMessage(msg);
                    }
                }
            }
            return 0;
        }
    };
}
