/*
 * Listens for the end of the progress bar's animation.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ProgressEndListener extends AnimatorListenerAdapter {
    public final int mode;
    public final WebPageController controller;

    public ProgressEndListener(int mode, WebPageController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    /** The bar hides once the page is loaded. */
    @Override
    public final void onAnimationEnd(Animator animation) {
        // An animation that ends below 100 leaves the bar visible for the next progress event.
        if (controller.loadProgress == 100) {
            controller.progressBar.setVisibility(View.GONE);
        }
    }
}
