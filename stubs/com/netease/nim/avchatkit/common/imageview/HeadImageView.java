// Stand-in for the NetEase NIM demo's avchatkit UI module (a source module, not published): its round head
// image view. The buddy's avatar lives in NIM's user-info service, which can't be had; the view shows
// the default head image and keeps the account it stands for.
package com.netease.nim.avchatkit.common.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HeadImageView extends ImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        setTag(account);
        setImageResource(android.R.drawable.sym_def_app_icon);
    }
}
