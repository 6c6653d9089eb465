package com.prirero.android.utils.image

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.GlideModule
import com.bumptech.glide.signature.ObjectKey
import com.prirero.android.PrireRoApplication
import java.io.InputStream

/**
 * Glide reads the app's image urls through [ImageStreamFetcher]: from the active event's local
 * database, else from its node with the event's headers. Declared in the manifest
 * (meta-data with the value "GlideModule").
 */
class ImageStreamGlideModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) = Unit

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.prepend(String::class.java, InputStream::class.java, object : ModelLoaderFactory<String, InputStream> {
            override fun build(factory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
                object : ModelLoader<String, InputStream> {
                    override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                        PrireRoApplication.getInstance().activeEvent.let { event ->
                            ModelLoader.LoadData(ObjectKey(Triple(model, event?.eventId, event?.personId)), ImageStreamFetcher(
                                PrireRoApplication.getInstance().httpClient, model, event))
                        }

                    // The fetcher reads web links and paths within the event database; a file or
                    // content uri (a note's picked image) is left to Glide's own loaders.
                    override fun handles(model: String) = Uri.parse(model).scheme.let { it == null || it == "http" || it == "https" }
                }

            override fun teardown() = Unit
        })
    }
}
