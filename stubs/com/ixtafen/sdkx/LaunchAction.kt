package com.ixtafen.sdkx

/** Stand-in for the maker SDK's com.ixtafen.sdkx.LaunchAction: what the SDK asks the app to do at launch. */
enum class LaunchAction {
    SHOW_POLICY,
}
