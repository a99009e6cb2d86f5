/*
 * Keeps the LayoutInflater passed to onCreateView so that subclasses can build their view in
 * onCreateContentView through getInflater. Once the view exists, onViewCreated calls setup and
 * then initViews, in that order.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    private var inflater: LayoutInflater? = null

    open fun setup() {}

    open fun initViews(view: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        return onCreateContentView()
    }
    abstract fun onCreateContentView(): View?
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setup()
        initViews(view)
    }

    /**
     * This returns null until onCreateView has run.
     */
    protected fun getInflater(): LayoutInflater? {
        return inflater
    }

}
