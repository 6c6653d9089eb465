/*
 * Sends activation requests over HTTP and hands back their parsed results as LiveData.
 * getPublicActivationResponse and getThirdPartyActivationResponse differ only in the parser they
 * pass to getActivationResponse. That method builds a loader with JSON, branding, scheme, language
 * and device headers, then posts the params off the main thread. Its LiveData first receives
 * Loading, then either Success or Error. An endpoint without an http or https prefix is resolved
 * against the directory service URL before any request is made.
 */
package com.prirero.android.activation

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prirero.android.PrireRoApplication
import com.prirero.android.activation.data.DsPublicLoginExtraResponse
import com.prirero.android.activation.data.TplInvitationResponse
import com.prirero.android.activation.publicapplogin.PublicActivationCode
import com.prirero.android.api.DirectoryService
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.helpers.DeviceHelper
import com.prirero.android.helpers.NetworkHelper
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.BaseNetworkDataSource
import com.prirero.android.utils.ObjectMapperFactory
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Response
import okhttp3.ResponseBody

class ActivationNetworkDataSource: BaseNetworkDataSource() {

	private fun <T> getActivationResponse(
		endpoint: String,
		params: Map<String, String>,
		parse: (ResponseBody) -> T
	): LiveData<out NetworkResult<T>> {
		// Each call creates a new LiveData and starts its own request, so a caller must observe
		// the instance it gets back.
		val result = MutableLiveData<NetworkResult<T>>()
		// LiveData's setValue must run on the main thread, so the coroutine starts on uiDispatcher
		// and only the network call moves to ioDispatcher.
		CoroutineScope(uiDispatcher).launch {
			val remoteUrlLoader = RemoteUrlLoader(
				transformEndPointIfRelative(endpoint),
				mutableMapOf<String, String>().also {
					it["Accept"] = "application/json"
					it["Content-Type"] = "application/json"
					it["branding"] = PrireRoApplication.getInstance().appBranding
					it["scheme"] = PrireRoApplication.getInstance().appSchemeId
					it["language"] = DeviceHelper.getSystemIso639Language()
					it["deviceId"] = PrireRoApplication.getInstance().deviceUdid
				}
			)

			val queryParams = mutableMapOf<String, String>()
			// The device's local IP goes in the query string, apart from the request params that
			// form the posted body.
			queryParams["localip"] = NetworkHelper.getIpAddress()

			// Loading is set before the blocking call starts, so observers see it first.
			result.value = NetworkResult.Loading

			result.value = withContext(ioDispatcher) {
				// The variable is declared outside the try so the catch can read the HTTP code. It
				// stays null if postWithQueryParams throws before returning, and then Error
				// carries a null code.
				var response: Response? = null
				try {
					response = remoteUrlLoader.postWithQueryParams(params, queryParams)
					// A failure inside handleResponse or the parser also lands in the catch, and
					// Error then gets the code of the response that did arrive.
					NetworkResult.Success(handleResponse(response, parse))
				} catch (e: Throwable) {
					// Catching Throwable turns every failure, parsing errors included, into an
					// Error value instead of crashing the coroutine.
					NetworkResult.Error(e, response?.code())
				}
			}
		}

		return result
	}

	private fun parseDsPublicLoginExtraResponse(responseBody: ResponseBody): DsPublicLoginExtraResponse =
		ObjectMapperFactory.getObjectMapper().readValue(
			responseBody.byteStream(),
			DsPublicLoginExtraResponse::class.java
		)

	private fun parseTplInvitationResponse(responseBody: ResponseBody): TplInvitationResponse =
		ObjectMapperFactory.getObjectMapper().readValue(
			responseBody.byteStream(),
			TplInvitationResponse::class.java
		)

	private fun transformEndPointIfRelative(endpoint: String): String = if (endpoint.startsWith(HTTP_PREFIX) || endpoint.startsWith(
			HTTPS_PREFIX
		)
	) {
		endpoint
	} else {
		// Relative endpoints are resolved against the directory service
		DirectoryService.getDirectoryServiceUrl() + endpoint
	}

	/**
	 * The result comes entirely from publicActivationCodeSingle, which gets this data source and
	 * the URL.
	 */
	fun getPublicActivationCode(publicAppUrl: String): Single<String> = publicActivationCodeSingle(this, publicAppUrl)

	fun getPublicActivationResponse(
		endpoint: String,
		params: Map<String, String>
	): LiveData<out NetworkResult<DsPublicLoginExtraResponse>> =
		getActivationResponse(endpoint, params, ::parseDsPublicLoginExtraResponse)

	fun getThirdPartyActivationResponse(
		endpoint: String,
		params: Map<String, String>
	): LiveData<out NetworkResult<TplInvitationResponse>> =
		getActivationResponse(endpoint, params, ::parseTplInvitationResponse)

	/**
	 * string() reads the whole body into memory and blocks while it does, hence the worker-thread
	 * annotation.
	 */
	@WorkerThread
	@VisibleForTesting
	fun parsePublicActivationCode(responseBody: ResponseBody): PublicActivationCode =
		ObjectMapperFactory.getObjectMapper().readValue(responseBody.string(), PublicActivationCode::class.java)

	private companion object {
		private const val HTTPS_PREFIX = "https://"
		private const val HTTP_PREFIX = "http://"
	}
}
