package callback

/** Stand-in for the ad SDK's callback.Callback: told whether the ad was watched (a reward earned). */
fun interface Callback {
    fun onResult(success: Boolean)
}
