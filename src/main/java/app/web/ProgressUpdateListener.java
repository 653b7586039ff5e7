/*
 * Copies each animated value into the controller's loadProgress and the bar, so the next animation
 * starts from where this one stopped.
 */
package app.web;

import android.animation.ValueAnimator;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final WebPageController controller;

    public ProgressUpdateListener(int mode, WebPageController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The cast expects an animator that produces integer values.
        controller.loadProgress = (Integer) animator.getAnimatedValue();
        controller.progressBar.setProgress(controller.loadProgress);
    }
}
