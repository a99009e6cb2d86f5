package com.ixtafen.ad.base

/** Stand-in for the maker SDK's com.ixtafen.ad.base.AdType: the kind of ad an event is about. */
enum class AdType(val value: String) {
    BANNER("banner"),
}
