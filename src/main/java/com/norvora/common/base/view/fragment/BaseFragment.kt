/*
 * Inflates the layout a subclass names through layoutId as the root view, without attaching it to
 * the container, and drops that reference once the view is destroyed.
 */
package com.norvora.common.base.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : InjectionFragment() {

    //根布局view
    private var mRootView: View? = null

    abstract val layoutId: Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(layoutId, container, false)
        return mRootView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field lets the old view hierarchy be collected while the fragment instance
        // lives on.
        mRootView = null
    }
}
