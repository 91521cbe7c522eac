/*
 * A click listener with an empty onClick, so every click is ignored.
 */
package com.synelia.bangbang.view.main.home

import android.view.View

internal object ToolbarClickListener : View.OnClickListener {
    override fun onClick(v: View) {

    }

}
