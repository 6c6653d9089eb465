/*
 * Supplies image bytes to Glide from either the active event's local database or over HTTP. Glide
 * calls loadData, which first tries getStreamFromDb; only when that returns false does
 * getStreamFromNetwork run. Text that does not parse as a URL is treated as a path inside the
 * event database, resolved locally against the database host or remotely against the node URL. The
 * fields call, stream, responseBody and isDbStream are shared state: loadData and the network
 * callback fill them, and cancel, cleanup and getDataSource read them afterwards.
 */
package com.prirero.android.utils.image

import com.annimon.stream.Stream
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.palominolabs.http.url.UrlBuilder
import com.prirero.android.helpers.NetworkHelper
import com.prirero.android.models.PrireRoEvent

import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

import timber.log.Timber

/**
 * Image content fetcher which reads images either from the active event's local database
 * or from the network. Raw urls which are not valid links are resolved as paths
 * relative to the event database.
 */
class ImageStreamFetcher
/**
 * Constructs a new [ImageStreamFetcher].
 *
 * @param client A concrete factory for initiating an [Call] for a given [okhttp3.Request].
 */
(private val client: Call.Factory, private val url: String, private val activeEvent: PrireRoEvent?) : DataFetcher<InputStream> {

    // Volatile because cancel may run on a different thread than the one that set it; cancel
    // copies it into a local so the null check and the cancel act on the same reference.
    @Volatile
    private var call: Call? = null
    private var stream: InputStream? = null

    private var responseBody: ResponseBody? = null

    // Set by loadData. It is also true when the database step has already reported a failure,
    // because a true result only means the callback was notified.
    private var isDbStream = false

    // Builds a new Headers object on every read, from the map NetworkHelper returns for the active
    // event.
    private val serverAuthHeaders: Headers
        get() = with(Headers.Builder()) {
            Stream.of(NetworkHelper.getServerAuthHeaders(activeEvent).entries)
                    .forEach { entry -> add(entry.key, entry.value) }
            build()
        }

    // Returns true once the callback has been notified, with data or a failure, and false when the
    // caller should fall back to the network. For example, "img/a.png" becomes the database host
    // URL with a trailing slash, followed by the database name, "/img/a.png".
    private fun getStreamFromDb(callback: DataFetcher.DataCallback<in InputStream>): Boolean {
        val imgUrl = try {
            URL(url)
        } catch (e: MalformedURLException) {
            // not a network link, resolve it as a path within the local event database
            val database = activeEvent?.eventDatabase
            if (database == null) {
                Timber.e(e)
                callback.onLoadFailed(MalformedURLException("Following url: $url is malformed"))
                return true
            }
            URL(database.dbHostUrlBuilder.forceTrailingSlash().toUrlString() + database.databaseName + "/" + url)
        }

        val database = activeEvent?.eventDatabase
        if (database != null) {
            // Only URLs on the database host are read locally. Any other host returns false and
            // goes to the network.
            if (imgUrl.host.equals(database.host, ignoreCase = true)) {
                try {
                    stream = database.getStream(UrlBuilder.fromUrl(imgUrl), "GET", null, null)
                    callback.onDataReady(stream)

                    return true
                } catch (e: IOException) {
                    Timber.e(e)
                    return false
                }

            }
        }

        return false
    }

    private fun isEventServerUrl(imgUrl: URL): Boolean {
        // A missing or malformed node URL counts as not the event server, so no auth headers are
        // sent.
        val nodeUrl = activeEvent?.nodeUrl ?: return false
        return try {
            URL(nodeUrl.toString()).host.equals(imgUrl.host, ignoreCase = true)
        } catch (e: MalformedURLException) {
            false
        }
    }

    private fun getStreamFromNetwork(callback: DataFetcher.DataCallback<in InputStream>) {

        var imgUrl: URL? = null
        var isEventServer = false
        try {
            imgUrl = URL(url)
            isEventServer = isEventServerUrl(imgUrl)
        } catch (e: MalformedURLException) {
            // not a network link, resolve it as a path within the remote event database
            val event = activeEvent
            if (event != null) {
                // A relative path is resolved against the node URL and the remote database name.
                // It is always treated as the event server, so auth headers are attached.
                imgUrl = URL(event.nodeUrl + "/" + event.eventRemoteDatabase.databaseName + "/" + url)
                isEventServer = true
            } else {
                Timber.e(e)
                callback.onLoadFailed(MalformedURLException("Following url: $url is malformed"))
                return
            }

        }


        if (imgUrl != null) {
            val requestBuilder = Request.Builder()
            if (isEventServer) {
                requestBuilder.headers(serverAuthHeaders)
            }
            val request = requestBuilder
                    .url(imgUrl)
                    .build()
            // Kept in the field so cancel can abort the request while it is in flight.
            call = client.newCall(request)
            call?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callback.onLoadFailed(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Stored before the success check so cleanup closes the body even for error
                    // responses.
                    responseBody = response.body()
                    if (response.isSuccessful) {
                        if (responseBody != null) {
                            callback.onDataReady(responseBody!!.byteStream())
                        } else {
                            // A successful response with no body is reported as a 404.
                            callback.onLoadFailed(HttpException("respondBody is null", 404))
                        }
                    } else {
                        callback.onLoadFailed(HttpException(response.message(), response.code()))
                    }
                }
            })
        }
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun cleanup() {
        stream?.close()

        if (responseBody != null) {
            responseBody!!.close()
        }
    }

    override fun cancel() {
        val local = call
        local?.cancel()
    }

    override fun getDataSource(): DataSource {
        // LOCAL whenever the database step returned true in loadData; otherwise REMOTE.
        return if (isDbStream) DataSource.LOCAL else DataSource.REMOTE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // get stream from local db or from network

        isDbStream = getStreamFromDb(callback)
        if (!isDbStream) {
            getStreamFromNetwork(callback)
        }
    }
}
