/*
 * Routes the WebView's traffic through OkHttp. Each intercepted request is rebuilt from its URL,
 * method and headers, run synchronously, and its body is streamed back to the WebView. Two
 * exception types end a request: an IOException (a network error or an interceptor that throws
 * one) and an IllegalArgumentException (a request OkHttp can't build). Both are reported to the
 * single optional listener.
 */
package com.example.mennomorsink.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.ByteArrayInputStream
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Loads every request of the WebView through the given OkHttpClient, so its interceptors decide
 * what may load. A refused or failed request gets an empty answer (the WebView never fetches it
 * itself) and is reported through onPreventedLoading; a finished page through onLoaded.
 */
class SecureWebViewClient(private val client: OkHttpClient) : WebViewClient() {

    interface OnResultListener {
        fun onLoaded(url: String)

        fun onPreventedLoading(message: String)
    }

    /**
     * Optional; with none set, refusals and finished pages are not reported. onPreventedLoading is
     * called on the WebView's background thread and onLoaded on the UI thread.
     */
    private var listener: OnResultListener? = null

    fun setOnLoaderListener(listener: OnResultListener) {
        this.listener = listener
    }

    /**
     * Runs on a WebView background thread. Only the method and headers are forwarded: a
     * WebResourceRequest carries no body, so a POST goes out with an empty one.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse {
        val method = request.method
        return try {
            val builder = Request.Builder().url(request.url.toString())
                    .method(method, if (method == "GET" || method == "HEAD") null else ByteArray(0).toRequestBody())
            for ((name, value) in request.requestHeaders) {
                // header replaces rather than adds, so each name keeps a single value.
                builder.header(name, value)
            }
            // execute blocks this background thread until the response headers arrive. The WebView
            // reads the body later from the stream.
            val response = client.newCall(builder.build()).execute()
            // The status code is not checked, so an error page from the server reaches the WebView
            // like any other answer.
            val body = response.body!!
            val contentType = body.contentType()
            // Without a Content-Type the answer is treated as HTML. For example, "text/html;
            // charset=utf-8" gives mimeType "text/html" and encoding "UTF-8".
            val mimeType = contentType?.let { "${it.type}/${it.subtype}" } ?: "text/html"
            WebResourceResponse(mimeType, contentType?.charset()?.name(), body.byteStream())
        } catch (e: IOException) {
            listener?.onPreventedLoading(e.message ?: e.toString())
            // An empty body makes the WebView show nothing for that resource instead of fetching
            // it itself.
            WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
        } catch (e: IllegalArgumentException) {
            // A URL OkHttp can't parse as http or https, such as a data: or file: address, ends
            // here.
            listener?.onPreventedLoading(e.message ?: e.toString())
            WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(ByteArray(0)))
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Reported for every finished page, even when some of its resources were prevented.
        listener?.onLoaded(url)
    }
}
