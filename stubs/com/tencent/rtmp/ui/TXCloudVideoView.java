// Stand-in for Tencent TRTC (LiteAVSDK; it needs native libraries and a media server): called members only.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a stream is drawn into; no video runs here, so it stays blank. */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** Detaches the stream drawn here. */
    public void removeVideoView() {
        removeAllViews();
    }
}
