package ads

import com.ixtafen.ad.base.AdType

/** Stand-in for the ad SDK's ads.AdEventListener: ad events and paid-impression revenue. */
interface AdEventListener {
    fun onAdRevenue(adType: AdType, adProvider: String, revenue: Double, adCurrency: String, adUnit: String, bid: Any?)

    fun onAdClicked(name: String?, adType: AdType)

    fun onAdClosed(name: String?, adType: AdType)

    fun onAdFailed(name: String?, adType: AdType)

    fun onAdLoaded(name: String?, adType: AdType)

    fun onAdShown(name: String?, adType: AdType)
}
