/*
 * Lets list rows be dragged vertically to reorder them, with swiping turned off. Moves go to a
 * TouchCallbackListener as adapter positions, and a colour animation tints the row while it is
 * dragged. clearView cancels that animation, puts the row back to white and tells the listener the
 * drag has ended.
 */
package app.log;

import android.animation.ValueAnimator;
import android.graphics.Color;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeClearHelper extends ItemTouchHelper.Callback {

    public final TouchCallbackListener callback;
    public ValueAnimator backgroundAnimator;

    public SwipeClearHelper(TouchCallbackListener touchCallbackListener) {
        this.callback = touchCallbackListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows are dragged up and down to reorder; swiping is off.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's return value tells ItemTouchHelper whether the move happened; either
        // position can be RecyclerView.NO_POSITION when a holder is no longer bound.
        return this.callback.onMove(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
    }

    /**
     * Never reached while getMovementFlags gives no swipe directions.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The dragged row fades to the selection colour until clearView resets it.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            // The colour goes from white to a half-transparent tint (alpha 0x80); only the latest
            // animator is kept in the field.
            this.backgroundAnimator = ValueAnimator.ofArgb(Color.WHITE, 0x809DC3E6);
            this.backgroundAnimator.addUpdateListener(new ViewBackgroundColorListener(viewHolder.itemView));
            this.backgroundAnimator.start();
        }
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Restores the elevation and undoes the offset left by a drag, so a recycled view starts
        // in place.
        super.clearView(recyclerView, viewHolder);
        ValueAnimator valueAnimator = this.backgroundAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            // Cancelled before the background is set, so a late animation frame cannot paint over
            // the white.
            valueAnimator.cancel();
        }
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
        TouchCallbackListener listener = this.callback;
        if (listener != null) {
            listener.onClear();
        }
    }
}
