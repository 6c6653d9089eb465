/*
 * Drives activation from a network data source and a cached MeDoc, with settings loaded offline or
 * online into a shared activationInfo field. That field then decides whether public-app activation
 * is possible and supplies the URL for fetching a public activation code. Rx chains are turned
 * into LiveData that emits Success or Error. The load methods use coroutines that work on IO and
 * publish on Main. A load method must finish before canActivateWithPublicApp or
 * activateViaPublicApp is used, since both read activationInfo.
 */
package com.prirero.android.activation.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import com.prirero.android.activation.ActivationNetworkDataSource
import com.prirero.android.helpers.ActivationHelper
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.MeDoc
import com.prirero.android.models.result.NetworkResult
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivationDataModel(private val dataSource: ActivationNetworkDataSource) {

    private lateinit var activationInfo: ActivationInfo
    /**
     * Computed once, at the first read of value, and then kept; a read before a load method has
     * assigned activationInfo fixes it at false.
     */
    val canActivateWithPublicApp = lazy {
        ::activationInfo.isInitialized && !activationInfo.universalAppMode && activationInfo.publicApp && activationInfo.publicAppUrl != null
    }

    /**
     * Emits true if any event's actcode equals the code; an empty events map gives false.
     */
    private fun checkEvent(activationCode: String): Single<Boolean> =
        MeDoc.get()
            .flatMapObservable { Observable.fromIterable(it.events.values) }
            .map { it.actcode }
            .any {
                it == activationCode
            }

    // Emits only when no public app code has been stored yet
    private fun checkPublicAppCode(): Single<MeDoc> {
        // On an empty Maybe, toSingle signals NoSuchElementException, so when a code is already
        // stored the chain fails and activateViaPublicApp emits Error.
        return MeDoc.get().filter { it.publicAppCode.isNullOrEmpty() }.toSingle()
    }

    private fun getPublicActivationCode(publicAppUrl: String): Single<String> =
        dataSource.getPublicActivationCode(publicAppUrl)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())


    /**
     * Upper-casing with a fixed English locale makes "ab12" match "AB12" on any device locale;
     * errors become NetworkResult.Error, so the LiveData never receives an Rx error.
     */
    fun activatePublicAppViaCode(activationCode: String): LiveData<out NetworkResult<Boolean>> = LiveDataReactiveStreams.fromPublisher(
        checkEvent(activationCode.uppercase(Locale.ENGLISH))
            .toFlowable()
            .map<NetworkResult<Boolean>> { NetworkResult.Success(it) }
            .onErrorReturn { NetworkResult.Error(Exception(it)) })


    /**
     * activationInfo.publicAppUrl is read only after checkPublicAppCode emits, which needs a load
     * method to have completed first.
     */
    fun activateViaPublicApp(): LiveData<out NetworkResult<String>> = LiveDataReactiveStreams.fromPublisher(
            checkPublicAppCode()
                    .flatMap { getPublicActivationCode(activationInfo.publicAppUrl) }
                    .toFlowable()
                    .map<NetworkResult<String>> { NetworkResult.Success(it) }
                    .onErrorReturn { NetworkResult.Error(Exception(it)) })

    fun activateViaPublicLogin(endpoint: String, params: Map<String, String>) =
        dataSource.getPublicActivationResponse(endpoint, params)

    fun activateViaThirdPartyLogin(endpoint: String, params: Map<String, String>) =
        dataSource.getThirdPartyActivationResponse(endpoint, params)

    fun loadActivationInfoOffline(): LiveData<out NetworkResult<ActivationInfo>> {
        val activationInfoLiveData = MutableLiveData<NetworkResult<ActivationInfo>>()
        // A fresh scope per call means the work is not cancelled with any lifecycle; switching
        // back to Main allows assigning value directly.
        CoroutineScope(Dispatchers.Main).launch {
            // The shared field is assigned before observers are notified, so code reacting to
            // Success sees it set.
            activationInfo = withContext(Dispatchers.IO) {
                ActivationHelper.getLoginConfigurationFallbackWithCachedi18n()
            }
            activationInfoLiveData.value = NetworkResult.Success(activationInfo)
        }
        return activationInfoLiveData
    }

    /**
     * Same flow as the offline load, using a different ActivationHelper call.
     */
    fun loadActivationInfoOnline(): LiveData<out NetworkResult<ActivationInfo>> {
        val activationInfoLiveData = MutableLiveData<NetworkResult<ActivationInfo>>()
        CoroutineScope(Dispatchers.Main).launch {
            activationInfo = withContext(Dispatchers.IO) {
                ActivationHelper.loadActivationInfoWithCachedi18n()
            }
            activationInfoLiveData.value = NetworkResult.Success(activationInfo)
        }
        return activationInfoLiveData
    }
}
