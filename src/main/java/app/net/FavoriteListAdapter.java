/*
 * Shows the favorite entries in a draggable RecyclerView list. Each holder wires
 * FavoriteClickListener to the star button (type 0) and to the row (type 1), and those listeners
 * change items and selected. onMove keeps the static MainActivity.favoriteCodes in the list's
 * order. onClear asks the activity's bottom MainAdapter to save the favorites and does nothing
 * once the activity is gone.
 */
package app.net;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.databinding.VhSubBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.log.TouchCallbackListener;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.R;
import com.example.jaitsign.data.initSet.CodeName;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.FavoriteViewHolder> implements TouchCallbackListener {

    public final ArrayList<CodeName> items = new ArrayList<>();
    /**
     * Weak so that this adapter does not keep the activity alive; every use must check for null.
     */
    public final WeakReference<MainActivity> activityRef;

    public CodeName selected;
    public class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public final FavoriteListAdapter outer = FavoriteListAdapter.this;
        public VhSubBinding binding;

        public FavoriteViewHolder(VhSubBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.buttonFavorite
                    .setOnClickListener(new FavoriteClickListener(this, 0));
            binding.getRoot()
                    .setOnClickListener(new FavoriteClickListener(this, 1));
        }
    }

    public FavoriteListAdapter(MainActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClear() {
        MainActivity activity = activityRef.get();
        if (activity != null) {
            MainAdapter bottomAdapter = activity.bottomAdapter;
            if (bottomAdapter != null) {
                bottomAdapter.saveFavorites();
            }
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VhSubBinding binding = VhSubBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new FavoriteViewHolder(binding);
    }

    @Override
    public boolean onMove(int firstPos, int secondPos) {
        // Out-of-range positions return false and leave the list untouched. Removing then
        // inserting moves a single entry: moving from 0 to 2 in [A,B,C] gives [B,C,A].
        if (firstPos >= 0 && secondPos >= 0 && firstPos < this.items.size() && secondPos < this.items.size()) {
            CodeName movedItem = this.items.remove(firstPos);
            this.items.add(secondPos, movedItem);
            this.notifyItemMoved(firstPos, secondPos);

            // 즐겨찾기 순서를 반영하기 위해 MainActivity의 corresponding 리스트도 업데이트
            MainActivity.favoriteCodes.clear(); // 기존 리스트 비우기
            // favoriteCodes is rebuilt from scratch, so after every accepted move its order
            // matches items exactly.
            for (CodeName item : this.items) {
                MainActivity.favoriteCodes.add(item.getCode()); // 새로운 순서로 추가
            }
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        CodeName item = holder.outer.items.get(position);
        TextView nameView = holder.binding.txtTitle;
        nameView.setText(item.getName());

        ImageButton iconView = holder.binding.buttonFavorite;
        iconView.setImageResource(
                item.isFavorite() ? R.drawable.ic_star_filled : R.drawable.ic_star_outlined
        );

        // The selection is matched with equals, and every bound row gets a colour, so a recycled
        // holder never keeps an old highlight.
        if (position >= 0) {
            int colorSelected = 0x809DC3E6; // 반투명 연한 파랑
            int colorDefault = 0xFFFFFFFF;
            int bgColor = item.equals(holder.outer.selected) ? colorSelected : colorDefault;
            holder.binding.getRoot().setBackgroundColor(bgColor);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
