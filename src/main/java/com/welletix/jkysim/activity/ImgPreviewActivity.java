/*
 * A full-screen preview of the picture in the ChatMessage passed as the "item" extra. onCreate
 * picks the image source, and a tap on the image finishes the screen. finish always returns that
 * same message with RESULT_OK, whether it was called by the tap or by back.
 */
package com.welletix.jkysim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welletix.action.OpenActionUtil;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.im.aidl.body.ImageMessageBody;
import com.welletix.jkysim.IMGlobal;
import com.welletix.jkysim.R;

import java.io.File;

/**
 * Shows a chat picture full size (the local file when there is one, else the server's); a tap
 * closes it and hands the message back.
 */
public class ImgPreviewActivity extends Activity {
    private ChatMessage item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        item = (ChatMessage) getIntent().getSerializableExtra("item");
        ImageView image = findViewById(R.id.image);
        ImageMessageBody body = item == null ? null : (ImageMessageBody) item.getBody();
        // The local file is used only if its path is set and the file still exists; otherwise a
        // relative server url is prefixed with IMGlobal.fileServerPath, and with neither, no image
        // is loaded.
        if (body != null && !TextUtils.isEmpty(body.getLocalFileUrl()) && new File(body.getLocalFileUrl()).exists()) {
            OpenActionUtil.loadImage(this, new File(body.getLocalFileUrl()), image, R.drawable.im_default_image);
        } else if (body != null && !TextUtils.isEmpty(body.getFileUrl())) {
            OpenActionUtil.loadImage(this, IMGlobal.fileServerPath + body.getFileUrl(), image, R.drawable.im_default_image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("item", item));
        super.finish();
    }
}
