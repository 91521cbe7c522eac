/*
 * Context helpers for toasts, resources, permissions and system state. The toast overloads funnel
 * into the String toast, which handles threading, while fireToast shows a custom top-aligned
 * layout. The remaining functions query system services or permission state and return plain
 * values.
 */
package com.synelia.bangbang.extensions

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.util.Util
import com.synelia.bangbang.R
import kotlinx.android.synthetic.main.toast_fire_text.view.*

fun Context.toast(@StringRes id: Int, length: Int = Toast.LENGTH_SHORT) {
    // Resolves the resource and delegates, so threading and error handling stay in one place.
    toast(getString(id), length)
}

fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    try {
        // Off the main thread, the toast is posted to the main looper instead. Any exception is
        // caught and ignored, so a failed toast is silent.
        if (Util.isOnMainThread()) {
            Toast.makeText(applicationContext, msg, length).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(applicationContext, msg, length).show()
            }
        }
    } catch (ex: Exception) {

    }
}

fun Context.fireToast(msg: String) {
    // Inflates the custom layout with no parent, sets its title, and shows it at the top centre
    // for the short duration.
    val view: View = LayoutInflater.from(this).inflate(R.layout.toast_fire_text, null)
    view.fire_toast_title.text = msg
    Toast(this).run {
        setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
        duration = Toast.LENGTH_SHORT
        this.view = view
        show()
    }
}

fun Context.showErrorToast(msg: String, length: Int = Toast.LENGTH_LONG) {
    // Inserts msg into the error_occur format string, so that resource must contain one
    // placeholder.
    toast(String.format(getString(R.string.error_occur), msg), length)
}

fun Context.showErrorToast(exception: Exception, length: Int = Toast.LENGTH_LONG) {
    // Uses toString, which gives the exception class name plus its message.
    showErrorToast(exception.toString(), length)
}

fun Context.isNetworkConnect(): Boolean {
    // Returns false when there is no active network, otherwise that network's connected state.
    return (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
        activeNetworkInfo?.run {
            return isConnected
        } ?: false
    }
    return false
}

fun Context.drawable(resId: Int): Drawable? {
    return ContextCompat.getDrawable(this, resId)
}

fun Context.hasLocationPermission(): Boolean {
    if (Build.VERSION.SDK_INT < 23) {
        // api 23이전 버전은 manifest 권한설정으로 처리
        return true
    }

    // Either fine or coarse location access counts as granted.
    return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
         ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
}

fun Context.isAppRunning(): Boolean {
    val activityManager = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
    val processes = activityManager.runningAppProcesses
    // True only if some running process has exactly this package's name.
    for (process in processes) {
        if (process.processName == packageName) {
            return true
        }
    }
    return false
}
