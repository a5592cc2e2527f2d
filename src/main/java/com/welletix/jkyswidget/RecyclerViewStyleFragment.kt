/*
 * Supplies a base fragment for simple screens that hold a single YRecycleView. onCreateView
 * inflates the shared layout, then onViewCreated finds the list and gives it a
 * LinearLayoutManager, plus the adapter and the refresh/load-more listener from the subclass's
 * `present`. The nested presenter keeps only a weak reference to its fragment, and its `destory`
 * is called each time the view is torn down.
 */
package com.welletix.jkyswidget

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welletix.fragment.BaseTopFragment
import com.welletix.jkyswidget.MyRecycleView.YRecycleView

import java.lang.ref.WeakReference

/*===================================== RecyclerViewStyleFragment
 * ================================================
 * 
 * 适用于有Recyclerview的简单页面
 *
 * ============================================================================================*/
abstract class RecyclerViewStyleFragment : BaseTopFragment() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var layoutview: View

    protected lateinit var recycleView: YRecycleView

    /**
     * Serves as both adapter source and refresh/load-more listener; the weak reference lets the
     * fragment be collected even if the presenter outlives it.
     */
    abstract class RecyclerViewStyleFragmentPresent<F : BaseTopFragment>(fragment: F) : YRecycleView.OnRefreshAndLoadMoreListener {
        protected val fragmentRef: WeakReference<F>

        init {
            this.fragmentRef = WeakReference(fragment)
        }

        /**
         * True only while the fragment is still reachable and attached to an activity, so
         * callbacks can check it before touching the fragment.
         */
        protected val isAlive: Boolean
            get() = fragmentRef != null && fragmentRef.get() != null && fragmentRef.get()?.activity != null

        abstract fun getAdapter(): RecyclerView.Adapter<*>

        abstract fun destory()
    }

    /**
     * Read in onViewCreated for the adapter and listener and in onDestroyView for teardown, so it
     * must be ready before the view is created.
     */
    abstract val present: RecyclerViewStyleFragmentPresent<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the fragment's own layoutInflater, not the parameter; attachToRoot is false because
        // the fragment manager adds the returned view itself.
        layoutview = layoutInflater.inflate(R.layout.fragment_single_recyclerview, container, false)
        return layoutview
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view destruction, after the superclass call.
        present.destory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycleView = view.findViewById(R.id.rv_single_main)
        // `activity!!` throws if the fragment is detached. Exceptions thrown during child layout
        // are printed instead of crashing, and predictive item animations are turned off.
        view.findViewById<(RecyclerView)>(R.id.rv_single_main).layoutManager = object : LinearLayoutManager(activity!!) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        (view.findViewById<YRecycleView>(R.id.rv_single_main).layoutManager as LinearLayoutManager).isItemPrefetchEnabled = false
        view.findViewById<YRecycleView>(R.id.rv_single_main).adapter = present.getAdapter()
        view.findViewById<YRecycleView>(R.id.rv_single_main).setRefreshAndLoadMoreListener(present)
    }
}
