/*
 * Presenter for the screen shown after an activation email has been sent, where the user can open
 * the mail app, type a PIN or ask for a new email. It reads its bundle in init, which must run
 * before viewReady, the PIN path and the resend path, because those read fields that init sets.
 * The typed digits are combined with the temporary PIN token and the form values into one request,
 * which is sent through the account data model and observed for the view's lifecycle. On success
 * the email account is stored and the event list is shown; on failure the PIN fields are cleared
 * and the error code chooses a dialog or an inline message. Resend picks a password-reset,
 * public-form or email-activation request from the flags, and a successful email activation
 * replaces the token that the next PIN request sends.
 */
package com.prirero.android.activation.emaillogin.success

import android.os.Bundle

import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Observer

import com.prirero.android.activation.account.DsInvitationTokenResponse
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.data.DsEmailActivationResponse
import com.prirero.android.activation.data.EmailPinRequestData
import com.prirero.android.helpers.ErrorUiNotifier
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.MeDoc
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import com.prirero.android.tasks.ActivateByEmailTask
import com.prirero.android.tasks.ActivationFormTask
import com.prirero.android.utils.analytics.properties.LoginProperty

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.HashMap

import timber.log.Timber

class ActivationEmailSuccessPresenter(
        val appSchemeId: String,
        val bundle: Bundle?,
        val view: ActivationEmailSuccessContract.View)
    : ActivationPagePresenter(view), ActivationEmailSuccessContract.Presenter {

    /**
     * Set only by init or setUserEmail, so anything reading it before then throws an
     * uninitialized-property exception.
     */
    private lateinit var userEmail: String
    /**
     * Empty means no PIN step: init then keeps the PIN layout hidden and viewReady shows the
     * question text.
     */
    private var temporaryPinToken: String = ""
    /**
     * Sent unchanged with every PIN validation request.
     */
    private var formValues: HashMap<String, String> = HashMap()

    private lateinit var activationType: ActivationInfo.ActivationType

    private var isRecoverPassword = false
    private var isAccountActivation = false
    private var isPublicActivation = false

    /**
     * Created on the first PIN validation and reused for every later request, so all attempts
     * report to the same observer instance.
     */
    private val validateTokenObserver: Observer<NetworkResult<DsInvitationTokenResponse>> by lazy { ValidateTokenObserver(this) }

    override fun init() {
        // A null bundle throws here, while viewReady only returns early on one.
        val arguments = bundle!!
        isRecoverPassword = arguments.getBoolean(IS_RECOVER_PASSWORD)
        isAccountActivation = arguments.getBoolean(IS_ACCOUNT_ACTIVATION_ARG)
        isPublicActivation = arguments.getBoolean(IS_PUBLIC_LOGIN_ACTIVATION_ARG)

        // Account activation and password recovery win over public login. For example, with both
        // isRecoverPassword and isPublicActivation true, the AccountLogin type is used.
        activationType = when {
            isAccountActivation || isRecoverPassword -> getActivationType(ActivationInfo.Type.AccountLogin.id)
            isPublicActivation -> getActivationType(ActivationInfo.Type.PublicLogin.id)
            else -> getActivationType(ActivationInfo.Type.Standard.id)
        }
        userEmail = arguments.getString(USER_EMAIL_ARG, "")
        temporaryPinToken = arguments.getString(TEMPORARY_PIN_TOKEN_ARG, "")
        if (temporaryPinToken.isNotEmpty()) {
            view.showPinLayout()
        }

        // The bundle must hold a map under FORM_VALUES_ARG, because a missing entry gives null,
        // which cannot be cast to the non-null HashMap.
        @Suppress("UNCHECKED_CAST")
        formValues = arguments.getSerializable(FORM_VALUES_ARG) as HashMap<String, String>
    }

    /**
     * Fill the view with the texts passed in the arguments
     */
    override fun viewReady() {
        val args = bundle ?: return

        view.displayTitleText(args.getString(TITLE_ARG, ""))
        // The description needs userEmail, so init must have run before this call.
        view.displayDescriptionText(placeUserEmailInDescription())
        showQuestionTextEventually(args) // Shown only when there is no pin token
        view.hideProgressBar()
        view.displayOpenEmailText(args.getString(BUTTON_TEXT_ARG, ""))
        view.displayResendText(args.getString(RESEND_TEXT_ARG, ""))
    }

    /**
     * open the system email app
     */
    override fun buttonClicked() {
        view.openEmailApp()
    }

    /**
     * put the user email in the description and return the result
     */
    @VisibleForTesting
    fun placeUserEmailInDescription(): String {
        val arguments = bundle!!
        // Every occurrence of EMAIL_PLACEHOLDER is replaced, matched case-sensitively, with two
        // line breaks followed by the email. For example, "Sent to {0}" becomes "Sent to", two
        // newlines, then the address.
        return arguments.getString(DESCRIPTION_ARG, "")
                .orEmpty()
                .replace(EMAIL_PLACEHOLDER, "\n\n$userEmail", false)
    }

    /**
     * show the question text only when there is no temporary pin token
     */
    @VisibleForTesting
    fun showQuestionTextEventually(bundle: Bundle) {
        if (temporaryPinToken.isBlank()) {
            view.displayQuestionText(bundle.getString(QUESTION_TEXT_ARG, ""))
        }
    }

    /**
     * Validate the pin code inserted by the user
     * see [ValidateTokenObserver]
     *
     * @param digits: the digits inserted by the user
     */
    override fun validateDigits(digits: CharSequence) {
        val emailPinRequestData = buildEmailPinRequestData(digits)
        // selectedActivationPageIndex comes from the base presenter and tells the request which
        // activation card is selected.
        requestInvitationToken(emailPinRequestData, selectedActivationPageIndex)
    }

    /**
     * Validate the token and listen to the result
     *
     * @param emailPinRequestData: the activation data for login
     * @param pageIndex: the page index for the card
     */
    @VisibleForTesting
    fun requestInvitationToken(emailPinRequestData: EmailPinRequestData, pageIndex: Int) {
        // The result is observed with the view's lifecycle owner, so delivery stops once that
        // owner is destroyed.
        DataModelsHolder.accountDataModel.validateTokenInvitation(emailPinRequestData, pageIndex)
                .observe(view.getLifecycleOwner(), validateTokenObserver)
    }

    /**
     * build the [EmailPinRequestData] object with the pin code,
     * the temporary pin token and the form values
     *
     * @param digits: the digits inserted by the user
     * @return the request data object
     */
    @VisibleForTesting
    fun buildEmailPinRequestData(digits: CharSequence): EmailPinRequestData =
            EmailPinRequestData(
                    digits.toString(),
                    temporaryPinToken,
                    formValues)

    @VisibleForTesting
    fun showBackEndErrorDialog(errorCode: Int) {
        // Codes 1159, 1161, 1162 and 1163 show an inline message under the PIN fields instead of a
        // dialog. 405 and 412 share one dialog, and any unlisted code, such as 503, falls to the
        // generic dialog with 1154.
        when (errorCode) {
            400 -> ErrorUiNotifier.showDialog(1150, "instantiation.invalid_activation_code")
            401 -> ErrorUiNotifier.showDialog(1152, "instantiation.invalid_activation_code")
            405,
            412 -> ErrorUiNotifier.showDialog(1151, "instantiation.manifest_incompatibility")
            500 -> ErrorUiNotifier.showDialog(1158, "instantiation.activation_assistance")
            502 -> ErrorUiNotifier.showDialog(1157, "instantiation.activation_assistance")
            504 -> ErrorUiNotifier.showDialog(1156, "instantiation.activation_assistance")
            1159 -> showPinCodeExpiredText()
            1161 -> showInvalidPinCodeText()
            1162 -> showPinRequestLimitReachedText()
            1163 -> showInvalidPinCodeLimitReachedText()
            else -> ErrorUiNotifier.showDialog(1154, "instantiation.activation_assistance")
        }
    }

    /**
     * Show an error message when the reset password email request fails
     */
    override fun onRequestResetPasswordEmailFailed() {
        // This undoes what resendClicked did before the request: the progress bar is hidden and
        // the resend text comes back.
        view.hideProgressBar()
        view.showResendText()
        view.showToastMessage("Error, check your email and try again :(")
    }

    /**
     * Show the resend email success dialog
     */
    override fun onRequestResetPasswordEmailSuccess() {
        view.hideProgressBar()
        view.showResendText()
        showResendSuccessDialog()
    }

    @VisibleForTesting
    fun showPinCodeExpiredText() {
        view.displayInvalidCodeText(findTranslation("activation.email_login_screen.expired_pin_code"))
    }

    @VisibleForTesting
    fun showPinRequestLimitReachedText() {
        view.displayInvalidCodeText(findTranslation("activation.email_login_screen.reached_limit_pin_code"))
    }

    @VisibleForTesting
    fun showInvalidPinCodeText() {
        view.displayInvalidCodeText(findTranslation("activation.email_login_screen.invalid_pin_code"))
    }

    @VisibleForTesting
    fun showInvalidPinCodeLimitReachedText() {
        view.displayInvalidCodeText(findTranslation("activation.email_login_screen.invalid_pin_code_limit"))
    }

    @VisibleForTesting
    fun showResendSuccessDialog() {
        // When the activation type defines no resend title or message, the default translation
        // keys are used in its place.
        view.showDialog(
                findTranslation(activationType.emailResendDialogTitle
                        ?: "activation.email_login_screen.dialog_title"),
                findTranslation(activationType.emailResendDialogMessage
                        ?: "activation.email_login_screen.dialog_message"),
                findTranslation("general.ok")
        )
    }

    /**
     * need a new pin code token for login
     */
    override fun resendClicked() {
        // When offline, nothing is requested and the resend text stays visible.
        if (isDeviceOnline()) {
            view.hideResendText()
            view.showProgressBar()
            resendActionDependingFromActivationType()
        } else {
            view.showNoInternetDialog()
        }
    }

    @VisibleForTesting
    fun resendActionDependingFromActivationType() {
        // Recovery wins over public login, and everything else, account activation included, asks
        // for a new activation email. For example, isPublicActivation with isRecoverPassword false
        // calls resendPublicActivationForm.
        when {
            isRecoverPassword -> requestResetPasswordEmail(userEmail, appSchemeId)
            isPublicActivation -> resendPublicActivationForm()
            else -> activateByEmail()
        }
    }

    @VisibleForTesting
    fun logWarning(error: String?) {
        Timber.w(error)
    }

    /**
     * Show the text for resending the pin after a timeout
     */
    override fun resendCountDownComplete() {
        // If the bundle is null, the view receives null instead of a text.
        view.displayResendText(bundle?.getString(RESEND_TEXT_ARG, ""))
    }

    @VisibleForTesting
    fun onActivationEmailSuccess(temporaryToken: String) {
        // The new token is stored first, so the next PIN request uses it instead of the one from
        // the bundle.
        updateTemporaryToken(temporaryToken)
        view.hideProgressBar()
        view.showResendText()
        showResendSuccessDialog()

        // The countdown of RESEND_COUNTDOWN_SECONDS (120) starts only when the server returned a
        // non-empty token; afterwards resendCountDownComplete shows the resend text again.
        if (temporaryToken.isNotEmpty()) {
            view.startResendCountDown(bundle?.getString(RESEND_TEXT_ARG, ""), RESEND_COUNTDOWN_SECONDS)
        }
    }

    @VisibleForTesting
    fun onActivationEmailError(error: String?) {
        view.hideProgressBar()
        view.showResendText()
        // Only a log entry is written; the user gets no message for this failure.
        logWarning(error)
    }

    @VisibleForTesting
    fun onActivationPublicLoginError(t: Throwable) {
        view.hideProgressBar()
        view.showResendText()
        // A throwable without a message gives no toast, only the restored resend text.
        t.message?.let { view.showToastMessage(it) }
    }

    @VisibleForTesting
    fun signInSuccess(successToken: String) {
        // The ActivationInfo type is looked up again from the stored activation type's id, so the
        // analytics event carries the same type that init chose.
        trackAnalyticPinActivationEvent(ActivationInfo.Type.fromId(activationType.type), LoginProperty.State.Ok)
        storeEmailAccountAndShowInvitations(userEmail, successToken)
    }

    @UiThread
    @VisibleForTesting
    fun signInFailed(error: Int?) {
        trackAnalyticPinActivationEvent(ActivationInfo.Type.fromId(activationType.type), LoginProperty.State.Ko, error)
        // With a null error code the user sees only the invalid-code layout and the PIN fields
        // cleared after CLEAR_PIN_DELAY_MILLIS, with no dialog or inline text.
        view.showInvalidCodeLayout()
        view.clearPinFields(CLEAR_PIN_DELAY_MILLIS)
        error?.let { showBackEndErrorDialog(it) }
    }

    @VisibleForTesting
    fun storeEmailAccountAndShowInvitations(email: String, token: String) {
        // The email account is stored through the user document before the event list opens.
        // observeOn moves both callbacks to the main thread, where the view may be touched.
        MeDoc.get()
                .flatMapCompletable(StoreEmailDisposable(email, token))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view.showEventListFragment(email) }, { t ->
                    logWarning(t.message)
                    t.message?.let { view.showToastMessage(it) }
                })
    }

    @VisibleForTesting
    fun resendPublicActivationForm() {
        // If the activation type has no endpoint, no request is sent.
        activationType.endpoint?.let {
            // The bundle must hold a map under PUBLIC_LOGIN_PARAMS_ARG when the type has an
            // endpoint.
            @Suppress("UNCHECKED_CAST")
            activationPublicLoginTask(it, bundle!!.getSerializable(PUBLIC_LOGIN_PARAMS_ARG) as HashMap<String, String>)
                    .execute()
        }
    }

    @VisibleForTesting
    fun onActivationPublicLoginSuccess() {
        view.hideProgressBar()
        view.showResendText()
        showResendSuccessDialog()
    }

    /**
     * Update the temporary pin token for the current activation
     */
    @VisibleForTesting
    fun updateTemporaryToken(temporaryToken: String) {
        temporaryPinToken = temporaryToken
    }

    /**
     * Request a new activation email
     */
    @VisibleForTesting
    fun activateByEmail() {
        // The anonymous task passes its callbacks to onActivationEmailSuccess and
        // onActivationEmailError, which restore the resend controls.
        object : ActivateByEmailTask() {
            override fun onSuccess(emailActivationResponse: DsEmailActivationResponse) {
                onActivationEmailSuccess(emailActivationResponse.token)
            }

            override fun onError(throwable: Throwable) {
                onActivationEmailError(throwable.message)
            }

        }.execute(userEmail, selectedActivationPageIndex)
    }

    @VisibleForTesting
    fun activationPublicLoginTask(endpoint: String, params: Map<String, String>): ActivationFormTask =
            object : ActivationFormTask(endpoint, params) {
                override fun onSuccess() {
                    onActivationPublicLoginSuccess()
                }

                override fun onError(t: Throwable) {
                    onActivationPublicLoginError(t)
                }
            }

    /**
     * This setter, like the ones below, sets state directly without init, so tests can set fields
     * that init would normally read from the bundle.
     */
    @VisibleForTesting
    fun setFormValues(formValues: HashMap<String, String>) {
        this.formValues = formValues
    }

    @VisibleForTesting
    fun setUserEmail(userEmail: String) {
        this.userEmail = userEmail
    }

    @VisibleForTesting
    fun setIsRecoverPassword(isRecoverPassword: Boolean) {
        this.isRecoverPassword = isRecoverPassword
    }

    @VisibleForTesting
    fun setActivationType(activationType: ActivationInfo.ActivationType) {
        this.activationType = activationType
    }

    @VisibleForTesting
    fun setIsPublicActivation(isPublicActivation: Boolean) {
        this.isPublicActivation = isPublicActivation
    }


    /**
     * Bundle keys the caller must use when building this screen's arguments.
     */
    companion object {
        const val TITLE_ARG = "title"
        const val DESCRIPTION_ARG = "message"
        const val QUESTION_TEXT_ARG = "question_text"
        const val BUTTON_TEXT_ARG = "button_text"
        const val RESEND_TEXT_ARG = "resend_text"
        const val USER_EMAIL_ARG = "user_email"
        const val TEMPORARY_PIN_TOKEN_ARG = "temporary_pin_token"
        const val FORM_VALUES_ARG = "form_values_arg"
        const val PUBLIC_LOGIN_PARAMS_ARG = "public_login_params"
        const val IS_ACCOUNT_ACTIVATION_ARG = "is_account_activation"
        const val IS_PUBLIC_LOGIN_ACTIVATION_ARG = "is_public_activation"
        const val IS_RECOVER_PASSWORD = "is_recover_password"
        /**
         * Marker that placeUserEmailInDescription replaces with the user's email.
         */
        const val EMAIL_PLACEHOLDER = "{0}"

        const val RESEND_COUNTDOWN_SECONDS = 120
        /**
         * Delay in milliseconds before wrong PIN digits are cleared, so the user still sees them
         * for a moment.
         */
        const val CLEAR_PIN_DELAY_MILLIS = 2_000L
    }

}
