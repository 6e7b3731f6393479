package com.privovik.squireui.glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Hears how a Glide load ends: onReady once the image is ready, onFailed when it can't be had.
 * Either way Glide still sets what it has on the target.
 */
class SimpleGlideRequestListener(
    private val onReady: () -> Unit = {},
    private val onFailed: () -> Unit,
) : RequestListener<Drawable> {

    // Returning false leaves Glide to put its error drawable, if any, on the target after
    // onFailed.
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        onFailed()
        return false
    }

    // Returning false lets Glide set the drawable on the target itself.
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onReady()
        return false
    }
}
