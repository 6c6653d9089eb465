/*
 * Declares the confirmation page's exchange. The presenter fills the texts once viewReady says the
 * views are bound, checks the digits as they are entered and handles resend clicks. The screen
 * shows either an open-email prompt or the PIN boxes, runs a resend countdown and reports when it
 * ends.
 */
package com.prirero.android.activation.emaillogin.success

import com.prirero.android.activation.activationpage.ActivationPageContract

/**
 * MVP contract for the confirmation page: "check your email", or the PIN entry.
 */
interface ActivationEmailSuccessContract {
    interface View : ActivationPageContract.View {
        fun clearPinFields(millisBeforeExecution: Long)

        fun displayInvalidCodeText(invalidMessage: String)

        fun displayOpenEmailText(open: String?)

        fun displayQuestionText(question: String)

        fun displayResendText(resend: String?)

        fun hideInvalidCodeLayout()

        fun hideResendText()

        fun openEmailApp()

        fun showInvalidCodeLayout()

        fun showPinLayout()

        fun showResendText()

        fun startResendCountDown(label: String?, countDownStartSecond: Int)
    }

    interface Presenter : ActivationPageContract.Presenter {
        /** The views are bound: fill them. */
        fun viewReady()

        fun validateDigits(digits: CharSequence)

        fun resendClicked()

        fun resendCountDownComplete()
    }
}
