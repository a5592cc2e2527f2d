/*
 * Lets the call module load images through Glide: the given resource id is loaded into the view,
 * and nothing is done when the context or view is null.
 */
package com.norvora.prescription.avchatkit

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.peldebex.avchat.manager.interfaces.ImageEngine

/**
 * 加载Gif
 */
class GlideEngine : ImageEngine {

    override fun loadGifThumbnail(context: Context?, placeholder: Drawable?, imageView: ImageView?, resourceId: Int?) {
        if (context != null && imageView != null) {
            Glide.with(context)
                    .load(resourceId)
                    .into(imageView)
        }
    }
}
