/*
 * Asks the native engine for this device's serial number through one shared buffer, and checks
 * whether a provision file has been saved.
 */
package com.tt.util;

import android.content.Context;

import com.tt.SkEgn;

import java.io.File;

/**
 * 离线引擎证书相关工具
 */
public class MyUtil {

    /**
     * 向引擎获取离线引擎的序列号
     * @param cfg 含appKey和secretKey的json
     * @return 引擎返回的json:serialNumber,获取到证书时还有provision(base64);失败时为error
     */
    public static String getSerialNumber(Context context, String cfg) {
        byte[] buf = new byte[4096];
        byte[] cfgBytes = cfg.getBytes();
        // cfg must fit in the 4096-byte buffer. The engine reads it from there and writes its
        // answer back into the same array.
        System.arraycopy(cfgBytes, 0, buf, 0, cfgBytes.length);
        int len = SkEgn.skegn_opt(0, SkEgn.SKEGN_OPT_GET_SERIAL_NUMBER, buf, buf.length);
        // A length of zero or below gives an empty string.
        return len > 0 ? new String(buf, 0, len).trim() : "";
    }

    /**
     * 应用外部文件目录下是否已有证书文件skegn.provision
     */
    public static boolean isExistsProvisionFileInDD(Context context) {
        return new File(context.getExternalFilesDir(null), "skegn.provision").exists();
    }
}
