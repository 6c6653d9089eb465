package com.prirero.android.utils.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.widget.ImageView

import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.ImageHelper

import java.io.InputStream

import org.jetbrains.annotations.Nullable

import timber.log.Timber

/**
 * Image manager which loads and displays the requested images into provided views.
 */
object ImageLoader {

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that first
     * initializes this object. loadImageAsync delivers its callbacks on that thread.
     */
    private val handler = Handler()

    /**
     * Simple interface providing callback for request to be passed in order to react on different request states.
     */
    abstract class ImageLoadingListener {
        // Exceptions thrown by a subclass callback are logged here and never reach Glide's request
        // listener, so they cannot disturb the request.
        fun handleLoadingComplete(resource: Drawable?) {
            try {
                onLoadingComplete(resource)
            } catch (e: Exception) {
                Timber.e(e, "Error at processing of source items")
            }

        }

        fun handleLoadingFailed(e: Exception?) {
            try {
                onLoadingFailed(e)
            } catch (e: Exception) {
                Timber.e(e, "Error at processing fail of loading image")
            }

        }

        /**
         * Handles successful completion of request in case if resource is requested.
         * @param resource requested resource
         */
        open fun onLoadingComplete(resource: Drawable?) {}

        /**
         * Handles error at request processing.
         * @param e caused exception
         */
        open fun onLoadingFailed(e: Exception?) {}
    }

