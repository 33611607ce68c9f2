/*
 * Lets an OkHttp request continue only when its URL scheme matches one of the configured schemes,
 * logging each URL and otherwise failing the call with an IOException.
 */
package com.example.mennomorsink.webview

import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SchemeWhitelistInterceptor(private val whitelistedSchemes: Array<String>) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.d(javaClass.simpleName, "intercepted ${chain.request().url}")

        val scheme = chain.request().url.scheme
        // Exact, case-sensitive match; an empty array rejects every request.
        if (whitelistedSchemes.any { whitelistedScheme -> scheme == whitelistedScheme }) {
            return chain.proceed(chain.request())
        } else {
            throw IOException("Scheme $scheme not whitelisted")
        }
    }

}
