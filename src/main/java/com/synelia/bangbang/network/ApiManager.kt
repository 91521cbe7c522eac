/*
 * Turns failed API calls into user-visible text. An HttpException's JSON error body is read for
 * its message field, a fixed notice is used when that yields nothing, and errorToast shows the
 * result as a short toast. A separate private Retrofit factory builds its own client with
 * 40-second timeouts and the stock Gson converter, apart from ApiClient's shared clients.
 */
package com.synelia.bangbang.network

import android.util.Log
import android.widget.Toast
import com.synelia.bangbang.app.BangBangApp
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.HttpException
import timber.log.Timber
import java.util.concurrent.TimeUnit

object ApiManager {


    /**
     * Builds a new Retrofit and OkHttp client on every call, with nothing cached.
     */
    private fun getRetrofit(): Retrofit {

        return Retrofit.Builder()
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(URL.SERVER_URL)
            .build()
    }

    private fun getOkHttpClient():OkHttpClient{
        var httpLoggingInterceptor: HttpLoggingInterceptor =
            HttpLoggingInterceptor()
        // Level NONE makes this interceptor log nothing.
        httpLoggingInterceptor.setLevel(
            HttpLoggingInterceptor.Level.NONE
        )




        return OkHttpClient.Builder()
            .connectTimeout(40, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .followRedirects(true)
            .addInterceptor(httpLoggingInterceptor)
            .build()


    }

    /*
      * Method to get only the error message from the API.
      * Passing the throwable gives the "message" field of the API error body
    */
    fun getApiErrormessage(throwable: Throwable): String {

        var errorMessage = ""

        if(throwable is HttpException) {
            // string() reads and closes the error body, which can be consumed only once, so the
            // message can be extracted only once per exception.
            val exceptionResponse = throwable.response()?.errorBody()?.string()
            if(exceptionResponse != null) {
                try {
                    // Example: {"message":"Expired"} yields Expired. A body that is not JSON, or
                    // lacks a message key, throws and leaves the result empty.
                    errorMessage = JSONObject(exceptionResponse).getString("message")
                }catch (e: Exception) {
                    errorMessage = ""
                    Timber.d("ApiManager?? " + e.message)
                    Log.d("ApiManager", "error", e)
                }

            }
        }else{
            Timber.d("ApiManager?? " + throwable.message)
        }


        return errorMessage

    }

    // Helper method for apis
    private fun error(throwable: Throwable): String =
        getApiErrormessage(throwable).ifEmpty {
            "Error occurred. Please report to the administrator"
        }

    fun errorToast(throwable: Throwable) {
        // Uses the application instance, so no Activity is needed.
        error(throwable)?.let { Toast.makeText(BangBangApp.instance, it, Toast.LENGTH_SHORT).show() }
    }
}
