/*
 * Wraps Glide so each load picks its RequestManager from the lifetime object the caller supplies,
 * then applies RequestOptions and a target. The overloads taking an int icon build options with
 * getCommonOptions and delegate to the RequestOptions overloads. Loads into an ImageView held by a
 * WeakReference are skipped once the view is gone. The two blocking helpers wait on Glide's future
 * and turn any failure into null.
 */
package com.welletix.jkysopenframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Glide loads for the open framework service. "with" is what the load's lifetime follows: a Fragment,
 * an Activity, a View or a Context; without one the target view's context is used.
 */
public class ImageLoadManager {

    /**
     * Uses the same resource for placeholder and error, so a failed load shows the same picture as
     * a pending one.
     */
    public static RequestOptions getCommonOptions(int defaultIcon) {
        return new RequestOptions().placeholder(defaultIcon).error(defaultIcon);
    }

    /**
     * Order matters: FragmentActivity is tested before Activity, and both before Context, since
     * each is also a Context and only the first matching branch runs. Any other object, including
     * null, falls back to the view passed in.
     */
    @SuppressWarnings("deprecation")
    private static RequestManager manager(Object with, View view) {
        if (with instanceof Fragment) {
            return Glide.with((Fragment) with);
        } else if (with instanceof android.app.Fragment) {
            return Glide.with((android.app.Fragment) with);
        } else if (with instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) with);
        } else if (with instanceof Activity) {
            return Glide.with((Activity) with);
        } else if (with instanceof View) {
            return Glide.with((View) with);
        } else if (with instanceof Context) {
            return Glide.with((Context) with);
        }
        return Glide.with(view);
    }

    public static void loadImageRounded(Object with, String url, WeakReference<ImageView> ivWR, int defaultImg, int radius) {
        loadImageRounded(with, url, ivWR, getCommonOptions(defaultImg), radius);
    }

    public static void loadImageRounded(Object with, String url, WeakReference<ImageView> ivWR, RequestOptions options, int radius) {
        // Resolving the reference once keeps a strong hold on the view between the null check and
        // into().
        ImageView iv = ivWR.get();
        if (iv != null) {
            // The rounding transform is added to the caller's options, so the placeholder and
            // error from getCommonOptions stay in effect; radius is in pixels.
            manager(with, iv).load(url).apply(options.transform(new RoundedCorners(radius))).into(iv);
        }
    }

    public static void loadImage(Object with, File file, ImageView iv, int defaultImg) {
        loadImage(with, file, iv, getCommonOptions(defaultImg));
    }

    public static void loadImage(Object with, File file, ImageView iv, RequestOptions options) {
        // File loads take the ImageView itself rather than a WeakReference.
        manager(with, iv).load(file).apply(options).into(iv);
    }

    public static void loadImage(Object with, String url, WeakReference<ImageView> ivWR, int defaultImg) {
        loadImage(with, url, ivWR, getCommonOptions(defaultImg));
    }

    public static void loadImage(Object with, String url, WeakReference<ImageView> ivWR, RequestOptions options) {
        ImageView iv = ivWR.get();
        if (iv != null) {
            manager(with, iv).load(url).apply(options).into(iv);
        }
    }

    public static void loadImage(Object with, String url, Target target, int defaultImg) {
        loadImage(with, url, target, getCommonOptions(defaultImg));
    }

    @SuppressWarnings("unchecked")
    public static void loadImage(Object with, String url, Target target, RequestOptions options) {
        // Only a ViewTarget yields a view. For any other Target the view is null, and manager()
        // has to resolve from the with argument.
        View view = target instanceof ViewTarget ? ((ViewTarget<?, ?>) target).getView() : null;
        manager(with, view).load(url).apply(options).into(target);
    }

    /** Downloads the image into Glide's cache and returns the cached file; blocks, so not on the main thread. */
    public static File getImageFile(Context context, String url, int width, int height) {
        try {
            // submit(width, height) starts the load and get() waits for it; downloadOnly yields
            // the cached file rather than a decoded image.
            return Glide.with(context).downloadOnly().load(url).submit(width, height).get();
        } catch (Exception e) {
            // Any failure, including interruption or a bad URL, comes back as null, so callers
            // have to null-check.
            return null;
        }
    }

    /** The image as a bitmap of about the given size; blocks, so not on the main thread. */
    public static Bitmap getBitmap(Context context, String url, int width, int height) {
        try {
            // asBitmap makes the future yield a decoded Bitmap sized toward width by height.
            return Glide.with(context).asBitmap().load(url).submit(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadFromDrawable(Context context, int imageId, ImageView iv) {
        Glide.with(context).load(imageId).into(iv);
    }
}
