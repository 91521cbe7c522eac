/*
 * Sets up the app once per process: crash handling first, then dependency injection, ad SDKs,
 * social login, preferences, chat and deep-link libraries, in that order inside onCreate. Activity
 * start and stop callbacks keep a count of started activities and turn it into the coarse
 * foreground flag isReturnToApp. Fragment callbacks time each fragment class with a Firebase
 * Performance trace that runs from creation to destruction. The companion object holds
 * process-wide mutable state, such as the current instance and the profile that setUserInfo
 * stores, and none of it is synchronized.
 */
package com.synelia.bangbang.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.multidex.MultiDex
import com.crashlytics.android.Crashlytics
import com.facebook.ads.AudienceNetworkAds
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.di.module.mainFragmentModule
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.model.MatchMemberIdealType
import com.synelia.bangbang.model.MemberProfile
import com.synelia.bangbang.model.Reward
import com.synelia.bangbang.social.SocialLogin
import com.synelia.bangbang.social.facebook.FacebookConfig
import com.synelia.bangbang.social.impl.SocialType
import com.synelia.bangbang.util.LAT
import com.synelia.bangbang.util.LNG
import com.synelia.bangbang.util.fileFolder
import com.synelia.bangbang.util.urlDecodeUTF8
import com.sendbird.android.SendBird
import com.sendbird.syncmanager.SendBirdSyncManager
import io.branch.referral.Branch
import io.branch.referral.BranchApp
import io.fabric.sdk.android.Fabric
import net.danlew.android.joda.JodaTimeAndroid
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import timber.log.Timber

