package com.ixtafen.config

/**
 * Stand-in for the maker SDK's com.ixtafen.config.EwConfigSDK: the remote configuration. There is
 * no config server here, so the source it gives holds no values.
 */
object EwConfigSDK {
    fun getConfigSource(): EwConfigSDK = this
}
