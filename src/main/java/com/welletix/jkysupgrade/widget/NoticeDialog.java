/*
 * Shows a non-cancelable notice dialog with a message and OK and cancel buttons, built from a
 * Builder that holds the listeners. The constructor inflates the layout and attaches the builder's
 * OK and close listeners to the buttons. setOnOkLister can later replace the OK handler. show()
 * sizes and places the window first. closeDialog() dismisses the dialog and fires the builder's
 * dismiss listener, while hideDialog() only hides it.
 */
package com.welletix.jkysupgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welletix.jkysbase.DeviceUtil;
import com.welletix.jkysupgrade.R;

public class NoticeDialog implements DialogInterface.OnDismissListener {

    private Dialog dialog;
    private Window window;
    private Context context;
    private Builder builder;

    private TextView msginfo_tv;
    private Button ok_btn;
    private Button cancel_btn;

    private NoticeDialog(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
        dialog = new Dialog(context, R.style.ImageloadingDialogStyle);
        window = dialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dialog.setContentView(R.layout.dialog_notice);
        // Back and outside taps are ignored, so the buttons' listeners decide when the dialog
        // closes.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);
        initViews(builder);
    }

    private void initViews(Builder builder) {
        ok_btn = dialog.findViewById(R.id.ok_btn);
        cancel_btn = dialog.findViewById(R.id.cancel_btn);
        msginfo_tv = dialog.findViewById(R.id.msginfo_tv);
        ok_btn.setOnClickListener(builder.okListener);
        // The cancel button gets the builder's closeListener.
        cancel_btn.setOnClickListener(builder.closeListener);
    }

    public void setMsginfo(String msginfo) {
        this.msginfo_tv.setText(msginfo);
    }

    public boolean getDialogState(){
        // Returns false after either hideDialog() or closeDialog().
        return dialog.isShowing();
    }

    public void show(){
        setParamsToView();
        this.dialog.show();
    }

    public void closeDialog() {
        this.dialog.dismiss();
    }

    public void hideDialog(){
        // hide() keeps the dialog alive and does not fire onDismiss, so the dismiss listener is
        // not called. A later show() brings it back.
        this.dialog.hide();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (builder.dismissListener != null) {
            builder.dismissListener.dismiss();
        }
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

        public NoticeDialog build(Context context) {
            return new NoticeDialog(context, this);
        }
    }

    public interface MessageDialogDismissListener {
        void dismiss();
    }

    public void setOnOkLister(View.OnClickListener listener){
        // Overrides the okListener given to the builder, because a view keeps only one click
        // listener.
        ok_btn.setOnClickListener(listener);

    }
    public Button getOk_btn() {
        return ok_btn;
    }

    public void setOk_btn(Button ok_btn) {
        // Only the field is replaced. The button in the layout and its listener stay as they were.
        this.ok_btn = ok_btn;
    }

    public Button getCancel_btn() {
        return cancel_btn;
    }

    public void setCancel_btn(Button cancel_btn) {
        this.cancel_btn = cancel_btn;
    }



    private void setParamsToView() {
        WindowManager.LayoutParams params = window.getAttributes();


        // On a 2000 by 1080 screen this gives y = 440 and width = 907, the int cast dropping the
        // fraction of 907.2.
        int screenHeight = DeviceUtil.getScreenH();
        int screenWidth = DeviceUtil.getScreenW();


        //距顶部为屏幕高度的22%
        params.y = (int) (screenHeight * 0.22);

        //再设置宽，占屏幕宽度的84%
        params.width = (int) (screenWidth * 0.84);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        // Other window attributes from the dialog style are kept, since the params were read from
        // the window before being changed.
        window.setAttributes(params);
    }

}
