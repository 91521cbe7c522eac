/*
 * Hosts a fixed list of data-bound pages in a ViewPager and tells one listener, on each page
 * selection, which page bindings are ready to fill. init installs a FragmentViewPagerAdapter over
 * PagerFragmentItem entries built by getFragment. Each entry wraps a PagerFragment that only
 * inflates the layout named in its arguments. The page change listener reads fragments back
 * through the adapter and passes their bindings to listener, so the adapter has to come from init.
 * The listener also has to be set before the posted first selection runs. No text or data is bound
 * here; the listener does all of that.
 */
package com.synelia.bangbang.view.dialog

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class FragmentViewPager : ViewPager {

    /**
     * Receives the binding of each page that is to be filled; the same page can arrive again on
     * every later selection that touches it.
     */
    interface OnFragmentListener {
        fun onViewCreated(binding: ViewDataBinding)
    }

    companion object {
        private const val KEY_LAYOUT_RES = "layout_res"

        /**
         * The layout id goes into arguments rather than a field, because arguments survive
         * fragment recreation and a restored page then inflates the same layout; the binding type
         * is the general ViewDataBinding, so receivers must check the concrete class.
         */
        fun newInstance(@LayoutRes resId: Int): PagerFragment<ViewDataBinding> {
            val fragment = PagerFragment<ViewDataBinding>()
            val bundle = Bundle()
            bundle.putInt(KEY_LAYOUT_RES, resId)
            fragment.arguments = bundle
            return fragment
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Read at every selection; while it is null, selections notify nobody.
     */
    var listener: OnFragmentListener? = null

    /**
     * Call before any page is selected, because onPageSelected casts the adapter to
     * FragmentViewPagerAdapter. Each call registers the page change listener again. ViewPager
     * reports no selection for the page it opens on, so that page is reported once the pages are
     * in place.
     */
    fun init(fm: FragmentManager, list: List<PagerFragmentItem>) {
        adapter = FragmentViewPagerAdapter(list, fm)
        addOnPageChangeListener(pageAdapterListener)
        post { pageAdapterListener.onPageSelected(currentItem) }
    }

    /**
     * Each call builds a new fragment instance with its own arguments.
     */
    fun getFragment(title: String, @LayoutRes resId: Int): PagerFragmentItem {
        return PagerFragmentItem(title, newInstance(resId))
    }

    inner class FragmentViewPagerAdapter(
            private val fragments: List<PagerFragmentItem>,
            fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The fragment the pager holds at each position: the prebuilt one from the list, or one the
         * fragment manager restored under the page's tag after the screen was recreated.
         */
        private val held = HashMap<Int, PagerFragment<ViewDataBinding>>()

        /**
         * Returns the fragment the pager holds, else the prebuilt instance from the list; the
         * adapter never creates fragments itself.
         */
        override fun getItem(position: Int): PagerFragment<ViewDataBinding> {
            return held[position] ?: fragments[position].fragment
        }

        @Suppress("UNCHECKED_CAST")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super returns the fragment already attached under the page's tag when one exists,
            // else the result of getItem; recording it here makes later getItem calls return the
            // fragment that is actually on screen.
            return super.instantiateItem(container, position).also { held[position] = it as PagerFragment<ViewDataBinding> }
        }

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? = fragments[position].title
    }

    private val pageAdapterListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Notifies the listener for the selected page and its existing neighbours
        override fun onPageSelected(position: Int) {
            // This cast only holds when the adapter was installed by init.
            val pagerAdapter = adapter as FragmentViewPagerAdapter
            // With 4 pages, position 0 notifies pages 0 and 1, position 3 notifies 3 and 2, and
            // position 2 notifies 2, 3 and 1; with a single page only that page is notified. These
            // match the pages ViewPager keeps created under its default off-screen limit of one.
            when (position) {
                0 -> {
                    if (adapter?.count ?: 0 > 1) {
                        // binding is assigned only in onCreateView, so each page reported must
                        // already have its view; reading it earlier throws.
                        listener?.onViewCreated(pagerAdapter.getItem(position).binding)
                        listener?.onViewCreated(pagerAdapter.getItem(position + 1).binding)
                    } else {
                        listener?.onViewCreated(pagerAdapter.getItem(position).binding)
                    }
                }
                (adapter?.count ?: 0) - 1 -> {
                    if (adapter?.count ?: 0 > 1) {
                        listener?.onViewCreated(pagerAdapter.getItem(position).binding)
                        listener?.onViewCreated(pagerAdapter.getItem(position - 1).binding)
                    } else {
                        listener?.onViewCreated(pagerAdapter.getItem(position).binding)
                    }
                }
                else -> {
                    if (adapter?.count ?: 0 > 2) {
                        listener?.onViewCreated(pagerAdapter.getItem(position).binding)
                        listener?.onViewCreated(pagerAdapter.getItem(position + 1).binding)
                        listener?.onViewCreated(pagerAdapter.getItem(position - 1).binding)
                    } else {
                        listener?.onViewCreated(pagerAdapter.getItem(position).binding)
                    }
                }
            }
        }
    }

    class PagerFragment<D: ViewDataBinding> : Fragment() {

        /**
         * Read once on first use; missing arguments or a missing key give 0.
         */
        private val layoutRes by lazy { arguments?.getInt(KEY_LAYOUT_RES) ?: 0 }

        /**
         * Assigned in onCreateView, so a recreated view replaces it with a new binding object.
         */
        lateinit var binding: D

        override fun onCreateView(inflater: LayoutInflater,
                                  container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            binding = DataBindingUtil.inflate(inflater, layoutRes, container, false)
            return binding.root
        }
    }

    data class PagerFragmentItem(val title: String, val fragment: PagerFragment<ViewDataBinding>)
}
