/*
 * Holds a single Gson converter factory, built from a default Gson instance, and hands the same
 * factory to every caller.
 */
package com.synelia.bangbang.network.converter

import com.google.gson.GsonBuilder
import retrofit2.converter.gson.GsonConverterFactory

object GsonConverter {
      private var gsonConverter: GsonConverterFactory =
          GsonConverterFactory.create(GsonBuilder().create())
            val converter: GsonConverterFactory get() {
                return gsonConverter
            }
}
