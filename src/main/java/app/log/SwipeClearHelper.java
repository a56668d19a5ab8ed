package app.log;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.R;

import animation.ViewCompat;

public class SwipeClearHelper extends ItemTouchHelper.Callback {

    public final TouchCallbackListener callback;
    public ValueAnimator backgroundAnimator;

    public SwipeClearHelper(TouchCallbackListener touchCallbackListener) {
        this.callback = touchCallbackListener;
    }

    @Override // androidx.recyclerview.widget.ItemTouchHelper.Callback
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        // Restores the elevation saved under this tag, then clears the tag so the next drag saves
        // a fresh value.
        Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            ViewCompat.Api21Impl.setElevation(view, ((Float) tag).floatValue());
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        // Undoes the offset left by a swipe or drag, so a recycled view starts in place.
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        ValueAnimator valueAnimator = this.backgroundAnimator;
        // The animator is cancelled first, or its next frame would overwrite the color reset
        // below.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // -1 is 0xFFFFFFFF, opaque white.
        viewHolder.itemView.setBackgroundColor(-1);
        TouchCallbackListener listener = this.callback;
        if (listener != null) {
            listener.onClear();
        }
    }
}
