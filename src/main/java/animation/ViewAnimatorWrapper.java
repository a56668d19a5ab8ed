/*
 * Wraps a View's ViewPropertyAnimator behind a weak reference, so each call first checks that the
 * view is still alive and does nothing once it has been collected. The setters forward to
 * view.animate() and return this, so calls can be chained, and the animator applies the queued
 * properties together. The listener setters adapt androidx callback interfaces onto the framework
 * animator's callbacks.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import app.util.UpdateListenerOwner;

import java.lang.ref.WeakReference;

public final class ViewAnimatorWrapper {

    /**
     * Weak so that a wrapper held elsewhere does not keep a detached view in memory; every method
     * reads it again and treats null as a reason to skip the call.
     */
    public WeakReference<View> viewRef;

    public ViewAnimatorWrapper(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public ViewAnimatorWrapper setAlpha(float alpha) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(alpha);
        }
        return this;
    }

    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public ViewAnimatorWrapper setDuration(long duration) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }
    public ViewAnimatorWrapper setListener(ViewPropertyAnimatorListener callback) {
        View view = viewRef.get();
        if (view != null) {
            applyListener(view, callback);
        }
        return this;
    }
    /**
     * Bridges the framework callbacks to the androidx listener and hands back the view rather than
     * the Animator. A null callback removes any listener already set on this view's animator.
     */
    public final void applyListener(View view, ViewPropertyAnimatorListener callback) {
        if (callback != null) {
            view.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    callback.onAnimationCancel(view);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    callback.onAnimationEnd(view);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    callback.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    /**
     * The source's own callback is not invoked. On each frame the listener casts source to
     * UpdateListenerOwner, so any other listener type fails with ClassCastException on the first
     * frame. It then invalidates the parent of that owner's target view, which requires the view
     * to be attached to a parent View.
     */
    public ViewAnimatorWrapper setUpdateListener(ViewPropertyAnimatorUpdateListener source) {
        View view = viewRef.get();
        if (view != null) {
            ValueAnimator.AnimatorUpdateListener listener = null;
            if (source != null) {
                listener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        View view = ((UpdateListenerOwner) source).outer.targetView;
                        // 대상 뷰의 부모를 다시 그림
                        ((View) view.getParent()).invalidate();
                    }
                };
            }
            // Passing null here clears any update listener set earlier.
            view.animate().setUpdateListener(listener);
        }
        return this;
    }

    public ViewAnimatorWrapper setTranslationY(float translY) {
        View view  = viewRef.get();
        if (view != null) {
            view.animate().translationY(translY);
        }
        return this;
    }

}
