/*
 * Shares one Gson instance, created when the class loads, across the app.
 */
package com.welsalix.xikai.util;

import com.google.gson.Gson;

/*全局唯一的 Gson*/

public class GsonSingle {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
