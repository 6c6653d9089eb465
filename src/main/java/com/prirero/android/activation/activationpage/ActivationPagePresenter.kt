/*
 * Base presenter for the activation screens. It loads activation info (online or offline), button
 * theme colours, brand legal requirements and password strength scores, requests password-reset
 * emails, and activates events by code. Data-model results arrive as LiveData observed with the
 * view's lifecycle owner through lazily created observers. These observers store results in
 * companion state and then call empty hooks that subclasses override. The companion's
 * activationInfo is lateinit, so loadActivationInfo must succeed before anything that reads it
 * runs. Activating by code first checks MeDoc for an event with that code and either starts sync
 * directly or asks for confirmation in a yes/no dialog.
 */
package com.prirero.android.activation.activationpage

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.prirero.android.R
import com.prirero.android.PrireRoApplication
import com.prirero.android.activation.data.ActivationDataModel
import com.prirero.android.activation.data.DsAccountLoginPasswordCheckResponse
import com.prirero.android.activation.data.DsAccountLoginPasswordRecoveryResponse
import com.prirero.android.branding.manager.BrandingManagerImpl
import com.prirero.android.helpers.ActivationHelper
import com.prirero.android.helpers.ErrorUiNotifier
import com.prirero.android.helpers.NetworkHelper
import com.prirero.android.helpers.ThemeHelper
import com.prirero.android.helpers.TrHelper
import com.prirero.android.legalrequirements.LegalRequirementsManager
import com.prirero.android.legalrequirements.LegalRequirementsManagerImpl
import com.prirero.android.legalrequirements.data.LegalRequirement
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.EventTheme
import com.prirero.android.models.MeDoc
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import com.prirero.android.utils.analytics.AnalyticManager
import com.prirero.android.utils.analytics.events.LoginEvent
import com.prirero.android.utils.analytics.events.PinActivationEvent
import com.prirero.android.utils.analytics.properties.LoginProperty
import com.prirero.android.fragments.sync.data.SyncParams
import com.prirero.android.helpers.FragmentHelper
import com.prirero.android.dialogs.YesNoDialog
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import timber.log.Timber

/**
 * Subclasses supply behaviour by overriding the empty hooks. The base class drives loading,
 * caching and activation, and reports back through baseView.
 */
@Suppress("ComplexCondition")
open class ActivationPagePresenter(private val baseView: ActivationPageContract.View) : ActivationPageContract.Presenter {

    /**
     * State here is shared by every presenter instance, so a presenter for one activation page
     * sees the activation info, page index and policies that another one loaded.
     */
    companion object {

        /**
         * Set only by activationInfoObserver on a successful load; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var activationInfo: ActivationInfo
        /**
         * Index into activationInfo.pages; written by showActivationTypeFragment and
         * setSelectedActivationPageIndex, read by getActivationType.
         */
        var selectedActivationPageIndex = 0
        /**
         * Replaced as a whole when a download succeeds or reports missing; a failed download
         * leaves the previous list and its accepted flags in place.
         */
        var legalRequirements = ArrayList<LegalRequirement>()
        var isUniversalMode: Boolean = false
    }

    protected val trHelper: TrHelper = TrHelper.instance
    protected val themeHelper: ThemeHelper = ThemeHelper.getInstance()
    protected val brandingManager: BrandingManagerImpl = BrandingManagerImpl.getInstance()

    /**
     * Starts true and is exposed to tests through isShouldRetryLoadActivationInfo; subclasses may
     * change it.
     */
    protected var shouldRetryLoadActivationInfo = true
    /**
     * Maps a password to its strength score. containsKey is used for lookups, so a cached null
     * score still counts as a hit and skips the request.
     */
    open val passwordStrengthCache = HashMap<String, Int?>()

    /**
     * ARGB hex string passed to Color.parseColor as the fallback button background.
     */
    private val prireRoOrangeColor = "#FFFB4F15"

    /**
     * Theme loading runs synchronously here because loadButtonActivationTheme blocks on the theme
     * Single.
     */
    override fun init() {
        this.loadButtonActivationTheme()
    }

    /**
     * Fed by both theme loaders and by the error fallback; subclasses can override to style more
     * than the button.
     */
    override fun onButtonActivationThemeLoaded(buttonBackgroundColor: Int, buttonFontColor: Int) {
        baseView.setButtonColor(buttonBackgroundColor)
        baseView.setButtonFontColor(buttonFontColor)
    }

    /**
     * These hooks are empty, so a subclass that does not override one simply gets no reaction when
     * the observer or callback that calls it fires.
     */
    override fun buttonClicked() {}

