package com.synelia.bangbang.billing

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.synelia.bangbang.R
import com.synelia.bangbang.base.NormalBaseFragment
import com.synelia.bangbang.extensions.loadCircleImage

/**
 * Shows the image passed at construction, cropped to a circle, in the auto-ban layout.
 */
class AutobanFragment() : NormalBaseFragment() {

    /**
     * The image travels in the arguments, so the fragment the system makes again after a
     * recreation, with the constructor that takes none, has it too.
     */
    constructor(image: String) : this() {
        arguments = Bundle().apply { putString("image", image) }
    }

    private val image: String by lazy { arguments?.getString("image") ?: "" }
    override val layoutRes = R.layout.fragment_autoban

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val autoBanImage = view.findViewById<ImageView>(R.id.auto_ban_image)
        autoBanImage.loadCircleImage(image)
    }
}
