/*
 * Gathers the inputs of one image load: a source given as a url or a file, a placeholder resource,
 * a rounding radius, request options, and where to draw. The destination is either an ImageView or
 * a Glide Target for use off a view. The "with" argument is split the same way as in the clear
 * model: Fragments and Activities are held weakly and anything else strongly. The view is always
 * held weakly.
 */
package com.welletix.open.model;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class LoadImageModel implements Serializable {

    //需要隔离的参数用弱引用保存起来
    private WeakReference<Object> withParamWR;
    private Object withParam;

    private String url;
    private int defaultImg; //占位图
    private WeakReference<ImageView> ivWR;
    private Target target;  //在非imageView上使用的对象
    private ImageRequestOptions options;
    private int roundingRadius;
    private File file;

    /** 判断是否需要用弱引用隔离 **/
    private boolean isWeakReference(Object withParam){
        if(withParam instanceof Fragment||
                withParam instanceof android.app.Fragment||
                withParam instanceof Activity||
                withParam instanceof FragmentActivity){
            return true;
        }
        return false;
    }


    public Object getWithParam() {
        if (withParamWR != null)
            return withParamWR.get();
        return withParam;
    }

    /**
     * Each call clears the other slot, so a later call fully replaces an earlier one. For example,
     * passing an Activity and then a String leaves only the String, held strongly.
     */
    public void setWithParam(Object withParam) {
        if (isWeakReference(withParam)) {
            //Fragment/Activity 使用弱引用
            withParamWR = new WeakReference<>(withParam);
            this.withParam = null;
        }else{
            //不需要清除的
            this.withParam = withParam;
            withParamWR = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
    }

    public WeakReference<ImageView> getIvWR() {
        return ivWR;
    }

    /**
     * Each call wraps the view in a new weak reference. getIvWR hands out that reference, whose
     * get() turns null once the view is collected.
     */
    public void setIv(ImageView iv) {
        ivWR = new WeakReference(iv);
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public ImageRequestOptions getOptions() {
        return options;
    }

    public void setOptions(ImageRequestOptions options) {
        this.options = options;
    }

    public int getRoundingRadius() {
        return roundingRadius;
    }

    public void setRoundingRadius(int roundingRadius) {
        this.roundingRadius = roundingRadius;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
