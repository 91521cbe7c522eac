/*
 * Calls the app's ApiService and ServiceRepository directly against the local server, with no
 * screens. The member the calls act for is whatever access token sits in Prefs, so changing it
 * between calls switches or breaks the session. SMS codes are read back from the server's outbox.
 */
package com.synelia.bangbang

import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiService
import com.synelia.bangbang.network.URL
import com.synelia.bangbang.network.converter.GsonConverter
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.displayLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File

/** The app's own REST calls against the local server, without the screens. */
class ApiTest : AppTest() {

    @Test
    fun signUpBySmsThenLoginProfileAndMatchList() {
        val sms = ApiClient.getNoneHeaderService(ApiService::class.java)
        val repo = ServiceRepository
        val phone = newPhone()
        assertTrue(sms.getSms(displayLanguage, phone).blockingGet().results!!.verifyBefore > 0)
        val pin = api("GET", "/outbox?phoneNumber=$phone")["pinNumber"].asString
        // The wrong code differs from the real one whatever the real one is.
        val wrong = if (pin == "000000") "111111" else "000000"
        assertEquals("ERR0022", sms.sendSms(displayLanguage, phone, wrong).blockingGet().errorCode)
        assertTrue(sms.sendSms(displayLanguage, phone, pin).blockingGet().errorCode.isNullOrEmpty())
        // The phone is verified but no member exists yet, so login fails.
        assertEquals("ERR0051", repo.login(pin, phone).blockingGet().errorCode)

        // The photo holds three bytes; only its path goes into Register.
        val photo = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val register = Register("Api", "m", "01/15/1995", mutableListOf(photo.path), "", "", "", "", "", phone, pin, "")
        val signedUp = repo.register(register, pin, "").blockingGet().results!!
        val login = repo.login(pin, phone).blockingGet().results!!
        assertEquals(signedUp.memberId, login.memberId)
        // Later repository calls carry this token, as the stale token below shows.
        Prefs.putString(ACCESS_TOKEN, login.accessToken)
        val me = repo.getMyProfileInfo().blockingGet().results!!.profile!!
        assertEquals("Api", me.nickname)
        // Gender sent as "m" comes back as "M".
        assertEquals("M", me.gender)

        val other = newMember("Near", gender = "F", lat = 33.4507, lng = 126.5707)
        // Own position is set to Near's coordinates, and the list for that point must include
        // Near.
        assertTrue(repo.updateLatLng("33.4507", "126.5707").blockingGet().errorCode.isNullOrEmpty())
        val members = repo.getMatchList("33.4507", "126.5707").blockingGet().results!!.members
        assertTrue(members.any { it.memberId == other.id && it.nickname == "Near" })

        Prefs.putString(ACCESS_TOKEN, "stale")
        // A replaced token is read on the very next call, and the server answers ERR0040.
        assertEquals("ERR0040", repo.getMatchList("33.4507", "126.5707").blockingGet().errorCode)
    }

    @Test
    fun smsCodeIsAskedUnderTheAppLanguage() {
        var path: String? = null
        // The interceptor records each request's path and then sends the request on unchanged, so
        // the last request's path is what remains.
        val client = ApiClient.nonHeaderOkHttpClient.newBuilder().addInterceptor { path = it.request().url().encodedPath(); it.proceed(it.request()) }.build()
        val sms = Retrofit.Builder().client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverter.converter).baseUrl(URL.SERVER_URL).build().create(ApiService::class.java)
        assertTrue(sms.getSms(displayLanguage, newPhone()).blockingGet().results!!.verifyBefore > 0)
        // The app's path carries displayLanguage where rest fixes US.
        assertEquals("/latest/android/$displayLanguage/sms", path)
    }
}
