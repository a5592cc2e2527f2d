/*
 * Static facade that packs image-loading and key-value storage calls into model objects and hands
 * them to ARouterUtil.INSTANCE, which does the real work. Each public loadImage or
 * loadImageRounded overload takes one of five hosts (a Context, an androidx Fragment, a platform
 * Fragment, a FragmentActivity or an Activity) and forwards it as a plain Object to a private
 * helper, which stores it with setWithParam. The helpers drop URLs ending in "null", tag target
 * ImageViews with the requested URL, and catch and print exceptions so callers never see a
 * failure. put, find and delete wrap the router's key-value database the same way.
 */
package com.welletix.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.Target;
import com.welletix.arouter.ARouterUtil;
import com.welletix.jkysbase.BaseCommonUtil;
import com.welletix.jkysbase.R;
import com.welletix.open.model.GetImageModel;
import com.welletix.open.model.ImageRequestOptions;
import com.welletix.open.model.LoadImageFromDrawableModel;
import com.welletix.open.model.LoadImageModel;

import java.io.File;
import java.util.HashMap;

public class OpenActionUtil {

    private final static String PROVIDER = "opensource";

    /**
     * The five overloads in this group take an ImageView and a default drawable; each only
     * forwards to the matching private helper, so behaviour differs only in the host object passed
     * along.
     */
    public static void loadImage(Context context,String url,ImageView iv,int defaultImg){
        OpenActionUtil.loadImageByObj(context,url,iv,defaultImg);
    }

    public static void loadImage(Fragment fragment,String url,ImageView iv,int defaultImg){
        OpenActionUtil.loadImageByObj(fragment,url,iv,defaultImg);

    }

    public static void loadImage(android.app.Fragment fragment,String url,ImageView iv,int defaultImg){
        OpenActionUtil.loadImageByObj(fragment,url,iv,defaultImg);

    }

    public static void loadImage(FragmentActivity fragmentActivity,String url,ImageView iv,int defaultImg){
        OpenActionUtil.loadImageByObj(fragmentActivity,url,iv,defaultImg);

    }

    public static void loadImage(Activity activity,String url,ImageView iv,int defaultImg){
        OpenActionUtil.loadImageByObj(activity,url,iv,defaultImg);
    }

