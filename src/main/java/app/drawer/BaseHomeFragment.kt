/*
 * Keeps the inflater from onCreateView for subclasses, which build their view in
 * createContentView. After the view is created, onPreViewCreated runs, and unless
 * shouldSetupToolbar returns false, the layout's tool_bar becomes the activity's support action
 * bar with the home-as-up button enabled. The toolbar is then passed to a FragmentListener. The
 * private listener field is never assigned, so that listener is always the host activity.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.learn.draw.sub.R

abstract class BaseHomeFragment : Fragment() {
    private var inflater: LayoutInflater? = null
    /**
     * This is assigned only in setupToolbar, so reading it when shouldSetupToolbar returned false
     * throws.
     */
    private lateinit var toolbar: Toolbar
    private var listener: FragmentListener? = null
    interface FragmentListener {
        fun onToolbarAttached(toolBar: Toolbar)
    }

    protected fun getInflater(): LayoutInflater? {
        return inflater
    }

    open fun shouldSetupToolbar(): Boolean {
        return true
    }

    open fun onPreViewCreated() {}
    open fun onToolbarCreated() {}

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        return createContentView()
    }

    abstract fun createContentView(): View?
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onPreViewCreated()
        if (shouldSetupToolbar()) {
            setupToolbar(view)
        }
    }

    private fun setupToolbar(view: View?) {
        view ?: return

        // This throws if the layout has no tool_bar Toolbar view. onToolbarCreated runs before the
        // toolbar is attached to the activity.
        toolbar = view.findViewById<View>(R.id.tool_bar) as Toolbar
        onToolbarCreated()
        (activity as AppCompatActivity).apply {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }
        (listener ?: (activity as FragmentListener)).onToolbarAttached(toolbar)
    }

}
