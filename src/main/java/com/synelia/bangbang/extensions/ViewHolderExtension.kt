/*
 * Groupie ViewHolder that also exposes its root view as a Kotlin Android Extensions
 * LayoutContainer.
 */
package com.synelia.bangbang.extensions

import android.view.View
import com.xwray.groupie.ViewHolder
import kotlinx.android.extensions.LayoutContainer

class ViewHolderExtension(override val containerView: View) : ViewHolder(containerView), LayoutContainer
