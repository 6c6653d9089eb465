/*
 * Delay in milliseconds before passwordChanged checks password strength.
 */
@file:JvmName("ActivationAccountResetPasswordPresenterKt")

package com.prirero.android.activation.accountlogin.resetpassword

const val PASSWORD_CHECK_INTERVAL = 500L
