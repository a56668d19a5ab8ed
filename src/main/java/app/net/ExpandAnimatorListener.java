package app.net;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the sub-list height from each animated value. Visibility follows the target state on every
 * frame, not the current height.
 */
public class ExpandAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final MainAdapter.MainViewHolder holder;
    public final boolean expanded;

    public ExpandAnimatorListener(MainAdapter.MainViewHolder holder, boolean expanded) {
        this.holder = holder;
        this.expanded = expanded;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because MainAdapter builds the animator with ValueAnimator.ofInt.
        int animatedValue = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = holder.subList.getLayoutParams();
        layoutParams.height = animatedValue;
        holder.subList.requestLayout();
        holder.subList.setVisibility(expanded || animatedValue > 0 ? View.VISIBLE : View.GONE);
    }
}