    override fun onActivationInfoLoadSuccess() {}

    override fun onActivationInfoLoadError(errorMessage: String?) {}

    override fun onRequestResetPasswordEmailSuccess() {}

    override fun onRequestResetPasswordEmailFailed() {}

    override fun onLegalRequirementsDownloaded() {}

    override fun onLegalRequirementsFailed(errorMessage: String?) {}

    override fun onLegalRequirementsMissing() {}

    override fun onDialogPositiveButtonPressed() {}

    override fun onDialogNegativeButtonPressed() {}

    /**
     * Reached once the event policy dialog is accepted; activation then follows the same path as a
     * code with no event policies.
     */
    override fun eventPoliciesAccepted(activationCode: String) {
        activateByCode(activationCode)
    }

    /**
     * Shows the fragment matching the given activation type and remembers the selected page
     */
    fun showActivationTypeFragment(activationType: String, activationPageIndex: Int) {
        // The index is stored before the switch, so it changes even for a type id matching no
        // branch, in which case no fragment is shown.
        selectedActivationPageIndex = activationPageIndex
        when (activationType) {
            ActivationInfo.Type.Standard.id -> baseView.showActivationEmailLoginFragment()
            ActivationInfo.Type.PublicLogin.id -> baseView.showActivationPublicLoginFragment()
            ActivationInfo.Type.AccountLogin.id -> baseView.showActivationAccountLoginLandingFragment()
            ActivationInfo.Type.StandardPlus.id -> baseView.showActivationEventLoginFragment()
            ActivationInfo.Type.Sso.id -> baseView.showActivationSsoFragment()
            ActivationInfo.Type.ThirdPartyLogin.id -> baseView.showActivationThirdPartyLoginFragment()
        }
    }

