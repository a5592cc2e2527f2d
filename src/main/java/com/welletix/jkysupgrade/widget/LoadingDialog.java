/*
 * Shows a non-cancelable progress dialog with a looping GIF and a text line, built from a Builder
 * that holds its listeners. build(context) calls the constructor, which inflates the layout and
 * wires the close icon to the builder's close listener. show() sizes and places the window from
 * the screen size, starts the GIF, then shows the dialog. stopAnimation() freezes the GIF on its
 * last frame. Every dismissal is passed on to the builder's dismiss listener, if one is set.
 */
package com.welletix.jkysupgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysupgrade.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Dialog dialog;
    private Window window;
    private Context context;
    private Builder builder;
    private TextView loading_progress_tv;
    private GifImageView gif_iv;
    private GifDrawable gifFromResource;

    private LoadingDialog(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
        dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(R.layout.dialog_loading_apk);
        // The back key and outside taps can't close it, so it closes only through closeDialog() or
        // a dismiss() call from a listener.
        dialog.setCancelable(false);
        // Routes every dismissal, whatever triggered it, into onDismiss below.
        dialog.setOnDismissListener(this);
        initViews(builder);
    }

    private void initViews(Builder builder) {
        loading_progress_tv = dialog.findViewById(R.id.loading_progress_tv);
        gif_iv = dialog.findViewById(R.id.gif_iv);
        ImageView close_iv = dialog.findViewById(R.id.close_iv);
        // The close icon uses the caller's listener from the builder, not this class's onClick.
        close_iv.setOnClickListener(builder.closeListener);
        try {
            gifFromResource = new GifDrawable(context.getResources(),R.drawable.load_progress);
            // In this GIF library a loop count of 0 means the animation repeats without end until
            // stop() is called.
            gifFromResource.setLoopCount(0);
            gif_iv.setImageDrawable(gifFromResource);
        } catch (IOException e) {
        }


    }

    public void setMsginfo(String msginfo) {
        this.loading_progress_tv.setText(msginfo);
    }

    public void show(){
        // Window size and offset are worked out again on each show, so they follow the screen size
        // at that moment.
        setParamsToView();
        gifFromResource.start();
        this.dialog.show();
    }

    public void stopAnimation(){
        // The last frame index is the frame count minus one. With 10 frames it seeks to 9, so the
        // finished image stays on screen after stop().
        int index = gifFromResource.getNumberOfFrames() - 1;
        gifFromResource.seekTo(index);
        gifFromResource.stop();
    }
    public void closeDialog() {
        this.dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (builder.dismissListener != null) {
            builder.dismissListener.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing here also triggers onDismiss, which forwards to the builder's listener.
        this.dialog.dismiss();
    }

    public static class Builder {
        MessageDialogDismissListener dismissListener;
        View.OnClickListener okListener;
        View.OnClickListener closeListener;

        public Builder setOkListener(View.OnClickListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setDismissListener(MessageDialogDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public LoadingDialog build(Context context) {
            return new LoadingDialog(context, this);
        }
    }

    public interface MessageDialogDismissListener {
        void dismiss();
    }

    private void setParamsToView() {
        WindowManager.LayoutParams params = window.getAttributes();


        // On a 2000 by 1080 screen this gives a top offset of 440 and a width of 907, since 1080 ×
        // 0.84 is 907.2 and the int cast cuts off the fraction.
        int screenHeight = DeviceUtil.getScreenH();
        int screenWidth = DeviceUtil.getScreenW();


        //距顶部为屏幕高度的22%
        params.y = (int) (screenHeight * 0.22);

        //再设置宽，占屏幕宽度的84%
        params.width = (int) (screenWidth * 0.84);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // The params came from getAttributes(), so only y, width and gravity change and the
        // style's other window settings stay.
        window.setAttributes(params);
    }


}
