/*
 * Holds the logic of the password step: labels, button state, sign-in and the hand-off to the
 * invitation list. init fills the hint, button and link texts from translations, using a default
 * key whenever the activation type has no value. Text changes enable the button only for a
 * non-blank password. A click checks connectivity, hides the controls and shows progress, then
 * starts the sign-in request. The request's LiveData is observed through signInObserver, which
 * leads either to signInSuccess (analytics, invitation loading, storing the account, showing the
 * event list) or to signInFailed (restoring the controls and showing an error).
 */
package com.prirero.android.activation.accountlogin.password

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Observer
import com.prirero.android.activation.account.DsInvitationTokenResponse
import com.prirero.android.activation.accountlogin.task.LoadAccountInvitationsTask
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.InvitationResponse
import com.prirero.android.models.MeDoc
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import com.prirero.android.utils.analytics.properties.LoginProperty
import timber.log.Timber

class ActivationAccountPasswordPresenter(
        private val appSchemeId: String,
        private val email: String,
        val view: ActivationAccountPasswordContract.View
) : ActivationPagePresenter(view), ActivationAccountPasswordContract.Presenter {

    /**
     * Looked up once per presenter. Any of its label fields may be null, which is why every
     * translation lookup below has a default key.
     */
    private val activationType = getActivationType(ActivationInfo.Type.AccountLogin.id)

    override fun buttonClicked() {
        // When offline, only the dialog is shown, and the button and link stay as they were.
        if (!isDeviceOnline()) {
            view.showNoInternetDialog()
        } else {
            // The button and link stay hidden while the request runs. Only signInFailed shows them
            // again; on success they remain hidden.
            view.hideButton()
            view.hideForgotPasswordText()
            view.showProgressBar()
            signIn()
        }
    }

    @VisibleForTesting
    fun enableOrDisableButton() {
        // isNotBlank treats whitespace-only input as empty, so "   " keeps the button disabled.
        if (view.getPasswordInputValue().isNotBlank()) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    override fun forgotPasswordClicked() {
        view.showRecoverPasswordFragment(email)
    }

    override fun init() {
        view.disableButton()
        view.hideProgressBar()
        view.displayPasswordInputHint(findTranslation(activationType.passwordPlaceholder
                ?: "activation.account_login_screen.password_placeholder"))
        view.displayButtonText(findTranslation(activationType.loginButtonTitle
                ?: "activation.account_login_screen.login_button_title"))
        view.displayForgotPasswordText(findTranslation(activationType.forgottenPasswordLabel
                ?: "activation.account_login_screen.forgotten_password_label"))
    }

    override fun passwordInputValueChanged() {
        enableOrDisableButton()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun signIn() {
        // Each call observes a new LiveData with the same lazily built signInObserver. The
        // observation is tied to view.lifecycleOwner, so LiveData stops delivering once that owner
        // is destroyed.
        DataModelsHolder.accountDataModel.signIn(email, view.getPasswordInputValue(), getCurrentBrand(), appSchemeId).observe(view.lifecycleOwner, signInObserver)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun signInFailed() {
        trackAnalyticLoginEvent(ActivationInfo.Type.AccountLogin, LoginProperty.State.Ko)
        view.hideProgressBar()
        view.showButton()
        view.showForgotPasswordText()
        view.showErrorOnPasswordInputField(
                findTranslation(activationType.accountLoginWrongPassword
                        ?: "activation.account_login_screen.wrong_password"))
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    fun signInSuccess(successToken: String) {
        trackAnalyticLoginEvent(ActivationInfo.Type.AccountLogin, LoginProperty.State.Ok)
        storeAccountAndShowInvitations(successToken)
    }

    @VisibleForTesting
    fun storeAccountAndShowInvitations(invitationToken: String) {
        // The work runs in a task subclass. A null InvitationResponse is ignored, and nothing
        // further happens.
        object : LoadAccountInvitationsTask(invitationToken) {
            override fun onSuccess(invitationResponse: InvitationResponse?) {
                invitationResponse?.let {
                    // The account is stored before navigating, using the same token that loaded
                    // the invitations.
                    storeAccountLogin(it.account, invitationToken)
                    view.showEventListFragment(it.account)
                }
            }
        }.execute()
    }

    @VisibleForTesting
    fun storeAccountLogin(account: String, invitationToken: String) {
        MeDoc.get().subscribe(
                StoreAccountLoginDisposable(account, invitationToken))
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val signInObserver: Observer<NetworkResult<DsInvitationTokenResponse>> by lazy {
        Observer<NetworkResult<DsInvitationTokenResponse>> { result ->
            when (result) {
                is NetworkResult.Success -> {
                    val error = result.data.error
                    // A Success result can still carry an error. A null or empty error counts as
                    // success, so an error of "" leads to signInSuccess with result.data.token.
                    if (error.isNullOrEmpty()) {
                        signInSuccess(result.data.token)
                    } else {
                        signInFailed()
                    }
                }

                is NetworkResult.Error -> {
                    // Network errors are logged and then handled exactly like a wrong password.
                    Timber.e(result.exception)
                    signInFailed()
                }

                is NetworkResult.Loading -> Timber.i("account sing in...")
            }
        }
    }
}
