/*
 * Loads the translation tree for one branding from a remote URL and returns it as a NetworkResult.
 * The request and the parsing run on the inherited ioDispatcher. The JSON body is read into a
 * String-keyed map, and any thrown error becomes an Error result.
 */
package com.prirero.android.translations

import com.fasterxml.jackson.module.kotlin.jacksonTypeRef
import com.prirero.android.api.AppService
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.BaseNetworkDataSource
import com.prirero.android.utils.ObjectMapperFactory
import kotlinx.coroutines.withContext
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class TrNetworkDataSource(private val branding: String) : BaseNetworkDataSource() {

    suspend fun fetchBranding(): NetworkResult<Map<String, Any>> = withContext(ioDispatcher) {
        // Declared outside the try so the catch can attach the HTTP status code when a response
        // arrived before the failure; it stays null if the request itself threw.
        var response: Response? = null
        return@withContext try {
            response = RemoteUrlLoader(AppService.getBrandingTranslationsUrl(branding)).get()
            NetworkResult.Success(response.handleResponse { responseBody -> parseTrTreeBrandingResponse(responseBody) })
        } catch (e: Throwable) {
            NetworkResult.Error(e, response?.code())
        }
    }

    @Throws(IOException::class)
    private fun parseTrTreeBrandingResponse(responseBody: ResponseBody): Map<String, Any> {
        val objectMapper = ObjectMapperFactory.getObjectMapper()
        return objectMapper.readValue(responseBody.byteStream(), jacksonTypeRef())
    }
}
