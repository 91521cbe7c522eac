/*
 * Loads the current match filter from the repository and shows it on a distance slider and an age
 * range slider. Slider changes are written back into idealFilter. Apply sends the edited model to
 * the repository, then notifies the listener and closes the sheet. The slider listeners are
 * attached only after a model arrives, so their callbacks always find idealFilter set. Both
 * subscriptions are kept in compositeDisposable.
 */
package com.synelia.bangbang.ui.bottomsheet.ideal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.BubbleThumbSeekbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.synelia.bangbang.R
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.repository.ServiceRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import timber.log.Timber

/**
 * The listener has a default so the system can recreate the sheet (rotation, process restore); a
 * recreated sheet has none and tells no one when it is applied.
 */
class IdealFilterBottomSheet(private val listener: IdealFilterListener? = null): BottomSheetDialogFragment() {

    /**
     * Holds both the load subscription and any update subscriptions made from Apply.
     */
    private val compositeDisposable = CompositeDisposable()
    private val repository = ServiceRepository

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_ideal_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        compositeDisposable += repository.matchFilter
            .base()
            .subscribe( {
                it.results?.let { model ->
                    Timber.d("Range = ${model.radius}")
                    Timber.d("MinAge = ${model.minAge}")
                    Timber.d("MaxAge = ${model.maxAge}")
                    // This is the only place idealFilter is assigned, and only when results is
                    // non-null. Until then the Apply handler does nothing.
                    idealFilter = model

                    // apply() commits the chained start value. Without it the slider keeps its
                    // layout default.
                    view.findViewById<BubbleThumbSeekbar>(R.id.range_distance).setMinStartValue(model.radius.toFloat()).apply()
                    view.findViewById<BubbleThumbRangeSeekbar>(R.id.range_age).setMinStartValue(model.minAge.toFloat())
                        .setMaxStartValue(model.maxAge.toFloat()).apply()
                    // Each change mutates the shared model in place, so Apply sends whatever the
                    // slider last reported. The label shows the raw reported number, not the
                    // truncated Int stored.
                    view.findViewById<BubbleThumbSeekbar>(R.id.range_distance).setOnSeekbarChangeListener {
                        idealFilter.radius = it.toInt()
                        val info = view.findViewById<TextView>(R.id.tv_distance_info)
                        "$it km"
                            .also { text -> info.text = text }
                    }
                    // Every change rewrites both bounds together, so minAge and maxAge always come
                    // from the same callback.
                    view.findViewById<BubbleThumbRangeSeekbar>(R.id.range_age)
                        .setOnRangeSeekbarChangeListener { minValue, maxValue ->
                            idealFilter.minAge = minValue.toInt()
                            idealFilter.maxAge = maxValue.toInt()
                            val info = view.findViewById<TextView>(R.id.tv_age_info)
                            "$minValue - $maxValue"
                                .also { text -> info.text = text }
                        }
                }
                // Runs for every emission, even one whose results is null. In that case the sheet
                // shows default sliders and Apply stays inert.
                view.findViewById<FrameLayout>(R.id.frame_loading).visibility = View.GONE
            }, {
                // A failed load shows a toast and closes the sheet without calling the listener.
                view.context.toast(R.string.error_occur)
                dismiss()
            })

        view.findViewById<Button>(R.id.btn_apply).setOnClickListener {
            // Taps made before the first non-null result are ignored.
            if (!::idealFilter.isInitialized) return@setOnClickListener
            Timber.d("Update Range = ${idealFilter.radius}")
            Timber.d("Update MinAge = ${idealFilter.minAge}")
            Timber.d("Update MaxAge = ${idealFilter.maxAge}")
            // The listener is called and the sheet dismissed whether the update succeeds or fails,
            // so the listener gets no result.
            compositeDisposable += repository.updateMatchingFilter(idealFilter)
                .base()
                .subscribe({
                    listener?.onFinishMatchingFilter()
                    dismiss()
                }, {
                    dismiss()
                    listener?.onFinishMatchingFilter()
                })
        }
    }

    lateinit var idealFilter: IdealFilterModel
}
