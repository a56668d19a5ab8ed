/*
 * Toggles a group open on a header tap, closing the group opened by the previous tap, and redraws
 * both headers so MainAdapter replays their height animations.
 */
package app.net;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MainHeaderClickListener implements View.OnClickListener{
    public final MainAdapter adapter;
    public final int position;

    public MainHeaderClickListener(MainAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        if (adapter.expandedStates.get(position)) {
            adapter.expandedStates.delete(position);
        } else {
            // Only the last clicked header is closed, so at most one group opened by taps stays
            // expanded.
            adapter.expandedStates.delete(adapter.selectedPosition);
            adapter.expandedStates.put(position, true);
        }
        if (adapter.selectedPosition != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(adapter.selectedPosition);
        }
        adapter.notifyItemChanged(position);
        adapter.selectedPosition = position;
    }
}
