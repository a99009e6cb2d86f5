package com.ixtafen.billing

/** Stand-in for the maker SDK's com.ixtafen.billing.BillingListener: told when a product's details loaded. */
interface BillingListener {
    fun onSkuLoaded(sku: Sku)
}
