// Stand-in for the NetEase NIM SDK (its jars need native libraries and a call server): called members only.
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.view.SurfaceView;
import com.netease.nrtc.video.render.IVideoRender;

/** The view a stream is drawn into; no video runs here, so it stays blank. */
public class AVChatSurfaceViewRenderer extends SurfaceView implements IVideoRender {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
