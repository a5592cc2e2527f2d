/*
 * Supplies the call library's image loading through Glide by loading a resource id into an
 * ImageView. It does nothing when the context or view is null, and the placeholder argument is not
 * applied.
 */
package com.zenmetix.prescription.utils.avchat

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.peldebex.avchat.manager.interfaces.ImageEngine

class GlideEngine : ImageEngine {
    override fun loadGifThumbnail(
        context: Context?,
        placeholder: Drawable?,
        imageView: ImageView?,
        resourceId: Int?
    ) {
        if (context != null && imageView != null) {
            Glide.with(context).load(resourceId).into(imageView)
        }
    }
}