    /**
     * Clears glide memory cache.
     */
    @JvmStatic
    fun clearMemoryCache(context: Context) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(context).clearMemory()
    }

    /**
     * Custom method for displaying circled image with provided params.
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param imageView - Target view where image will be downloaded
     */
    @JvmStatic
    @JvmOverloads
    fun displayCircledImage(imageUrl: String?, imageView: ImageView?, imageListener: ImageLoadingListener? = null, circleBorderStyle: CircleBorderStyle? = null) {
        // Circled images always use the disk cache and have no error fallback image.
        displayImageWithGlide(imageUrl, imageView, imageListener, uriToDisplayWhenError = null, useDiskCache = true, circledImage = true, circleBorderStyle = circleBorderStyle)

    }

    /**
     * Custom method for display rounded corner image with provided params.
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param imageView - Target view where image will be downloaded
     */
    @JvmStatic
    @JvmOverloads
    fun displayRoundedCornerImage(imageUrl: String?, imageView: ImageView?, imageListener: ImageLoadingListener? = null, imageCornerRadius: Int) {
        // A radius of zero or less falls through to a plain load with no rounding.
        displayImageWithGlide(imageUrl, imageView, imageListener, uriToDisplayWhenError = null, useDiskCache = true, circledImage = false, imageCornerRadius = imageCornerRadius)
    }

    /**
     * Custom method for displaying image with provided params.
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param imageView - Target view where image will be downloaded
     */
    @JvmStatic
    @JvmOverloads
    fun displayImage(imageUrl: String?, imageView: ImageView?, imageListener: ImageLoadingListener? = null) {
        displayImageWithGlide(imageUrl, imageView, imageListener)
    }

    /**
     * Custom method for displaying image with provided params. It won't cache image.
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param imageView - Target view where image will be downloaded
     */
    @JvmStatic
    fun displayImageNoCache(imageUrl: String?, imageView: ImageView?) {
        displayImageWithGlide(imageUrl, imageView, imageListener = null, uriToDisplayWhenError = null, useDiskCache = false)
    }

    /**
     * Custom method for displaying image with provided params. It won't cache image.
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param imageUriToDisplayWhenError - Address of image will be displayed when source [imageUrl] isn't available (invalid or cannot be fetched)
     * @param imageView - Target view where image will be downloaded
     */
    @JvmStatic
    fun displayImageNoCache(imageUrl: String?, imageUriToDisplayWhenError: String?, imageView: ImageView?) {
        displayImageWithGlide(imageUrl, imageView, uriToDisplayWhenError = imageUriToDisplayWhenError, useDiskCache = false)
    }

    /**
     * All public display methods funnel into this builder.
     */
    @JvmStatic
    private fun displayImageWithGlide(
            imageUrl: String?,
            @Nullable imageView: ImageView?,
            imageListener: ImageLoadingListener? = null,
            @Nullable placeHolderResourceId: Int? = null,
            @Nullable uriToDisplayWhenError: String? = null,
            useDiskCache: Boolean = true,
            circledImage: Boolean = false,
            circleBorderStyle: CircleBorderStyle? = null,
            @Nullable imageCornerRadius: Int? = null
    ) {
        // When the view is null, nothing is loaded and the listener is never called.
        if (imageView != null) {
            var requestBuilder = Glide.with(imageView.context)
                    .load(imageUrl)
            if (placeHolderResourceId != null) {
                requestBuilder = requestBuilder.placeholder(placeHolderResourceId)
            }
            // The no-cache path also skips the memory cache, so every call fetches the image
            // again.
            requestBuilder = if (useDiskCache) {
                requestBuilder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            } else {
                requestBuilder.skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
            }
            // The fallback request gets none of the cache options set above, so it uses Glide's
            // defaults even when caching is disabled.
            if (uriToDisplayWhenError != null) {
                requestBuilder = requestBuilder.error(
                        Glide.with(imageView.context).load(uriToDisplayWhenError)
                )
            }

            // Both callbacks return false so Glide still delivers the result or the error image to
            // the target. The listener only sees the primary request.
            val glideRequestBuilder = requestBuilder.listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    imageListener?.handleLoadingFailed(e)
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    imageListener?.handleLoadingComplete(resource)
                    return false
                }
            }).fitCenter()
            if (circledImage) {
                glideRequestBuilder
                        .into(object : DrawableImageViewTarget(imageView) {
                            // Replaces Glide's default drawable assignment. When no bitmap can be
                            // made, the view keeps whatever it showed before.
                            override fun setResource(@Nullable resource: Drawable?) {
                                val bitmap = ImageHelper.createBitmapFromDrawable(resource)
                                if (bitmap != null) {
                                    // A null style passes null color and width, and the helper
                                    // decides how to handle them.
                                    val drawable: Drawable = ImageHelper.createRoundedBitmapDrawable(bitmap, circleBorderStyle?.borderColor, circleBorderStyle?.strokeWidthInDp)
                                    imageView.setImageDrawable(drawable)
                                }
                            }
                        })
            } else if (imageCornerRadius != null && imageCornerRadius > 0) {
                glideRequestBuilder
                        .into(object : DrawableImageViewTarget(imageView) {
                            override fun setResource(@Nullable resource: Drawable?) {
                                val bitmap = ImageHelper.createBitmapFromDrawable(resource)
                                if (bitmap != null) {
                                    val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(imageView.resources, bitmap)
                                    // The radius is applied as given, in pixels, with no dp
                                    // conversion.
                                    drawable.cornerRadius = imageCornerRadius.toFloat()
                                    imageView.setImageDrawable(drawable)
                                }
                            }
                        })
            } else {
                glideRequestBuilder.into(imageView)
            }
        }
    }

    /**
     * Custom method for displaying image with provided params in case if image is absent it will display predefined image (placeHolderResourceId).
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param placeHolderResourceId - Resource id of image which will be used as placeholder for [imageUrl] image
     * @param imageView - Target view where image will be downloaded
     */
    @JvmStatic
    fun displayImageWithPlaceHolder(imageUrl: String?, imageView: ImageView?, placeHolderResourceId: Int) {
        displayImageWithGlide(imageUrl, imageView, placeHolderResourceId = placeHolderResourceId)
    }

    /**
     * Custom method for caching and loading image in async mode into a [Drawable].
     *
     * @param imageUrl - Address of image which will be downloaded
     * @param imageListener - request listener to obtain state of request
     */
    @JvmStatic
    fun loadImageAsync(imageUrl: String?, context: Context, imageListener: ImageLoadingListener?) {
        // Loads without a view, at the source size. The returned future is discarded, so results
        // arrive only through the listener and the request cannot be cancelled from here.
        Glide.with(context)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {

                        // With submit(), Glide may call the listener on a worker thread. Posting
                        // moves the callback to the handler's thread.
                        handler.post(object : Runnable {
                            override fun run() {
                                imageListener?.handleLoadingFailed(e)
                            }
                        })
                        // Returning false lets the future complete normally.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        handler.post(object : Runnable {
                            override fun run() {
                                imageListener?.handleLoadingComplete(resource)
                            }
                        })
                        return false
                    }
                })
                .submit()
    }

    /**
     * Glide library relies on its own implementation of requests executions, so to add our custom methods we will need to bind
     * our custom loaders classes to the Glide context, in this method we assign custom [ImageStreamLoader] to register it in [Registry].
     *
     * @param prireRoApplication - Application which maintain also current [OkHttpClient] instance
     */
    @JvmStatic
    fun updateGlideRegistry(prireRoApplication: PrireRoApplication) {
        // If either the HTTP client or the active event is missing, the currently registered
        // loader stays in place. replace() drops every previously registered String to InputStream
        // loader, so all String models go through ImageStreamLoader.
        if (prireRoApplication.httpClient != null && prireRoApplication.activeEvent != null) {
            Glide.get(prireRoApplication).registry
                    .replace(
                            String::class.java,
                            InputStream::class.java,
                            ImageStreamLoader.Factory(prireRoApplication.httpClient, prireRoApplication.activeEvent))
        }
    }
}
