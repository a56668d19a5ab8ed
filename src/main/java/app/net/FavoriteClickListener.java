/*
 * Handles taps in FavoriteListAdapter rows, with type 0 for the star button and any other type for
 * the row itself. A star tap removes the entry from this list and then pushes the change into the
 * activity's bottom MainAdapter, its lists and the shared favoriteCodes before saving. A row tap
 * toggles this list's selection and hands it to the bottom adapter, clearing the CodeNameAdapter
 * selection so that only one list shows a selected entry.
 */
package app.net;

import android.view.View;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.initSet.CodeName;

public final class FavoriteClickListener implements View.OnClickListener {

    public final FavoriteListAdapter.FavoriteViewHolder holder;
    public final int type;
    public FavoriteClickListener(FavoriteListAdapter.FavoriteViewHolder holder, int type) {
        this.holder = holder;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {

        switch (type) {
            case 0:     // favorite button click event
                int pos = holder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, meaning the holder is not bound to a position at
                // this moment, so the tap is ignored.
                if (pos != -1) {
                    CodeName item = holder.outer.items.get(pos);
                    item.setFavorite(false);

                    // 3. RecyclerView 아이템 제거
                    holder.outer.items.remove(pos);
                    holder.outer.notifyItemRemoved(pos);
                    // The entry has already been removed locally before these checks. If the
                    // activity has been collected or has no bottom adapter, that removal stands,
                    // but favoriteCodes and the saved favorites are not updated.
                    MainActivity activity = holder.outer.activityRef.get();
                    if (activity == null) break;
                    MainAdapter adapter = activity.bottomAdapter;
                    if (adapter == null) break;

                    // 4. 즐겨찾기 코드 리스트 업데이트
                    if (item.isFavorite()) {
                        MainActivity.favoriteCodes.add(item.getCode());
                    } else {
                        MainActivity.favoriteCodes.remove(item.getCode());
                    }


                    // 5. 전체 리스트(`allItems`)에 변경사항 반영
                    int allItemsPosition = adapter.allItems.indexOf(item);
                    if (allItemsPosition >= 0) {
                        adapter.allItems.get(allItemsPosition).setFavorite(item.isFavorite());
                    }

                    // 6. 필터링된 리스트(`filteredItems`)에 변경사항 반영 (현재 검색 결과에 있을 경우)
                    int filteredItemsPosition = adapter.filteredItems.indexOf(item);
                    if (filteredItemsPosition >= 0) {
                        CodeName filteredItem = adapter.filteredItems.get(filteredItemsPosition);
                        filteredItem.setFavorite(item.isFavorite());
                        adapter.notifyItemChanged(filteredItemsPosition);
                    }

                    // 7. 변경된 목록을 저장하고 UI 갱신
                    adapter.saveFavorites();
                    adapter.notifyDataSetChanged(); // UI 전체 갱신을 위해 호출
                }
                break;
            default:         // favorite item click event
                // Taken before the selection changes so that the previously highlighted row can be
                // redrawn; it is -1 when nothing was selected.
                int beforeSelectedPos = holder.outer.items.indexOf(holder.outer.selected);

                int pos1 = holder.getBindingAdapterPosition();

                if (pos1 != -1) {
                    CodeName item1 = holder.outer.items.get(pos1);
                    // Tapping the already selected row again clears the selection instead of
                    // selecting it again.
                    boolean isNewSelection1 = !item1.equals(holder.outer.selected);
                    if (isNewSelection1) {
                        holder.outer.selected = item1;
                    } else {
                        holder.outer.selected = null;
                    }

                    // 이전 선택된 위치와 새로 선택된 위치의 뷰를 갱신 (배경색 변경)
                    holder.outer.notifyItemChanged(beforeSelectedPos);
                    holder.outer.notifyItemChanged(pos1);

                    MainActivity mainAct1 = holder.outer.activityRef.get();
                    if (mainAct1 == null) break;
                    MainAdapter bottomNavAdapter1 = mainAct1.bottomAdapter;
                    if (bottomNavAdapter1 != null) {
                        bottomNavAdapter1.selectedItem = holder.outer.selected;

                        // 하단 어댑터의 CodeNameAdapter 선택 해제
                        CodeNameAdapter subAdapter1 = bottomNavAdapter1.favoritesListener;
                        if (subAdapter1 != null) {

                            subAdapter1.clearSelection();
                        }

                        bottomNavAdapter1.notifyDataSetChanged();
                    }
                }
                break;
        }

    }
}
