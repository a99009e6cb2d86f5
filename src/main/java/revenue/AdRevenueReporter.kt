package revenue

import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.umeng.analytics.MobclickAgent

/**
 * Reports the revenue of each paid ad impression to Adjust (ad revenue) and Umeng (an event).
 */
object AdRevenueReporter {
    private var bannerBids = 0

    /** Counts a banner impression; the count goes with the next banner report. */
    fun trackBanner(bid: Any?) {
        if (bid != null) bannerBids++
    }

    fun report(context: Context, revenue: Double, currency: String, provider: String, type: String, unit: String, network: String) {
        val adRevenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX)
        adRevenue.setRevenue(revenue, currency)
        adRevenue.setAdRevenueNetwork(provider)
        adRevenue.setAdRevenueUnit(unit)
        adRevenue.setAdRevenuePlacement(type)
        if (type == "banner" && bannerBids > 0) {
            adRevenue.setAdImpressionsCount(bannerBids)
            bannerBids = 0
        }
        Adjust.trackAdRevenue(adRevenue)
        MobclickAgent.onEventObject(context, "ad_revenue", hashMapOf<String, Any>(
            "revenue" to revenue, "currency" to currency, "provider" to provider,
            "type" to type, "unit" to unit, "network" to network))
    }
}
