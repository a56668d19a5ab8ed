/*
 * Handles taps for CodeListAdapter rows: type 0 is the favourite button and any other type is a
 * row selection. Both paths read and change the adapter's shared lists and selectedItem through
 * the holder's adapter reference, then ask the adapter to redraw.
 */
package app.net;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.data.initSet.CodeName;

public final class HolderClickListener implements View.OnClickListener {
    public final int type;
    public final CodeListAdapter.CodeViewHolder holder;

    public HolderClickListener(CodeListAdapter.CodeViewHolder holder, final int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0:
                int pos = holder.getBindingAdapterPosition();
                // A tap while the list is rebuilt has no position yet.
                if (pos == RecyclerView.NO_POSITION) break;
                CodeName item = holder.adapter.visibleItems.get(pos);
                // The flag is flipped first because the branch below reads the new value.
                item.setFavorite(!item.isFavorite());

                holder.adapter.visibleItems.clear();
                // The shown list is rebuilt from allItems on each tap, so any earlier order is
                // dropped.
                holder.adapter.visibleItems.addAll(holder.adapter.allItems);

                if (item.isFavorite()) {
                    holder.adapter.favorites.add(item);
                } else {
                    // remove uses equals, so an item not in favorites leaves the list unchanged.
                    holder.adapter.favorites.remove(item);
                }

                // Favourites are moved to the top of the list
                for (CodeName fav : holder.adapter.favorites) {
                    holder.adapter.visibleItems.remove(fav);
                }
                // Example: allItems A,B,C,D with favorites [C,A] becomes B,D after the removals,
                // then C,A,B,D.
                holder.adapter.visibleItems.addAll(0, holder.adapter.favorites);

                // The whole list is redrawn because any position may have moved.
                holder.adapter.notifyDataSetChanged();
                break;
            default:
                // Looked up before selectedItem changes, so it is the row that must lose its tint.
                int oldPosition = holder.adapter.visibleItems.indexOf(holder.adapter.selectedItem);
                int newPosition = holder.getBindingAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) break;
                CodeName newItem = holder.adapter.visibleItems.get(newPosition);
                // Tapping the selected row again clears the selection; tapping another row moves
                // it.
                if (newItem.equals(holder.adapter.selectedItem)) {
                    holder.adapter.selectedItem = null;
                } else {
                    holder.adapter.selectedItem = newItem;
                }

                holder.adapter.notifyItemChanged(oldPosition);
                // Both rows are rebound so the old one loses its tint and the new one gains it;
                // when the same row is tapped twice, both calls hit that one position.
                holder.adapter.notifyItemChanged(newPosition);
                break;
        }
    }
}
