package com.prirero.android.modules

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * Base of the data sources that call the servers: the dispatchers the calls run on, the handling
 * of their replies, and the directory service's paths.
 */
abstract class BaseNetworkDataSource(
    protected val uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    protected val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    /** A successful reply's parsed body; any other reply throws. */
    fun <T> handleResponse(response: Response, parse: (ResponseBody) -> T): T {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            response.close()
            throw IOException("HTTP ${response.code()} ${response.message()}")
        }
        return body.use(parse)
    }

    /** A successful reply's parsed body, else what [onFailure] makes of the reply. */
    fun <T, E> handleResponse(response: Response, parse: (ResponseBody) -> T, onFailure: (Response) -> E): Any? =
        if (response.isSuccessful) handleResponse(response, parse) else response.use(onFailure)

    @JvmName("handleThisResponse")
    fun <T> Response.handleResponse(parse: (ResponseBody) -> T): T = handleResponse(this, parse)

    companion object {
        const val API_CHECK_EXISTS = "api/v1/account/exists"
        const val API_SIGNIN = "api/v1/account/signin"
        const val API_SIGNUP = "api/v1/account/signup"
        const val API_TOKEN_VALIDATE = "api/v1/token/validate"
        const val API_TOKEN_REVOKE = "api/v1/token/revoke"
        const val API_PASSWORD_CHECK = "api/v1/password/check"
        const val API_PASSWORD_RESET = "api/v1/password/reset"
        const val API_PASSWORD_CHANGE = "api/v1/password/change"
        const val API_EMAIL_ACTIVATION = "api/v1/activation/email"
        const val API_ACTIVATION_INFO = "api/v1/activation/info"
        const val API_INVITATIONS = "api/v1/account/invitations"
    }
}
