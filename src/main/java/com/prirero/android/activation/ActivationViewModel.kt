/*
 * Exposes activation state and the activation code to the UI and hands the real work to the shared
 * activation data model. Reading publicAppActivationState the first time loads activation info,
 * online or offline. From then on it mirrors the internal mutable state. The activation code is
 * likewise exposed read-only over its internal mutable holder.
 */
package com.prirero.android.activation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.prirero.android.activation.data.ActivationDataModel
import com.prirero.android.helpers.NetworkHelper
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder

class ActivationViewModel : ViewModel() {

    enum class ActivationState {
        ACTIVATE,
        ALREADY_ACTIVATED,
        FAILED
    }

    private val activationDataModel: ActivationDataModel by lazy { DataModelsHolder.activationDataModel }

    /**
     * Built once, on first read, so the online check in loadActivationInfo runs only at that
     * moment. Nothing is emitted until the info LiveData emits at least once.
     */
    val publicAppActivationState: LiveData<ActivationState> by lazy { activateWithPublicApp() }
    internal val _publicAppActivationState: MutableLiveData<ActivationState> by lazy { MutableLiveData<ActivationState>() }

    internal val _activationCode: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val activationCode: LiveData<String> = _activationCode

    internal fun activatePublicAppViaCode(activationCode: String) = activationDataModel.activatePublicAppViaCode(activationCode)

    internal fun activateViaPublicApp() = activationDataModel.activateViaPublicApp()

    /**
     * The loaded info value itself is ignored. Each emission only re-attaches to
     * _publicAppActivationState, so the states seen come solely from what is posted there.
     */
    private fun activateWithPublicApp(): LiveData<ActivationState> = Transformations.switchMap(
            loadActivationInfo()) {
        _publicAppActivationState
    }


    internal fun canActivateWithPublicApp(): Lazy<Boolean> = activationDataModel.canActivateWithPublicApp

    /**
     * Chooses the source by connectivity at call time; there is no later switch if the network
     * state changes.
     */
    private fun loadActivationInfo(): LiveData<out NetworkResult<ActivationInfo>> =
            if (NetworkHelper.isOnline())
                activationDataModel.loadActivationInfoOnline()
            else
                activationDataModel.loadActivationInfoOffline()
}
