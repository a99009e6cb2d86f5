/*
 * Inflates the training screen's layout as this fragment's view, and clears its optional cache map
 * once that view is destroyed.
 */
package com.learn.draw.sub.fragment

import android.view.View

import com.learn.draw.sub.R

import java.util.HashMap

class TrainingFragment : BaseFragment() {

    private var cache: HashMap<Any, Any>? = null
    override fun createView(): View? {
        return getInflater()?.inflate(R.layout.fragment_training, null)
    }

    override fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after the base teardown; if the cache is still null, nothing happens.
        clearCache()
    }
}
