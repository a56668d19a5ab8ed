/*
 * Handles taps in a SubItemAdapter row: type 0 toggles the item's favourite, and any other type
 * changes the selection. In section 0 changes stay within this adapter, the owning MainAdapter and
 * the static favourite list. In other sections they are also pushed to the shared
 * FavoriteListAdapter and, for selection, to the CodeNameAdapter.
 */
package app.net;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.data.initSet.CodeName;

import java.util.ArrayList;

import app.sync.RefreshCallback;

public final class SubItemClickListener implements View.OnClickListener {
    public final SubItemAdapter.SubItemViewHolder holder;
    public final int type;

    public SubItemClickListener(SubItemAdapter.SubItemViewHolder holder, final int type) {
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
                CodeName item = holder.adapter.items.get(pos);
                // The flag is flipped before collectFavorites, which reads it to add or remove the
                // code.
                item.setFavorite(!item.isFavorite());

                if (holder.adapter.settings.sectionNumber == 0) {
                    SubItemAdapter.collectFavorites(holder.adapter, item);
                } else {
                    // The row is redrawn at once so its star changes before the favourites list is
                    // refilled.
                    holder.adapter.notifyItemChanged(pos);
                    ArrayList favorites = SubItemAdapter.collectFavorites(holder.adapter, item);
                    FavoriteListAdapter parentAdapter = holder.adapter.parentAdapter;
                    parentAdapter.items.clear();
                    parentAdapter.items.addAll(favorites);
                    parentAdapter.notifyDataSetChanged();
                }

                // Saved on every toggle, so the stored string matches favoriteCodes after each
                // tap.
                holder.adapter.saveFavorites();
                holder.adapter.notifyDataSetChanged();
                break;
            default:
                // Found before the selection changes; it is -1 when nothing is selected or the
                // selected item belongs to another group.
                int oldPosition = holder.adapter.items.indexOf(holder.adapter.selectedItem);
                int newPosition = holder.getBindingAdapterPosition();
                if (newPosition == RecyclerView.NO_POSITION) break;
                CodeName newItem = holder.adapter.items.get(newPosition);
                if (newItem.equals(holder.adapter.selectedItem)) {
                    holder.adapter.selectedItem = null;
                } else {
                    holder.adapter.selectedItem = newItem;
                }
                // The selection is copied to the owning MainAdapter so its next bind passes it to
                // the new SubItemAdapters.
                if (holder.adapter.listener != null) {
                    ((MainAdapter) ((RefreshCallback) holder.adapter.listener).target).selectedItem = holder.adapter.selectedItem;
                }
                holder.adapter.notifyItemChanged(oldPosition);
                holder.adapter.notifyItemChanged(newPosition);
                // Section 0 has no favourites list to update, so handling stops here.
                if (holder.adapter.settings.sectionNumber == 0) {
                    break;
                }
                FavoriteListAdapter parentAdapter = holder.adapter.parentAdapter;
                parentAdapter.selected = holder.adapter.selectedItem;
                parentAdapter.notifyDataSetChanged();
                // The favourites list shows the same selection, and the CodeNameAdapter is told to
                // clear its own.
                holder.adapter.favoritesListener.clearSelection();
                break;
        }
    }
}
