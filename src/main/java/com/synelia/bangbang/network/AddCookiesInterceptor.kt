/*
 * Stamps each outgoing request with the saved access token, a client agent string and the device
 * locale, then passes the rebuilt request down the chain.
 */
package com.synelia.bangbang.network

import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.util.ACCESS_TOKEN
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Locale

class AddCookiesInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val accessToken = Prefs.getString(ACCESS_TOKEN, "")

        if (accessToken.isNotEmpty()) {
            // header() replaces any earlier value, while the addHeader calls below append instead.
            builder.header("accessToken", accessToken)
        }

        builder.addHeader("bangbang-agent", ApiClient.userAgentString)

        val locale = Locale.getDefault()
        builder.addHeader("Accept-Language", "${locale.language}-${locale.country}")

        return chain.proceed(builder.build())
    }
}
