// Stand-in for OkGo 3.x's HttpParams (com.lzy.okgo.model), which no registry serves.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    /**
     * Each key holds a single string in this stub, whereas OkGo's own HttpParams keeps a list of
     * strings per key.
     */
    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
    }
}
