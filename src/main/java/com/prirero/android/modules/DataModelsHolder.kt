/*
 * Holds one process-wide instance of each data model, built on first access by Kotlin's lazy,
 * whose default synchronized mode runs each initializer at most once. The activation and password
 * models each wrap their own network data source.
 */
package com.prirero.android.modules

import com.prirero.android.activation.ActivationNetworkDataSource
import com.prirero.android.activation.account.AccountDataModel
import com.prirero.android.activation.account.AccountDataSource
import com.prirero.android.activation.data.ActivationDataModel
import com.prirero.android.activation.data.PasswordDataModel
import com.prirero.android.activation.data.PasswordNetworkDataSource

object DataModelsHolder {

    val activationDataModel: ActivationDataModel by lazy {
        ActivationDataModel(ActivationNetworkDataSource())
    }

    val passwordDataModel: PasswordDataModel<out PasswordNetworkDataSource> by lazy {
        PasswordDataModel(PasswordNetworkDataSource())
    }

    val accountDataModel: AccountDataModel<out AccountDataSource> by lazy {
        // The account model comes from accountDataModelInit(). Its type promises only some
        // AccountDataSource subtype.
        accountDataModelInit()
    }
}
