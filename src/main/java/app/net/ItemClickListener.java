/*
 * Handles clicks for CodeNameAdapter and DataTableAdapter holders, choosing the branch by type.
 * Type 0 toggles a code entry's favorite flag, type 1 selects a code entry, and type 2, set by the
 * data-row constructor, toggles row selection. Each branch casts target back to the holder type it
 * expects, so a type only works with the constructor that matches it.
 */
package app.net;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.Data;
import com.example.jaitsign.data.initSet.CodeName;

public final class ItemClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ItemClickListener(CodeNameAdapter.CodeNameViewHolder holder, int type) {
        this.type = type;
        this.target = holder;
    }
    public ItemClickListener(DataTableAdapter.DataViewHolder holder) {
        this.type = 2;
        this.target = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // 즐겨찾기 버튼 클릭
                CodeNameAdapter.CodeNameViewHolder comp0 = (CodeNameAdapter.CodeNameViewHolder) target;
                int pos = comp0.getBindingAdapterPosition();
                // A tap while the list is rebuilt has no position yet.
                if (pos == RecyclerView.NO_POSITION) break;
                CodeName item = comp0.outer.items.get(pos);

                // Toggles the flag, then rebuilds items from allItems with the favorites first, in
                // the order they were starred. With allItems [A,B,C], starring C gives [C,A,B],
                // and then starring B gives [C,B,A].
                item.setFavorite(!item.isFavorite());

                // 보이는 리스트를 비우고 전체 리스트로 다시 채웁니다.
                comp0.outer.items.clear();
                comp0.outer.items.addAll(comp0.outer.allItems);
                if (item.isFavorite()) {
                    comp0.outer.favorites.add(item);
                } else {
                    comp0.outer.favorites.remove(item);
                }
                for (CodeName favoriteItem : comp0.outer.favorites) {
                    comp0.outer.items.remove(favoriteItem);
                }

                // 즐겨찾기 항목들을 리스트의 맨 앞에 추가합니다.
                comp0.outer.items.addAll(0, comp0.outer.favorites);

                comp0.outer.notifyDataSetChanged();

                break;
            case 1:
                // initSet (코드) 항목 선택
                CodeNameAdapter.CodeNameViewHolder comp1 = (CodeNameAdapter.CodeNameViewHolder) target;

                // Recorded before the change so that the old highlight can be redrawn; it is -1
                // when nothing was selected.
                int beforeSelectedPosition = comp1.outer.items.indexOf(comp1.outer.selected);

                int pos1 = comp1.getBindingAdapterPosition();
                if (pos1 == RecyclerView.NO_POSITION) break;
                CodeName item1 = comp1.outer.items.get(pos1);

                boolean isNewSelection = !item1.equals(comp1.outer.selected);

                if (isNewSelection) {
                    comp1.outer.selected = item1;
                } else {
                    comp1.outer.selected = null;
                }

                comp1.outer.notifyItemChanged(beforeSelectedPosition);
                comp1.outer.notifyItemChanged(pos1);

                // Selecting here clears both the bottom adapter's selection and the favorites
                // list's selection, mirroring FavoriteClickListener's row tap, so that only one
                // list shows a selected entry. The adapter's activity field must be set for this
                // branch.
                MainActivity mainActivity = comp1.outer.activity;
                MainAdapter navAdapter = mainActivity.bottomAdapter;
                if (navAdapter != null) {
                    navAdapter.selectedItem = null;
                    FavoriteListAdapter favList = navAdapter.subAdapter;
                    if (favList != null) {
                        favList.selected = null;
                        favList.notifyDataSetChanged();
                    }
                    navAdapter.notifyDataSetChanged();
                }
                break;
            default:
                DataTableAdapter.DataViewHolder comp = (DataTableAdapter.DataViewHolder) target;

                int beforeSelectedPos2 = comp.outer.rows.indexOf(comp.outer.selected);

                int pos2 = comp.getBindingAdapterPosition();
                if (pos2 == RecyclerView.NO_POSITION) break;
                Data item2 = comp.outer.rows.get(pos2);

                // Tapping the selected row again deselects it; rows are matched with equals.
                boolean isNewSelection2 = !item2.equals(comp.outer.selected);

                if (isNewSelection2) {
                    comp.outer.selected = item2;
                } else {
                    comp.outer.selected = null;
                }

                comp.outer.notifyItemChanged(beforeSelectedPos2);
                comp.outer.notifyItemChanged(pos2);
                break;
        }

    }
}
