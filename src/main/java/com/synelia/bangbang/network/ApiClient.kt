/*
 * Builds the Retrofit services the app uses to reach its own server, FCM, Google APIs and any
 * caller-supplied base URL, each over one of four shared OkHttp clients created once when the
 * object is first touched. Three of those clients run AddCookiesInterceptor first, so token, agent
 * and locale headers are set before any later interceptor runs. The header-free client adds agent
 * and locale headers only for sign-up. Every getter builds a new Retrofit with an RxJava2 call
 * adapter and the shared Gson converter, so each call creates a new service proxy over the same
 * client.
 */
package com.synelia.bangbang.network

import android.os.Build
import com.synelia.bangbang.network.converter.GsonConverter
import com.synelia.bangbang.util.FCM_URL
import com.synelia.bangbang.util.GOOGLE_API_HOST
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * The connect timeout is applied in minutes and read/write in seconds by the builders below,
     * giving 1 minute to connect and 3 seconds to read or write.
     */
    const val CONNECTION_TIMEOUT = 1L
    const val READ_TIMEOUT = 3L
    const val WRITE_TIMEOUT = 3L

    /**
     * These are built once, on first access to ApiClient. okHttpClient and serviceOkHttpClient come
     * from the same builder but are separate instances.
     */
    val okHttpClient = buildOkhttp()
    val serviceOkHttpClient = buildOkhttp()
    val bangChatOkHttpClient = buildBangChatOkhttp()
    val nonHeaderOkHttpClient = noneHeaderBuildOkhttp()

    /**
     * Server calls whose client attaches no access token; only sign-up URLs get the agent and
     * locale headers.
     */
    fun <T> getNoneHeaderService(service: Class<T>): T {
        return Retrofit.Builder().client(nonHeaderOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverter.converter)
                .baseUrl(URL.SERVER_URL).build().create(service)
    }

    /**
     * Server calls that carry the stored token, agent and locale headers.
     */
    fun <T> getService(service: Class<T>): T {
        return Retrofit.Builder().client(serviceOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverter.converter)
                .baseUrl(URL.SERVER_URL).build().create(service)
    }

    fun <T> getBangChatService(service: Class<T>): T {
        return Retrofit.Builder().client(bangChatOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverter.converter)
                .baseUrl(URL.SERVER_URL).build().create(service)
    }

    /**
     * Shares the header-stamping client with the server services, so FCM requests also carry the
     * token, agent and locale headers.
     */
    fun <T> getFcmService(service: Class<T>): T {
        return Retrofit.Builder().client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverter.converter)
                .baseUrl(FCM_URL).build().create(service)
    }

    /**
     * Retrofit requires url to be a valid base URL ending in '/', otherwise build() throws.
     */
    fun <T> getNormalService(url:String, service: Class<T>): T {
        return Retrofit.Builder().client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverter.converter)
            .baseUrl(url).build().create(service)
    }

    fun <T> getGoogleApiService(service: Class<T>): T {
        return Retrofit.Builder().client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverter.converter)
            .baseUrl(GOOGLE_API_HOST).build().create(service)
    }

    private fun buildOkhttp(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MINUTES)
        .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .addInterceptor(AddCookiesInterceptor())
        .apply {
            // Application interceptors run in the order they are added, so this one sees the
            // headers AddCookiesInterceptor already set. The with* calls change timeouts for this
            // call only, not for the client.
            addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                val url: String = request.url().toString()
                // Sign-up requests get longer timeouts
                val timedChain = if (url.contains("signup/member")) {
                    // Matching is a substring test on the full URL, query included. Example: a
                    // request to .../signup/member gets 60 s to connect and read and 300 s to
                    // write its body, while any other URL gets the client defaults restated in the
                    // else branch.
                    chain.withConnectTimeout(60, TimeUnit.SECONDS)
                        .withReadTimeout(60, TimeUnit.SECONDS)
                        .withWriteTimeout(300, TimeUnit.SECONDS)
                } else {
                    chain.withConnectTimeout(1, TimeUnit.MINUTES)
                        .withReadTimeout(3, TimeUnit.SECONDS)
                        .withWriteTimeout(3, TimeUnit.SECONDS)
                }
                timedChain.proceed(builder.build())
            }
        }.build()

    /**
     * Same timeouts and sign-up branching as buildOkhttp, but without AddCookiesInterceptor, so no
     * access token is ever attached.
     */
    private fun noneHeaderBuildOkhttp(): OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MINUTES)
        writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
        readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        addInterceptor { chain ->
            val request = chain.request()
            val builder = request.newBuilder()
            val url: String = request.url().toString()
            // Only sign-up requests get the agent headers and longer timeouts
            val timedChain = if (url.contains("signup/member")) {
                // These headers go only into the request passed to proceed on this branch, so
                // non-sign-up requests leave this client with no added headers.
                builder.addHeader("bangbang-agent", ApiClient.userAgentString)
                val locale = Locale.getDefault()
                builder.addHeader("Accept-Language", "${locale.language}-${locale.country}")
                chain.withConnectTimeout(60, TimeUnit.SECONDS)
                    .withReadTimeout(60, TimeUnit.SECONDS)
                    .withWriteTimeout(300, TimeUnit.SECONDS)
            } else {
                chain.withConnectTimeout(1, TimeUnit.MINUTES)
                    .withReadTimeout(3, TimeUnit.SECONDS)
                    .withWriteTimeout(3, TimeUnit.SECONDS)
            }
            timedChain.proceed(builder.build())
        }
    }.build()

    private fun buildBangChatOkhttp(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MINUTES)
        .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
        .addInterceptor(AddCookiesInterceptor())
        .apply {
            // Restricting the list to HTTP/1.1 stops this client from negotiating HTTP/2.
            protocols(listOf(Protocol.HTTP_1_1))
            addInterceptor { chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                chain.proceed(builder.build())
            }
        }.build()

    /**
     * Computed on each read from the OS release and device model. Example: release 11 on model ABC
     * gives "bangbnag/0.3.3 Android/11 ABC " with a trailing space.
     */
    val userAgentString: String
        get() {
            return "bangbnag/0.3.3 Android/" + Build.VERSION.RELEASE + " " + Build.MODEL +
                    " "
        }
}
