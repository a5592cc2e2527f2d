/*
 * Changes a view's visibility and starts the held Animation only when the view becomes VISIBLE. A
 * request for the visibility the view already has does nothing, so repeated calls do not restart
 * the animation.
 */
package com.welletix.jkysim.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows or hides a view, playing the animation when it appears.
 */
public class MAnimController {
    private final Animation animation;

    public MAnimController(Animation animation) {
        this.animation = animation;
    }

    public void play(View view, int visibility) {
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            view.startAnimation(animation);
        }
    }
}
