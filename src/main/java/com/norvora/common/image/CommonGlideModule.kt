package com.norvora.common.image

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide's generated API (GlideApp) for the app.
 */
@GlideModule
class CommonGlideModule : AppGlideModule()
