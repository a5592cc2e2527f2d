/*
 * Implements IOpenFrameworkService by delegating image loading to ImageLoadManager and key-value
 * storage to the KeyValueDBService singleton. loadImage picks one ImageLoadManager call from three
 * things: the model's rounding radius, whether the model carries request options, and whether it
 * targets a weakly held ImageView or a target object. convert turns the model's options into Glide
 * RequestOptions. The bitmap, file and drawable methods pass their model fields straight through.
 */
package com.welletix.jkysopenframework.arouter.service

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.request.RequestOptions
import com.welletix.arouter.service.IOpenFrameworkService
import com.welletix.jkysbase.JkysLog
import com.welletix.jkysopenframework.ImageLoadManager
import com.welletix.jkysopenframework.KeyValueDBService
import com.welletix.open.model.GetImageModel
import com.welletix.open.model.ImageRequestOptions
import com.welletix.open.model.LoadImageFromDrawableModel
import com.welletix.open.model.LoadImageModel

import java.io.File
import java.util.HashMap

class OpenFrameworkService : IOpenFrameworkService {


    /**
     * Starts from the common options for the default icon and adds an override size only when both
     * sides are positive: 200 by 100 resizes, while 0 by 100 keeps the loader's default size.
     */
    private fun convert(imageOptions: ImageRequestOptions): RequestOptions {
        val realOptions= ImageLoadManager.getCommonOptions(imageOptions.defaultIcon)
        if (imageOptions.width > 0 && imageOptions.height > 0) {
            realOptions.override(imageOptions.width, imageOptions.height)
        }
        return realOptions
    }

    /**
     * The branches are tested in order and the ImageView ones come first, so a model with both
     * ivWR and target loads into the ImageView. A negative radius, or a positive radius with no
     * ivWR, matches no branch and loads nothing.
     */
    override fun loadImage(loadImageModel: LoadImageModel) {

        if (loadImageModel.roundingRadius > 0 && loadImageModel.options == null && loadImageModel.ivWR != null) {
            // When the ImageView has already been collected, the request is logged and dropped.
            if (loadImageModel.ivWR.get() != null) {
                if (loadImageModel.file == null) {
                    ImageLoadManager.loadImageRounded(loadImageModel.withParam, loadImageModel.url, loadImageModel.ivWR, loadImageModel.defaultImg, loadImageModel.roundingRadius)
                }
            } else {
                JkysLog.e("loadimage", "ImageView被回收")
            }
        } else if (loadImageModel.roundingRadius > 0 && loadImageModel.options != null && loadImageModel.ivWR != null) {
            if (loadImageModel.ivWR.get() != null) {
                val options = convert(loadImageModel.options)
                ImageLoadManager.loadImageRounded(loadImageModel.withParam, loadImageModel.url, loadImageModel.ivWR, options, loadImageModel.roundingRadius)
            } else {
                JkysLog.e("loadimage", "ImageView被回收")
            }
        } else if (loadImageModel.roundingRadius == 0 && loadImageModel.options == null && loadImageModel.ivWR != null) {
            // Holding the view in a local keeps it from being collected between the null check and
            // the load call.
            val imageView = loadImageModel.ivWR.get()
            if (imageView != null) {
                // A local file takes precedence over the URL.
                if (loadImageModel.file != null) {
                    ImageLoadManager.loadImage(loadImageModel.withParam, loadImageModel.file, imageView, loadImageModel.defaultImg)
                } else {
                    ImageLoadManager.loadImage(loadImageModel.withParam, loadImageModel.url, loadImageModel.ivWR, loadImageModel.defaultImg)
                }
            } else {
                JkysLog.e("loadimage", "ImageView被回收")
            }
        } else if (loadImageModel.roundingRadius == 0 && loadImageModel.options != null && loadImageModel.ivWR != null) {
            val imageView = loadImageModel.ivWR.get()
            if (imageView != null) {
                val options = convert(loadImageModel.options)
                if (loadImageModel.file != null)
                    ImageLoadManager.loadImage(loadImageModel.withParam, loadImageModel.file, imageView, options)
                else
                    ImageLoadManager.loadImage(loadImageModel.withParam, loadImageModel.url, loadImageModel.ivWR, options)
            } else {
                JkysLog.e("loadimage", "ImageView被回收")
            }
        } else if (loadImageModel.roundingRadius == 0 && loadImageModel.options == null && loadImageModel.target != null) {
            ImageLoadManager.loadImage(loadImageModel.withParam, loadImageModel.url, loadImageModel.target, loadImageModel.defaultImg)
        } else if (loadImageModel.roundingRadius == 0 && loadImageModel.options != null && loadImageModel.target != null) {
            val options = convert(loadImageModel.options)
            ImageLoadManager.loadImage(loadImageModel.withParam, loadImageModel.url, loadImageModel.target, options)
        }
        // withParam is cleared after every call, whichever branch ran, so the model no longer
        // holds it once the request is handed to the loader.
        loadImageModel.withParam = null
    }

    override fun getImageFile(getBitmapModel: GetImageModel): File {
        return ImageLoadManager.getImageFile(getBitmapModel.context, getBitmapModel.url, getBitmapModel.width, getBitmapModel.height)
    }

    override fun getBitmap(getBitmapModel: GetImageModel): Bitmap {
        return ImageLoadManager.getBitmap(getBitmapModel.context, getBitmapModel.url, getBitmapModel.width, getBitmapModel.height)
    }

    override fun loadImageFromDrawable(model: LoadImageFromDrawableModel) {
        ImageLoadManager.loadFromDrawable(model.context, model.imageId, model.iv)
    }

    override fun insertByKeyValueDB(kvmap: HashMap<String, String>) {

        // Each entry is written with its own put; an empty map writes nothing.
        for ((key, value) in kvmap) {
            KeyValueDBService.getInstance().put(key, value)
        }
    }

    override fun queryByKeyValueDB(kv: String?): String? {
        return KeyValueDBService.getInstance().find(kv)
    }

    /**
     * A null key selects the no-argument delete() rather than a keyed delete.
     */
    override fun deleteByKeyValueDB(kv: String?) {
        if (kv == null) {
            KeyValueDBService.getInstance().delete()
        } else {
            KeyValueDBService.getInstance().delete(kv)
        }
    }

    /**
     * There is nothing to set up, and the context is ignored.
     */
    override fun init(context: Context?) {}
}
