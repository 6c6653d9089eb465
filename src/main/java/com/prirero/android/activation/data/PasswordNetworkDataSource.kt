/*
 * Runs three password POST calls (strength check, change with a token, and reset by email) and
 * exposes each as LiveData of NetworkResult. Each public method builds a form-parameter map and
 * turns it into a request through the given RemoteUrlLoader. It then executes the request on the
 * IO dispatcher and passes the response, with a matching parser, to the inherited handleResponse.
 * Observers first get Loading, set on the UI dispatcher, and then one Success or Error. The parse
 * functions read the body into the response type with the shared object mapper, and the build
 * functions are visible for tests to inspect requests.
 */
package com.prirero.android.activation.data

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.BaseNetworkDataSource
import com.prirero.android.utils.ObjectMapperFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Both dispatchers go to the base class, whose uiDispatcher and ioDispatcher properties are the
 * ones the methods below use.
 */
class PasswordNetworkDataSource(
    uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
)
    : BaseNetworkDataSource(uiDispatcher,ioDispatcher), PasswordDataSource {

    override fun checkPasswordStrength(remoteUrlLoader: RemoteUrlLoader, password: String): LiveData<out NetworkResult<DsAccountLoginPasswordCheckResponse>>{
        var liveData = MutableLiveData<NetworkResult<DsAccountLoginPasswordCheckResponse>>()

        // A new scope per call is tied to no lifecycle, so the request runs to completion even if
        // nobody observes. Assigning value rather than posting it needs the main thread, so
        // uiDispatcher must be the main dispatcher on Android.
        CoroutineScope(uiDispatcher).launch {
            liveData.value = NetworkResult.Loading

            // withContext suspends on the IO dispatcher and resumes on uiDispatcher, so the result
            // is assigned back on the UI dispatcher.
            liveData.value = withContext(ioDispatcher){
                // Declared outside the try so the catch can report the HTTP status when execute
                // succeeded but handling or parsing failed. If execute itself threw, the code is
                // null.
                var response: Response? = null
                try {
                    response = remoteUrlLoader.execute(buildCheckPasswordStrength(remoteUrlLoader, password))
                    // The bound reference hands this instance's parser to handleResponse.
                    NetworkResult.Success(handleResponse(response, this@PasswordNetworkDataSource::parseDsAccountLoginPasswordCheckResponse))
                } catch (ex: Throwable){
                    NetworkResult.Error(ex, response?.code())
                }
            }
        }
        // Returned before the coroutine sets Loading, so the LiveData starts with no value.
        return liveData
    }

    override fun changePassword(remoteUrlLoader: RemoteUrlLoader, token: String, newPassword: String): LiveData<out NetworkResult<DsAccountLoginRecoveryResponse>>{
        var liveData = MutableLiveData<NetworkResult<DsAccountLoginRecoveryResponse>>()

        CoroutineScope(uiDispatcher).launch {
            liveData.value = NetworkResult.Loading

            liveData.value = withContext(ioDispatcher){
                var response: Response? = null
                try {
                    response = remoteUrlLoader.execute(buildChangePassword(remoteUrlLoader, token, newPassword))
                    NetworkResult.Success(handleResponse(response, this@PasswordNetworkDataSource::parseDsAccountLoginRecoveryResponse))
                } catch (ex: Throwable){
                    NetworkResult.Error(ex, response?.code())
                }
            }
        }
        return liveData
    }

    override fun resetPassword(remoteUrlLoader: RemoteUrlLoader, email: String, appSchemeId: String, appBranding: String): LiveData<out NetworkResult<DsAccountLoginPasswordRecoveryResponse>>{
        var liveData = MutableLiveData<NetworkResult<DsAccountLoginPasswordRecoveryResponse>>()

        CoroutineScope(uiDispatcher).launch {
            liveData.value = NetworkResult.Loading

            liveData.value = withContext(ioDispatcher){
                var response: Response? = null
                try {
                    response = remoteUrlLoader.execute(buildResetPassword(remoteUrlLoader, email, appSchemeId, appBranding))
                    NetworkResult.Success(handleResponse(response, this@PasswordNetworkDataSource::parseDsAccountLoginPasswordRecoveryResponse))
                } catch (ex: Throwable){
                    NetworkResult.Error(ex, response?.code())
                }
            }
        }
        return liveData
    }

    internal fun parseDsAccountLoginPasswordCheckResponse(responseBody: ResponseBody): DsAccountLoginPasswordCheckResponse{
        // bytes() reads the whole body into memory, and a body can be consumed only once.
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsAccountLoginPasswordCheckResponse::class.java)
    }

    internal fun parseDsAccountLoginRecoveryResponse(responseBody: ResponseBody): DsAccountLoginRecoveryResponse{
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsAccountLoginRecoveryResponse::class.java)
    }

    internal fun parseDsAccountLoginPasswordRecoveryResponse(responseBody: ResponseBody): DsAccountLoginPasswordRecoveryResponse{
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsAccountLoginPasswordRecoveryResponse::class.java)
    }

    @VisibleForTesting
    fun buildCheckPasswordStrength(remoteUrlLoader: RemoteUrlLoader, password: String): Request {
        // linkedMapOf keeps insertion order, so buildPostRequest receives the parameters in the
        // order they are set.
        val params = linkedMapOf<String,String>()
        params["password"] = password
        return remoteUrlLoader.buildPostRequest(params)
    }

    @VisibleForTesting
    fun buildChangePassword(remoteUrlLoader: RemoteUrlLoader, token: String, newPassword: String): Request{
        val params = linkedMapOf<String,String>()
        params["token"] = token
        params["newPassword"] = newPassword
        return remoteUrlLoader.buildPostRequest(params)
    }

    @VisibleForTesting
    fun buildResetPassword(remoteUrlLoader: RemoteUrlLoader,email: String, appSchemeId: String, appBranding: String): Request{
        val params = linkedMapOf<String,String>()
        params["email"] = email
        // Parameters go in as email, branding, scheme, which differs from the method's parameter
        // order of email, appSchemeId, appBranding.
        params["branding"] = appBranding
        params["scheme"] = appSchemeId
        return remoteUrlLoader.buildPostRequest(params)
    }
}
