/*
 * Wraps a view's click handling so each accepted click plays the click sound, springs the view
 * from 90% to full scale over 200 ms, and only then calls the supplied listener. Clicks that
 * Utils.isFastClick rejects do nothing. A click during a running animation cancels that animation
 * before starting a new one.
 */
package com.valrera.android.sdk.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.utils.Utils;

public class ScaleClicker {

    private View view;
    private View.OnClickListener onClickListener;

    /**
     * Entry point; the helper stays reachable only through the listener it installs on the view.
     */
    public static void setView(View view, View.OnClickListener onClickListener) {
        new ScaleClicker(view, onClickListener).setClickListener();
    }

    private ScaleClicker(View view, View.OnClickListener onClickListener) {
        this.view = view;
        this.onClickListener = onClickListener;
    }

    private void setClickListener() {
        view.setOnClickListener(v -> {
            if (!Utils.isFastClick()) {
                showScaleAnim();
            }
        });
    }
    
    /**
     * The running or last finished set; it is replaced on every accepted click.
     */
    AnimatorSet animatorSet;

    private void showScaleAnim() {
        // Cancelling a running set still calls its onAnimationEnd, so the earlier click's action
        // runs at once; the old set is then dropped and each click gives one callback.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        MediaHelper.getInstance().mediaPlay(view.getContext(), R.raw.click);

        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1f);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The real click action runs when the animation ends, about 200 ms after the
                // click, or at once when a newer click cancels this set.
                onClickListener.onClick(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.start();
    }

}
