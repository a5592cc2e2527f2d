/*
 * Blinks a voice message's speaker icon by cycling its alpha between 255 and 60. The animator and
 * the icon sit in static fields, so only one blink runs at a time across the app. play first calls
 * stop, which cancels the previous animator and restores its icon to full opacity before the new
 * one starts.
 */
package com.welletix.jkysim.anim;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welletix.im.aidl.ChatMessage;
import com.welletix.jkysim.R;

/**
 * The playing voice message blinks its speaker icon; one message plays at a time.
 */
public class AudioPlayingAnimation {
    private static ValueAnimator animator;
    private static Drawable icon;

    public static void play(BaseViewHolder helper, ChatMessage item) {
        stop();
        TextView audio = helper.getView(R.id.text);
        Drawable[] drawables = audio.getCompoundDrawables();
        // cmd 1 picks the left compound drawable and any other value the right one; when that slot
        // is empty nothing animates, and icon stays null for the next stop.
        icon = item.getCmd() == 1 ? drawables[0] : drawables[2];
        if (icon == null) {
            return;
        }
        final Drawable target = icon;
        // Runs 400 ms from 255 down to 60, reverses back, and repeats until stop cancels it.
        animator = ValueAnimator.ofInt(255, 60);
        animator.setDuration(400);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                target.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public static void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (icon != null) {
            icon.setAlpha(255);
            icon = null;
        }
    }
}
