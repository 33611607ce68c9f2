/*
 * Keeps the current play settings in public static fields, shared by the whole process and lost
 * when it ends. The key id and secret also have lookups that prefer a copy saved in preferences
 * and fall back to these fields. The token has no such lookup, so only its field holds it.
 */
package com.aliyun.vodplayerview.constants;

import android.content.Context;

import com.aliyun.vodplayerview.utils.SpUtil;

/**
 * 播放参数: what to play and, for a vid, its STS credentials, shared by the player screens.
 * PLAY_PARAM_TYPE is "vidsts" or "localSource".
 */
public class PlayParameter {

    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";

    /**
     * The key id stored in the "SpUtil" prefs under "PLAY_PARAM_AK_ID", or else the field (the
     * last STS answer).
     */
    public static String PLAY_PARAM_AK_ID(Context context) {
        return SpUtil.getString(context, "PLAY_PARAM_AK_ID", PLAY_PARAM_AK_ID);
    }

    /**
     * The key secret stored under "PLAY_PARAM_AK_SECRE", or else the field.
     */
    public static String PLAY_PARAM_AK_SECRE(Context context) {
        return SpUtil.getString(context, "PLAY_PARAM_AK_SECRE", PLAY_PARAM_AK_SECRE);
    }
}
