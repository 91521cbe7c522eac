package com.synelia.bangbang.billing

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.synelia.bangbang.R
import com.synelia.bangbang.base.NormalBaseFragment
import com.synelia.bangbang.extensions.loadCircleImage

class ReLikeADFragment() : NormalBaseFragment() {

    /**
     * The image travels in the arguments, so the fragment the system makes again after a
     * recreation, with the constructor that takes none, has it too.
     */
    constructor(image: String) : this() {
        arguments = Bundle().apply { putString("image", image) }
    }

    private val image: String by lazy { arguments?.getString("image") ?: "" }
    override val layoutRes = R.layout.fragment_billing_re_like

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loads the image passed at construction into the centre view as a circle.
        val centerImage = view.findViewById<ImageView>(R.id.iv_relike_center_image)
        centerImage.loadCircleImage(image)
    }
}
