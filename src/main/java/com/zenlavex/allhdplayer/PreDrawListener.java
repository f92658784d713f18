/*
 * One-shot pre-draw hook: on the first pre-draw pass it removes itself from the wrapped view's
 * tree observer and hands the animator to the optional action. If the view is null it stays
 * registered.
 */
package com.zenlavex.allhdplayer;

import android.view.ViewTreeObserver;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ViewAnimator animator;
    final ViewAnimator.AnimationCallbacks.PreDrawAction action;

    PreDrawListener(ViewAnimator animator, ViewAnimator.AnimationCallbacks.PreDrawAction action) {
        this.animator = animator;
        this.action = action;
    }

    @Override
    public final boolean onPreDraw() {
        if (animator.view != null) {
            animator.view.getViewTreeObserver().removeOnPreDrawListener(this);
            if (action != null) {
                action.onPreDraw(animator);
            }
        }
        // Returning false cancels the draw of this frame.
        return false;
    }
}