    open fun onPasswordStrengthScoreSuccess(score: Int?) {}

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val activationInfoObserver: Observer<NetworkResult<ActivationInfo>> by lazy {
        Observer<NetworkResult<ActivationInfo>> { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // The companion field is assigned before the hook runs, so
                    // onActivationInfoLoadSuccess can read activationInfo.
                    activationInfo = result.data
                    onActivationInfoLoadSuccess()
                }
                is NetworkResult.Error -> {
                    // On error activationInfo keeps its previous value, or stays uninitialized if
                    // no load has succeeded yet.
                    Timber.e(result.exception)
                    onActivationInfoLoadError(result.exception.message)
                }
                is NetworkResult.Loading -> {}
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val passwordCheckObserver by lazy {
        // The pair's first element is the password the request was made for, so the score is
        // cached under that password even if the user has typed more since.
        Observer<Pair<String, NetworkResult<DsAccountLoginPasswordCheckResponse>>> { result ->
            when (val networkResult = result.second) {
                is NetworkResult.Success -> networkResult.data.score.also {
                    // Only successes are cached; errors are just logged, so a later check of the
                    // same password asks the server again.
                    passwordStrengthCache[result.first] = it // store score in cache
                    onPasswordStrengthScoreSuccess(it)
                }
                is NetworkResult.Error -> {
                    Timber.e(networkResult.exception)
                }
                is NetworkResult.Loading -> {
                    Timber.i("checking password strength...")
                }
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val passwordResetObserver by lazy {
        Observer<NetworkResult<DsAccountLoginPasswordRecoveryResponse>> { result ->
            when (result) {
                is NetworkResult.Success -> {
                    // A response that arrives but has ok false is treated the same as a network
                    // error.
                    if (result.data.ok) {
                        onRequestResetPasswordEmailSuccess()
                    } else {
                        onRequestResetPasswordEmailFailed()
                    }
                }
                is NetworkResult.Error -> {
                    Timber.e(result.exception)
                    onRequestResetPasswordEmailFailed()
                }
                is NetworkResult.Loading -> Timber.i("reset password...")
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val publicAppActivationObserver: Observer<NetworkResult<String>> by lazy {
        // A successful public-app activation yields an activation code, which goes through the
        // normal activateByCode flow.
        Observer<NetworkResult<String>> { result ->
            when (result) {
                is NetworkResult.Success -> activateByCode(result.data)
                is NetworkResult.Error -> Timber.e(result.exception)
                is NetworkResult.Loading -> {}
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadButtonActivationTheme() {
        // blockingGet blocks the calling thread until containerTheme emits. Any exception,
        // including a failed theme load, ends in the fallback colours below.
        try {
            val eventTheme = themeHelper.containerTheme.blockingGet()
            // Without a dedicated activationScreens section, the colours come from the events list
            // navigation bar instead.
            if (null == eventTheme.activationScreens) {
                loadDefaultButtonActivationTheme(eventTheme)
            } else {
                loadButtonActivationTheme(eventTheme)
            }
        } catch (e: Exception) {
            Timber.e(e)
            onButtonActivationThemeLoaded(Color.parseColor(prireRoOrangeColor), Color.WHITE)
        }
    }

    /**
     * Results go to the shared companion list that storePrireRoPoliciesIdsAccepted and
     * areAllPrireRoPolicesAccepted read.
     */
    fun loadLegalRequirements() {
        // load prirero specific
        LegalRequirementsManagerImpl.getLegalRequirementsForBrand(
            getCurrentBrand(),
            object : LegalRequirementsManager.LoadLegalRequirementsCallback {
                // Downloaded requirements replace the shared list before the hook runs, so the
                // hook and later acceptance checks see the new items.
                override fun onDownloadSuccess(legalRequirementsDownloaded: ArrayList<LegalRequirement>) {
                    legalRequirements = legalRequirementsDownloaded
                    onLegalRequirementsDownloaded()
                }

                override fun onDownloadMissing() {
                    // An empty list makes areAllPrireRoPolicesAccepted return true and
                    // storePrireRoPoliciesIdsAccepted store an empty set.
                    legalRequirements = ArrayList()
                    onLegalRequirementsMissing()
                }

                override fun onDownloadFailed(throwable: Throwable) {
                    onLegalRequirementsFailed(throwable.message)
                }
            },
            "ActivationPagePresenter"
        )
    }

    /**
     * The brand is resolved at tracking time through getCurrentBrand, so rebranding in effect then
     * is reported.
     */
    override fun trackAnalyticLoginEvent(activationType: ActivationInfo.Type, state: LoginProperty.State, errorCode: Int?) {
        AnalyticManager.getInstance().add(
            LoginEvent(
                activationType = activationType,
                brand = getCurrentBrand(),
                state = state,
                errorCode = errorCode
            )
        )
    }

    override fun trackAnalyticPinActivationEvent(activationType: ActivationInfo.Type, state: LoginProperty.State, errorCode: Int?) {
        AnalyticManager.getInstance().add(
            PinActivationEvent(
                activationType = activationType,
                brand = getCurrentBrand(),
                state = state,
                errorCode = errorCode
            )
        )
    }

    protected fun checkPasswordStrength(password: String) {
        // A cache hit answers synchronously through the same hook as a network result, with no
        // request made.
        if (passwordStrengthCache.containsKey(password)) {
            val score: Int? = passwordStrengthCache[password]
            onPasswordStrengthScoreSuccess(score)
        } else {
            // Each uncached check creates a new mapped LiveData that pairs every emission with the
            // password. It is observed with the view's lifecycle owner, so it stops delivering
            // when that lifecycle is destroyed.
            Transformations.map(DataModelsHolder.passwordDataModel.checkPasswordStrength(password)) { result: NetworkResult<DsAccountLoginPasswordCheckResponse> ->
                password to result
            }
                .observe(baseView.getLifecycleOwner(), passwordCheckObserver)
        }
    }

    fun loadActivationInfo() {
        val activationDataModel: ActivationDataModel = DataModelsHolder.activationDataModel
        (if (hasDeviceInternetConnection()) {
            activationDataModel.loadActivationInfoOnline()
        } else {
            activationDataModel.loadActivationInfoOffline()
        }).observe(baseView.getLifecycleOwner(), activationInfoObserver)
    }

    @SuppressLint("CheckResult")
    fun activateWithPublicApp() {
        DataModelsHolder.activationDataModel.activateViaPublicApp().observe(baseView.getLifecycleOwner(), publicAppActivationObserver)
    }

    @VisibleForTesting
    fun requestResetPasswordEmail(email: String, appSchemeId: String) {
        DataModelsHolder.passwordDataModel.resetPassword(email, appSchemeId, getCurrentBrand()).observe(baseView.getLifecycleOwner(), passwordResetObserver)
    }

    fun isDeviceOnline(): Boolean {
        return NetworkHelper.isOnline()
    }

    fun storePrireRoPoliciesIdsAccepted(): Set<String> {
        // Only accepted items are kept; their ids are deduplicated into a set, stored through the
        // legal requirements manager and returned to the caller.
        val prireroPoliciesAccepted: List<LegalRequirement> = legalRequirements.filter { it.isAccepted }
        val ids: Set<String> = prireroPoliciesAccepted.map { it.id }.toSet()
        storeLegalRequirementsIdsAccepted(PrireRoApplication.getInstance(), ids)
        return ids
    }

    fun clearAllPrireRoPolicies() {
        // Resets the flags in place on the shared list's objects, so every presenter sees them
        // cleared.
        legalRequirements.forEach { it.isAccepted = false }
    }

    /**
     * Needs activationInfo loaded. For example, universalAppMode false, publicApp true and a
     * non-null publicAppUrl returns true; universal mode alone makes it false.
     */
    fun canActivateWithPublicApp(): Boolean = !activationInfo.universalAppMode && activationInfo.publicApp && activationInfo.publicAppUrl != null

    @SuppressLint("CheckResult")
    fun activateByCode(activationCode: String) {
        // The lookup uses the code uppercased with a fixed locale, while the sync fragment
        // receives activationCode exactly as passed in.
        val codeUpperCase = activationCode.uppercase(Locale.ENGLISH)
        // Results are handled on the main thread because both branches start UI: a fragment or a
        // dialog. Errors are only logged.
        hasEvent(codeUpperCase).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isActive ->
                val openedFromEventList = SyncParams.openedFromEventList(false).isAnInvitation(false)
                // A code not yet among MeDoc events syncs at once. A known one first shows a
                // yes/no dialog whose positive listener starts the same sync.
                if (!isActive) {
                    FragmentHelper.startSyncFragmentWithActCode(activationCode, openedFromEventList)
                } else {
                    val tittle = trHelper.findBundled("instantiation.already_activated")
                    val message = trHelper.findBundled("instantiation.reopen_activated_event")
                    val listener = DialogInterface.OnClickListener { _, _ -> FragmentHelper.startSyncFragmentWithActCode(activationCode, openedFromEventList) }
                    YesNoDialog().showSelf(tittle, message, listener)
                }
            }, { throwable ->
                Timber.e(throwable)
            })
    }

    /**
     * Emits true at the first event whose actcode equals the code, and false if none match or
     * there are no events. Comparison is exact, so "abc123" matches only after uppercasing to
     * "ABC123".
     */
    private fun hasEvent(activationCode: String): Single<Boolean> {
        return MeDoc.get()
            .flatMapObservable { meDoc -> Observable.fromIterable(meDoc.events.values) }
            .map { event -> event.actcode }
            .any { it == activationCode }
    }

    @VisibleForTesting
    fun activateByCodeOrShowEventPolicies(activationCode: String) {
        // eventshortcode
        val eventShortCode = getShortCode(activationCode)
        // Policies are looked up by brand plus the code's three-character short code. Found
        // policies go to the dialog, missing ones activate immediately, and a failure shows a
        // generic error dialog without activating.
        LegalRequirementsManagerImpl.getLegalRequirementsForBrandAndShortCode(
            getCurrentBrand(),
            eventShortCode,
            object : LegalRequirementsManager.LoadLegalRequirementsCallback {
                override fun onDownloadSuccess(legalRequirementsDownloaded: ArrayList<LegalRequirement>) {
                    baseView.showEventPolicyDialog(activationCode, legalRequirementsDownloaded)
                }

                override fun onDownloadMissing() {
                    activateByCode(activationCode)
                }

                override fun onDownloadFailed(throwable: Throwable) {
                    Timber.e(throwable.toString())
                    ErrorUiNotifier.showDialogBundled(
                        1721,
                        "general.operation_failed"
                    )
                }
            },
            "ActivationPagePresenter"
        )
    }

    /**
     * True for an empty list. For example, accepted flags [true, false] contain false, so the
     * result is false.
     */
    @VisibleForTesting
    fun areAllPrireRoPolicesAccepted(): Boolean = !legalRequirements.map { it.isAccepted }.contains(false)

    private fun loadDefaultButtonActivationTheme(eventTheme: EventTheme) {
        // Reads background_color from navigation_bar and font_color from navigation_bar.title in
        // the events list nav. Each value goes to parseColor with the named fallback colour or
        // white as the default.
        val eventListNav = eventTheme.getNav("eventslist_nav")
        val buttonBackgroundColorStr = eventListNav.path("navigation_bar").path("background_color").asText()
        val buttonBackgroundColor = themeHelper.parseColor(buttonBackgroundColorStr, Color.parseColor(prireRoOrangeColor))
        val buttonFontColorStr = eventListNav.path("navigation_bar").path("title").path("font_color").asText()
        val buttonFontColor = themeHelper.parseColor(buttonFontColorStr, Color.WHITE)
        onButtonActivationThemeLoaded(buttonBackgroundColor, buttonFontColor)
    }

    private fun loadButtonActivationTheme(eventTheme: EventTheme) {
        // Same lookup as the default loader, but under the activation screens' button section.
        val activationScreensTheme = eventTheme.activationScreens
        val buttonBackgroundColorStr = activationScreensTheme.path("button").path("background_color").asText()
        val buttonBackgroundColor = themeHelper.parseColor(buttonBackgroundColorStr, Color.parseColor(prireRoOrangeColor))
        val buttonFontColorStr = activationScreensTheme.path("button").path("title").path("font_color").asText()
        val buttonFontColor = themeHelper.parseColor(buttonFontColorStr, Color.WHITE)
        onButtonActivationThemeLoaded(buttonBackgroundColor, buttonFontColor)
    }

    @VisibleForTesting
    fun displayNoInternetConnectionUi() {
        baseView.hideProgressBar()
        baseView.showButton()
        baseView.enableButton()
        baseView.displayTitleText(findTranslation("activation.welcome_screen.welcome_fail_title"))
        baseView.displayDescriptionText(findTranslation("activation.welcome_screen.welcome_fail_text"))
        baseView.displayButtonText(findTranslation("activation.welcome_screen.welcome_fail_button"))
    }

    @VisibleForTesting
    fun getSelectedActivationPageIndex(): Int {
        return selectedActivationPageIndex
    }

    @VisibleForTesting
    fun isShouldRetryLoadActivationInfo(): Boolean {
        return shouldRetryLoadActivationInfo
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun findTranslation(key: String?): String {
        return if (key != null) {
            trHelper.findWithDefaultLanguageOrUseTheEnglishFallback(key, activationInfo.i18n)
        } else {
            trHelper.find(key)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun findBundledTranslation(key: String?): String {
        return if (key != null) {
            trHelper.findWithDefaultLanguageOrUseTheEnglishFallback(key) ?: ""
        } else {
            trHelper.findBundled(key)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun translateBranding(key: String?, defaultKey: String): String {
        return ActivationHelper.translateBranding(key, defaultKey)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun getActivationType(activationTypeString: String): ActivationInfo.ActivationType {
        // Returns the selected page only if it exists and its type matches. For example, with 2
        // pages and index 2, or a page of another type, a fresh default ActivationType comes back.
        return if (activationInfo.pages.size > selectedActivationPageIndex) {
            if (activationInfo.pages[selectedActivationPageIndex].type == activationTypeString) {
                activationInfo.pages[selectedActivationPageIndex]
            } else {
                ActivationInfo.ActivationType()
            }
        } else {
            ActivationInfo.ActivationType()
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun updatePasswordDescription(score: Int?) {
        // The smart cast works because baseView is a private val. Views without the PasswordView
        // contract get nothing.
        if (baseView is ActivationPageContract.PasswordView) {
            // Scores 0, 1 and 2 map to low, medium and strong. Everything else, including null and
            // values above 2, shows very strong.
            when (score) {
                0 -> baseView.displayPasswordDescription(findBundledTranslation("general.password_check.low"), R.color.password_strength_1)
                1 -> baseView.displayPasswordDescription(findBundledTranslation("general.password_check.medium"), R.color.password_strength_2)
                2 -> baseView.displayPasswordDescription(findBundledTranslation("general.password_check.strong"), R.color.password_strength_3)
                else -> baseView.displayPasswordDescription(findBundledTranslation("general.password_check.very_strong"), R.color.password_strength_4)
            }
        }
    }

    @VisibleForTesting
    fun setSelectedActivationPageIndex(index: Int) {
        selectedActivationPageIndex = index
    }

    @VisibleForTesting
    fun hasDeviceInternetConnection(): Boolean {
        return NetworkHelper.isOnline()
    }

    @VisibleForTesting
    fun showFossLibrary(): Boolean {
        return activationInfo.showFoss
    }

    @VisibleForTesting
    fun getCurrentBrand(): String {
        // An active rebranding takes precedence over the application's built-in branding.
        return if (brandingManager.isRebrandingActivation) {
            brandingManager.rebranding
        } else {
            PrireRoApplication.getInstance().appBranding
        }
    }

    @VisibleForTesting
    fun storeLegalRequirementsIdsAccepted(applicationContext: PrireRoApplication, acceptedIds: Set<String>) {
        LegalRequirementsManagerImpl.storeAppLegalRequirementsAcceptedIds(applicationContext, acceptedIds)
    }

    private fun getShortCode(activationCode: String): String {
        // Takes the first three characters; a code shorter than three throws
        // StringIndexOutOfBoundsException.
        return activationCode.substring(0, 3)
    }
}
