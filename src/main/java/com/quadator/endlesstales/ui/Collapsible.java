/*
 * Animates a view's height between its current value and a target with stateless static helpers.
 * Every path ends in the three-argument expand or collapse, which runs a ValueAnimator that writes
 * each frame's height into the view's layout params and requests a new layout. The two-argument
 * forms use 500ms and take the target as a fraction of another view's measured height. The
 * one-view expand measures the view's own content to find its natural height. The view must
 * already have layout params.
 */
package com.quadator.endlesstales.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class Collapsible {
    public static void expand(final View v) {
        int animSpeed = 500;
        // Grows to the height the content needs at the view's current width.
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        expand(v, animSpeed, v.getMeasuredHeight());
    }

    public static void expand(View view, View referenceView, float percentage){
        int finalHeight = referenceView.getMeasuredHeight();
        // Example: a reference measured at 400px with 0.25 gives a target of 100px.
        int end = (int) Math.floor(finalHeight * percentage);
        int animSpeed = 500;

        expand(view, animSpeed, end);
    }

    public static void collapse(View view, View referenceView, float percentage){
        int finalHeight = referenceView.getMeasuredHeight();
        // The result is floor(percentage * height): 400px at 0.25 leaves a reference of 300 and a
        // target of 100.
        float reference = (1-percentage) * finalHeight;
        int end = (int) Math.floor(finalHeight - reference);
        int animSpeed = 500;

        collapse(view, animSpeed, end);
    }


    public static void expand(final View v, int duration, int targetHeight) {
        int prevHeight  = v.getHeight();
        // Made visible before animating so a GONE view can grow. The collapse path never hides the
        // view, even at height 0.
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated height replaces the layout-param height each frame, so it stays
                // fixed at the target once the animation ends.
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public static void collapse(final View v, int duration, int targetHeight) {
        int prevHeight  = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
