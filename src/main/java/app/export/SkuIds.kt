package app.export

import com.ixtafen.billing.Sku

/**
 * The store products the app sells, one per subscription offer: code 14 weekly (with the free
 * trial), 15 monthly, 16 yearly. Prices are the USD fallbacks the dialogs show.
 */
object SkuIds {
    private val WEEKLY = Sku("sub_weekly", Sku.SUBS, 5.99)
    private val MONTHLY = Sku("sub_monthly", Sku.SUBS, 8.99)
    private val YEARLY = Sku("sub_yearly", Sku.SUBS, 59.99)

    fun weekly(): Sku = WEEKLY

    fun monthly(): Sku = MONTHLY

    fun yearly(): Sku = YEARLY

    fun allSkus(): List<Sku> = listOf(WEEKLY, MONTHLY, YEARLY)
}
