/*
 * A small fluent wrapper over ViewPropertyAnimatorCompat. ViewAnimator holds a view that may be
 * null and can set its alpha directly. animate() creates an AnimationBuilder, which takes the
 * ViewCompat animator for that view and registers an AnimatorListener on it. The listener forwards
 * animation start and end to the builder's optional StartAction and EndAction. Builder methods
 * return a builder, so calls chain.
 */
package com.zenlavex.allhdplayer;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

public final class ViewAnimator {
    /**
     * May be null. setAlpha and PreDrawListener check it, but animate() passes it straight to
     * ViewCompat.animate.
     */
    View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator wrap(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Each call creates a new builder that sets its own listener on the view's animator.
     */
    public final AnimationBuilder animate() {
        return new AnimationBuilder(this);
    }

    public final ViewAnimator setAlpha(float alpha) {
        if (view != null) {
            ViewCompat.setAlpha(view, alpha);
        }
        return this;
    }

    public static final class AnimationCallbacks {

        public interface PreDrawAction {
            void onPreDraw(ViewAnimator viewAnimator);
        }

        public interface StartAction {
            void onStart();
        }

        public interface EndAction {
            void onEnd();
        }
    }

    static final class AnimatorListener implements ViewPropertyAnimatorListener {
        AnimationBuilder builder;

        public AnimatorListener(AnimationBuilder animationBuilder) {
            builder = animationBuilder;
        }

        /**
         * Cancellation is not forwarded to either action.
         */
        @Override
        public final void onAnimationCancel(View view) {

        }

        @Override
        public final void onAnimationEnd(View view) {
            if (builder != null && builder.endAction != null) {
                builder.endAction.onEnd();
            }
        }

        @Override
        public final void onAnimationStart(View view) {
            if (builder != null && builder.startAction != null) {
                builder.startAction.onStart();
            }
        }
    }

    public static final class AnimationBuilder {
        final ViewPropertyAnimatorCompat animator;
        /**
         * Optional. AnimatorListener skips it when it is null.
         */
        AnimationCallbacks.EndAction endAction;
        AnimationCallbacks.StartAction startAction;
        final ViewAnimator wrapper;

        AnimationBuilder(ViewAnimator viewAnimator) {
            animator = ViewCompat.animate(viewAnimator.view);
            wrapper = viewAnimator;
            // The listener reads the builder's action fields when each event arrives, so actions
            // assigned after construction still fire.
            animator.setListener(new AnimatorListener(this));
        }

        private AnimationBuilder setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        public final AnimationBuilder setShortDuration() {
            // 300 milliseconds.
            animator.setDuration(300L);
            return this;
        }

        public final AnimationBuilder translationY(float translation) {
            animator.translationY(translation);
            return this;
        }

        /**
         * Copies this builder's duration onto one new builder for the given view, then returns a
         * second, separately created builder for that view.
         */
        public final AnimationBuilder wrap(View view) {
            ViewAnimator viewAnimator = new ViewAnimator(view);
            viewAnimator.animate().setDuration(animator.getDuration());
            return viewAnimator.animate();
        }

        /**
         * Sets the starting alpha immediately, then passes 0 to translationY.
         */
        public final AnimationBuilder translationYFrom(float from) {
            wrapper.setAlpha(from);
            return translationY(0.0F);
        }

        /**
         * Returns the same builder, so a chain can call animate() again without creating a new
         * animator.
         */
        public final AnimationBuilder animate() {
            return this;
        }
    }

}
