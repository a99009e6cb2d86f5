package ads

/** Stand-in for the ad SDK's card ad (ads.CardAd): no card is ever loaded, so it stays empty. */
object CardAd {
    fun hasAd(): Boolean = false

    fun show(params: HashMap<String, Any?>) {
    }
}
