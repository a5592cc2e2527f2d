/*
 * Hosts a single YRecycleView whose adapter and refresh/load-more handling come from a presenter
 * that each subclass supplies through present. onCreateView inflates the shared layout, and
 * onViewCreated finds the list, installs a linear layout manager and wires it to present.
 * onDestroyView then calls present.destory(). The presenter holds its fragment only weakly, and
 * isAlive lets it skip work once the fragment or its activity is gone.
 */
package com.welletix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welletix.jkysbase.R
import com.welletix.jkyswidget.MyRecycleView.YRecycleView

import java.lang.ref.WeakReference

abstract class RecyclerViewStyleFragment : BaseTopFragment() {
    protected lateinit var layoutview: View
    protected lateinit var recycleView: YRecycleView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        layoutview = layoutInflater.inflate(R.layout.fragment_single_recyclerview, container, false)
        return layoutview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycleView = view.findViewById(R.id.rv_single_main) as YRecycleView
        // activity!! throws if the fragment is not attached to an activity at this point.
        recycleView.setLayoutManager(object : LinearLayoutManager(activity!!) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                // Layout errors are printed instead of crashing the view
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Returning false skips the predictive pre-layout pass for item animations.
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        })
        (recycleView.layoutManager as LinearLayoutManager).setItemPrefetchEnabled(false)
        // present is read here, so a subclass must have it ready by onViewCreated; a null adapter
        // leaves the list empty.
        recycleView.setAdapter(present.adapter)
        recycleView.setRefreshAndLoadMoreListener(present as YRecycleView.OnRefreshAndLoadMoreListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        present.destory()
    }

    abstract val present: RecyclerViewStyleFragmentPresent<*>

    abstract class RecyclerViewStyleFragmentPresent<F : BaseTopFragment>(fragment: F) : YRecycleView.OnRefreshAndLoadMoreListener {
        // The reference is weak so the presenter does not keep a destroyed fragment reachable.
        protected val fragmentRef: WeakReference<F> = WeakReference(fragment)
        abstract fun destory()
        abstract val adapter: RecyclerView.Adapter<*>?

        protected val isAlive: Boolean
            get() = fragmentRef.get() != null && fragmentRef.get()?.activity != null
    }
}
