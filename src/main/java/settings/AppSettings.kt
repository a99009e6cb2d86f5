package settings

import com.ixtafen.ad.base.AdConfig

/**
 * The app's settings held in memory for the running process: the locale, the start-up flags, the
 * usage counters that MainActivity loads from Prefs, and the data ConfigInitializer reads from
 * files/config. The policy state is the consent SDK's.
 */
object AppSettings {

    private var language = ""
    private var country = ""

    // Counters loaded and stored by MainActivity and DrawActivity (Prefs keys of the same names)
    var saveCount = 0
    var rateStarCount = 0
    var allTime = 0
    var allDay = 0
    var showRateDialogCount = 0
    var adShowCount = 0
    var firstLogOnDay = 0L

    private var cmpShown = false
    private var splashReady = false
    private var returnToMain = false
    private var adFree = false
    private var uploadEnabled = true

    // Config data
    private var languageVersion = 0
    private var subjectNames: Map<Int, Array<String>>? = null
    private var titleMap: Map<String, String>? = null
    val totalTimes = HashMap<Int, Int>()
    private var trainLevels = IntArray(0)

    fun setLanguage(language: String) {
        this.language = language
    }

    fun setCountry(country: String) {
        this.country = country
    }

    fun getLanguage() = language

    fun getCountry() = country

    /**
     * Language and country joined as in a Locale's toString, e.g. "en_US"; the language alone
     * when there is no country.
     */
    fun getLocale(): String = if (country.isEmpty()) language else language + "_" + country

    fun isPolicyAccepted() = AdConfig.isPolicyAccepted()

    fun setCmpFirstShown(shown: Boolean) {
        cmpShown = shown
    }

    fun isCmpShown() = cmpShown

    fun setSplashReady(ready: Boolean) {
        splashReady = ready
    }

    /**
     * Set when the share screen sends the user back to the main screen, which then skips its
     * rate prompt and interstitial once.
     */
    fun setReturnToMain(value: Boolean) {
        returnToMain = value
    }

    fun isReturnToMain() = returnToMain

    fun isAdFree() = adFree

    fun isUploadEnabled() = uploadEnabled

    fun getLanguageVersion() = languageVersion

    /**
     * Subject titles keyed by the subject's number: [title, description].
     */
    fun subjectNames() = subjectNames

    /**
     * Training words keyed by the word: its name in the current language.
     */
    fun getTitleMap() = titleMap

    fun setLanguageData(version: Int, subjects: Map<Int, Array<String>>, words: Map<String, String>) {
        languageVersion = version
        subjectNames = subjects
        titleMap = words
    }

    fun loadTrainLevels(): IntArray = trainLevels.copyOf()

    fun saveTrainLevels(levels: IntArray) {
        trainLevels = levels.copyOf()
    }
}
