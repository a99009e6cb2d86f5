package k3

import android.view.ViewGroup

/** Stand-in for the ad SDK's banner helper (obfuscated k3.BannerAdHelper): the banner stays empty. */
object BannerAdHelper {
    /** Would add a banner to [container]; no banner is loaded here. */
    fun show(container: ViewGroup) {
    }

    /** Would remove the banner from [root]. */
    fun destroy(root: ViewGroup) {
    }
}
