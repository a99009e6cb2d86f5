package com.ixtafen.nativead

/** Stand-in for the maker SDK's com.ixtafen.nativead.NativeAdSdk: keeps the parameters native ads are requested with. */
object NativeAdSdk {
    val params = HashMap<String, String>()

    fun setParam(key: String, value: String) {
        params[key] = value
    }
}
