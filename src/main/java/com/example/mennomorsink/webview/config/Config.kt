/*
 * Builds the WebView's HTTP client. Each call makes a new OkHttpClient with default settings plus
 * one interceptor for the scheme check.
 */
package com.example.mennomorsink.webview.config

import com.example.mennomorsink.webview.SchemeWhitelistInterceptor
import okhttp3.OkHttpClient

object Config {

    /**
     * A client that lets only https requests through (SchemeWhitelistInterceptor). It is
     * "insecure" in that it pins no certificate and accepts any host.
     */
    fun createInsecureOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(SchemeWhitelistInterceptor(arrayOf(Whitelist.SCHEME_HTTPS)))
                .build()
    }
}
