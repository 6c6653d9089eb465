package com.prirero.android.modules

import com.prirero.android.activation.account.AccountDataModel
import com.prirero.android.activation.account.AccountNetworkDataSource

/** The account model over the directory service. */
fun accountDataModelInit() = AccountDataModel(AccountNetworkDataSource())
