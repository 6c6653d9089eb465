/*
 * Runs account network calls (existence check, sign-in, sign-up, revoking and validating a token
 * invitation) and reports each outcome through LiveData. Each public call builds an okhttp Request
 * from a key/value map through RemoteUrlLoader, executes it on the IO dispatcher, and hands the
 * response plus a parse function to handleResponse. On the UI dispatcher it then publishes Loading
 * followed by either Success or Error. Nothing is kept between calls: each call gets its own
 * LiveData and coroutine scope. Validation also passes a failure handler, so a service error
 * parsed from the body can become the Error.
 */
package com.prirero.android.activation.account

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prirero.android.activation.data.DsPublicLoginExtraResponse
import com.prirero.android.activation.data.EmailPinRequestData
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.dto.ServiceErrorInfo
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
 * Both dispatchers can be injected; the defaults put LiveData writes on the main thread and
 * blocking I/O on the IO pool.
 */
class AccountNetworkDataSource(
    uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BaseNetworkDataSource(uiDispatcher, ioDispatcher), AccountDataSource {

    /**
     * Unlike the other calls, the existence check is sent as a GET request.
     */
    override fun checkExists(
        remoteUrlLoader: RemoteUrlLoader,
        email: String,
        appSchemeId: String,
        appBranding: String
    ): LiveData<out NetworkResult<DsPrireRoAccountExistsResponse>> {
        // A new LiveData is made for each call, so a caller sees only this request's Loading and
        // result after observing what is returned.
        val mutableLiveData = MutableLiveData<NetworkResult<DsPrireRoAccountExistsResponse>>()
        // The scope is created here and not tied to any lifecycle, so the request runs to
        // completion whether or not the LiveData is observed.
        CoroutineScope(uiDispatcher).launch {
            // LiveData.value may only be set on the main thread, so Loading and the final result
            // are both assigned inside the uiDispatcher coroutine.
            mutableLiveData.value = NetworkResult.Loading
            // withContext moves the blocking work to ioDispatcher and returns its NetworkResult,
            // which is assigned back on the UI dispatcher.
            mutableLiveData.value = withContext(ioDispatcher) {
                // Declared outside try so the catch can report the HTTP code; if building or
                // executing the request throws, it stays null and the Error carries a null code.
                var response: Response? = null
                try {
                    val request = buildCheckExistsRequest(remoteUrlLoader, email, appSchemeId, appBranding)
                    response = remoteUrlLoader.execute(request)
                    val result: DsPrireRoAccountExistsResponse = handleResponse(response, ::parseDsPrireRoAccountExistsResponse)
                    NetworkResult.Success(result)
                } catch (e: Throwable) {
                    // Every Throwable ends up here, including request, network and JSON parse
                    // failures, so the LiveData always receives a final value after Loading.
                    NetworkResult.Error(e, response?.code())
                }
            }
        }
        return mutableLiveData
    }

    /**
     * Follows the same Loading-then-result flow as checkExists, with a POST carrying only the
     * token.
     */
    override fun revokeTokenInvitation(
        remoteUrlLoader: RemoteUrlLoader,
        token: String
    ): LiveData<out NetworkResult<DsPublicLoginExtraResponse>> {
        val mutableLiveData = MutableLiveData<NetworkResult<DsPublicLoginExtraResponse>>()
        CoroutineScope(uiDispatcher).launch {
            mutableLiveData.value = NetworkResult.Loading
            mutableLiveData.value = withContext(ioDispatcher) {
                var response: Response? = null
                try {
                    val request = buildRevokeTokenInvitation(remoteUrlLoader, token)
                    response = remoteUrlLoader.execute(request)
                    val result: DsPublicLoginExtraResponse = handleResponse(response, ::parseDsPublicLoginExtraResponse)
                    NetworkResult.Success(result)
                } catch (e: Throwable) {
                    NetworkResult.Error(e, response?.code())
                }
            }
        }
        return mutableLiveData
    }

    /**
     * Follows the same flow as the other calls; the parsed body is a DsInvitationTokenResponse,
     * the same type validateTokenInvitation returns.
     */
    override fun singIn(
        remoteUrlLoader: RemoteUrlLoader,
        email: String,
        password: String,
        branding: String,
        scheme: String
    ): LiveData<out NetworkResult<DsInvitationTokenResponse>> {
        val mutableLiveData = MutableLiveData<NetworkResult<DsInvitationTokenResponse>>()
        CoroutineScope(uiDispatcher).launch {
            mutableLiveData.value = NetworkResult.Loading
            mutableLiveData.value = withContext(ioDispatcher) {
                var response: Response? = null
                try {
                    val request = buildSignInRequest(remoteUrlLoader, email, password, branding, scheme)
                    response = remoteUrlLoader.execute(request)
                    val result: DsInvitationTokenResponse = handleResponse(response, ::parseDsInvitationTokenResponse)
                    NetworkResult.Success(result)
                } catch (e: Throwable) {
                    NetworkResult.Error(e, response?.code())
                }
            }
        }
        return mutableLiveData
    }

    /**
     * Identical request fields to singIn; only the response type differs.
     */
    override fun singUp(
        remoteUrlLoader: RemoteUrlLoader,
        email: String,
        password: String,
        branding: String,
        scheme: String
    ): LiveData<out NetworkResult<DsAccountLoginSignUpResponse>> {
        val mutableLiveData = MutableLiveData<NetworkResult<DsAccountLoginSignUpResponse>>()
        CoroutineScope(uiDispatcher).launch {
            mutableLiveData.value = NetworkResult.Loading
            mutableLiveData.value = withContext(ioDispatcher) {
                var response: Response? = null
                try {
                    val request = buildSignUpRequest(remoteUrlLoader, email, password, branding, scheme)
                    response = remoteUrlLoader.execute(request)
                    val result: DsAccountLoginSignUpResponse = handleResponse(response, ::parseDsAccountLoginSignUpResponse)
                    NetworkResult.Success(result)
                } catch (e: Throwable) {
                    NetworkResult.Error(e, response?.code())
                }
            }
        }
        return mutableLiveData
    }

    override fun validateTokenInvitation(
        remoteUrlLoader: RemoteUrlLoader,
        emailPinRequestData: EmailPinRequestData,
        pageIndex: Int
    ): LiveData<out NetworkResult<DsInvitationTokenResponse>> {
        val mutableLiveData = MutableLiveData<NetworkResult<DsInvitationTokenResponse>>()
        CoroutineScope(uiDispatcher).launch {
            mutableLiveData.value = NetworkResult.Loading
            mutableLiveData.value = withContext(ioDispatcher) {
                var response: Response? = null
                try {
                    val request = buildValidateTokenInvitation(remoteUrlLoader, emailPinRequestData, pageIndex)
                    response = remoteUrlLoader.execute(request)
                    // Typed Any? because handleResponse is given both a success parser and a
                    // failure handler, so it may yield either parsed type.
                    val result: Any? = handleResponse(
                        response,
                        ::parseDsInvitationTokenResponse,
                        ::handleFailedTokenValidation)
                    // A token response becomes Success. A parsed ServiceErrorInfo becomes an Error
                    // with the server's own text and code. Anything else, such as null when the
                    // failure handler found no body, falls back to the HTTP message and status
                    // code.
                    when (result) {
                        is DsInvitationTokenResponse -> NetworkResult.Success(result)
                        is ServiceErrorInfo -> NetworkResult.Error(Exception(result.errorText), result.errorCode)
                        else -> NetworkResult.Error(Exception(response.message()), response.code())
                    }
                } catch (e: Throwable) {
                    NetworkResult.Error(e, response?.code())
                }
            }
        }
        return mutableLiveData
    }

    /**
     * Returns null when the response has no body; a body that does not parse as ServiceErrorInfo
     * throws here.
     */
    private fun handleFailedTokenValidation(response: Response): ServiceErrorInfo? {
        return response.body()?.let { parseServiceErrorInfo(it) }
    }

    /**
     * Each parser reads the whole body with bytes(), which consumes the okhttp body, so a body can
     * be parsed only once.
     */
    private fun parseDsAccountLoginSignUpResponse(responseBody: ResponseBody): DsAccountLoginSignUpResponse {
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsAccountLoginSignUpResponse::class.java)
    }

    private fun parseDsInvitationTokenResponse(responseBody: ResponseBody): DsInvitationTokenResponse {
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsInvitationTokenResponse::class.java)
    }

    private fun parseDsPublicLoginExtraResponse(responseBody: ResponseBody): DsPublicLoginExtraResponse {
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsPublicLoginExtraResponse::class.java)
    }

    private fun parseDsPrireRoAccountExistsResponse(responseBody: ResponseBody): DsPrireRoAccountExistsResponse {
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), DsPrireRoAccountExistsResponse::class.java)
    }

    /**
     * The map is passed to buildGetRequest, so its three fields go out with a GET despite the
     * postData name.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildCheckExistsRequest(
        remoteUrlLoader: RemoteUrlLoader,
        email: String,
        appSchemeId: String,
        appBranding: String
    ): Request {
        val postData: MutableMap<String, String> = mutableMapOf()
        postData["email"] = email
        postData["branding"] = appBranding
        postData["scheme"] = appSchemeId
        return remoteUrlLoader.buildGetRequest(postData)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildRevokeTokenInvitation(
        remoteUrlLoader: RemoteUrlLoader,
        token: String
    ): Request {
        // The token is the only field sent.
        val postData: MutableMap<String, String> = mutableMapOf()
        postData["token"] = token
        return remoteUrlLoader.buildPostRequest(postData)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildSignInRequest(
        remoteUrlLoader: RemoteUrlLoader,
        email: String,
        password: String,
        branding: String,
        scheme: String
    ): Request {
        // Sends four fields: email, password, branding and scheme.
        val postData: MutableMap<String, String> = mutableMapOf()
        postData["email"] = email
        postData["password"] = password
        postData["branding"] = branding
        postData["scheme"] = scheme
        return remoteUrlLoader.buildPostRequest(postData)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildSignUpRequest(
        remoteUrlLoader: RemoteUrlLoader,
        email: String,
        password: String,
        branding: String,
        scheme: String
    ): Request {
        // Same four fields as buildSignInRequest; the two are kept separate so each request can be
        // tested on its own.
        val postData: MutableMap<String, String> = mutableMapOf()
        postData["email"] = email
        postData["password"] = password
        postData["branding"] = branding
        postData["scheme"] = scheme
        return remoteUrlLoader.buildPostRequest(postData)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun buildValidateTokenInvitation(
        remoteUrlLoader: RemoteUrlLoader,
        emailPinRequestData: EmailPinRequestData,
        pageIndex: Int
    ): Request {
        // Values are typed Any because page is an Int and form is a nested map. For pinDigits
        // "1234", page 2 and formValues {a=x}, the payload is {code=1234,
        // token=<temporaryPinToken>, page=2, form={a=x}}.
        val payload: MutableMap<String, Any> = mutableMapOf()
        payload["code"] = emailPinRequestData.pinDigits
        payload["token"] = emailPinRequestData.temporaryPinToken
        payload["page"] = pageIndex
        val form: MutableMap<String, String?> = mutableMapOf()
        // Copies each entry into a new map with nullable values, because indexing formValues by
        // key returns a nullable type.
        for (key in emailPinRequestData.formValues.keys) {
            form[key] = emailPinRequestData.formValues[key]
        }
        // The form fields stay nested under "form" rather than merged into the top-level keys.
        payload["form"] = form
        return remoteUrlLoader.buildPostRequest(payload)
    }

    /**
     * Used only by handleFailedTokenValidation, to read a failed validation body as a service
     * error.
     */
    private fun parseServiceErrorInfo(responseBody: ResponseBody): ServiceErrorInfo {
        return ObjectMapperFactory.getObjectMapper().readValue(responseBody.bytes(), ServiceErrorInfo::class.java)
    }
}
