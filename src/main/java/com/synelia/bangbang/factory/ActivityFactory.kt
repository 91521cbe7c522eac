/*
 * Base for launchers whose subclasses build the target Intent in getIntent. The start methods
 * fetch that Intent with the given context and launch it in one of three ways: plainly, with a
 * user_id extra, or for a result under the caller's request code.
 */
package com.synelia.bangbang.factory

import android.app.Activity
import android.content.Context
import android.content.Intent

abstract class ActivityFactory {
    fun start(context: Context) {
        context.apply {
            startActivity(
                getIntent(this)
            )
        }
    }
    fun startWithUserId(context: Context, userId: String?) {
        context.apply {
            startActivity(
                getIntent(this).apply {
                    putExtra("user_id", userId)
                }
            )
        }
    }

    fun startForResult(activity: Activity, requestCode: Int) {
        activity.apply {
            startActivityForResult(
                getIntent(this), requestCode
            )
        }
    }

    abstract fun getIntent(context: Context): Intent
}
