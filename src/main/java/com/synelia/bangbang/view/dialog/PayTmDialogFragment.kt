/*
 * Shows a dialog whose pager steps through four invite-condition pages, and sets up that pager
 * only after an image named in the arguments has loaded. onViewCreated starts a Glide load of the
 * KEY_THUMBNAIL_IMAGE string. When the drawable arrives, the pager in the dialog's binding
 * receives four layout pages through init. It also receives a listener that fills each page's text
 * by matching the page's binding class. The pager's posted first selection reaches that listener,
 * and later swipes repeat it for the new page and its neighbours.
 */
package com.synelia.bangbang.view.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseBindingDialogFragment
import com.synelia.bangbang.databinding.DialogPayTmBinding
import com.synelia.bangbang.databinding.FragmentPayTmFirstBinding
import com.synelia.bangbang.databinding.FragmentPayTmFourthBinding
import com.synelia.bangbang.databinding.FragmentPayTmSecondBinding
import com.synelia.bangbang.databinding.FragmentPayTmThirdBinding
import androidx.databinding.ViewDataBinding

class PayTmDialogFragment: BaseBindingDialogFragment<DialogPayTmBinding>() {

    companion object {
        private const val KEY_THUMBNAIL_IMAGE = "key_thumbnail_image"
    }

    /**
     * Read once, on first access, which here is the Glide load below.
     */
    private val img: String by lazy {
        arguments?.getString(KEY_THUMBNAIL_IMAGE) ?: ""
    }

    override val layoutRes: Int = R.layout.dialog_pay_tm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Glide.with(view) ties the request to the view's lifecycle; all pager setup happens only
        // in onResourceReady, so if the load never succeeds, the pager gets no pages and no
        // listener.
        Glide.with(view)
                .load(img)
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        resource.setBounds(0, 0, resource.intrinsicWidth, resource.intrinsicHeight)

                        SpannableString("If you invite and joins").apply {
                            setSpan(ImageSpan(resource), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }

                        bind.dialogPayTmPager.apply {
                            arrowScroll(View.FOCUS_RIGHT)
                            // The pages live in this dialog's view, so its child fragment manager
                            // hosts them.
                            childFragmentManager.let { fm ->
                                init(fm, listOf(getFragment("one", R.layout.fragment_pay_tm_first),
                                        getFragment("two", R.layout.fragment_pay_tm_second),
                                        getFragment("three", R.layout.fragment_pay_tm_third),
                                        getFragment("four", R.layout.fragment_pay_tm_fourth)))
                            }
                            // Texts are applied only through onPageSelected, which init also runs
                            // for the opening page, so a page shows its text once it or a
                            // neighbour has been selected.
                            listener = object : FragmentViewPager.OnFragmentListener {
                                // The listener is assigned after init but still reaches the first
                                // selection, because the call posted by init runs only after this
                                // callback has returned.
                                override fun onViewCreated(binding: ViewDataBinding) {
                                    // Each page layout has its own generated binding class, so the
                                    // class alone identifies the page, and any other binding is
                                    // ignored; texts are overwritten on every notification, so
                                    // repeated calls leave the same result.
                                    when (binding) {
                                        is FragmentPayTmFirstBinding -> {
                                            binding.payTmFirstTitle.apply {
                                                text = "If you invite and joins"
                                            }
                                        }
                                        is FragmentPayTmSecondBinding -> {
                                            binding.payTmSecondTitle.apply {
                                                text = "Conditino 1"
                                            }

                                            binding.payTmSecondSubtitle.apply {
                                                text = "Women's photos must be registered normally"
                                            }
                                        }
                                        is FragmentPayTmThirdBinding -> {
                                            binding.payTmThirdTitle.apply {
                                                text = "Condition 2"
                                            }

                                            binding.payTmThirdSubtitle.apply {
                                                text = "The friend must be connected to BB for 3 consecutive days."
                                            }
                                        }
                                        is FragmentPayTmFourthBinding -> {
                                            // The fourth page sets only its subtitle, with no
                                            // title.
                                            binding.payTmFourthSubtitle.apply {
                                                text = "SMS will be sent in bulk on April 30 A misusing user will be withdrawn."
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
    }
}
