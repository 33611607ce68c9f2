/*
 * Groups compile-time constants for a URL scheme and a host name.
 */
package com.example.mennomorsink.webview.config

object Whitelist {
    const val SCHEME_HTTPS = "https"
    const val DOMAIN_INFOSUPPORT_COM = "webhost.example"
}
