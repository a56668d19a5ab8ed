/*
 * Applies each frame of a colour animation as the view's background. The animated value is cast to
 * Integer, so the animator must produce int values, as ofArgb does.
 */
package app.log;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewBackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public ViewBackgroundColorListener(View view) {
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int iIntValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        View view = this.view;
        view.setBackgroundColor(iIntValue);
    }
}
