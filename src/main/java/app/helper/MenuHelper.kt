package app.helper

import android.app.Activity
import com.ixtafen.util.DebugUtil
import com.ixtafen.util.LinkUtil
import com.learn.draw.sub.App
import com.learn.draw.sub.R
import java.util.HashMap

/**
 * The drawer's and the subscription dialog's outside links (feedback, terms, policy), each opened
 * as a VIEW intent, and the drawer's ad card.
 */
object MenuHelper {
    private const val TERMS_URL = "https://draw-ai.example/terms.html"

    /** No card ad is served here, so the drawer's ad-card row stays hidden. */
    fun isAdCardEnabled(): Boolean = false

    fun showAdCard(params: HashMap<String, Any>) {
    }

    fun openPolicy(activity: Activity) {
        LinkUtil.open(activity, activity.getString(R.string.sdkX_policy_url))
    }

    fun openTerms(activity: Activity) {
        LinkUtil.open(activity, TERMS_URL)
    }

    fun openFeedback() {
        LinkUtil.open(App.getInstance(), DebugUtil.getFeedbackUrl())
    }
}