class BangBangApp : BranchApp() {
    override fun onCreate() {
        super.onCreate()
        // Runs before the rest of onCreate, so an exception thrown by any later setup step already
        // reaches the wrapped handler.
        setCrashHandler()

        startKoin {
            androidContext(this@BangBangApp)
            // Koin 2.1 times module loading at INFO with the Kotlin 1.3 kotlin.time API, which this
            // Kotlin's stdlib no longer has: log errors only.
            androidLogger(Level.ERROR)
            // Only mainFragmentModule is loaded, so Koin can inject only what that module
            // declares.
            modules(mainFragmentModule)
        }

        //  Admob(구글 광고) / facebook(페북광고)
        MobileAds.initialize(this, getString(R.string.admob_app_id))
        AudienceNetworkAds.initialize(this)

        // instance stays null until onCreate reaches this point, so code that runs earlier, such
        // as setCrashHandler, gets null from BangBangApp.instance.
        instance = this

        // Crashlytics
        try {
            Fabric.with(Fabric.Builder(this).kits(Crashlytics()).debuggable(true).build())
        } catch (e: Exception) {
            // A Fabric failure is printed and ignored, so startup goes on without it.
            e.printStackTrace()
        }

        // social login 준비작업
        SocialLogin.init(this)
        // facebook social login
        val config: FacebookConfig = FacebookConfig.Builder()
            .setApplicationId(resources.getString(R.string.facebook_app_id))
            .setRequireEmail()
            .build()

        // These permissions go into the config after build() and before SocialLogin.addType, so
        // the registered Facebook login asks for photos, the public profile and email.
        config.requestOptions.add("user_photos")
        config.requestOptions.add("public_profile")
        config.requestOptions.add("email")

        // fb sdk 기본 완성, 실행
        AppEventsLogger.activateApp(this)

        // fb login
        // 최초에 설정한 SocialConfig 객체를 전달해 addType()을 호출한다.
        SocialLogin.addType(SocialType.FACEBOOK, config)

        //일시나 시간을 시간대를 고려하여 처리하기 위해서 JodaTime 라이브러리를 사용하고 있다면 사용전 초기화가 필요하다.
        JodaTimeAndroid.init(this)

        //앱 폴더 체크
        fileFolder


        // GPS Init
        Prefs.Builder()
            .setContext(this)
            .setMode(MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()

        // Prefs must be built above before any putString call; these coordinates are written again
        // on every process start and overwrite any stored location.
        Prefs.putString(LAT, "37.4220006")
        Prefs.putString(LNG, "150.2365")

        // init branch
        Branch.getAutoInstance(this)

        // The SendBird app id comes from the send_bird_app_id_real string resource.
        SendBird.init(resources.getString(R.string.send_bird_app_id_real), this.applicationContext)

        //enable logging for SyncManager
        SendBirdSyncManager.setLoggerLevel(98765);

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Goes up in onActivityStarted and down in onActivityStopped, so it counts activities
            // that are started but not stopped.
            private var runningActivityCount = 0

            // 프래그먼트 클래스 이름별 성능 측정 Trace
            val traceMap: MutableMap<String, Trace> = LinkedHashMap()

            override fun onActivityStarted(activity: Activity) {
                runningActivityCount += 1
                if (runningActivityCount == 1) {
                    // When an app is cold-started or brought back from the background, the count
                    // goes from 0 to 1 and the flag becomes 3. If a second activity starts before
                    // the first one stops, the count reaches 2 and the flag becomes 1. No branch
                    // here sets 2.
                    isReturnToApp = 3
                } else if (runningActivityCount > 1){
                    isReturnToApp = 1
                }
            }

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {
                runningActivityCount -= 1
                // The flag becomes 0 only when the last started activity stops.
                if (runningActivityCount == 0) {
                    isReturnToApp = 0
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is FragmentActivity) {
                    // With recursive set to true, child fragments inside other fragments are
                    // traced as well.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {

                        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                            super.onFragmentCreated(fm, f, savedInstanceState)
                            try {
                                // start() returns Unit, so put runs only when no trace exists yet
                                // for this class name. A second fragment of the same class calls
                                // start() again on the trace already stored.
                                traceMap[f.javaClass.simpleName]?.start() ?: traceMap.put(
                                    f.javaClass.simpleName,
                                    FirebasePerformance.getInstance().newTrace(f.javaClass.simpleName).apply { start() }
                                )
                            } catch (e: Exception) {
                                // Tracing errors are only logged, so a performance failure never
                                // breaks the fragment lifecycle.
                                Timber.e(e)
                            }
                        }

                        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                            super.onFragmentDestroyed(fm, f)
                            try {
                                // After stop the trace is removed, so the next fragment of that
                                // class gets a new trace. If no trace exists for the class,
                                // nothing happens.
                                traceMap[f.javaClass.simpleName]?.apply {
                                    stop()
                                    traceMap.remove(f.javaClass.simpleName)
                                }
                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        }
                    }, true)

                }
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun setUserInfo(data: MemberProfile?) {
        if (data == null) return
        // data.profile must not be null, because the !! throws otherwise. The nickname is
        // URL-decoded only when it is non-empty.
        data.profile!!.apply {
            if (!nickname.isNullOrEmpty()) {
                nickname = urlDecodeUTF8(nickname ?: "")
            }
            userInfo = this
            // A missing ideal type is replaced with a new default MatchMemberIdealType, so
            // userIdeal is never null after this call.
            userIdeal = data.idealType ?: MatchMemberIdealType()
        }
    }

    private fun setCrashHandler() {
        // The handler saved here and the one left after Fabric.with are both passed to
        // BangBangExceptionHandler.
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        // 기본 핸들러를 비워 둔 상태에서 Fabric을 초기화한 뒤, 기존 핸들러와 Fabric 핸들러를 함께 감싼다.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }

        Fabric.with(this, Crashlytics())
        Thread.setDefaultUncaughtExceptionHandler(
            BangBangExceptionHandler(
                this,
                oldHandler,
                Thread.getDefaultUncaughtExceptionHandler()
            )
        )
    }

    companion object {
        var instance: BangBangApp? = null

        var userInfo: MatchMember? = null
        var userIdeal: MatchMemberIdealType? = null

        // 0:백그라운드, 1:포그라운드, 2: 퇴장, 3: 입장
        var isReturnToApp: Int = -1

        /**
         * Starts empty and is keyed by string, so a lookup returns null until something fills the
         * map.
         */
        var codes: HashMap<String, Code> = hashMapOf()

        var version = "Newest Version"

        //리워드(포인트)
        var rewardInfo: List<Reward> = arrayListOf()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Android calls attachBaseContext before onCreate, so secondary dex files load before any
        // setup code needs their classes.
        MultiDex.install(this)
    }


}
