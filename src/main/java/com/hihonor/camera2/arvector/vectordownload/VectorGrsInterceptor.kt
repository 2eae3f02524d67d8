/*
 * Rewrites each outgoing OkHttp request to use the scheme and host of the ArResourceLoader GRS
 * URL, or sends the request unchanged when that URL cannot be parsed.
 */
package com.hihonor.camera2.arvector.vectordownload

import serverroute.ArResourceLoader
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class VectorGrsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val grsHttpBaseUrl = ArResourceLoader.getInstance().grsUrl
        var grsBaseUrl: HttpUrl? = null
        try {
            grsBaseUrl = grsHttpBaseUrl.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            // invalid GRS url, the original request is kept
        }
        if (grsBaseUrl == null) {
            return chain.proceed(request)
        }

        request.let {
            val old = request.url
            val builder = old.newBuilder()
            // Only the scheme and host change: path /a/b on host X with a GRS base on host Y
            // becomes path /a/b on host Y, and the base's own path is ignored.
            builder.scheme(grsBaseUrl.scheme)
                .host(grsBaseUrl.host)
            request = it.newBuilder().url(builder.build()).build()
        }
        return chain.proceed(request)
    }
}
