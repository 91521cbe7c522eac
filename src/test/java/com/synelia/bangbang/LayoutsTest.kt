/*
 * Inflates every layout file under src/main/res/layout in a themed AppCompat activity and counts
 * those that data binding accepts. The names come from the file system, and each is resolved to
 * its resource id by reflection on `R.layout`.
 */
package com.synelia.bangbang

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import java.io.File

class LayoutsTest : AppTest() {

    /** Every layout of the app inflates with the app's theme; the 31 that have a binding inflate through it. */
    @Test
    fun everyLayoutInflatesAndTheBoundOnesBind() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before `create` so that every inflation uses it.
        screen.get().setTheme(R.style.AppTheme)
        val context = screen.create().get()
        val inflater = context.layoutInflater
        // The path is relative to the working directory, so the test must run from the module's
        // root.
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        val bound = names.filter { name ->
            val id = R.layout::class.java.getField(name).getInt(null)
            // `DataBindingUtil.inflate` returns null for a layout without a binding, so the filter
            // keeps only bound ones.
            DataBindingUtil.inflate<ViewDataBinding>(inflater, id, FrameLayout(context), true) != null
        }
        // Fixed counts: adding, removing or converting a layout changes them.
        assertEquals(87, names.size)
        assertEquals(31, bound.size)
    }
}