    /**
     * Only this helper shows the default image for an unusable URL, meaning null, empty, the
     * literal "null", or anything ending in "null"; every other URL helper just returns and leaves
     * the view as it was.
     */
    private static void loadImageByObj(Object obj, String url,ImageView iv,int defaultImg){
        try {
            // TextUtils.isEmpty treats null as empty, so a null url shows the default here instead
            // of throwing on endsWith.
            if (TextUtils.isEmpty(url)||"null".equals(url)){
                iv.setImageResource(defaultImg);
                return;
            }else {
                if (url.endsWith("null")){
                    iv.setImageResource(defaultImg);
                    return;
                }
            }
        }catch (Exception e){
            // If this check throws, for instance on a null iv, execution still continues into the
            // load attempt below, which catches its own failures.
            e.printStackTrace();
        }
        try {

            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setUrl(url);
            loadImageModel.setDefaultImg(defaultImg);
            loadImageModel.setIv(iv);
            // The requested URL is stored on the view under R.id.glide_iv_tag before the load is
            // routed, so that tag always holds the URL of the most recent call for this view.
            iv.setTag(R.id.glide_iv_tag,url);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The file variant takes the host as Object directly, skips every URL check and sets no tag on
     * the view.
     */
    public static void loadImage(Object obj, File file,ImageView view,int defaultImg){
        OpenActionUtil.loadImageByObj(obj,file,view,defaultImg);
    }

    private static void loadImageByObj(Object obj,File file,ImageView view,int defaultImg){
        try {
            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setFile(file);
            loadImageModel.setDefaultImg(defaultImg);
            loadImageModel.setIv(view);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These overloads deliver into a Glide Target instead of an ImageView, so no view tag is set;
     * a null url makes endsWith throw inside the helper, which is printed and nothing loads.
     */
    public static void loadImage(Context context, String url, Target into, ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(context,url,into,imageRequestOptions);

    }

    public static void loadImage(Fragment fragment,String url, Target into, ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(fragment,url,into,imageRequestOptions);

    }

    public static void loadImage(android.app.Fragment fragment,String url, Target into, ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(fragment,url,into,imageRequestOptions);

    }
    public static void loadImage(FragmentActivity fragmentActivity,String url, Target into, ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(fragmentActivity,url,into,imageRequestOptions);

    }

    public static void loadImage(Activity activity,String url, Target into, ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(activity,url,into,imageRequestOptions);
    }

    private static void loadImageByObj(Object obj, String url, Target into, ImageRequestOptions imageRequestOptions){
        try {
            // A URL ending in "null" is dropped silently; there is no default image to show in
            // this variant.
            if (url.endsWith("null")){
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setUrl(url);
            // The options object is set here in place of a default drawable id.
            loadImageModel.setOptions(imageRequestOptions);
            loadImageModel.setTarget(into);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Same null-suffix guard as above, but the default drawable id is forwarded to the router
     * together with the target.
     */
    public static void loadImage(Context context,String url,Target target,int defaultImg){
        OpenActionUtil.loadImageByObj(context,url,target,defaultImg);
    }

    public static void loadImage(Fragment fragment,String url,Target target,int defaultImg){
        OpenActionUtil.loadImageByObj(fragment,url,target,defaultImg);
    }

    public static void loadImage(android.app.Fragment fragment,String url,Target target,int defaultImg){
        OpenActionUtil.loadImageByObj(fragment,url,target,defaultImg);
    }

    public static void loadImage(FragmentActivity fragmentActivity,String url,Target target,int defaultImg){
        OpenActionUtil.loadImageByObj(fragmentActivity,url,target,defaultImg);
    }

    public static void loadImage(Activity activity,String url,Target target,int defaultImg){
        OpenActionUtil.loadImageByObj(activity,url,target,defaultImg);
    }

    private static void loadImageByObj(Object obj, String url, Target target, int defaultImg){
        try {
            if (url.endsWith("null")){
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setUrl(url);
            loadImageModel.setDefaultImg(defaultImg);
            loadImageModel.setTarget(target);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tagged like the default-image ImageView variant, but a URL ending in "null" leaves the view
     * untouched rather than showing a fallback.
     */
    public static void loadImage(Context context,String url,ImageView iv,ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(context,url,iv,imageRequestOptions);
    }

    public static void loadImage(Fragment fragment,String url,ImageView iv,ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(fragment,url,iv,imageRequestOptions);
    }

    public static void loadImage(android.app.Fragment fragment,String url,ImageView iv,ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(fragment,url,iv,imageRequestOptions);
    }

    public static void loadImage(FragmentActivity fragmentActivity,String url,ImageView iv,ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(fragmentActivity,url,iv,imageRequestOptions);
    }

    public static void loadImage(Activity activity,String url,ImageView iv,ImageRequestOptions imageRequestOptions){
        OpenActionUtil.loadImageByObj(activity,url,iv,imageRequestOptions);
    }

    private static void loadImageByObj(Object obj, String url, ImageView iv, ImageRequestOptions imageRequestOptions){
        try {
            if (url.endsWith("null")){
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setUrl(url);
            loadImageModel.setOptions(imageRequestOptions);
            loadImageModel.setIv(iv);
            iv.setTag(R.id.glide_iv_tag,url);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The public overloads take roundingRadius before defaultImg while the private helper takes
     * them the other way round; each call swaps them to match, so keep both orders in step when
     * editing either side.
     */
    public static void loadImageRounded(Context context,String url,ImageView iv,int roundingRadius,int defaultImg){
        OpenActionUtil.loadImageRoundedByObj(context,url,iv,defaultImg,roundingRadius);
    }

    public static void loadImageRounded(Fragment fragment,String url,ImageView iv,int roundingRadius,int defaultImg){
        OpenActionUtil.loadImageRoundedByObj(fragment,url,iv,defaultImg,roundingRadius);
    }

    public static void loadImageRounded(android.app.Fragment fragment,String url,ImageView iv,int roundingRadius,int defaultImg){
        OpenActionUtil.loadImageRoundedByObj(fragment,url,iv,defaultImg,roundingRadius);
    }

    public static void loadImageRounded(FragmentActivity fragmentActivity,String url,ImageView iv,int roundingRadius,int defaultImg){
        OpenActionUtil.loadImageRoundedByObj(fragmentActivity,url,iv,defaultImg,roundingRadius);
    }

    public static void loadImageRounded(Activity activity,String url,ImageView iv,int roundingRadius,int defaultImg){
        OpenActionUtil.loadImageRoundedByObj(activity,url,iv,defaultImg,roundingRadius);
    }

    private static void loadImageRoundedByObj(Object obj ,String url,ImageView iv,int defaultImg,int roundingRadius){
        try {
            if (url.endsWith("null")){
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setUrl(url);
            loadImageModel.setDefaultImg(defaultImg);
            loadImageModel.setIv(iv);
            iv.setTag(R.id.glide_iv_tag,url);
            // The radius travels on the model next to the ImageView and default id; the router
            // decides how it is applied.
            loadImageModel.setRoundingRadius(roundingRadius);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * In the options variant the radius comes last in both the public and the private signatures,
     * so no swapping happens here.
     */
    public static void loadImageRounded(Context context, String url, ImageView iv, ImageRequestOptions imageRequestOptions,int roundingRadius){
        OpenActionUtil.loadImageRoundedByObj(context,url,iv,imageRequestOptions,roundingRadius);
    }

    public static void loadImageRounded(Fragment fragment, String url, ImageView iv, ImageRequestOptions imageRequestOptions,int roundingRadius){
        OpenActionUtil.loadImageRoundedByObj(fragment,url,iv,imageRequestOptions,roundingRadius);
    }

    public static void loadImageRounded(android.app.Fragment fragment, String url, ImageView iv, ImageRequestOptions imageRequestOptions,int roundingRadius){
        OpenActionUtil.loadImageRoundedByObj(fragment,url,iv,imageRequestOptions,roundingRadius);
    }

    public static void loadImageRounded(FragmentActivity fragmentActivity, String url, ImageView iv, ImageRequestOptions imageRequestOptions,int roundingRadius){
        OpenActionUtil.loadImageRoundedByObj(fragmentActivity,url,iv,imageRequestOptions,roundingRadius);
    }

    public static void loadImageRounded(Activity activity, String url, ImageView iv, ImageRequestOptions imageRequestOptions,int roundingRadius){
        OpenActionUtil.loadImageRoundedByObj(activity,url,iv,imageRequestOptions,roundingRadius);
    }

    private static void loadImageRoundedByObj(Object obj, String url, ImageView iv, ImageRequestOptions imageRequestOptions,int roundingRadius){
        try {
            if (url.endsWith("null")){
                return;
            }
            Context context = BaseCommonUtil.context;
            LoadImageModel loadImageModel = new LoadImageModel();
            loadImageModel.setWithParam(obj);
            loadImageModel.setUrl(url);
            loadImageModel.setOptions(imageRequestOptions);
            loadImageModel.setIv(iv);
            iv.setTag(R.id.glide_iv_tag,url);
            loadImageModel.setRoundingRadius(roundingRadius);
            ARouterUtil.INSTANCE.loadImage(loadImageModel);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 描述: 从网络上获取bitmap
     * @param url 图片的网络地址
     * @param width_target 想要获取的图片宽度
     * @param height_target 想要获取的图片高度
     */
    public static Bitmap getBitmap(Context context, String url, int width_target, int height_target) {
        try {
            // Returns null for a URL ending in "null", for a null url (the endsWith exception is
            // caught), and for any router failure; otherwise the router's result is returned as
            // is.
            if (url.endsWith("null")) {
                return null;
            }

            GetImageModel model = new GetImageModel();
            model.setContext(context);
            model.setUrl(url);
            model.setWidth(width_target);
            model.setHeight(height_target);


            return ARouterUtil.INSTANCE.getBitmap(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取下载下来的图片文件
     * @param url 图片的网络地址
     * @return 下载下来的图片文件
     */
    public static File getImageFile(Context context, String url) {

        // Both width and height are passed as Integer.MIN_VALUE and reach GetImageModel unchanged.
        return getImageFile(context,url, Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    public static File getImageFile(Context context,
                                   String url, int width,int height) {
        try {
            // Same null rules as getBitmap: a "null" suffix, a null url or a router failure all
            // return null.
            if (url.endsWith("null")) {
                return null;
            }

            GetImageModel model = new GetImageModel();
            model.setContext(context);
            model.setUrl(url);
            model.setWidth(width);
            model.setHeight(height);
            return ARouterUtil.INSTANCE.getImageFile(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *	资源文件->加载到控件上
     */
    public static void loadImageFromDrawable(Context context, int resId, ImageView iv) {
        try {

            // Only a resource id is given here, so no URL check applies; any failure is printed
            // and swallowed.
            LoadImageFromDrawableModel model = new LoadImageFromDrawableModel();

            model.setContext(context);
            model.setImageId(resId);
            model.setIv(iv);

            ARouterUtil.INSTANCE.loadImageFromDrawable(model);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或修改保存的key-value对象
     */
    public static void put(final String key, final String value) {
        try {
            // A one-entry map is built with an anonymous HashMap subclass whose initializer
            // inserts the pair, then handed to the router's insert call.
            final HashMap<String, String> map = new HashMap<String, String>() {
                {
                    put(key, value);
                }
            };
            ARouterUtil.INSTANCE.insertByKeyValueDB(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key查询保存的value对象
     */
    public static String find(final String key) {

        // Starting from an empty string means a failing query yields "" rather than null; a
        // successful query returns the router's value unchanged.
        String value = "";
        try {
            value = ARouterUtil.INSTANCE.queryByKeyValueDB(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 删除所有的key-value对象
     */
    public static void delete() {
        try {
            // null is passed as the key here; delete(String) hands its key to the same router
            // method, so calling it with null follows this same path.
            ARouterUtil.INSTANCE.deleteByKeyValueDB(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的key-value对象
     */
    public static void delete(final String key) {
        try {
            ARouterUtil.INSTANCE.deleteByKeyValueDB(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
