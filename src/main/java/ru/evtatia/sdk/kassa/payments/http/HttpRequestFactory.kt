/*
 * Builds the payments API's requests: the path segments go, each encoded, after the API address.
 */
package ru.evtatia.sdk.kassa.payments.http

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class HttpRequestFactory(private val host: String) {

    fun get(vararg segments: String): Request {
        val url = host.toHttpUrl().newBuilder()
        segments.forEach { url.addPathSegment(it) }
        return Request.Builder().url(url.build()).build()
    }
}
