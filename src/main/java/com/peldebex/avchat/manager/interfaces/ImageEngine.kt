/*
 * Pluggable loader that puts a GIF thumbnail for a resource id into an ImageView; every parameter
 * is nullable, and the placeholder defaults to null.
 */
package com.peldebex.avchat.manager.interfaces

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

interface ImageEngine {

    /**
     * GIF缩略图加载
     */
    fun loadGifThumbnail(
        context: Context?,
        placeholder: Drawable? = null,
        imageView: ImageView?,
        resourceId: Int?
    )
}
