package com.prirero.android.fragments.accounts

import com.prirero.android.models.MeDoc

/**
 * The accounts' actions: removing an account from the me document, and revoking an account's
 * invitation token on the directory service.
 */
interface AccountsContract {
    interface Presenter {
        fun removeAccountClicked(account: MeDoc.AccountType)

        fun revokeInvitationToken(account: MeDoc.AccountType, revokeInvitationListener: RevokeInvitationListener?)
    }

    /** The answer of the directory service to a token revocation (httpCode: its status, if any). */
    interface RevokeInvitationListener {
        fun onRevokeSuccess()

        fun onRevokeError(httpCode: Int?)
    }
}
