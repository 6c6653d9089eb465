package com.prirero.android.activation.emaillogin.success.view.digit

/**
 * What the PIN entry tells its host: the digits typed so far, and all of them once complete.
 */
interface DigitViewContract {
    interface DigitViewListener {
        fun onDigitsChange(digits: CharSequence)

        fun onDigitsComplete(digits: CharSequence)
    }
}
