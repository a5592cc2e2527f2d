/*
 * Shows a bitmap at its pixel size, clipped to the opaque area of a mask drawable so it takes the
 * bubble's outline. Call setMaskResource before setImage. While the resource is 0, the bitmap is
 * shown unmasked.
 */
package com.welletix.jkysim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * A chat picture cut to the shape of its bubble: the image is drawn only where the mask drawable
 * is opaque.
 */
public class MaskImage extends AppCompatImageView {
    private int maskResource;

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskResource(int maskResource) {
        this.maskResource = maskResource;
    }

    public void setImage(Bitmap bitmap) {
        // The view is resized to the bitmap's pixel size. This needs existing layout params, so
        // the view must already sit in a parent layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = bitmap.getWidth();
        params.height = bitmap.getHeight();
        setLayoutParams(params);
        Drawable mask = maskResource == 0 ? null : ContextCompat.getDrawable(getContext(), maskResource);
        if (mask == null) {
            setImageBitmap(bitmap);
            return;
        }
        // A transparent ARGB_8888 bitmap the size of the picture receives the mask first. It then
        // acts as the destination.
        Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        mask.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the picture's pixels only where the mask has alpha, scaled by that alpha.
        // Corners outside the bubble shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        setImageBitmap(masked);
    }
}
