/*
 * A Glide loader for string image urls, bound to the client and event it was built with; Factory
 * hands each new loader that same client and event. Every model becomes an ImageStreamFetcher
 * load.
 */
package com.prirero.android.utils.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.prirero.android.models.PrireRoEvent
import java.io.InputStream
import okhttp3.Call

/**
 * Loads image urls of the given event through [ImageStreamFetcher].
 */
class ImageStreamLoader(private val client: Call.Factory, private val activeEvent: PrireRoEvent?) : ModelLoader<String, InputStream> {

    /**
     * The cache key is the url alone, so one url shares its cached image across events.
     */
    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> =
        ModelLoader.LoadData(ObjectKey(model), ImageStreamFetcher(client, model, activeEvent))

    /**
     * Accepts every string model, including file or content uris.
     */
    override fun handles(model: String) = true

    class Factory(private val client: Call.Factory, private val activeEvent: PrireRoEvent?) : ModelLoaderFactory<String, InputStream> {
        override fun build(factory: MultiModelLoaderFactory): ModelLoader<String, InputStream> = ImageStreamLoader(client, activeEvent)

        override fun teardown() = Unit
    }
}
