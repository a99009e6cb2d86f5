package com.ixtafen.billing

import android.app.Activity
import com.android.billingclient.api.SkuDetails
import com.learn.draw.sub.R

/**
 * Stand-in for the maker SDK's com.ixtafen.billing.BillingManager. It has no store connection, so
 * it always answers unpaid: no subscription, no purchase, every purchase fails and a restore finds
 * nothing.
 */
class BillingManager private constructor() {

    fun purchase(activity: Activity, sku: Sku, tag: String?, callback: BillingCallback) {
        if (!callback.isValidPurchase(sku)) return
        callback.onSkuFailed(sku)
        callback.onSubscribeError(R.string.sub_msg_error_buy_fail)
    }

    fun restore(activity: Activity) {
    }

    fun queryPurchases(type: String) {
    }

    fun getSkuDetails(skuId: String): SkuDetails? = null

    companion object {
        private var manager: BillingManager? = null

        // There is no store here, so nothing in the app sets this; only test code does, by reflection.
        private var paid = false

        @JvmStatic
        fun initialize(activity: Activity, skus: List<Sku>, autoAcknowledge: Boolean, publicKey: String?, listener: BillingListener) {
            manager = BillingManager()
        }

        @JvmStatic
        fun instance(): BillingManager? = manager

        @JvmStatic
        fun isSubscribed(): Boolean = paid

        @JvmStatic
        fun isPurchased(): Boolean = paid

        @JvmStatic
        fun isPremium(): Boolean = isSubscribed() || isPurchased()

        @JvmStatic
        fun isFreeTrialAvailable(): Boolean = !isSubscribed()
    }
}
