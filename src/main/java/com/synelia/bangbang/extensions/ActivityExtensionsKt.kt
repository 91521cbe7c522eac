/*
 * Three identical short-toast helpers for different activity receivers. Kotlin picks the most
 * specific receiver type at each call site, and every overload shows the same toast.
 */
package com.synelia.bangbang.extensions

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.trello.rxlifecycle2.components.support.RxFragmentActivity

fun RxFragmentActivity.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
fun FragmentActivity.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}


fun AppCompatActivity.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
