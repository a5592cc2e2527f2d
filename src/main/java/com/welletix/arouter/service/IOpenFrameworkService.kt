/*
 * Declares an ARouter provider contract for image loading, image retrieval as a Bitmap or File,
 * and a string key-value store.
 */
package com.welletix.arouter.service

import android.graphics.Bitmap
import com.alibaba.android.arouter.facade.template.IProvider
import com.welletix.open.model.GetImageModel
import com.welletix.open.model.LoadImageFromDrawableModel
import com.welletix.open.model.LoadImageModel
import java.io.File
import java.util.HashMap

interface IOpenFrameworkService : IProvider {
    /**
     * 加载图片
     */
    fun loadImage(loadImageModel: LoadImageModel)

    /**
     * Works like loadImage but takes a drawable-based model and also returns nothing.
     */
    fun loadImageFromDrawable(model: LoadImageFromDrawableModel)

    /**
     * 插入KV
     * @param kvmap
     */
    fun insertByKeyValueDB(kvmap: HashMap<String, String>)

    /**
     * 删除KV
     * @param kv
     */
    fun deleteByKeyValueDB(kv: String?)

    /**
     * 查询KV
     * @param kv
     * @return String
     */
    fun queryByKeyValueDB(kv: String?): String?

    /**
     * 获取Bitmap
     */
    fun getBitmap(getBitmapModel: GetImageModel): Bitmap?

    fun getImageFile(getBitmapModel: GetImageModel): File?
}
