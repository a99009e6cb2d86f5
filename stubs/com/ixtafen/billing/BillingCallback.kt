package com.ixtafen.billing

/** Stand-in for the maker SDK's com.ixtafen.billing.BillingCallback: the outcome of a purchase. */
interface BillingCallback {
    fun isValidPurchase(sku: Sku): Boolean

    /** [messageRes] is a string resource telling what went wrong. */
    fun onSubscribeError(messageRes: Int)

    fun onPurchaseSuccess(sku: Sku)

    fun onBillingRefresh() {
    }

    fun onSkuPurchaseEvent(sku: Sku) {
    }

    fun onSkuRestored(sku: Sku) {
    }

    fun onSkuFailed(sku: Sku) {
    }
}
