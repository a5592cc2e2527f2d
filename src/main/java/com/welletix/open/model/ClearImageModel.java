/*
 * Carries what an image clear needs: a "with" argument and the ImageView to act on. Fragment and
 * Activity arguments, and the view itself, are held only through weak references, so this holder
 * does not keep them alive; any other argument is held strongly.
 */
package com.welletix.open.model;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ClearImageModel implements Serializable {

    //需要隔离的参数用弱引用保存起来
    private WeakReference<Object> withParamWR;
    private Object withParam;

    private WeakReference<ImageView> ivWR;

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


    /**
     * Reads the weak slot first. Once a stored Fragment or Activity is collected, this returns
     * null rather than falling back to the strong field, which setWithParam left null.
     */
    public Object getWithParam() {
        if (withParamWR != null)
            return withParamWR.get();
        return withParam;
    }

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

    public WeakReference<ImageView> getIvWR() {
        return ivWR;
    }

    public void setIv(ImageView iv) {
        ivWR = new WeakReference(iv);
    }



}
